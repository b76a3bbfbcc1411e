/*
 * Runs every screen of a board game through one canvas by reading and writing the fields of a
 * single SmsInviteScreen object, game. The key handlers change those fields according to
 * game.state. paint draws whichever screen the state names, and it also advances frame timers and
 * makes timed state changes. run records lastState and inGame before asking for each repaint. In
 * normal play a select press only arms an action and the matching release carries it out, so press
 * and release must stay paired. Loading reads one record from a numbered record store field by
 * field, then calls game's init methods before returning to play.
 */
package board;

import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Painter;
import com.mobile.api.ui.Image;
import com.mobile.rms.DeviceRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Player;

/**
 * One Canvas serves every screen: game.state selects what keyPressed, keyReleased and paint do,
 * and run repaints about every 80 ms. Key codes used throughout are -1 up, -2 down, -3 left, -4
 * right and -5 centre, with -6 and -7 under the left and right labels. Digit keys arrive as
 * character codes, 50, 52, 54, 56 and 53 for 2, 4, 6, 8 and 5.
 */
public final class GameView extends Canvas implements Runnable {
   
	/**
	 * Used only by paint state 7, which calls notifyDestroyed on it to end the app once the
	 * closing screen has run its frames. Nothing else in this view touches it.
	 */
	private GameMIDlet midlet;
    /**
     * Holds all screen and play state shared by keyPressed, keyReleased, paint, hideNotify and
     * run. Every branch below reads or writes its public fields directly, such as state,
     * menuIndex, board and player, and calls its helper methods. The meaning of each state number
     * therefore lives in how these methods use it.
     */
    private SmsInviteScreen game;
    /**
     * The repaint thread built on this view. It is started once in the constructor, and because
     * run never returns it stays alive until the app is destroyed.
     */
    private Thread thread;
    /** The loading screen's loader; a new one starts only once the last has finished. */
    private LevelLoader loader;
    /**
     * These fixed sizes are used only to reset the clip after drawRegion; all other drawing uses
     * game.constants.
     */
    private int screenWidth = 240;
    private int screenHeight = 320;
   
    public GameView(GameMIDlet midlet) throws IOException {
        this.midlet = midlet;
        // The game object is created before the thread starts, so run and paint never see game as
        // null. The thread starts here and runs for the rest of the app's life.
        game = new SmsInviteScreen(this);
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * The rectangle array is {clipX, clipY, width, height} within the image and needs at least
     * four entries. For example, {0, 19, 80, 19} draws the second 19-pixel strip of a strip sheet.
     */
    public final void drawSprite(Painter g, Image image, int x, int y, int rect[], int anchor) {
        // Entries beyond the fourth are ignored, so callers may pass longer arrays. The anchor is
        // forwarded unchanged, so drawSprite accepts exactly the anchors drawRegion handles, and
        // drawRegion resets the clip afterwards in every case.
        drawRegion(g,image, x, y, rect[0],rect[1],rect[2],rect[3], anchor);
    }
    
    // 按锚点裁剪绘制图片中的一块区域，绘制后恢复全屏裁剪
    public final void drawRegion(Painter g,Image image, int x, int y,int clipX, int clipY, int clipWidth,int clipHeight, int anchor) {
        // The clip box is placed by the anchor, then the whole image is drawn top-left (20),
        // shifted by the region's offset so only that region shows. Anchor 17 centres horizontally
        // at the top, 24 right-aligns at the top, 3 centres both ways, 33 centres on the bottom
        // edge, 36 is bottom-left, and 0 acts like 20. With anchor 17, x 120 and width 80, the
        // clip spans x 80 to 160. Any other anchor draws nothing.
        switch(anchor) {
            // Both 0 and TOP|LEFT reach this code. The clip starts at (x, y) and the image is
            // shifted up and left by the region offset. Region {0, 19, 80, 19} drawn at (10, 50)
            // puts the image at (10, 31), so only its rows 19 to 37 fall inside the clip, which
            // spans y 50 to 68.
            case 0:
            case Painter.TOP | Painter.LEFT:
                g.setClip(x,y,clipWidth,clipHeight);
                g.drawImage(image, x - clipX, y - clipY, Painter.TOP | Painter.LEFT);
            break;
            case Painter.TOP | Painter.HCENTER:
            	// >>>1 halves the size, rounding down for odd sizes; a width of 19 is offset by 9.
            	g.setClip(x - (clipWidth>>>1), y,clipWidth,clipHeight);
            	g.drawImage(image,x - clipX - (clipWidth>>>1), y - clipY, Painter.TOP | Painter.LEFT);
            break;
            // The region's right edge sits on x, so the clip starts a full width to the left. With
            // x 240 and width 80 it spans x 160 to 239, and the image is shifted left by clipX
            // plus that width.
            case Painter.TOP | Painter.RIGHT:
            	g.setClip(x - clipWidth, y,clipWidth,clipHeight);
            	g.drawImage(image,x - clipX - clipWidth, y - clipY, Painter.TOP | Painter.LEFT);
            break;
            // Both offsets are halved with >>>1 and rounded down. An 80 by 19 region centred on
            // (120, 160) is clipped from (80, 151), so the odd height leaves nine rows above y 160
            // and ten from y 160 down.
            case Painter.VCENTER | Painter.HCENTER:
            	g.setClip(x - (clipWidth>>>1), y - (clipHeight>>>1),clipWidth,clipHeight);
            	g.drawImage(image,x - clipX - (clipWidth>>>1), y - clipY - (clipHeight>>>1), Painter.TOP | Painter.LEFT);
            break;
            // The region's bottom edge sits on y and its centre on x. The main menu strips use
            // this: a strip at y 85 with height 19 is clipped to rows 66 to 84, ending just above
            // y 85.
            case Painter.BOTTOM | Painter.HCENTER:
            	g.setClip(x - (clipWidth>>>1), y - clipHeight,clipWidth,clipHeight);
            	g.drawImage(image,x - clipX - (clipWidth>>>1), y - clipY - clipHeight, Painter.TOP | Painter.LEFT);
            break;
            // Bottom-left puts the clip's left edge on x and its bottom edge on y. The loading
            // screen draws its label this way, so the label's bottom lands exactly on the y it
            // passes in.
            case Painter.BOTTOM | Painter.LEFT:
            	g.setClip(x, y - clipHeight,clipWidth,clipHeight);
            	g.drawImage(image,x - clipX, y - clipY - clipHeight, Painter.TOP | Painter.LEFT);
            break;
            default:
            break;
        }
        // The clip is always reset to the fixed 240 by 320 fields. It is not restored to any clip
        // the caller had set, and game.constants is not used.
        g.setClip(0,0,screenWidth,screenHeight);
    }

    /**
     * Dispatches first on game.state and then on keyCode. States 0, 7, 11, 12, 21 and 22, and any
     * other value without a case, ignore every key, so those screens move on only through paint's
     * timers or flags. Each branch only changes fields of game or calls its helpers. The result is
     * drawn on the next repaint from run, about 80 ms later.
     */
    @Override
    public final void keyPressed(int keyCode) {
    	switch (game.state) {
	        // The logo screen accepts any key code, including ones used nowhere else, and goes
	        // straight to the main menu (3) without touching menuIndex.
	        case 1:
	            game.state = 3;
	            break;
	        case 2:
	            switch (keyCode) {
					// -7 answers the right-hand label and -6 the left-hand one drawn in paint
					// state 2. Either way the game moves on to returnState.
					case -7:
						// Player state is checked so stop is called only on a running player and
						// start only on one that is not. Failures are printed and the prompt still
						// closes, and musicOn records the choice even if the call threw.
						if (game.player.getState() == Player.STARTED) {
							try {
								game.player.stop();
							} catch (Exception e) {
								System.out.println("提示是否开启音乐的时候. 选择不开启. 出错! " + e);
							}
						}
						// The pause screen checks musicOn before restarting the player. Choosing
						// off here therefore also keeps music off after the app is hidden and
						// shown again.
						game.musicOn=false;
						// returnState is not set anywhere in this class. The prompt hands control
						// to whatever screen it holds, and this same assignment closes the prompt
						// on both soft keys.
						game.state=game.returnState;
						break;
					case -6:
						if (game.player.getState() != Player.STARTED) {
							try {
								game.player.start();
							} catch (Exception e) {
								System.out.println("提示是否开启音乐的时候. 选择开启. 出错! " + e);
							}
						}
						// Setting musicOn to true lets state 8 restart the player after a pause.
						// The settings screen in state 4 sets the same flag from its music row.
						game.musicOn=true;
						game.state=game.returnState;
						break;
					// Any other key, including select and the arrows, leaves the prompt showing,
					// so only the two soft keys can close it.
					default:
						break;
				}
				break;
	        // The main menu keeps its cursor in menuIndex, and paint state 3 redraws the strip at
	        // that index from the highlighted sheet. Up and down move the cursor and select acts
	        // on it.
	        case 3:
	            switch (keyCode) {
					case 53: // 中键/5
					case -5:
						// Rows map to states: 0 mode choice (14), 1 load (20), 2 settings (4), 3
						// help (5), 4 about (6), 5 closing screen (7).
						switch (game.menuIndex) {
							// Row 0 opens the mode choice, where storyMode later decides between
							// the story and character select. refreshMenu runs for rows 0, 2, 3
							// and 4, while rows 1 and 5 change state without calling it.
							case 0:
								game.state = 14;
								game.refreshMenu();
								break;
							case 1:
								// Load uses the slot screen it shares with saving; paint states 19
								// and 20 draw it the same way. Whichever saveSlot is current there
								// decides which record store select opens.
								game.state = 20;
								break;
							case 2:
								game.state = 4;
								game.refreshMenu();
								break;
							case 3:
								game.state = 5;
								game.refreshMenu();
								break;
							case 4:
								game.state = 6;
								game.refreshMenu();
								break;
							case 5:
								// Row 5 skips refreshMenu and goes straight to the closing screen,
								// which ends the app from paint after a short run of frames.
								game.state = 7;
								break;
							default:
								break;
						}
						// menuIndex returns to 0 after any select, so the menu reopens on its top
						// row.
						game.menuIndex = 0;
						break;
					case 56: // 下/8
					case -2:
						// The six rows wrap 0..5; this count must match the six strips built in
						// paint state 3.
						game.menuIndex++;
						if (game.menuIndex > 5) {
							game.menuIndex = 0;
						}
						break;
					case 50: // 上/2
					case -1:
						// Up wraps from row 0 to row 5, the mirror of down. The cursor therefore
						// never lands outside the six strips paint draws.
						game.menuIndex--;
	                    if (game.menuIndex < 0) {
	                        game.menuIndex = 5;
						}
						break;
					default:
						break;
				}
				break;
	        // On the settings screen the soft keys leave, left and right change the value of the
	        // selected row, and up and down choose the row. After every key the volume is pushed
	        // to the player while it is running.
	        case 4:
	            switch (keyCode) {
					case -7:
					case -6:
						// The soft keys save the settings and go back to the game if one is
						// running, else to the main menu.
						if (game.inGame) {
							// A running game is resumed directly as state 13. hubOpen is not
							// touched, so a hub that was open when settings were chosen is still
							// open on return.
							game.state = 13;
							game.saveSettings();
							break;
						}
						// Outside a game the same keys return to the main menu. saveSettings is
						// called after the state change on both paths.
						game.state = 3;
						game.saveSettings();
						break;
					case -4:
					case 54:
						// soundRow 0 is volume and 1 is the music switch. Right raises volume by
						// 10 up to 100, or on row 1 turns music off. Left lowers it to no less
						// than 0, or turns music on. This matches paint, which draws on left of
						// centre and off to the right.
						if (game.soundRow == 0) {
							game.volume += 10;
							if (game.volume > 100) {
								game.volume = 100;
							}
							break;
						}
						if (game.soundRow == 1) {
							if(game.player.getState() == Player.STARTED){
								try{
								   game.player.stop();
								}catch (Exception e) {
									Bullet.log("提示是否开启音乐的时候. 选择不开启. 出错! " + e);
								}
							}
							game.musicOn=false;
						}
						break;
					case -3:
					case 52:
						if (game.soundRow == 0) {
							// Left lowers volume by 10 and clamps it at 0, so a volume of 5
							// becomes 0 after one press rather than -5.
							game.volume -= 10;
							if (game.volume < 0) {
								game.volume = 0;
							}
							break;
						}
						if (game.soundRow == 1) {
							if(game.player.getState() != Player.STARTED){
								try{
								   game.player.start();
								}catch (Exception e) {
									System.out.println("提示是否开启音乐的时候. 选择开启. 出错! " + e);
								}
							}
							game.musicOn=true;
						}
						break;
					case 56:
					case -2:
						// There are only two rows, so down always selects the music switch and up
						// always selects volume instead of stepping an index. Repeated presses
						// change nothing.
						game.soundRow = 1;
						break;
					case 50:
					case -1:
						game.soundRow = 0;
						break;
					default:
						break;
				}
				// After every key on this screen, while music plays, a new volume control is made
				// and set to game.volume. While stopped, the value is only stored.
				if(game.player.getState() == Player.STARTED){
                    game.volumeBar = SmsInviteScreen.createVolumeBar(game.player);
                    // The level set here is the same 0 to 100 value paint uses as the filled width
                    // of the bar in pixels, so a volume of 30 shows 30 px of white.
                    game.volumeBar.setLevel(game.volume);
                }
				break;
		    // Help pages through a fixed list of text lines. pageIndex is the page shown, and
		    // paint recomputes pageCount from the list on every frame.
		    case 5:
		        switch (keyCode) {
		            case -6:
		            case -7:
		                // Leaving resets the page to 0 and returns to the game or the main menu,
		                // depending on inGame.
		                game.pageIndex = 0;
						if (game.inGame) {
							game.state = 13;
							// leaveHelp runs after the state switch on both paths, and pageIndex
							// is already 0 before either branch runs.
							game.leaveHelp();
							break;
						}
						game.state = 3;
						game.leaveHelp();
		                game.pageIndex = 0;
						break;
	                case -4:
	                case 54:
						// pageIndex is the page, kept within 0..pageCount-1. pageCount is computed in
						// paint, so it reflects the last frame drawn.
						if(game.pageIndex < game.pageCount-1 ){
							game.pageIndex++;
						}
	                break;
					case -3:
					case 52:
						// Left stops at page 0 rather than wrapping. paint wraps pageIndex back
						// into range only when it is already outside, which these keys never cause
						// on their own.
						if(game.pageIndex>0){
							game.pageIndex--;
						}
	                break;
	                default:
	                break;
	            }
	            break;
		    case 6:
		        switch (keyCode) {
		            case -6:
		            case -7:
		                // The about screen uses the same page rules as help. The soft keys reset
		                // pageIndex and leave, right and left step it within 0 to pageCount - 1,
		                // and pageCount again comes from the last frame painted.
		                game.pageIndex = 0;
						if (game.inGame) {
							game.state = 13;
							// leaveAbout takes the place of leaveHelp; otherwise the two exit
							// paths match state 5 exactly.
							game.leaveAbout();
							break;
						}
						game.state = 3;
						game.leaveAbout();
		                game.pageIndex = 0;
						break;
	                case -4:
	                case 54:
						if(game.pageIndex < game.pageCount-1 ){
							game.pageIndex++;
						}
	                break;
					case -3:
					case 52:
						if(game.pageIndex>0){
							game.pageIndex--;
						}
	                break;
	                default:
	                break;
	            }
	            break;
	        case 8:
	            // 暂停后恢复
	            switch (keyCode) {
	                case -7:
	                    // Only -7 resumes, returning to the state from before hideNotify. Music
	                    // restarts only while musicOn is still set.
	                    game.state = game.lastState;
	                    if (game.musicOn && game.player.getState() != Player.STARTED) {
	                        try {
	                            game.player.start();
	                        } catch (Exception e) {
	                            Bullet.log("暂停恢复后.开启音乐出错.! " + e);
	                        }
	                    }
	                    break;
	                // Every other key, including the left soft key and select, keeps the pause
	                // screen. paint has no case for state 8, so nothing new is drawn while paused.
	                default:
	                    break;
	            }
	            break;
	        case 9:
	            switch (keyCode) {
	                // State 9 has a single exit. -7 always returns to the board (13), never to the
	                // main menu, and no other key does anything.
	                case -7:
	                    game.state = 13;
	                    break;
	                default:
	                    break;
	            }
	            break;
	        // Normal play sends keys to one handler in priority order: the hub when it is open,
	        // then the direction chooser while awaitingChoice is set, then the action bar.
	        // numberConfirmed silences the last two, and an active alert takes every key instead.
	        case 13:
	            // The branch depends on board.hintId. Only while it is 0 do the hub, the direction
	            // chooser and the action bar receive keys; otherwise the key goes to
	            // handleAlertKey at the end of this case.
	            if (game.board.hintId == 0) {
	                // Every press in normal play clears actionPending first; only the select paths
	                // below set it again.
	                game.actionPending = false;
	                // While the hub is open it takes every key and nothing below runs. Its six
	                // entries wrap 0..5, and hubIndex returns to 0 after any select.
	                if (game.hubOpen) {
	                    if (game.hubOpen) {
	                        switch (keyCode) {
	                            case -7:
	                                // -7 closes the hub and drops its image and data references.
	                                // hubIndex is not reset here, so the next opening starts on
	                                // the entry last highlighted.
	                                game.hubOpen = false;
	                                game.hubMenuImage = null;
	                                game.hubMenuData = null;
	                                break;
	                            case -5:
	                            case 53:
	                                switch (game.hubIndex) {
	                                    case 0:
	                                        // Entries 0 and 1 open save and load. hubOpen stays
	                                        // true for entries 0 to 3 and 5, so on returning to
	                                        // state 13 the hub is still open and keeps taking
	                                        // keys.
	                                        game.state = 19;
	                                        break;
	                                    case 1:
	                                        game.state = 20;
	                                        break;
	                                    case 2:
	                                        game.state = 4;
	                                        // openFromHub is called only for settings and help;
	                                        // save, load and the closing screen switch state
	                                        // without it.
	                                        game.openFromHub();
	                                        break;
	                                    case 3:
	                                        game.state = 5;
	                                        game.openFromHub();
	                                        break;
	                                    case 4:
	                                        // 退出当前游戏，返回主菜单
	                                        game.hubOpen = false;
	                                        game.hubMenuImage = null;
	                                        game.hubMenuData = null;
	                                        // Everything loaded for the session is released and
	                                        // progress reset before switching to state 3. The next
	                                        // game therefore starts from stage 0 with nothing left
	                                        // from this one.
	                                        game.gameScreen.releaseTiles();
	                                        game.gameScreen.releaseLayers();
	                                        game.gameScreen.releasePrices();
	                                        game.board.releaseSprites();
	                                        game.gameScreen.releaseImages();
	                                        game.gameScreen.releaseLevels();
	                                        game.gameScreen.resetStages();
	                                        game.stage = 0;
	                                        game.storyImage = null;
	                                        game.board.dialogPage = 0;
	                                        game.storyImage2 = null;
	                                        game.resetProgress();
	                                        game.state = 3;
	                                        break;
	                                    case 5:
	                                        // Entry 5 goes to the closing screen without releasing
	                                        // the session's data, and the app ends from that
	                                        // screen.
	                                        game.state = 7;
	                                        break;
	                                    default:
	                                        break;
	                                }
	                                game.hubIndex = 0;
	                                break;
	                            case -2:
	                            case 56:
	                                // Down wraps 5 back to 0 and up wraps 0 to 5, the same
	                                // six-entry ring the main menu uses.
	                                game.hubIndex++;
	                                if (game.hubIndex > 5) {
	                                    game.hubIndex = 0;
	                                }
	                                break;
	                            case -1:
	                            case 50:
	                                game.hubIndex--;
	                                if (game.hubIndex < 0) {
	                                    game.hubIndex = 5;
	                                }
	                                break;
	                            default:
	                                break;
	                        }
	                    }
	                    break;
	                }
	                // While numberConfirmed is true, none of the board, panel or action keys below
	                // react. Only the hub above stays reachable, and alerts are handled
	                // separately.
	                if (!game.numberConfirmed) {
	                    // The direction chooser is checked before the action bar. Its break ends
	                    // the whole case, so handleKeyPress is not called while a choice is
	                    // pending.
	                    if (game.board.awaitingChoice) {
	                        // 32: 地图格子的像素大小
	                        int col = game.board.cellX[game.board.currentIndex] / 32;
	                        // Integer division turns pixels into a cell, so cellX 96 and cellY 64
	                        // give column 3 and row 2. A right press then tests tiles[2][4].
	                        int row = game.board.cellY[game.board.currentIndex] / 32;
	                        // markedExit codes here are 0 up, 1 down, 2 left, 3 right. A
	                        // direction is refused when this cell's stored direction is its
	                        // opposite, so the choice never turns straight back. Select copies the
	                        // pending direction into cellDirections and clears the prompt.
	                        switch (keyCode) {
	                            case -5:
	                            case 53:
	                                // If select comes before any direction was accepted,
	                                // markedExit still holds -1 and that value is stored for the
	                                // cell.
	                                game.board.cellDirections[game.board.currentIndex] = game.board.markedExit;
	                                game.board.awaitingChoice = false;
	                                // junctionCheck is cleared along with awaitingChoice.
	                                // markedExit returns to -1, the value it holds while no
	                                // direction is pending, so the next junction starts with no
	                                // choice marked.
	                                game.board.junctionCheck = false;
	                                game.board.markedExit = -1;
	                                break;
	                            case -4:
	                            case 54:
	                                // ++col changes col itself, so this tests the right-hand
	                                // neighbour. Each case runs alone, so the changed col is never
	                                // reused for another direction.
	                                if (game.board.isWalkable(game.gameScreen.tiles[row][++col])
	                                        && game.board.cellDirections[game.board.currentIndex] != 2) {
	                                    game.board.markedExit = 3;
	                                }
	                                break;
	                            case -3:
	                            case 52:
	                                if (game.board.isWalkable(game.gameScreen.tiles[row][--col])
	                                        && game.board.cellDirections[game.board.currentIndex] != 3) {
	                                    game.board.markedExit = 2;
	                                }
	                                break;
	                            case -2:
	                            case 56:
	                                // tiles is indexed row first, then column, so down tests
	                                // tiles[row + 1][col] and up tests tiles[row - 1][col].
	                                if (game.board.isWalkable(game.gameScreen.tiles[++row][col])
	                                        && game.board.cellDirections[game.board.currentIndex] != 0) {
	                                    game.board.markedExit = 1;
	                                }
	                                break;
	                            case -1:
	                            case 50:
	                                if (game.board.isWalkable(game.gameScreen.tiles[--row][col])
	                                        && game.board.cellDirections[game.board.currentIndex] != 1) {
	                                    game.board.markedExit = 0;
	                                }
	                                break;
	                            default:
	                                break;
	                        }
	                        break;
	                    }
	                    // The action bar listens only while nothing is busy, no dialog is open and
	                    // the piece has reached its target. Otherwise presses are dropped and
	                    // handleKeyPress is not called either.
	                    if (!game.busy && !game.inDialog && game.board.atTarget) {
	                        switch (keyCode) {
	                            case -7:
	                                // The right soft key backs out one layer per press: first the
	                                // confirmation, then the panel. Each resets the panel size to
	                                // 40 by 40.
	                                if (game.panelConfirm) {
	                                    game.panelConfirm = false;
	                                    game.board.panelWidth = 40;
	                                    game.board.panelHeight = 40;
	                                    break;
	                                }
	                                if (game.panelOpen) {
	                                    // Closing the panel leaves shopTab, listOffset and listRow
	                                    // as they were. keyReleased resets them to 0 the next time
	                                    // the panel opens.
	                                    game.panelOpen = false;
	                                    game.board.panelWidth = 40;
	                                    game.board.panelHeight = 40;
	                                }
	                                break;
	                            case -5:
	                            case 53:
	                                // With the number chooser showing, select stores
	                                // selectedNumber as a byte and sets numberConfirmed. From then
	                                // on the in-game keys below are ignored until it is cleared
	                                // elsewhere.
	                                if (game.numberSelecting) {
	                                    game.numberConfirmed = true;
	                                    // The cast keeps only the low 8 bits. Up and down keep
	                                    // selectedNumber between 1 and 6, so the stored byte
	                                    // equals the number chosen; 4 is stored as 4.
	                                    game.chosenNumber = (byte) game.selectedNumber;
	                                    break;
	                                }
	                                // Select on the action bar only arms an action by setting
	                                // actionRequested and actionPending. keyReleased performs it.
	                                switch (game.actionCursor) {
	                                    case 0:
	                                        // Action 0 needs currentIndex 0, a clean board,
	                                        // actionLock clear and the piece at its target.
	                                        // keyReleased checks the same four conditions again
	                                        // before acting, so both places must change together.
	                                        if (game.board.currentIndex == 0 && !game.board.dirty && !game.actionLock && game.board.atTarget) {
	                                            game.actionRequested = true;
	                                            game.actionPending = true;
	                                            // panelWidth and panelHeight go back to 40 by 40
	                                            // whenever an action is armed, the same size used
	                                            // when a panel or confirmation closes with -7.
	                                            game.board.panelWidth = 40;
	                                            game.board.panelHeight = 40;
	                                        }
	                                        break;
	                                    case 1:
	                                        // With the panel already open, select works on the
	                                        // list entry under the cursor instead of arming action
	                                        // 1 again.
	                                        if (game.panelOpen) {
	                                            if (game.board.shopTab == 0) {
	                                                // The option under the cursor is listRow +
	                                                // listOffset. listRow is the cursor row inside a
	                                                // four-row window, and listOffset is how far that
	                                                // window has scrolled; listOffset 2 with listRow 3
	                                                // gives entry 5. An entry of -1 is an empty slot and
	                                                // cannot be confirmed. Any other entry is an id into
	                                                // the enabled flags.
	                                                if (game.playerItems[game.board.currentIndex][game.board.listRow + game.board.listOffset] != -1
	                                                        && game.propEnabled[game.playerItems[game.board.currentIndex][game.board.listRow + game.board.listOffset]]) {
	                                                    // While panelConfirm is set, left and right do
	                                                    // nothing and up and down leave the list alone until
	                                                    // -7 clears it.
	                                                    game.panelConfirm = true;
	                                                    game.board.panelWidth = 40;
	                                                    game.board.panelHeight = 40;
	                                                }
	                                                break;
	                                            }
	                                            // Tab 1 repeats the check against playerCards and
	                                            // cardEnabled. For any other tab value neither
	                                            // branch confirms, and the break leaves the case.
	                                            if (game.board.shopTab == 1 && game.playerCards[game.board.currentIndex][game.board.listRow + game.board.listOffset] != -1
	                                                    && game.cardEnabled[game.playerCards[game.board.currentIndex][game.board.listRow + game.board.listOffset]]) {
	                                                game.panelConfirm = true;
	                                                game.board.panelWidth = 40;
	                                                game.board.panelHeight = 40;
	                                            }
	                                            break;
	                                        }
	                                        // With no panel open, select arms action 1 only on a
	                                        // clean board. keyReleased then opens the panel if
	                                        // actionRequested is still set.
	                                        if (!game.board.dirty) {
	                                            game.actionRequested = true;
	                                            game.actionPending = true;
	                                            game.board.panelWidth = 40;
	                                            game.board.panelHeight = 40;
	                                        }
	                                        break;
	                                    case 2:
	                                        // Action 2 arms the hub the same way. keyReleased
	                                        // opens the hub only if actionRequested is still set
	                                        // when the key comes up.
	                                        if (!game.board.dirty) {
	                                            game.actionRequested = true;
	                                            game.actionPending = true;
	                                            game.board.panelWidth = 40;
	                                            game.board.panelHeight = 40;
	                                        }
	                                        break;
	                                    default:
	                                        break;
	                                }
	                                break;
	                            case -4:
	                            case 54:
	                                // While a confirmation shows, left and right do nothing. With
	                                // the panel open they switch shopTab between 0 and 1,
	                                // clamped, and reset cursor and scroll only when the mode
	                                // actually changed. Otherwise they move actionCursor within
	                                // 0..2, clamped, and only while the board is not dirty.
	                                if (!game.panelConfirm) {
	                                    if (game.panelOpen) {
	                                        game.board.shopTab++;
	                                        if (game.board.shopTab > 1) {
	                                            game.board.shopTab = 1;
	                                            break;
	                                        }
	                                        game.board.listOffset = 0;
	                                        game.board.listRow = 0;
	                                        // Switching tabs puts the list window and the cursor
	                                        // back on the first entry and restarts the marquee at
	                                        // 0. Pressing again at tab 1, or at tab 0 for left,
	                                        // changes nothing.
	                                        game.board.marqueeOffset = 0;
	                                        break;
	                                    }
	                                    if (!game.board.dirty) {
	                                        // The cursor moves only on a clean board, so while
	                                        // dirty is set it stays on its current action. It
	                                        // clamps at 0 and 2 rather than wrapping.
	                                        game.actionCursor++;
	                                        if (game.actionCursor > 2) {
	                                            game.actionCursor = 2;
	                                        }
	                                    }
	                                }
	                                break;
	                            case -3:
	                            case 52:
	                                if (!game.panelConfirm) {
	                                    if (game.panelOpen) {
	                                        game.board.shopTab--;
	                                        if (game.board.shopTab < 0) {
	                                            game.board.shopTab = 0;
	                                            break;
	                                        }
	                                        game.board.listOffset = 0;
	                                        game.board.listRow = 0;
	                                        game.board.marqueeOffset = 0;
	                                        break;
	                                    }
	                                    if (!game.board.dirty) {
	                                        game.actionCursor--;
	                                        if (game.actionCursor < 0) {
	                                            game.actionCursor = 0;
	                                        }
	                                    }
	                                }
	                                break;
	                            case -2:
	                            case 56:
	                                // While the number chooser shows, down counts selectedNumber
	                                // down and wraps 1 to 6, and up counts it up and wraps 6 to 1.
	                                // Neither key reaches the panel list during that time.
	                                if (game.numberSelecting) {
	                                    if (game.selectedNumber > 1) {
	                                        game.selectedNumber--;
	                                        break;
	                                    }
	                                    game.selectedNumber = 6;
	                                    break;
	                                }
	                                if (!game.panelConfirm && game.panelOpen) {
	                                    if (game.board.shopTab == 0) {
	                                        // Down moves the cursor to row 3, then scrolls the
	                                        // window until listOffset reaches length minus 4. A list
	                                        // of 7 options stops at listOffset 3, so the last row
	                                        // shows entry 6. marqueeOffset is zeroed whenever the
	                                        // cursor or window actually moves.
	                                        if (game.board.listRow >= 3) {
	                                            game.board.listRow = 3;
	                                            if (game.board.listOffset >= game.playerItems[game.board.currentIndex].length - 4) {
	                                                game.board.listOffset = (byte) (game.playerItems[game.board.currentIndex].length - 4);
	                                                break;
	                                            }
	                                            game.board.listOffset++;
	                                            game.board.marqueeOffset = 0;
	                                            break;
	                                        }
	                                        game.board.listRow++;
	                                        game.board.marqueeOffset = 0;
	                                        break;
	                                    }
	                                    // Tab 1 scrolls playerCards with the same row-then-window
	                                    // rules that tab 0 applies to playerItems.
	                                    if (game.board.shopTab == 1) {
	                                        if (game.board.listRow >= 3) {
	                                            game.board.listRow = 3;
	                                            if (game.board.listOffset >= game.playerCards[game.board.currentIndex].length - 4) {
	                                                game.board.listOffset = (byte) (game.playerCards[game.board.currentIndex].length - 4);
	                                                break;
	                                            }
	                                            game.board.listOffset++;
	                                            game.board.marqueeOffset = 0;
	                                            break;
	                                        }
	                                        game.board.listRow++;
	                                        game.board.marqueeOffset = 0;
	                                    }
	                                }
	                                break;
	                            case -1:
	                            case 50:
	                                if (game.numberSelecting) {
	                                    if (game.selectedNumber < 6) {
	                                        game.selectedNumber++;
	                                        break;
	                                    }
	                                    game.selectedNumber = 1;
	                                    break;
	                                }
	                                if (!game.panelConfirm && game.panelOpen) {
	                                    // Up mirrors down: the cursor rises to row 0, then the
	                                    // window scrolls back until listOffset is 0.
	                                    if (game.board.listRow <= 0) {
	                                        game.board.listRow = 0;
	                                        if (game.board.listOffset <= 0) {
	                                            game.board.listOffset = 0;
	                                            break;
	                                        }
	                                        game.board.listOffset--;
	                                        game.board.marqueeOffset = 0;
	                                        break;
	                                    }
	                                    game.board.listRow--;
	                                    game.board.marqueeOffset = 0;
	                                }
	                                break;
	                            default:
	                                break;
	                        }
	                        // The raw key code is also handed to the board as a held key;
	                        // keyReleased clears it again with clearKeyFlag.
	                        game.board.handleKeyPress(keyCode);
	                    }
	                }
	                // This break ends the normal-play path. Because the alert path below also ends
	                // the case, each key is handled either by the board code or by handleAlertKey,
	                // never by both.
	                break;
	            }
	            // This is reached only when alertCode is nonzero. Every key then goes to the
	            // alert, and none of the in-game handling above runs.
	            game.handleAlertKey(keyCode);
	            break;
            case 14:
                switch(keyCode)
	            {
	                // Left picks story mode and right picks free mode. Select goes to the story
	                // (15) in story mode or to character select (18) otherwise. leaveStoryMenu runs
	                // both on select and on going back.
	                case -7:
	                    game.state=3;
			    game.leaveStoryMenu();
	                    break;
			case 53:
	                case -5:
			    game.leaveStoryMenu();
			    // Select calls leaveStoryMenu before choosing the next state, so the mode screen's
			    // cleanup runs whichever mode is picked.
			    if(game.storyMode){
				game.state=15;
				break;
			    }
			    game.state=18;
	                    break;
			case -4://右/6
			case 54:
			    // storyMode is only set here, never toggled, so pressing right twice keeps free
			    // mode.
			    game.storyMode=false;
			    break;
			case -3://左/4
			case 52:
			    game.storyMode=true;
			    break;
			default:
			    break;
	            }
		    break;
		case 15:
		     switch(keyCode){
	                case -7:
			    game.storyImage=null;
			    game.storyImage2=null;
			    game.lineIndex=0;
			    game.board.dialogPage=0;
			    game.state=12;
			    break;
			case 53:
	                case -5:
			    // Each select shows the next part of the current line while wrappedLineCount - 1 >
			    // dialogPage * 2 + 1. With wrappedLineCount 6, dialogPage goes 0 to 1 to 2, and the
			    // third press moves on to the next line with dialogPage back at 0.
			    if((BoardOverlay.wrappedLineCount-1)>(game.board.dialogPage*2+1)){
				game.board.dialogPage++;
				break;
			    }
			    // lineCount is set by paint from the script being shown, so this uses the current
			    // stage's length. After the last line, or on -7, the story images are dropped and
			    // the game goes to loading (12).
			    if((game.lineCount-1)>game.lineIndex){
				game.lineIndex++;
				game.board.dialogPage=0;
				break;
			    }
			    game.storyImage=null;
			    game.storyImage2=null;
			    game.lineIndex=0;
			    game.board.dialogPage=0;
			    game.state=12;
			    break;
			default:
			    break;
		    }
		    break;
            case 17:
            	// subState selects which mini-game round takes the keys. Sub-states with no case
            	// here ignore every key.
            	switch(game.subState)
            	{
            		case 0:
            		switch (keyCode)
					{
						case -5:
						case 53:
							// A cell can be marked bought only when its price is nonzero. The
							// cursor covers columns 0..3 and rows 0..2, clamped, not wrapping.
							if (game.gridPrices[game.gridRow][game.gridCol] != 0)
								game.gridBought[game.gridRow][game.gridCol] = true;
							break;
						case -4:
						case 54:
							if (game.gridCol < 3)
								game.gridCol++;
							break;
						case -3:
						case 52:
							if (game.gridCol > 0)
								game.gridCol--;
							break;
						case -2:
						case 56:
							if (game.gridRow < 2)
								game.gridRow++;
							break;
						case -1:
						case 50:
							if (game.gridRow > 0)
								game.gridRow--;
							break;
		            	default:
		            		break;
					}
	            	break;
	            	
	            	case 1:
	            		switch(keyCode)
	            		{
							// Right sets guessSmall false and left sets it true. Both set
							// guessKeyHeld, which keyReleased clears again.
							case -4:
							case 54:
								game.guessSmall = false;
								game.guessKeyHeld = true;
								break;
							case -3:
							case 52:
								game.guessKeyHeld = true;
								game.guessSmall = true;
								break;
							default:
								break;
	            		}
	            		break;
	            		
	            	case 2:
	            		// 方向键移动光标，数字键1-9直接选格子
	            		switch(keyCode)
	            		{
	            			case -5:
	            				game.guessMade = true;
	            				// Only the first correct guess scores, because scored blocks later
	            				// ones. A target of kind 2 takes off 5 points, floored at 0, so 3
	            				// becomes 0; any other kind adds 1. guessMade is set on every
	            				// select, right or wrong.
	            				if (!game.scored && game.targetCol == game.gridCol && game.targetRow == game.gridRow) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case -4:
	            				// Arrow keys clamp the cursor to a 3 by 3 grid, columns and rows 0
	            				// to 2, one column narrower than sub-state 0. A column of 3 left
	            				// over from there is brought back to 2 by the first left or right
	            				// press.
	            				game.gridCol++;
	            				if (game.gridCol > 2) {
	            					game.gridCol = 2;
	            				}
	            				break;
	            			case -3:
	            				game.gridCol--;
	            				if (game.gridCol < 0) {
	            					game.gridCol = 0;
	            				}
	            				break;
	            			case -2:
	            				game.gridRow++;
	            				if (game.gridRow > 2) {
	            					game.gridRow = 2;
	            				}
	            				break;
	            			case -1:
	            				game.gridRow--;
	            				if (game.gridRow < 0) {
	            					game.gridRow = 0;
	            				}
	            				break;
	            			// For key codes 49 to 57, n = code - 49 gives col n % 3 and row n / 3:
	            			// 53 is the centre and 57 is col 2, row 2. In this sub-state, 50, 52,
	            			// 54 and 56 pick cells instead of moving the cursor, and only -5
	            			// confirms the current cell.
	            			case 49:
	            				game.gridCol = 0;
	            				game.gridRow = 0;
	            				game.guessMade = true;
	            				// Each digit case repeats the select rule for its own cell. A
	            				// change to scoring must therefore be made in all nine digit cases
	            				// and in the -5 case alike.
	            				if (!game.scored && game.targetCol == 0 && game.targetRow == 0) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 50:
	            				game.gridCol = 1;
	            				game.gridRow = 0;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 1 && game.targetRow == 0) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 51:
	            				game.gridCol = 2;
	            				game.gridRow = 0;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 2 && game.targetRow == 0) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 52:
	            				game.gridCol = 0;
	            				game.gridRow = 1;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 0 && game.targetRow == 1) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 53:
	            				game.gridCol = 1;
	            				game.gridRow = 1;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 1 && game.targetRow == 1) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 54:
	            				game.gridCol = 2;
	            				game.gridRow = 1;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 2 && game.targetRow == 1) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 55:
	            				game.gridCol = 0;
	            				game.gridRow = 2;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 0 && game.targetRow == 2) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 56:
	            				game.gridCol = 1;
	            				game.gridRow = 2;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 1 && game.targetRow == 2) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			case 57:
	            				game.gridCol = 2;
	            				game.gridRow = 2;
	            				game.guessMade = true;
	            				if (!game.scored && game.targetCol == 2 && game.targetRow == 2) {
	            					if (game.targetKind == 2) {
	            						game.score -= 5;
	            						if (game.score < 0) {
	            							game.score = 0;
	            						}
	            					} else {
	            						game.score++;
	            					}
	            					game.scored = true;
	            				}
	            				break;
	            			default:
	            				break;
	            		}
	            		break;
	            	
	            	case 3:
	            		// The four direction flags are exclusive: a press sets one and clears the
	            		// others, and its release clears it. Nothing is accepted while inputLocked
	            		// is set or once confirm has been pressed.
	            		if (!game.inputLocked && !game.confirmPressed) {
		            		switch(keyCode)
			            	{
			            		case -5:
			            		case 53:
			            			game.confirmPressed = true;
			            			break;
				            	case -4:
				        		case 54:
				        			game.dirUp = false;
				        			game.dirDown = false;
				        			game.dirLeft = false;
				        			game.dirRight = true;
				        			break;
				        		case -3:
				                case 52:
				        			game.dirUp = false;
				        			game.dirDown = false;
				        			game.dirLeft = true;
				        			game.dirRight = false;
				        			break;
				        		case -2:
				                case 56:
				        			game.dirUp = false;
				        			game.dirDown = true;
				        			game.dirLeft = false;
				        			game.dirRight = false;
				        			break;
				        		case -1:
				                case 50: 
				        			game.dirUp = true;
				        			game.dirDown = false;
				        			game.dirLeft = false;
				        			game.dirRight = false;
				        			break;
				        		default:
				        			break;
		            		}
	            		}
	            		break;
	            	default:
	            		break;
            	}
            	break;
		// Character select has two layers. Outside editing, left and right pick partySlot in free
		// mode or only record steppedLeft in story mode. Inside editing they step stage instead,
		// and the two-step select then leaves the screen.
		case 18:
		     switch(keyCode){
	                case -7:
			    // -7 first leaves editing; only a press outside editing returns to the main menu.
			    if(game.editing){
				game.editing=false;
				// editTimer is zeroed when editing starts or ends and whenever partySlot changes,
				// but not when stage changes while editing.
				game.editTimer=0;
				break;
			    }
			    game.state=3;
			    // Leaving to the main menu also calls leaveStoryMenu, the same cleanup the mode
			    // screen in state 14 uses.
			    game.leaveStoryMenu();
			    game.editTimer=0;
			    break;
		    	case -5: 
			case 53:
			    // Select is two-step: the first press only enters editing. The second drops this
			    // screen's images and stores partySlot as the first character id. It then goes to
			    // the story (15) in story mode, or straight to loading (12).
			    if (!game.editing) {
				game.editing = true;
				game.editTimer=0;
				break;
			    }
			    game.bgImageA=null;
			    game.storyImage=null;
			    game.spriteBuffer=null;
			    game.board.sprites=null;
			    game.bgImageB=null;
			    game.editImage=null;
			    // editCount and editing are cleared together with the images, so the next visit to
			    // this screen starts outside editing.
			    game.editCount=0;
			    game.editing = false;
			    game.previewImage=null;
			    if(game.storyMode){
				// Only characterIds[0] is written here. Entries 1 to 3 keep whatever values they
				// had, for example from an earlier load.
				game.board.characterIds[0] = (byte) game.partySlot;
				game.state = 15;
				break;
			    }
			    game.board.characterIds[0] = (byte) game.partySlot;
			    game.state = 12;
			    break;
			case -4:
	                case 54:
			    // While editing, left and right cycle stage through 0..4 with wrapping, and clear
			    // editImage so the new stage's image is loaded fresh.
			    if(game.editing){
				game.editImage=null;
				if(game.stage<4){
				     game.stage++;
				     break;
				}
				game.stage=0;
				break;
			    }
			    // In story mode partySlot does not change. Left and right only record the
			    // direction pressed in steppedLeft.
			    if(game.storyMode){
				game.steppedLeft=false;
				break;
			    }
			    // Outside editing in free mode, partySlot cycles through 0..5 and wraps: right
			    // steps down and left steps up. previewChanged and editTimer are reset on each change.
			    if(game.partySlot>0){
				game.partySlot--;
				game.previewChanged=true;
				game.steppedLeft=false;
				game.editTimer=0;
				break;
			    }
			    // Stepping right from slot 0 wraps to slot 5, and stepping left from slot 5 wraps
			    // to slot 0.
			    game.partySlot=5;
			    game.previewChanged=true;
			    game.steppedLeft=false;
			    game.editTimer=0;
			    break;
			case -3:
	                case 52:
			    if(game.editing){
				game.editImage=null;
				if(game.stage>0){
				    game.stage--;
				    break;
				}
				game.stage=4;
				break;
			    }
			    if(game.storyMode){
				game.steppedLeft=true;
				break;
			    }
			    if(game.partySlot<5){
				game.partySlot++;
				game.editTimer=0;
				game.previewChanged=true;
				game.steppedLeft=true;
				break;
			    }
			    game.partySlot=0;
			    game.editTimer=0;
			    game.previewChanged=true;
			    game.steppedLeft=true;
			    break;
			default:
			    break;
		     }
		     break;
            // On the save screen only select writes anything. -7 and the slot keys change only the
            // state or saveSlot.
            case 19:
            {
            	// 存档
            	switch(keyCode)
                {
                	case -7:
                    	// -7 returns to the game if one is running, else to the main menu,
                    	// resetting the summary either way.
                    	if(game.inGame)
                    	{
                        	game.state=13;
                        	game.resetSummary();
                        	break;
                    	}
                       	game.state=3;
                       	game.resetSummary();
                       	break;
                	case 53: // 中键/5
                	case -5: 
                    	// Select calls the nine save methods in a fixed order with finishSave
                    	// last, then stays on this screen with the same slot selected.
                    	game.saveBoard();
                    	game.savePlots();
                    	game.saveItems();
                    	game.saveObjects();
                    	game.saveFlags();
                    	game.saveSelections();
                    	game.saveCursorState();
                    	game.saveLayers();
                    	game.finishSave();
                    	break;
					case 56:// 下/8
					case -2:
                		// There are three slots, 0..2, and the cursor clamps at the ends rather
                		// than wrapping.
                		game.saveSlot++;
                		if (game.saveSlot > 2) 
                   			game.saveSlot = 2;
                		break;
                	case 50: // 上/2
        			case -1:
        				game.saveSlot--;
                		// Up stops at slot 0 and down at slot 2, matching the three record stores
                		// the load screen can open.
                		if (game.saveSlot < 0) 
                    		game.saveSlot = 0;
                		break;
                	default:
                		break;
                }
                break;
            }
            // Select reads the chosen slot's record and, only if every read succeeds, rebuilds the
            // game from it and enters play. The other keys behave as on the save screen.
            case 20:
		 {
		 	    // 读档
			    switch (keyCode) {
				case -7:
					// -7 leaves load exactly as it leaves save: back to the board if inGame is
					// set, else to the main menu, with resetSummary either way.
					if (game.inGame) {
						game.state = 13;
						game.resetSummary();
						break;
					}
					game.state = 3;
					game.resetSummary();
					break;
				case -5:
				case 53: {
					// store starts as null so the catch block can tell whether open succeeded
					// before it tries to close the store.
					DeviceRecord store = null;
					try {
						// Each save slot is its own record store named "WLBsms" plus the slot
						// number, so slot 2 opens "WLBsms2". It is opened with createIfNecessary
						// false, so an empty slot throws before anything in this block is read.
						store = DeviceRecord.open("WLBsms" + game.saveSlot, false);
						// The whole snapshot is record 1, read strictly in sequence. Field order
						// and widths (byte, int, boolean) must stay identical to the code that
						// writes the record, or every value after the first mismatch is shifted
						// and misread.
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
						// The header holds the stage as one byte, three ints, four character id
						// bytes, four money ints, the last tile position as two ints and two more
						// bytes. That is 1 + 12 + 4 + 16 + 8 + 2 = 43 bytes before the first
						// array.
						game.stage = dis.readByte();
						game.board.releaseYear = dis.readInt();
						game.board.playerCount = dis.readInt();
						game.board.roundCount = dis.readInt();
						game.board.characterIds[0] = dis.readByte();
						game.board.characterIds[1] = dis.readByte();
						game.board.characterIds[2] = dis.readByte();
						game.board.characterIds[3] = dis.readByte();
						game.board.money[0]=dis.readInt();
						game.board.money[1]=dis.readInt();
						game.board.money[2]=dis.readInt();
						game.board.money[3]=dis.readInt();
						game.board.lastTileX = dis.readInt();
						game.board.lastTileY = dis.readInt();
						game.board.pickedEvent = dis.readByte();
						game.board.selectionMode = dis.readByte();
						// Arrays are read using their current in-memory lengths, not lengths
						// stored in the record. Resizing any of these arrays therefore changes the
						// record layout and breaks existing saves. immortals is read row by row,
						// using the column count of row 0 for every row.
						for (int i = 0; i < game.board.immortals.length; i++) {
							for (int j = 0; j < game.board.immortals[0].length; j++) {
								game.board.immortals[i][j] = dis.readInt();
							}
						}
						// Each byte array takes one byte per element in the record, so an array of
						// length 4 occupies 4 bytes.
						for (int i = 0; i < game.board.actionStates.length; i++) {
							game.board.actionStates[i] = dis.readByte();
						}
						for (int i = 0; i < game.board.activeEffect.length; i++) {
							game.board.activeEffect[i] = dis.readByte();
						}
						for (int i = 0; i < game.board.effectTurns.length; i++) {
							game.board.effectTurns[i] = dis.readByte();
						}
						for (int i = 0; i < game.board.effectTurns.length; i++) {
							game.board.effectTurns[i] = dis.readByte();
						}
						// These int arrays take four bytes per element, so an array of 4 ints
						// occupies 16 bytes of the record.
						for (int i = 0; i < game.board.money.length; i++) {
							game.board.money[i] = dis.readInt();
						}
						for (int i = 0; i < game.board.cashOnHand.length; i++) {
							game.board.cashOnHand[i] = dis.readInt();
						}
						for (int i = 0; i < game.board.coins.length; i++) {
							game.board.coins[i] = dis.readInt();
						}
						game.board.ownerIndex = dis.readInt();
						for (int i = 0; i < game.board.drawMode.length; i++) {
							game.board.drawMode[i] = dis.readInt();
						}
						game.board.spawnCol = dis.readInt();
						game.board.spawnRow = dis.readInt();
						// cellX and cellY hold pixel positions. keyPressed divides them by 32 to
						// find the cell a piece stands on.
						for (int i = 0; i < game.board.cellX.length; i++) {
							game.board.cellX[i] = dis.readInt();
						}
						for (int i = 0; i < game.board.cellY.length; i++) {
							game.board.cellY[i] = dis.readInt();
						}
						for (int i = 0; i < game.board.slotCombos.length; i++) {
							game.board.slotCombos[i] = dis.readInt();
						}
						game.board.currentIndex = dis.readInt();
						game.board.moveBudget = dis.readInt();
						// Each boolean takes one byte in the record, and readBoolean returns true
						// for any nonzero byte.
						game.board.musicPlaying = dis.readBoolean();
						game.board.dirty = dis.readBoolean();
						game.board.needsRedraw = dis.readBoolean();
						game.board.landingAction = dis.readByte();
						// cellDirections is the array the junction chooser in keyPressed writes
						// markedExit into, indexed by currentIndex.
						for (int i = 0; i < game.board.cellDirections.length; i++) {
							game.board.cellDirections[i] = dis.readByte();
						}
						for (int i = 0; i < game.board.drawOrder.length; i++) {
							game.board.drawOrder[i] = dis.readByte();
						}		
						 // From panelWidth to cursorY the record holds 21 ints, 84 bytes, in
						 // exactly this order, with the static wrappedLineCount in the middle of
						 // the run.
						 game.board.panelWidth= dis.readInt();
						 game.board.panelHeight= dis.readInt();
						 game.board.npcSlideX= dis.readInt();
						 game.board.npcSlideY= dis.readInt();
						 game.board.popupStage= dis.readInt();
						 game.board.dialogTone= dis.readInt();
						 game.board.rentAmount= dis.readInt();
						 game.board.dropOffset= dis.readInt();
						 game.board.vehicleOffsetX= dis.readInt();
						 game.board.frame= dis.readInt();
						 game.board.vehicleWait= dis.readInt();
						 game.board.dialogPage= dis.readInt();
						 // wrappedLineCount and actionState are static fields of BoardOverlay, so
						 // loading them changes them for every BoardOverlay, not just this board.
						 BoardOverlay.wrappedLineCount= dis.readInt();
						 game.board.enteredAmount= dis.readInt();
						 game.board.shopTab= dis.readInt();
						 game.board.marqueeOffset= dis.readInt();
						 game.board.propX= dis.readInt();
						 game.board.propY= dis.readInt();
						 game.board.propStepsLeft= dis.readInt();
						 game.board.cursorX= dis.readInt();
						 game.board.cursorY= dis.readInt();
						// Nine single bytes follow, then four more for BoardOverlay.actionState.
						// readByte is signed, so a stored 0xFF comes back as -1.
						game.board.tileKind= dis.readByte();
						game.board.eventKind= dis.readByte();
						game.board.eventPlayer= dis.readByte();
						game.board.keypadColumn= dis.readByte();
						game.board.keypadRow= dis.readByte();
						game.board.listOffset= dis.readByte();
						game.board.listRow= dis.readByte();
						game.board.direction= dis.readByte();
						game.board.dropKind= dis.readByte();
						BoardOverlay.actionState[0]= dis.readByte();
						BoardOverlay.actionState[1]=  dis.readByte();
						BoardOverlay.actionState[2]=  dis.readByte();
						BoardOverlay.actionState[3]=  dis.readByte();
						// Eleven booleans of one byte each follow, then one boolean per onBoard
						// entry ends the record. Any bytes after that are never read.
						game.board.purchaseConfirmed= dis.readBoolean();
						game.board.eventPending= dis.readBoolean();
						game.board.exiting= dis.readBoolean();
						game.board.depositRequested= dis.readBoolean();
						game.board.withdrawRequested= dis.readBoolean();
						game.board.upHeld= dis.readBoolean();
						game.board.downHeld= dis.readBoolean();
						game.board.leftHeld= dis.readBoolean();
						game.board.rightHeld= dis.readBoolean();
						game.board.aiming= dis.readBoolean();
						game.board.stopRequested= dis.readBoolean();
						for (int i = 0; i < game.board.onBoard.length; i++) {
							game.board.onBoard[i] = dis.readBoolean();
						}
						// On success the store is closed here and the catch block is skipped.
						store.closeStore();
					} catch (Exception e) {
						// If anything throws, reading stops at that field and the store is closed;
						// the load screen stays, and the init sequence below does not run.
						Bullet.log("读档出错! " + e);
						// The close inside the handler has its own try, so a second failure cannot
						// escape the handler, and that failure is dropped silently.
						try {
							if (store != null) {
								store.closeStore();
							}
						} catch (Exception ignored) {
						}
						break;
					}
					// The init calls run in this fixed order and are followed by dropMenuImages,
					// all before the state is switched to 13.
					game.initScreen();
					game.initItems();
					game.initBoard();
					game.initObjects();
					game.initSound();
					game.initLevel();
					game.initAssets();
					game.dropMenuImages();

					game.state = 13;//游戏阶段
					// setMapStage receives the stage just read from the record, so it must come after
					// the read above.
					game.gameScreen.setMapStage(game.stage);
					// Board images are loaded and releaseScene is called after the map stage is
					// set. refreshBoard runs last, once all of this is in place.
					game.board.loadImages();
					game.gameScreen.releaseScene();

					game.refreshBoard();
					break;
				}
				case 56:// 下/8
				case -2:
					// The slot cursor clamps at 0 and 2 exactly as on the save screen, so slot n
					// always opens the store whose name ends in that n.
					game.saveSlot++;
					if (game.saveSlot > 2) {
						game.saveSlot = 2;
					}
					break;
				case 50: // 上/2
				case -1:
					game.saveSlot--;
					if (game.saveSlot < 0) {
						game.saveSlot = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
            default:
                break;
            }
        }
    
    /**
     * Only states 13 and 17 react to key releases, and every other state ignores them. In state 13
     * a release carries out the action its select press armed. In state 17 it clears the held-key
     * flags the press set.
     */
    @Override
    public final void keyReleased(int keyCode) {
    	switch (game.state) {
	    case 13:
		// As on press, nothing happens while board.hintId is nonzero, not even clearKeyFlag.
		if (game.board.hintId == 0) {
		// actionPending is cleared at the start of every release as well as every press. It stays
		// true only between a select press that armed an action and that key's release.
		game.actionPending=false;
		switch(keyCode){
		 case -5:
		    case 53:
			switch (game.actionCursor) {
			// 掷骰子
			case 0:
			// The press only armed this action through actionRequested; the release carries it
			// out. The press-time checks are repeated, so a release without a matching press, or
			// after the board changed, does nothing. busy then makes keyPressed skip the whole
			// action bar until it is cleared elsewhere.
			if (game.actionRequested && game.board.currentIndex == 0
				&& !game.board.dirty
				&& !game.actionLock
				&& game.board.atTarget) {
			game.confirmRequested = true;
			// actionLock stays set after this, so select cannot arm action 0 again until the lock
			// is cleared elsewhere. confirmRequested is set for code outside this view; nothing
			// here reads it.
			game.actionLock = true;
			game.busy = true;
			game.actionRequested = false;
			}
			// actionPending is cleared whether or not the checks passed, so a refused release
			// still ends the pending state.
			game.actionPending = false;
			break;
			case 1:
			// The panel opens only if the press armed it and it is not already open. Mode, scroll
			// and cursor start at 0 and the panel size at 40 by 40.
			if(game.actionRequested && !game.panelOpen){
			game.panelOpen=true;
			game.actionPending = false;
			game.actionRequested = false;
			game.board.panelWidth=40;
			game.board.panelHeight=40;
			game.board.shopTab=0;
			game.board.listOffset=0;
			game.board.listRow=0;
			}
			break;
			case 2:
			// Opening the hub makes keyPressed route every in-game key to the hub menu until it is
			// closed. Only a press that armed it opens it.
			if (game.actionRequested) {
			game.hubOpen=true;
			game.actionRequested = false;
			}
			game.actionPending = false;
			break;
			default:
			break;
			}
		        break;
		 // Keys other than select carry out no action here but still reach clearKeyFlag below.
		 default:
		        break;
		}
		//按键事件释放，让动作恢复默认值
	        game.board.clearKeyFlag(keyCode);
	        }
	        break;
		    // In the mini-game only sub-states 1 and 3 react to releases. Sub-states 0 and 2 set
		    // nothing on press that needs clearing.
		    case 17:
            	switch(game.subState)
            	{
            		case 1:
	            		// Both directions clear guessKeyHeld on release, so guessKeyHeld is true only
	            		// while one of these keys is held.
	            		switch(keyCode)
	            		{
							case -4:
							case 54:
								game.guessKeyHeld = false;
								break;
							case -3:
							case 52:
								game.guessKeyHeld = false;
								break;
				default:
				break;
	            		}
	            		break;
				case 3:
				// Only the released direction's flag is cleared, so a new direction pressed before
				// the old one is released stays set.
				switch(keyCode)
				{
					case -4:
					case 54:
					game.dirRight = false;
					break;
					case -3:
					case 52:
					game.dirLeft = false;
					break;
					case -2:
					case 56:
					game.dirDown = false;
					break;
					case -1:
					case 50:
					game.dirUp = false;
					break;
					default:
					break;
				}
				break;
				default:
				break;
            	}
            	break;
            default:
            	break;
        }
    }
      
    /**
     * Runs whatever the current screen is. paint has no case for state 8, so nothing new is drawn
     * until -7 restores lastState.
     */
    @Override
    public final void hideNotify() {
    	// Hiding always forces the paused state 8, and the previous state survives in lastState.
    	// musicOn is left untouched, so resuming restarts the music only if it was switched on.
    	game.state = 8;
    	// The player is stopped only if it is running. A stop failure is printed and the paused
    	// state stays in force.
    	if(game.player.getState() == Player.STARTED){
			try{
			   game.player.stop();
			}catch (Exception e) {
				System.out.println("挂起的时候.关闭音乐出错! " + e);
			}
		}
    }

    /**
     * States 8, 9 and 10, and any value without a case, are not drawn by this method.
     */
    @Override
    protected final void paint(Painter g) {
    	// Besides drawing, paint advances frame counters and makes some state changes. Screen
    	// timings are therefore counted in repaints of the 80 ms run loop, not in time.
    	switch (game.state) {
			case 0:
				// The splash image is loaded only on frame 0. After 20 frames, about 1.6 s, the
				// game moves to the music prompt and frees the image.
				if (game.splashTimer < 20&&game.splashTimer == 0) {
					if (game.splashImage != null) {
						// Any splash image left from an earlier run of this state is dropped, and
						// the image is loaded fresh on frame 0.
						game.splashImage = null;
					}
					if (game.splashImage == null) {
						game.splashImage =game.bullet.loadImage("/sp1.png");
					}
				}
				if (game.splashTimer < 20) {
					// fillColor clears the screen behind the splash, which is centred using
					// game.constants rather than this class's fixed 240 by 320 fields.
					game.bullet.fillScreen(g, game.fillColor);
	  				g.drawImage(game.splashImage, game.constants.screenWidth/2, game.constants.screenHeight/2, Painter.VCENTER | Painter.HCENTER);
				} else {
					// 切换到是否开启音乐的提示
					game.state = 2;
					game.splashTimer = 0;
					game.splashImage = null;
					// System.gc is requested right after the splash is dropped so its memory can
					// be reclaimed before the prompt.
					System.gc();
				}
				// The counter increases on every frame here, including the one that switches state
				// just after zeroing it, so it leaves state 0 holding 1.
				game.splashTimer++;
				break;
			case 1:{
				// Each logo image loads only while its field is null, so loading happens on the
				// first frame and later frames only draw.
				if (game.splashImage == null) {
					game.splashImage =game.bullet.loadImage("/gamelogo/gamelogo.png");
				}
				if (game.nameImageLeft== null) {
					game.nameImageLeft=game.bullet.loadImage("/gamelogo/mingzi1.png");
				}
				if (game.nameImageMiddle== null) {
					game.nameImageMiddle=game.bullet.loadImage("/gamelogo/mingzi2.png");
				}
				if (game.nameImageRight== null) {
					game.nameImageRight=game.bullet.loadImage("/gamelogo/mingzi3.png");
				}
				game.bullet.fillScreen(g, 0xffffff);
				//画logo
  				if (game.splashImage != null) {
  					// The logo is centred and drawn first, so the sliding name images cover it
  					// wherever they overlap.
  					g.drawImage(game.splashImage, game.constants.screenWidth/2, game.constants.screenHeight/2, Painter.VCENTER | Painter.HCENTER);
  				}
	  			if (game.nameImageLeft!= null) {
					// nameImageLeft is right-aligned at x = logoSlideLeft. As that value grows
					// from 0 toward the image width, the image slides in from the left edge.
					g.drawImage(game.nameImageLeft,game.logoSlideLeft,game.constants.screenHeight/2-5, Painter.BOTTOM | Painter.RIGHT);
	  			}
	  			if (game.nameImageRight!= null) {
					// nameImageRight's left edge is at the screen width minus logoSlideRight, so
					// it slides in from the right edge in the same 15-pixel steps.
					g.drawImage(game.nameImageRight,game.constants.screenWidth - game.logoSlideRight,game.constants.screenHeight/2, Painter.TOP | Painter.LEFT);
	  			}
	  			if(game.nameImageMiddle!= null){
  					// nameImageMiddle uses logoStepTable[logoStep] as its source rectangle, anchored
  					// bottom-centre 40 px past the right edge of nameImageLeft.
  					game.view.drawSprite(g, game.nameImageMiddle, game.nameImageLeft.getWidth() + 15 + 25, game.constants.screenHeight / 2 - 5, game.logoStepTable[game.logoStep], Painter.BOTTOM | Painter.HCENTER);
	  			}
	  			g.setColor(255, 255, 255);
				g.drawString("按任意键进入游戏", game.constants.screenWidth/2,game.constants.screenHeight-2,Painter.BOTTOM | Painter.HCENTER);
				// The logo animates in three phases. The left name image slides in 15 px per
				// frame until logoSlideLeft reaches its width, then the right one does the same, then
				// logoStep walks logoStepTable and stays on its last entry. A 100-pixel-wide image
				// takes 7 frames (0, 15 … 105).
				if (game.logoSlideLeft<game.nameImageLeft.getWidth())
				  game.logoSlideLeft+=15;
				else if(game.logoSlideRight < game.nameImageRight.getWidth())
				  game.logoSlideRight+=15;
				else if(game.logoStep < game.logoStepTable.length - 1)
				  game.logoStep++;
                                // This block runs only when the state is no longer 1 at this point
                                // in the frame. It then drops the logo images and the step table.
                                if (game.state != 1) {
	                           game.splashImage = null;
	                           game.nameImageLeft = null;
	                           game.nameImageMiddle = null;
	                           game.nameImageRight = null;
                                   game.logoStepTable = null;
			        }
				break;
			}
	  		case 2: {
	  			// Black text on a white fill. The question is anchored at its top, so it starts at
	  			// the vertical centre and hangs below it.
	  			game.bullet.fillScreen(g, 0xffffff);
	  			g.setColor(0);
	  			g.drawString("是否开启音乐",game.constants.screenWidth/2,game.constants.screenHeight/2, Painter.TOP | Painter.HCENTER);
	  			// The left label is anchored bottom-left (36) and the right one bottom-right (40),
	  			// over the -6 and -7 keys handled in keyPressed state 2.
	  			g.drawString("是", 0, game.constants.screenHeight, Painter.BOTTOM | Painter.LEFT);
	  			g.drawString("否", game.constants.screenWidth, game.constants.screenHeight, Painter.BOTTOM | Painter.RIGHT);
	  			break;
	  		}
		case 3: 
		{ 	
			// The four menu images load only while menuImages is null. States 4, 5, 6 and 14 fill
			// the same field with arrays of one or three images.
			if(game.menuImages==null)
			{
				game.menuImages=new Image[4];
				game.menuImages[0]=game.bullet.loadImage("/menu/menuback.png");
				game.menuImages[1]=game.bullet.loadImage("/menu/menu.png");
				game.menuImages[2]=game.bullet.loadImage("/menu/menu1.png");
				game.menuImages[3]=game.bullet.loadImage("/menu/menu2.png");
			}
			// Six 80 by 19 strips are stacked in menu.png at y 0, 19 … 95. Rows are drawn 25 px
			// apart starting 75 px above centre, anchored bottom-centre: on a 320-pixel screen row
			// 0 ends at y 85 and row 5 at y 210.
			game.menuRects=new int[6][];
			// menuRects is rebuilt on every frame from these literals. Each entry is {x, y, width,
			// height} in menu.png, and the same entry selects the highlighted strip from
			// menu1.png.
			game.menuRects[0]=new int[]{0,0,80,19};
				game.menuRects[1]=new int[]{0,19,80,19};
				game.menuRects[2]=new int[]{0,38,80,19};
				game.menuRects[3]=new int[]{0,57,80,19};
				game.menuRects[4]=new int[]{0,76,80,19};
				game.menuRects[5]=new int[]{0,95,80,19};
	                g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight); 
	                // Anchor 0 draws the background with its top-left corner at the origin.
	                g.drawImage(game.menuImages[0], 0, 0, 0);
			for(int i = 0; i< 6 ; i++){
				// x is the centre plus 5, so on a 240-pixel screen each 80-pixel strip spans x 85
				// to 165.
				game.view.drawSprite(g,game.menuImages[1],game.constants.screenWidth/2+5,i*25+(game.constants.screenHeight/2-75), game.menuRects[i], Painter.BOTTOM | Painter.HCENTER);
			}
			// The selected row is redrawn from menu1.png with the same strip. menu2.png sits left
			// of the strip column, its bottom-right corner on the column's left edge.
			game.view.drawSprite(g,game.menuImages[2],game.constants.screenWidth/2+5,game.menuIndex*25+(game.constants.screenHeight/2-75), game.menuRects[game.menuIndex], Painter.BOTTOM | Painter.HCENTER);
			// It moves down 25 px for each row of menuIndex, in step with the highlighted strip.
			g.drawImage(game.menuImages[3], game.constants.screenWidth/2-game.menuImages[1].getWidth()/2, game.constants.screenHeight/2-75+game.menuIndex*25, Painter.BOTTOM | Painter.RIGHT);
			    break;
		}
		case 4: 
		{ 	
			if(game.menuImages==null)
			{
				// This screen needs only the background, so a one-element array is built while
				// menuImages is null.
				game.menuImages=new Image[1];
				game.menuImages[0]=game.bullet.loadImage("/menu/menuback.png");
			}
	    		g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
	    		// The fill colour is painted first, and the shared background is then drawn over
	    		// it from the origin.
	    		g.setColor(101, 104, 61);
		        g.fillRect(0, 0, game.constants.screenWidth, game.constants.screenHeight);
		        g.drawImage(game.menuImages[0], 0, 0, 0);
	    		g.setColor(126, 126, 90);
		        g.setColor(255, 255, 255);
		        // The volume label and the two signs share a bottom line at y 70, ten pixels above
		        // the bar at y 80.
		        g.drawString("音量", game.constants.screenWidth/2, 70, Painter.BOTTOM | Painter.HCENTER);
			// On a 240-pixel screen the minus starts at x 69 and the plus ends at x 171, one pixel
			// outside each end of the bar.
			g.drawString("-", (game.constants.screenWidth-100)/2-1, 70, Painter.BOTTOM | Painter.LEFT);
			g.drawString("+", (game.constants.screenWidth-100)/2+100+1, 70, Painter.BOTTOM | Painter.RIGHT);
			g.setColor(0);
			// The bar is 100 px wide and centred, so x is 70 on a 240-pixel screen. The filled
			// part is game.volume pixels, 0..100.
			g.fillRect((game.constants.screenWidth-100)/2, 80, 100, 5);
			g.setColor(255, 255, 255);
			g.fillRect((game.constants.screenWidth-100)/2, 80, game.volume, 5);
		        g.drawString("音乐开关", game.constants.screenWidth/2, 120, Painter.BOTTOM | Painter.HCENTER);
	    	        // On a 240-pixel screen the on and off labels are centred at x 80 and x 160,
	    	        // with their bottoms at y 150.
	    	        g.drawString("开", game.constants.screenWidth/2-40, 150, Painter.BOTTOM | Painter.HCENTER);
	    	        g.drawString("关", game.constants.screenWidth/2+40, 150, Painter.BOTTOM | Painter.HCENTER);
			// Red marks on or off from the player's actual state, not from musicOn. The selected
			// row's label is then redrawn while the colour is still red.
			if(game.player.getState() == Player.STARTED){
				g.setColor(255, 0,0);
		       	    g.drawString("开", game.constants.screenWidth/2-40, 150, Painter.BOTTOM | Painter.HCENTER);
			}else{
				g.setColor(255, 0,0);
		       	    g.drawString("关", game.constants.screenWidth/2+40, 150, Painter.BOTTOM | Painter.HCENTER);
			}
			if(game.soundRow == 0){
		       	    g.drawString("音量", game.constants.screenWidth/2, 70, Painter.BOTTOM | Painter.HCENTER);
			}else{
		          g.drawString("音乐开关", game.constants.screenWidth/2, 120, Painter.BOTTOM | Painter.HCENTER);
			}
		         g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
		         g.setColor(255, 255, 255);
		         // The title is drawn last, in white at the top centre, after the clip is reset to
		         // the full screen.
		         g.drawString("设  置", game.constants.screenWidth/2, 3, Painter.TOP | Painter.HCENTER);
		          break;
		}
		case 5: 
		{ 	
			if(game.menuImages==null)
			{
				game.menuImages=new Image[1];
				game.menuImages[0]=game.bullet.loadImage("/menu/menuback.png");
			}
			g.setColor(0);
			// The black fill covers a literal 240 by 320 area, and the background is then drawn
			// over it.
			g.fillRect(0, 0, 240,320);
			g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
	 		g.drawImage(game.menuImages[0], 0, 0, 0);
	                String lines[] = {"游戏操作","左/4：向左走","右/6：向右走","上/2：跳","下/8：蹲","中键/5：攻击","左软键：菜单","右软键：暂停，小地图",""};
	       		g.setColor(0xffffff);
			// Rows are 25 px apart from y 35 with 20 px kept free at the bottom, so 320 gives
			// (320-55)/25 = 10 rows. pageCount = (length-1)/rows + 1, so these 9 entries fit on
			// one page.
			int visibleLines = (game.constants.screenHeight-35-20)/25;
	   		game.pageCount = (lines.length-1)/visibleLines+1;
			if (game.pageIndex >= game.pageCount || game.pageIndex < 0)
				game.pageIndex = (byte) ((game.pageIndex + game.pageCount) % game.pageCount);
			// The first row shown is the page number times the rows per page, so page 1 of a
			// 10-row layout would start at entry 10.
			int  currentLine = game.pageIndex*visibleLines;
			// The title is drawn twice at the top centre, first outlined and then two-toned over
			// it.
			Bullet.drawOutlinedString(g, "游戏帮助", game.constants.screenWidth/2, 3, 0x996600,0x996600);
			Bullet.drawTwoToneString(g,"游戏帮助", game.constants.screenWidth/2, 3);
			g.setColor(0xffffff);
	  		g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
	  		// The loop stops at the page's row count or at the end of the list, whichever comes
	  		// first, so a short last page draws only its remaining entries.
	  		for (int idx = 0; idx < visibleLines && currentLine + idx < lines.length; idx++) 
	  		{
	  			// Each row is centred on half the width, found with >>> 1, and placed 25 px below
	  			// the row before it, starting at y 35.
	  			Bullet.drawOutlinedString(g, lines[currentLine + idx], game.constants.screenWidth>>>1, idx*25+35,0xffffff,0x996600);
		        }
			// The back arrow appears on every page except the first and the forward arrow on every
			// page except the last. With only one page, neither is drawn.
			if(game.pageIndex != 0)
			{
	 			// The page arrows sit one row below the last text row, at (rows+1)*25+35, which is
	 			// y 310 on a 320-pixel screen.
	 			g.drawString("<<", (game.constants.screenWidth>>>1)-15, (visibleLines+1)*25+35, Painter.TOP | Painter.HCENTER);
			}
	 		if(game.pageIndex != game.pageCount-1)
	 		{
	 			g.drawString(">>", (game.constants.screenWidth>>>1)+10, (visibleLines+1)*25+35, Painter.TOP | Painter.HCENTER); 
	 		}
	  		g.setColor(0x996600);
	   		// Drawing the label four times one pixel apart in one colour, then once on top in
	   		// another, gives it an outline.
	   		g.drawString("返回", game.constants.screenWidth,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
	   		g.drawString("返回", game.constants.screenWidth-2,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
	   		g.drawString("返回", game.constants.screenWidth-1,game.constants.screenHeight-1, Painter.BOTTOM | Painter.RIGHT);    
			g.drawString("返回", game.constants.screenWidth-1 ,game.constants.screenHeight-3, Painter.BOTTOM | Painter.RIGHT);
			g.setColor(0xfde8bd);
	  		g.drawString("返回", game.constants.screenWidth-1,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
	  		break;
		}
		case 6: 
		{ 	
			if(game.menuImages==null)
			{
				game.menuImages=new Image[1];
				game.menuImages[0]=game.bullet.loadImage("/menu/menuback.png");
			}
	    		g.setColor(0);
			g.fillRect(0, 0, 240,320);
			g.setClip(0,0, game.constants.screenWidth,game.constants.screenHeight); 
	    	        g.drawImage(game.menuImages[0], 0, 0, 0);
	                // Seven entries, several of them blank, give pageCount (7 - 1) / 10 + 1 = 1 on
	                // a 320-pixel screen, so this text fits on a single page.
	                String lines[] = {"","Android版本由示例公司代理发行  ","客服邮箱:service@mail.example","","    ","    ",""};
  			g.setColor(0xffffff);
			int visibleLines = (game.constants.screenHeight-35-20)/25;
  		game.pageCount = (lines.length-1)/visibleLines+1;
		if (game.pageIndex >= game.pageCount || game.pageIndex < 0)
			game.pageIndex = (byte) ((game.pageIndex + game.pageCount) % game.pageCount);
		// With a single page, pageIndex is 0 here, so drawing starts at entry 0.
		int  currentLine = game.pageIndex*game.pageCount;
		Bullet.drawOutlinedString(g, "游戏关于", game.constants.screenWidth/2, 3, 0x996600,0x996600);
		Bullet.drawTwoToneString(g,"游戏关于", game.constants.screenWidth/2, 3);
		g.setColor(0xffffff);
  		g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
  		for (int idx = 0; idx < visibleLines && currentLine + idx < lines.length; idx++) 
  		{
  		Bullet.drawOutlinedString(g, lines[currentLine + idx], game.constants.screenWidth>>>1, idx*25+35, 0xffffff,0x996600);
                }
  		if(game.pageIndex != 0){
 			g.drawString("<<", (game.constants.screenWidth>>>1)-15, (visibleLines+1)*25+35, Painter.TOP | Painter.HCENTER);
 		}
  		if(game.pageIndex != game.pageCount-1){
 			g.drawString(">>", (game.constants.screenWidth>>>1)+10, (visibleLines+1)*25+35, Painter.TOP | Painter.HCENTER); 
 		}
  // The back label is outlined the same way as on the help screen: four offset copies in one
  // colour, then one copy on top in another.
  g.setColor(0x996600);
   g.drawString("返回", game.constants.screenWidth,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
   g.drawString("返回", game.constants.screenWidth-2,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
   g.drawString("返回", game.constants.screenWidth-1,game.constants.screenHeight-1, Painter.BOTTOM | Painter.RIGHT);    
g.drawString("返回", game.constants.screenWidth-1 ,game.constants.screenHeight-3, Painter.BOTTOM | Painter.RIGHT);
g.setColor(0xfde8bd);
  g.drawString("返回", game.constants.screenWidth-1,game.constants.screenHeight-2, Painter.BOTTOM | Painter.RIGHT);
		 break;
		}
			case 7: {
				// pageIndex serves as a frame counter on this screen; once it passes 15, notifyDestroyed() is
				// called instead of drawing.
				game.pageIndex++;
				if (game.pageIndex > 15) {
					// notifyDestroyed is called from inside paint, and the break skips drawing on
					// that frame. Counting from a pageIndex of 0, fifteen frames are drawn first.
					midlet.notifyDestroyed();
					break;
				}
				g.setColor(0);
				g.fillRect(0, 0, game.constants.screenWidth, game.constants.screenHeight);
				Bullet.drawTwoToneString(g,"感谢您的使用", game.constants.screenWidth/2 , game.constants.screenHeight/2);
				break;
			}
			// 游戏失败
			case 11: {
	  			// The defeat text is drawn in white with its top at the vertical centre of the
	  			// screen.
	  			g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
	  			g.setColor(255, 255, 255);
				g.drawString("游戏失败", game.constants.screenWidth/2, game.constants.screenHeight/2,Painter.TOP | Painter.HCENTER);
	  			// The defeat message stays for 41 frames, about 3.3 s. Then the game state is
	  			// reset and the main menu shown.
	  			game.timer++;
	  			if(game.timer>40) {
					// resetState runs before the switch to the main menu and storyImage is cleared
					// with it. timer goes back to 0 so the next result screen counts from zero.
					game.resetState();
					game.storyImage=null;
	  				game.state=3;
					game.timer=0;
				}
				break;
			}
		// 加载画面
		case 12:
		{
			// If the last loader ended without setting loadReady, the state is still 12 and a new
			// loader starts on the next frame.
			if (loader == null || !loader.isAlive()) {
				loader = new LevelLoader(game);
				loader.start();
			}
			// Entries 0 to 3 are filled from /load/1.png through /load/4.png, the four reel images
			// drawn below. The array loads only while it is null and is dropped once loading ends.
			if (game.loadingImages == null) {
				game.loadingImages = new Image[5];
				for (int i = 0; i < 4; i++) {
					game.loadingImages[i] = game.bullet.loadImage("/load/" + (i + 1) + ".png");
				}
			}
			if (game.loadingLabel == null) {
				// The rectangles below cut this sheet into two 227 by 67 frames, one at y 0 and
				// one at y 67.
				game.loadingLabel = game.bullet.loadImage("/load/LODING.png");
			}
			// There are six label frames, three from the top half of LODING.png and three from the
			// bottom half, so the label flips every three frames.
			int labelFrames[][] = new int[6][];
			labelFrames[0] = new int[]{0, 0, 227, 67};
			labelFrames[1] = new int[]{0, 0, 227, 67};
			labelFrames[2] = new int[]{0, 0, 227, 67};
			labelFrames[3] = new int[]{0, 67, 227, 67};
			labelFrames[4] = new int[]{0, 67, 227, 67};
			labelFrames[5] = new int[]{0, 67, 227, 67};
			if (game.state == 12) {
				g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
				g.setColor(0);
				g.fillRect(0, 0, game.constants.screenWidth, game.constants.screenHeight);
				g.setColor(85, 40, 16);
				// The strip band is 94 px tall and centred, so on a 320-pixel screen it covers y
				// 113 to 206. The reels, the holes and the label are all drawn inside it.
				g.fillRect(0, game.constants.screenHeight / 2 - 47, game.constants.screenWidth, 94);
				// 滚动的图片
				for (int i = 0; i < 4; i++) {
					// Four reel images move right by loadingSpeed per frame and wrap at 532, four
					// times 133. Each is drawn 133 px left of its position; at x 530 with speed 5
					// the next x is 3.
					if (game.loadingX[i] + game.loadingSpeed > 532) {
						game.loadingX[i] = game.loadingX[i] + game.loadingSpeed - 532;
					} else {
						game.loadingX[i] += game.loadingSpeed;
					}
					g.drawImage(game.loadingImages[i], game.loadingX[i] - 133, game.constants.screenHeight / 2, Painter.VCENTER | Painter.HCENTER);
				}
				int count;
				// count ends as the first value whose multiple of 40 exceeds the width, 7 for 240.
				// Two extra stripes, plus starting one 31-px period to the left, keep the holes
				// covering the strip as the offset wraps at 31.
				for (count = 1; count * 40 <= game.constants.screenWidth; count++) {}
				int stripes = count + 2;
				// stripeOffset wraps at the 31-pixel hole period the same way the reels wrap at
				// 532. At 29 with speed 5 it becomes 3.
				if (game.stripeOffset + game.loadingSpeed > 31) {
					game.stripeOffset = game.stripeOffset + game.loadingSpeed - 31;
				} else {
					game.stripeOffset += game.loadingSpeed;
				}
				// 上下两排胶片孔
				for (int i = 0; i < stripes; i++) {
					g.setColor(0);
					// The holes are 21 by 7 and inset 3 px from the band's top and bottom edges.
					// On a 320-pixel screen the two rows start at y 116 and y 197.
					g.fillRect(i * 31 - 31 + game.stripeOffset, game.constants.screenHeight / 2 - 47 + 3, 21, 7);
					g.fillRect(i * 31 - 31 + game.stripeOffset, game.constants.screenHeight / 2 - 47 + 94 - 3 - 7, 21, 7);
				}
				// loadingFrame runs from 0 to 5 and back to 0, advancing once per frame before it
				// indexes labelFrames.
				if (game.loadingFrame >= labelFrames.length - 1) {
					game.loadingFrame = 0;
				} else {
					game.loadingFrame++;
				}
				// The label is placed by its bottom-left corner, centred using half the width of
				// the whole LODING.png sheet. Its bottom sits 12 px above the band's lower edge.
				game.view.drawSprite(g, game.loadingLabel, game.constants.screenWidth / 2 - game.loadingLabel.getWidth() / 2, game.constants.screenHeight / 2 + 47 - 12, labelFrames[game.loadingFrame], Painter.BOTTOM | Painter.LEFT);
				// These bands fill the space between neighbouring reel images with the strip
				// colour, 133 px minus the image width wide.
				for (int i = 0; i < 4; i++) {
					g.setColor(85, 40, 16);
					g.fillRect(game.loadingX[i] - 133 + game.loadingImages[i].getWidth() / 2, game.constants.screenHeight / 2 - game.loadingImages[i].getHeight() / 2,
							133 - game.loadingImages[i].getWidth(), game.loadingImages[i].getHeight());
				}
				// The loading text is drawn last, in white at the bottom-right corner, 3 px in
				// from both edges.
				g.setColor(255, 255, 255);
				g.drawString("加载中……", game.constants.screenWidth - 3, game.constants.screenHeight - 3, Painter.BOTTOM | Painter.RIGHT);
			}
			// When loading finishes, play starts at tick 0 and the loading images are freed.
			if (game.loadReady) {
				game.state = 13;
				game.gameTick = 0;
				game.loadingImages = null;
				game.loadingLabel = null;
			}
			break;
		}
		case 13: 
		{
	           // Normal play is drawn by drawGame alone; no timers advance and no state changes in
	           // this case.
	           game.drawGame(g);
		   break;
                }
		case 14:
		{
			// Three images load while menuImages is null: the shared background and one picture
			// for each mode.
			if (game.menuImages == null) {
				game.menuImages = new Image[3];
				game.menuImages[0] = game.bullet.loadImage("/menu/menuback.png");
				game.menuImages[1] = game.bullet.loadImage("/menu/juqingmoshi.png");
				game.menuImages[2] = game.bullet.loadImage("/menu/ziyoumoshi.png");
			}
			g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
			g.drawImage(game.menuImages[0], 0, 0, 0);
			// Only the current mode's picture is drawn, centred. Left and right in keyPressed
			// state 14 set storyMode, and the next frame shows the change.
			if (game.storyMode) {
				g.drawImage(game.menuImages[1], game.constants.screenWidth / 2, game.constants.screenHeight / 2, Painter.VCENTER | Painter.HCENTER);
				break;
			}
			g.drawImage(game.menuImages[2], game.constants.screenWidth / 2, game.constants.screenHeight / 2, Painter.VCENTER | Painter.HCENTER);
			break;
		}
		// 剧情对话
		case 15: {
		    // Each stage has its own script. lineCount is refreshed here every frame so keyPressed
		    // state 15 knows where the current script ends.
		    game.updateStory();
		    // updateStory and drawStory run before the current line's dialog, so the dialog is
		    // drawn on top of what drawStory paints.
		    game.drawStory(g);
		    // game.stage picks the script and its byte array. Each case builds both arrays fresh
		    // on every frame and indexes them with lineIndex.
		    switch(game.stage){
		    case 0:{
			 String txt[]={"\u5b59\u609f\u7a7a\u5927\u95f9\u4e86\u5929\u5bab\u4e4b\u540e\uff0c\u88ab\u5982\u6765\u4f5b\u7956\u538b\u5728\u4e86\u4e94\u884c\u5c71\u4e0b, \u201cbiu\u201d\u7684\u4e00\u4e0b\uff0c\u4e94\u767e\u5e74\u8fc7\u53bb\u4e86\u2026\u2026",
                                    "\u609f\u7a7a\uff01",
                                    "\u9760\uff01\u53c8\u662f\u4f60\uff1f\u8fd9\u4e94\u767e\u5e74\u6765\uff0c\u4f60\u6bcf\u4e2a\u661f\u671f\u90fd\u8981\u6765\u4e00\u6b21\uff0c\u4f60\u77e5\u4e0d\u77e5\u9053\u4f60\u5f88\u70e6\u554a\uff1f",
                                    "\u8fd9\u5c31\u662f\u4f60\u7684\u9519\u4e86\uff0c\u6211\u4eca\u5929\u6765\u662f\u8981\u544a\u8bc9\u4f60\u4e00\u4ef6\u597d\u4e8b\u7684\uff01",
                                    "\u8981\u4e0d\u662f\u653e\u6211\u51fa\u53bb\uff0c\u514d\u8c08\u3002\u6211\u73b0\u5728\u5f88\u5fd9\uff0c\u4e16\u754c\u91ce\u751f\u52a8\u7269\u57fa\u91d1\u4f1a\u9080\u8bf7\u6211\u505a\u5f62\u8c61\u4ee3\u8a00\u4eba,\u7279\u5965\u4f1a\u90fd\u8bf7\u963f\u8bfa\u5fb7\u4e86\uff0c\u6211\u53ea\u662f\u6323\u4e9b\u96f6\u7528\u94b1\u800c\u5df2\u561b\u3002",
                                    "\u53ef\u662f\u4f60\u73b0\u5728\u662f\u88ab\u538b\u5728\u5927\u5c71\u5e95\u4e0b\u554a\uff1f ",
                                    "\u5927\u5c71\uff1f\u8981\u4e0d\u662f\u4e3a\u4e86\u7ed9\u5982\u6765\u4e00\u70b9\u9762\u5b50\uff0c\u6211\u65e9\u5c31\u53d8\u6210\u4e00\u53ea\u82cd\u8747\u98de\u8d70\u4e86\u3002\u53ea\u662f\u4f4f\u5728\u522b\u7684\u5730\u65b9\u8fd8\u8981\u6536\u8d39\uff0c\u8fd9\u91cc\u5c71\u6e05\u6c34\u79c0\uff0c\u53c8\u6709\u89c2\u97f3MM\u6765\u770b\u6211\uff0c\u6211\u5c31\u53ea\u597d\u767d\u5929\u4e0a\u73ed\uff0c\u665a\u4e0a\u56de\u6765\u7761\u89c9\u4e86\uff1f",
                                    "\u90a3\u4f60\u4eca\u5929\u4e3a\u4ec0\u4e48\u6ca1\u6709\u4e0a\u73ed\u5462\uff1f",
                                    "\u9760\uff01\u53cc\u4f11\u65e5\uff0cunderstand\uff1f", "SURE\uff01",
                                    "\u90a3\u4f60\u4eca\u5929\u6765\u662f\u8981\u544a\u8bc9\u6211\u4ec0\u4e48\u5462\uff1f ",
                                    "\u4f60\u542c\u7740\u3002(\u8bf4\u8bdd\u95f4\uff0c\u4ece\u515c\u91cc\u638f\u51fa\u4e00\u4e2a\u5c0f\u672c\u672c) \u2026\u2026\u5b59\u609f\u7a7a\uff0c\u7537\uff0c\u56e0\u4e94\u767e\u5e74\u524d\u5927\u95f9\u5929\u5bab\u800c\u88ab\u538b\u5728\u4e94\u884c\u5c71\u4e0b\uff0c\u73b0\u7ecf\u5929\u7afa\u5730\u533a\u8857\u9053\u7ba1\u7406\u59d4\u5458\u4f1a\u5168\u4f53\u5927\u5988\u4e3e\u624b\u8868\u51b3\uff0c\u5c06\u6b64\u4eba\u6307\u6d3e\u7ed9\u5510\u671d\u4e00\u50e7\u4eba\u505a\u5f92\u5f1f\u3002\u5982\u4e0d\u4ece\u547d\u5c31\u63d2~~~~~\u4ed6\u8001\u6728\uff0c\u6cfc~~~~~~\u4ed6\u786b\u9178\uff0c\u8e29\u4ed6\u7684\u5c0f\u5e95\u8fea\uff0c\u6ce8\u9500\u4ed6\u5728www.forum.example\u7684\u767b\u9646\u6743\u9650\u2026 ",
                                    "\u4ec0\u4e48\uff1f", "\u5618~~~~~~ ", "\u5618\u5618\uff1f",
                                    "\u9760\uff01\u5618\u4f60\u5988\u4e2a\u5934\u554a\uff01\u6211\u662f\u8ba9\u4f60\u522b\u8bf4\u8bdd\uff0c\u90a3\u4e2a\u548c\u5c1a\u6765\u4e86\uff01\u6211\u8981\u5148\u95ea\u62c9\uff01",
                                    "\u554a\uff1f\u5c31\u662f\u8fd9\u4e2a\u548c\u5c1a\uff1f"};
			  game.lineCount=txt.length;
			  // The byte picked by lineIndex is passed to drawDialog with its line. The byte array
			  // needs at least as many entries as the script, since both are indexed by lineIndex.
			  game.board.drawDialog(g, (new byte[]{11, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1})[game.lineIndex], txt[game.lineIndex]);
			  break;
		    }
		    case 1:{
			 String txt[]={"\u6309\u7167\u5730\u56fe\u7684\u6307\u793a\uff0c\u5e94\u8be5\u5c31\u662f\u8fd9\u91cc\u4e86\u5440\uff1f",
                                    "\u554a\uff01\u4f60\u8e29\u5230\u6211\u7684\u624b\u5566\uff01",
                                    "\u54e6\uff0csorry\uff0c\u6211\u6ca1\u6709\u6ce8\u610f\u5230\u4f60\u8fd9\u53ea\u5927\u4e4c\u9f9f\u3002",
                                    "\u4e4c\u9f9f\uff1f",
                                    "\u662f\u554a\uff1f\u4e0d\u8fc7\u6211\u8fd8\u771f\u6ca1\u89c1\u8fc7\u50cf\u4f60\u8fd9\u6837\u9a6e\u7740\u5c71\u4e00\u6837\u5927\u7684\u4e4c\u9f9f\u58f3\uff0c\u8fd8\u957f\u8005\u7334\u5b50\u4e00\u6837\u8138\u7684\u4e4c\u9f9f\u3002",
                                    "\u770b\u6765\u89c2\u97f3\u662f\u5bf9\u7684\uff0c\u50cf\u4f60\u8fd9\u6837\u7684\u667a\u5546\uff0c\u4e00\u4e2a\u4eba\u662f\u5230\u4e0d\u4e86\u5929\u7afa\u7684\u2026\u2026",
                                    "\u54e6\uff1f\u4f60\u4e5f\u8ba4\u8bc6\u89c2\u97f3\uff1f\u5979\u4e00\u5b9a\u662f\u672c\u5730\u6700\u7ea2\u7684MM\u3002\u4e0d\u77e5\u9053\u4f60\u8ba4\u4e0d\u8ba4\u8bc6\u8fd9\u91cc\u4e00\u4e2a\u53eb\u5b59\u609f\u7a7a\u7684\u7334\u5b50\uff1f",
                                    "\u8fd9\u662f\u6211\u7684\u540d\u7247\u3002",
                                    "\u54e6\uff1f\u4f60\u4e5f\u53eb\u5b59\u609f\u7a7a\uff1f\u592a\u5de7\u4e86\uff0c\u90a3\u4f60\u4e00\u5b9a\u77e5\u9053\u9644\u8fd1\u548c\u4f60\u540c\u540d\u7684\u90a3\u4e2a\u4eba\u4e86\uff1f ",
                                    "shit\uff01\u7528\u811a\u540e\u8ddf\u60f3\u4f60\u4e5f\u8be5\u60f3\u5f97\u5230\u6211\u5c31\u662f\u4f60\u8981\u627e\u7684\u90a3\u53ea\u7334\u5b50\u4e86\u5427\uff1f\u6211\u662f\u88ab\u538b\u5728\u4e86\u5c71\u5e95\u4e0b\u4e86\uff01",
                                    "\u4e0d\u4f1a\u5427\uff1f\u4f60\u4e0d\u8981\u9a97\u6211\uff0c\u4f60\u4ee5\u4e3a\u6211\u662f\u50bb\u5b50\uff1f",
                                    "\u50bb\u5b50\uff1f\u4f60\u662f\u50bb\u5b50\uff1f\u4f60\u662f\u5728\u5938\u81ea\u5df1\u8fd8\u662f\u5728\u9a82\u50bb\u5b50\uff1f\u54ea\u6709\u4f60\u8fd9\u4e48\u50bb\u7684\u50bb\u5b50\uff1f ",
                                    "\u8fd9\u4e5f\u88ab\u4f60\u770b\u51fa\u6765\u4e86\uff1f\u6211\u8981\u662f\u4e0d\u50bb\uff0c\u8c01tnnd\u613f\u610f\u51fa\u6765\u5e72\u8fd9\u6d3b\uff1f",
                                    "\u597d\u4e86\u597d\u4e86\uff0c\u4f60\u73b0\u5728\u9a6c\u4e0a\u5230\u5c71\u9876\u628a\u4e0a\u9762\u7684\u5c01\u6761\u63ed\u6389\uff0c\u6211\u5c31\u53ef\u4ee5\u548c\u4f60\u4e00\u8d77\u53bb\u53d6\u7ecf\u4e86\u3002",
                                    "\u597d\u7684\uff0c\u4f60\u7b49\u7740",
                                    "\u5582~~~~~~~\u627e\u5230\u4e86\u6ca1\u6709~~~~~~~~~ ",
                                    "\u627e\u5230\u4e86~~~~~~~~~\u53ef\u662f\u6211\u4e0d\u77e5\u9053\u54ea\u4e2a\u624d\u662f\u554a~~~~~~~~",
                                    "\u9760\uff01\u4e0a\u9762\u8d34\u4e86\u591a\u5c11\u6761\u5b50\u554a\uff1f",
                                    "\u5f88\u591a\u554a\uff01\u201c\u8981\u60f3\u5bcc\uff0c\u5c11\u751f\u5b69\u5b50\u591a\u517b\u732a\u201d\u3001\u201c\u53ea\u751f\u4e00\u4e2a\u597d\u201d\u3001\u201c\u5468\u661f\u9a70\u793e\u533a\uff0c\u4e0d\u4e0a\u767d\u4e0d\u4e0a\u201d\u3001\u201c\u6b64\u5730\u65e0\u94f6\u4e09\u767e\u4e24\u201d\u3001\u201c\u6b64\u5904\u7981\u6b62\u7167\u76f8\uff0c\u8fdd\u8005\u7f5a\u6b3e\u201d\u2026\u2026 ",
                                    "\u5bf9\u5bf9\u5bf9\uff0c\u5c31\u662f\u7167\u76f8\u7684\u90a3\u5f20\u3002",
                                    "\u597d\u4e86\uff01\u6211\u5df2\u7ecf\u63ed\u4e0b\u6765\u4e86\uff01",
                                    "ok\uff01\u4f60\u5feb\u8d70\u8fdc\u4e9b\uff01",
                                    "\u54af\u5654\u54af\u5654\u2026\u2026(\u9a6c\u8e44\u58f0) ",
                                    "\u518d\u8fdc\u4e9b\u2026\u2026 ", "\u54af\u5654\u54af\u5654\u2026\u2026 ",
                                    "\u518d\u8fdc\u4e9b\u2026\u2026 ", "\u54af\u5654\u54af\u5654\u2026\u2026 ",
                                    "\u518d\u8fdc\u4e9b\u2026\u2026 ",
                                    "\u9760\uff01\u518d\u8fdc\u5c31\u5230\u5370\u5ea6\u5566~~~~~~~~~~~~ ",
                                    "\u4ffa\u51fa\u6765\u5566\uff01",
                                    "\u55ef\uff1f\u5c71\u90fd\u6ca1\u6709\u5012\uff0c\u4f60\u600e\u4e48\u5c31\u51fa\u6765\u4e86\uff1f",
                                    "\u4f60\u4ece\u5c71\u6d1e\u91cc\u5f80\u5916\u722c\u8fd8\u8981\u628a\u5c71\u5f04\u5230\uff1f",
                                    "\u4f60\u662f\u722c\u51fa\u6765\u7684\uff1f\u90a3\u5c01\u6761\uff1f",
                                    "\u8d70\u8d70\u5f62\u5f0f\u561b\u2026\u2026\u5176\u5b9e\u5c01\u6761\u65e9\u5c31\u8fc7\u4e86\u4fdd\u8d28\u671f\u4e86\uff0c\u53c8\u6ca1\u6709\u4eba\u6765\u66f4\u6362\uff0c\u552e\u540e\u670d\u52a1\u771f~~~~~\u662f\u5dee\u52b2\uff01\u6211\u4eec\u8d70\u5427\uff1f",
                                    "\u4f60\u8fd9\u4e00\u8eab\u4e0a\u4e0b\u4e00\u4e1d\u4e0d\u6302\u7684\uff0c\u4e0d\u597d\u5427\uff1f",
                                    "\u6211\u6709\u6bdb\u554a?",
                                    "\u6709\u6bdb\u4e86\u4e0d\u8d77\u554a\uff1f\u6211\u8981\u4e0d\u662f\u5f53\u4e86\u548c\u5c1a\uff0c\u6bd4\u4f60\u6bdb\u8fd8\u591a\u5462\uff01\u6765\uff0c\u6234\u4e0a\u8fd9\u4e2a\u3002",
                                    "\u5e08\u5085\uff0c\u6b64\u53bb\u897f\u5929\u8def\u9014\u9065\u8fdc\uff0c\u4f60\u8981\u603b\u662f\u8fd9\u6837\uff0c\u6050\u6015\u662f\u5230\u4e0d\u4e86\u897f\u5929\u4e86\u3002",
                                    "\u600e\u4e48\u4e86\uff1f",
                                    "\u6211\u7684\u786e\u6ca1\u6709\u7a7f\u8863\u670d\uff0c\u53ef\u662f\u4f60\u7ed9\u6211\u8fd9\u4e2a\u94c1\u5708\u6234\u5728\u5934\u4e0a\uff0c\u4e5f\u8d77\u4e0d\u4e86\u4ec0\u4e48\u4f5c\u7528\u554a\uff1f",
                                    "\u54ea\u90a3\u4e48\u591a\u5e9f\u8bdd\uff1f\u53eb\u4f60\u6234\u4e0a\u5c31\u6234\u4e0a\uff01",
                                    "\u9760\uff01\u8981\u4e0d\u662f\u770b\u5728\u89c2\u97f3MM\u7684\u9762\u5b50\u4e0a\uff0c\u6211\u4e00\u68d2\u5b50\u6253\u6b7b\u4f60\u4e5f\u8bf4\u4e0d\u5b9a\uff01(\u8bf4\u7f62\uff0c\u609f\u7a7a\u6234\u4e0a\u4e86\u91d1\u521a\u5708) ",
                                    "\u00a7\u25b2\u203b\u3013\u25c6\u25ce\u2606\u25a0\u2191",
                                    "\uff1f\u6211\u7684\u5934\uff01",
                                    "\uff1f\u54c8\u54c8\u54c8\uff01\u4f60\u6015\u4e86\u5427",
                                    "\u8fd9\u96be\u9053\u5c31\u662f\u6c5f\u6e56\u4e2d\u5931\u4f20\u5df2\u4e45\u7684\u201c\u6447\u5934\u5492\u201d\uff1f",
                                    "\u4e0d\u9519\uff0c\u8fd9\u6447\u5934\u5492\u4f60\u4e00\u7ecf\u542c\u8fc7\uff0c\u4f60\u5c31\u4f1a\u7acb\u523b\u4e0a\u763e\u800c\u65e0\u6cd5\u81ea\u62d4\u3002\u4e00\u65e5\u4e0d\u542c\u5c31\u4f1a\u7b4b\u8109\u5012\u6d41\uff1b\u4e24\u65e5\u4e0d\u542c\u5c31\u4f1a\u5468\u8eab\u6e83\u70c2\uff1b\u4e09\u65e5\u4e0d\u542c\u5c31\u4f1a\u6c14\u8840\u4e24\u4e8f\uff0c\u8138\u4e0a\u957f\u51fa\u9ec4\u8910\u6591\uff0c\u524d\u5217\u817a\u80bf\u5927\uff0c\u8fd8\u4f1a\u4f34\u6709\u66f4\u5e74\u671f\u75c7\u72b6\uff0c\u5c31\u7b97\u5403\u4e86\u54c8\u5c14\u6ee8\u5236\u836f\u516d\u5382\u751f\u4ea7\u7684\u76d6\u4e2d\u76d6\u53e3\u670d\u6db2\u4e5f\u6551\u4e0d\u4e86\u4f60\u4e86\uff01",
                                    "\u597d\u72e0\u6bd2\uff01",
                                    "\u5475\u5475\uff0c\u6b63\u6240\u8c13\u65e0\u6bd2\u4e0d\u4e08\u592b\uff0c\u91cf\u5c0f\u975e\u541b\u5b50\uff01",
                                    "\u4eba\u5bb6\u4ee5\u540e\u542c\u4f60\u7684\u5c31\u662f\u4e86\u561b\u2026\u2026\u6b7b\u9b3c\uff0c\u8fd8\u5f04\u4ec0\u4e48\u201c\u6447\u5934\u5492\u201d\uff0c\u8ba8\u538c\u4e86\u5566\uff01",
                                    "\u4e0d\u597d\uff01", "\u600e\u4e48\u4e86\uff1f", "\u8001\u864e\uff01",
                                    "\u5e08\u5085\uff0c\u8001\u864e\u5e76\u4e0d\u53ef\u6015\uff0c\u4f60\u96be\u9053\u6ca1\u6709\u542c\u8fc7\u90a3\u9996\u8bd7\u4e48\uff1f",
                                    "\u8bd7\uff1f",
                                    "\u662f\u554a\uff01\u6b63\u6240\u8c13\u201c\u4e00\u4e8c\u4e09\u56db\u4e94\uff0c\u4e0a\u5c71\u6253\u8001\u864e\uff0c\u8001\u864e\u4e0d\u5403\u996d\uff0c\u4e13\u5403\u5927\u574f\u86cb\u2026\u2026\u201d",
                                    "\u62dc\u6258\uff0c\u8fd9\u662f\u513f\u6b4c\u2026\u2026",
                                    "\u6211\u7684\u610f\u601d\u662f\u8bf4\uff0c\u6709\u6211\u5728\uff0c\u8001\u864e\u4e0d\u4f1a\u6b7b\u7684\uff01",
                                    "\u9760\uff01\u6211\u662f\u8ba9\u4f60\u4fdd\u62a4\u6211\uff0c\u4e0d\u662f\u8ba9\u4f60\u5f53\u91ce\u751f\u52a8\u7269\u4fdd\u62a4\u7ec4\u7ec7\u5f62\u8c61\u5927\u4f7f\u4e86\uff01",
                                    "\u4e86\u89e3\uff01\u77a7\u597d\u5427\uff01",
                                    "\u609f\u7a7a\uff0c\u4e3a\u4ec0\u4e48\u4e0d\u8d70\u4e86\uff1f",
                                    "\u524d\u9762\u6709\u4e00\u6761\u6cb3\u6321\u8def\uff01",
                                    "\u6cb3\u662f\u4ec0\u4e48\u4e1c\u4e1c\uff1f\u4f60\u628a\u4ed6\u6253\u6b7b\u4e0d\u5c31\u7ed3\u4e86\uff1f",
                                    "\u4f60\u770b\uff0c\u8fd9\u5c31\u662f\u6cb3\u3002",
                                    "\u54e6\uff0cthis is river\uff01",
                                    "(\u8bf4\u8bdd\u95f4\uff0c\u53ea\u89c1\u767d\u5149\u4e00\u95ea\uff0c\u5510\u50e7\u7684\u5750\u9a91\u4e0d\u89c1\u4e86) ",
                                    "\u609f\u7a7a\uff0c\u4e3a\u5e08\u7684\u9a6c\u4e0d\u89c1\u4e86\uff01",
                                    "\u9a6c\u4e0d\u89c1\u4e86\uff1f\u9760\uff01\u4f60\u8fd8\u80fd\u5e72\u70b9\u4ec0\u4e48\uff1f\u5185\u88e4\u8fd8\u5728\u4e0d\u5728\u554a\uff1f",
                                    "(\u4f38\u624b\u6478\u4e86\u6478)\u8fd8\u597d\uff0c\u6ca1\u6709\u4e22\uff01",
                                    "\u662f\u88ab\u6cb3\u91cc\u7684\u5c0f\u767d\u9f99\u53fc\u8d70\u4e86\uff01",
                                    "\u767d\u9f99\uff1f\u592a\u523a\u6fc0\u4e86\uff0c\u6ca1\u60f3\u5230\u4eca\u5929\u7adf\u7136\u5148\u540e\u88ab\u6211\u9047\u89c1\u4e86\u4f1a\u8bf4\u8bdd\u7684\u7334\u5b50\u548c\u4f1a\u5403\u9a6c\u7684\u767d\u9f99\u3002",
                                    "\u4ec0\u4e48\u65f6\u5019\u4f60\u624d\u80fd\u89c1\u5f97\u4e86\u5927\u573a\u9762\u554a\uff1f\u4f60\u7b49\u7740\uff0c\u6211\u4e0b\u53bb\u6293\u4ed6\uff01",
                                    "\u4ec0\u4e48\uff1f\u4f60\u6e38\u6cf3\u4e5f\u884c\uff1f\u592a\u5389\u5bb3\u4e86\uff01"};
			 // Entries not set below stay 0. The array holds 73 entries, so this script may have
			 // at most 73 lines.
			 byte[] portraits = new byte[73];
                            portraits[1] = 1;
                            portraits[3] = 1;
                            portraits[5] = 1;
                            portraits[7] = 1;
                            portraits[9] = 1;
                            portraits[11] = 1;
                            portraits[13] = 1;
                            portraits[15] = 1;
                            portraits[17] = 1;
                            portraits[19] = 1;
                            portraits[21] = 1;
                            portraits[22] = 11;
                            portraits[23] = 1;
                            portraits[24] = 11;
                            portraits[25] = 1;
                            portraits[26] = 11;
                            portraits[27] = 1;
                            portraits[29] = 1;
                            portraits[31] = 1;
                            portraits[33] = 1;
                            portraits[35] = 1;
                            portraits[37] = 1;
                            portraits[39] = 1;
                            portraits[41] = 1;
                            portraits[43] = 1;
                            portraits[45] = 1;
                            portraits[47] = 1;
                            portraits[49] = 1;
                            portraits[51] = 1;
                            portraits[53] = 1;
                            portraits[55] = 1;
                            portraits[57] = 1;
                            portraits[59] = 1;
                            portraits[61] = 1;
                            portraits[63] = 1;
                            portraits[65] = 11;
                            portraits[67] = 1;
                            portraits[69] = 1;
                            portraits[71] = 1;
			 game.lineCount=txt.length;
			 game.board.drawDialog(g, portraits[game.lineIndex], txt[game.lineIndex]);
			  break;
		    }
		    case 2:{
			 String txt[]={"(\u4e0d\u591a\u65f6\uff0c\u609f\u7a7a\u628a\u5c0f\u767d\u9f99\u63ea\u51fa\u4e86\u6c34\u9762\uff0c\u767d\u9f99\u5316\u4f5c\u4eba\u5f62\u8dea\u5728\u4e86\u5510\u50e7\u9762\u524d)",
                                    "\u4f60\u5c31\u662f\u4e1c\u571f\u6765\u7684\u548c\u5c1a\uff1f", "\u6b63\u662f",
                                    "\u5e08\u5085\uff01\uff01",
                                    "\u8c01\uff1f\u6211\uff1f\u8ba4\u9519\u4eba\u5566\uff01",
                                    "\u6ca1\u9519\uff0c\u5c31\u662f\u4f60\uff0c\u662f\u89c2\u97f3JJ\u8ba9\u6211\u5728\u8fd9\u91cc\u7b49\u4f60\u7684\u3002",
                                    "\u53c8\u662f\u89c2\u97f3\uff1f\u4f60\u600e\u4e48\u4f1a\u5728\u8fd9\u91cc\u7684\uff1f",
                                    "\u6211\u672c\u662f\u4e1c\u6d77\u9f99\u738b\u7684\u4e09\u592a\u5b50\uff0c\u6ca1\u60f3\u5230\u6211\u9a6c\u5b50\u80cc\u7740\u6211\u53c8\u540a\u4e86\u4e00\u4e2a\u51ef\u5b50\uff0c\u8fd8\u5728\u6211\u65b0\u5a5a\u4e4b\u591c\u4e24\u4eba\u79c1\u4e86\u5954\uff01\u6211\u4e00\u6c14\u4e4b\u4e0b\u7838\u4e86\u6d1e\u623f\u3002\u987a\u624b\u70e7\u4e86\u4e00\u9897\u591c\u660e\u73e0\uff0c\u6ca1\u60f3\u5230\u8fd9\u73e0\u5b50\u662f\u7389 \u7687\u9001\u6765\u968f\u5206\u5b50\u7684\uff0c\u7389\u7687\u7f5a\u6211\u8bf4\u7ed5\u53e3\u4ee4\uff0c\u6211\u4e0d\u4f1a\uff0c\u4ed6\u5c31\u628a\u6211\u8d2c\u5230\u8fd9\u91cc\u4e86\uff01  ",
                                    "\u7ed5\u53e3\u4ee4\uff1f\u4ec0\u4e48\u610f\u601d\uff1f",
                                    "\u5c31\u662f\u201c\u8001\u548c\u5c1a\u7aef\u6c64\u4e0a\u5854\uff0c\u5854\u6ed1\u6c64\u6492\u6c64\u70eb\u5854\u201d\u3002",
                                    "\u54e6\uff1f\u4f60\u8bf4\u7684\u4e0d\u662f\u633a\u597d\u7684\u4e48\uff1f",
                                    "\u5e9f\u8bdd\uff0c\u6211\u5df2\u7ecf\u5728\u8fd9\u91cc\u7ec3\u4e86\u4e94\u5341\u591a\u5e74\u4e86\uff01",
                                    "\u539f\u6765\u662f\u8fd9\u6837\uff0c\u4e0d\u5982\u6211\u6765\u6559\u4f60\u4e00\u4e2a\u65b0\u7684\u3002\u201c\u516b\u767e\u6807\u5175\u5954\u5317\u5761\uff0c\u5317\u5761\u70ae\u5175\u5e76\u6392\u8dd1\uff0c\u70ae\u5175\u6015\u8e29\u6807\u5175\u6807\uff0c\u6807\u5175\u6015\u78b0\u70ae\u5175\u70ae\u201d\u3002",
                                    "\u4ec0\u4e48\u4ec0\u4e48\u7834\u8dd1\u8868\u53d1\u98d9\uff1f\u518d\u8bf4\u7ed5\u53e3\u4ee4\uff0c\u6211\u53ef\u8981\u53d1\u98d9\u4e86\uff01",
                                    "\u609f\u7a7a\uff0c\u8fd9\u4f60\u5c31\u4e0d\u61c2\u4e86\uff0c\u7ed5\u53e3\u4ee4\u662f\u5e7f\u6cdb\u6d41\u4f20\u4e8e\u6c11\u95f4\u7684\u4e00\u79cd\u8bed\u8a00\u6e38\u620f\uff0c\u5c06\u58f0\u6bcd\u3001\u97f5\u6bcd\u6216\u58f0\u8c03\u6781\u6613\u6df7\u540c\u7684\u5b57\uff0c\u7ec4\u6210\u91cd\u53e0\u7ed5\u53e3\u7684\u53e5\u5b50\uff0c\u8981\u6c42\u4e00\u53e3\u6c14\u6025\u901f\u5ff5\u51fa\uff0c\u5feb\u7684\u65f6\u5019\uff0c\u8bfb\u97f3\u5f88\u5bb9\u6613\u53d1\u751f\u9519\u8bef\u7684\uff01",
                                    "\u9760\uff01", "\u4f60\u53c8\u6253\u6211\uff1f", "\u5feb\u8bf4\u6b63\u4e8b\uff01",
                                    "\u54e6\uff0c\u5bf9\u4e0d\u8d77\uff0c\u5e08\u5085\uff0c\u6211\u5403\u4e86\u4f60\u7684\u767d\u9a6c\uff0c\u5c31\u8ba9\u6211\u53d8\u4f5c\u4e00\u53ea\u767d\u9a6c\u9a6e~~~~~~~\u60a8\u53bb\u53d6\u7ecf\u5427\uff1f",
                                    "\u54fc\uff01\u60f3\u7684\u5230\u4e0d\u9519\uff01\u6211\u8981\u5b9d\u9a6c\uff01",
                                    "\u540d\u8f66\u554a\uff01", "\u4f60\u6015\u4e86\u5427\uff1f", "cut\uff01",
                                    "\u5582\uff01\u4e0d\u7528\u5427\uff1f\u6bcf\u4e00\u96c6\u4f60\u90fd\u4f1a\u51fa\u6765\u558acut\uff1f",
                                    "\u5b9d\u9a6c\u8036\uff01\u6211\u4eec\u7684\u7ecf\u8d39\u5df2\u7ecf\u4e0d\u591a\u4e86\uff0c\u54ea\u6765\u7ed9\u4f60\u5f04\u9053\u5177\u53bb\uff1f",
                                    "\u5b9d\u9a6c\uff0c\u6700\u597d\u7684\u4e5f\u4e0d\u8fc7\u624d\u51e0\u5341\u4e07\u561b\u3002",
                                    "\u51e0\u5341\u4e07\uff1f\u6ca1\u6709\uff0c\u522b\u8bf4\u5b9d\u9a6c\uff0cPUMA\u4e5f\u4e70\u4e0d\u8d77\u554a\uff1f",
                                    "\u597d\uff0c\u518d\u6765\uff01", "\u2026\u2026\u2026\u2026\u2026\u2026      ",
                                    "\u54e6\uff0c\u5bf9\u4e0d\u8d77\uff0c\u5e08\u5085\uff0c\u6211\u5403\u4e86\u4f60\u7684\u767d\u9a6c\uff0c\u5c31\u8ba9\u6211\u53d8\u4f5c\u4e00\u53ea\u767d\u9a6c\u9a6e~~~~~~~\u60a8\u53bb\u53d6\u7ecf\u5427\uff1f",
                                    "\u963f\u5f25\u9640\u4f5b\uff01",
                                    "\uff08\u5510\u50e7\u4ece\u8eab\u540e\u638f\u51fa\u4e00\u628a\u5b9d\u5251\uff0c\u5411\u5929\u4e00\u6307\uff09",
                                    "\u8d50\u4e88\u6211\u529b\u91cf\u5427~~~~~~~~~~\u6211~~~~~~\u662f~~~~~~\u5510~~~~~~\u50e7~~~~~~~",
                                    "\u897f\u745e\uff1f", "\u8be5\u6211\u51fa\u573a\u4e86\uff01",
                                    "\uff08\u767d\u9f99\u6447\u8eab\u4e00\u53d8\uff09", "\u9aa1\u5b50\uff01",
                                    "\u4e0d\u597d\u610f\u601d\uff0c\u7ecf\u8d39\u5b9e\u5728\u4e0d\u591f\uff0c\u4e0b\u4e00\u96c6\u4e00\u5b9a\u6362\u9a6c\u3002",
                                    "\u90a3\u4e5f\u62dc\u6258\u6362\u4e00\u53ea\u767d\u7684\uff0c\u8fd9\u9ed1\u9aa1\u5b50\u6709\u635f\u4e8e\u6211\u7684\u5f62\u8c61\u554a\uff01",
                                    "\u662f\u554a\uff0c\u8c01\u89c1\u8fc7\u5510\u50e7\u9a91\u9aa1\u5b50\u51fa\u53bb\u7684\uff1f",
                                    "\u5404\u4f4d\uff0c\u51d1\u5408\u4e00\u4e0b\u5148\uff0c\u4eca\u5929\u665a\u996d\u6211\u8bf7\u3002",
                                    "\u597d\u5427\uff0c\u5c31\u8fd9\u4e48\u5b9a\u4e86\uff01",
                                    "(\u5915\u9633\u897f\u4e0b\uff0c\u609f\u7a7a\u6311\u7740\u62c5\u5b50\uff0c\u5510\u50e7\u9a91\u7740\u9aa1\u5b50\uff0c\u5411\u7740\u843d\u65e5\u7684\u4f59\u8f89\uff0c\u8d70\u5411\u795e\u575b\u2026\u2026\uff09",
                                    "(\u5510\u50e7\u4e00\u884c\u4eba\u9a6c\u6765\u5230\u4e86\u4e00\u7247\u6751\u843d\u524d\u2026\u2026\uff09",
                                    "\u609f\u7a7a\uff0c\u4f60\u770b\u770b\u524d\u9762\u662f\u4e2a\u4ec0\u4e48\u53bb\u5904\u3002",
                                    "\u8bf4\u9053\u8fd9\u8ba4\u5b57\u9ebd\uff0c\u6211\u5c31\u5f88\u60ed\u6127\u4e86\u3002\u867d\u7136\u8bf4\u4e5f\u8ba4\u8bc6\u51e0\u4e2a\u5b57\uff0c\u4f46\u662f\u5df2\u7ecf\u6709\u597d\u4e45\u6ca1\u6709\u590d\u4e60\u4e86\uff0c\u5927\u6982\u6709\u4e94\u767e\u5e74\u4e86\u5427\uff1f ",
                                    "\u4f60\u8fd8\u771f\u662f\u8c03\u76ae\uff0c\u5728\u5927\u5c71\u4e0b\u9762\u538b\u4e86\u8fd9\u4e48\u4e45\u4e5f\u4e0d\u597d\u597d\u5b66\u4e60\u6587\u5316\u77e5\u8bc6\uff0c\u4ee5\u540e\u53d6\u6765\u4e86\u771f\u7ecf\uff0c\u4e00\u65e6\u4e0b\u4e86\u5c97\uff0c\u518d\u5c31\u4e1a\u90fd\u6210\u95ee\u9898\u554a\uff01",
                                    "\u539f\u6765\u4f60\u62d0\u4e86\u8fd9\u4e48\u5927\u7684\u5f2f\u5b50\u5c31\u662f\u4e3a\u4e86\u548c\u6211\u8bf4\u8fd9\u4e9b\uff01\u4e0d\u5c31\u662f\u8fd9\u51e0\u4e2a\u5b57\u561b\uff0c\u9ad8\u8003\u5e84\uff01",
                                    "\u9760\uff01\u9ad8\u8003\uff1f\u4f60\u8fd9\u5fb7\u6027\u8fd8\u60f3\u9ad8\u8003\uff1f\u90a3\u4e2a\u5b57\u5ff5\u8001\uff01",
                                    "\u54e6\uff0c\u539f\u6765\u662f\u9ad8\u8003\u8001\uff01", "\u767d\u75f4\uff01",
                                    "\u4f60\u9a82\u8c01\uff1f", "\u8c01\u770b\u6211\u6211\u9a82\u8c01\uff01",
                                    "\u6211\u6253~~~~~~~~~~",
                                    "\u4f4f\u624b\uff01\u4f60\u600e\u4e48\u603b\u662f\u8fd9\u4e48\u4e0d\u7740\u540a\uff01\u4f60\u8981\u662f\u518d\u8fd9\u6837\u6492\u6cfc\u800d\u8d56\uff0c\u6211\u5c31\u4e0d\u548c\u4f60\u597d\u4e86\uff01",
                                    "\uff08\u8bf4\u8bdd\u95f4\uff0c\u51e0\u4eba\u6765\u5230\u4e86\u9ad8\u8001\u5e84\u91cc\uff09",
                                    "\u9b3c\u554a\uff01",
                                    "\u770b\uff01\u5e08\u5085\uff0c\u4f60\u53c8\u5413\u5230\u4eba\u5bb6\u4e86\u3002",
                                    "\u963f\u5f25\u9640\u4f5b\uff0c\u5584\u54c9\u5584\u54c9\uff0c\u65bd\u4e3b\uff0c\u4f60\u8fd9\u662f\u2026\u2026",
                                    "\u770b\u4f60\u80a5\u5934\u5927\u8033\u7684\u6837\u5b50\u5c31\u77e5\u9053\u4e00\u5b9a\u5f88\u597d\u5403\uff0c\u6765\u5440\uff01\u628a\u8fd9\u4e2a\u548c\u5c1a\u7ed9\u6211\u2026\u2026",
                                    "cut\uff01", "\u600e\u4e48\u4e86\uff1f site.example",
                                    "\u62ff\u9519\u53f0\u8bcd\u4e86\uff01\u8fd9\u662f\u540e\u51e0\u96c6\u7684\uff0c\u62dc\u6258\u4f60\u73b0\u5728\u8868\u6f14\u7684\u662f\u9ad8\u8001\u592a\u7237\u5bb6\u7684\u4ec6\u4eba\uff01",
                                    "\u54e6\uff0csorry\uff0cbaby one more time\uff01", "\u518d\u6765\uff01",
                                    "\u8fd9\u4f4d\u5e08\u5085\uff0c\u4e0d\u77e5\u9053\u60a8\u662f\u4ece\u4f55\u800c\u6765\u554a\uff1f",
                                    "\u8d2b\u50e7\u662f\u4ece\u4e1c\u571f\u5927\u5510\u800c\u6765\uff0c\u53bb\u5f80\u897f\u5929\u6781\u4e50\u4e16\u754c\u53d6\u7ecf\u7684\u3002",
                                    "\u4f60\u8981\u6b7b\u554a\uff1f\u6781\u4e50\u4e16\u754c\uff01\u79c0\u9017\uff01\u90a3\u4f60\u65c1\u8fb9\u90a3\u4e2a\u662f\u4ec0\u4e48\u4e1c\u897f\uff1f",
                                    "\u4ed6\u5c31\u662f\u4e94\u767e\u5e74\u524d\u5927\u95f9\u5929\u5bab\u7684\u9f50\u5929\u5927\u5723\uff01",
                                    "\u77e5\u9053\u4e86\uff0c\u539f\u6765\u4f60\u4eec\u662f\u800d\u9a6c\u620f\u7684\u75af\u5b50\u3002",
                                    "\u65bd\u4e3b\u4f55\u51fa\u6b64\u8a00\u554a\uff1f",
                                    "\u4e00\u4e2a\u80d6\u5b50\u7275\u7740\u9a6c\u9886\u7740\u7334\u5b50\uff0c\u6311\u7740\u62c5\u5b50\uff0c\u7a7f\u7684\u82b1\u82b1\u7eff\u7eff\uff0c\u5f53\u7136\u662f\u6f14\u6742\u800d\u7684\u4e86\uff1f\u53c8\u53e3\u53e3\u58f0\u58f0\u8bf4\u81ea\u5df1\u662f\u53bb\u5f80\u6781\u4e50\u4e16\u754c\uff0c\u8fd8\u8bf4\u4ec0\u4e48\u4e94\u767e\u5e74\u524d\uff1f\u4e0d\u662f\u75af\u5b50\u662f\u4ec0\u4e48\uff1f",
                                    "\u65bd\u4e3b\u679c\u7136\u8bf4\u7684\u6709\u9053\u7406\uff01",
                                    "\u6709\u4f60\u5988\u4e2a\u5934\u554a\uff1f\u4ed6\u5728\u9a82\u6211\u4eec\u4f60\u542c\u4e0d\u51fa\u6765\u554a\uff1f",
                                    "\u7334\u5b50\u4f1a\u8bf4\u8bdd\uff1f\u5b8c\u4e86\u5b8c\u4e86\uff0c\u4e00\u4e2a\u5996\u602a\u6ca1\u6709\u8d70\uff0c\u53c8\u6765\u4e86\u4e00\u4e2a\u65b0\u7684\uff0c\u6211\u8fd8\u662f\u53bb\u8bf7\u6cd5\u5e08\u5148\uff01 ",
                                    "\u4f60\u8bf4\u4ec0\u4e48\uff1f\u5996\u602a\uff1f",
                                    "\u65bd\u4e3b\uff0c\u4f60\u8bf4\u8fd9\u91cc\u6709\u5996\u602a\uff1f\u4f60\u4e0d\u77e5\u9053\uff0c\u6211\u8fd9\u5f92\u5f1f\u5c31\u662f\u60f3\u8981\u684c\u62d0\u7684\u80fd\u624b\u3002",
                                    "\u4ec0\u4e48\u60f3\u8981\u684c\u62d0\uff1f",
                                    "\u54e6\uff0c\u5bf9\u4e0d\u8d77\uff0c\u662f\u964d\u5996\u6349\u602a\uff0c\u56e0\u4e3a\u662f\u62fc\u97f3\u8f93\u5165\u6cd5\uff0c\u6240\u4ee5\u96be\u514d\u4f1a\u9519\u7684\u3002\u65bd\u4e3b\uff0c\u4f60\u7ee7\u7eed\u542c\u6211\u8bf4\uff0c\u6211\u4eec\u6349\u5996\u4fdd\u8bc1\u662f\u4ef7\u94b1\u5408\u7406\u3001\u7ae5\u53df\u65e0\u6b3a\uff0c\u514d\u8d39\u4e0a\u95e8\u5b89\u88c5\u8c03\u8bd5\uff0c\u4e09\u5e74\u8d28\u4fdd\uff0c\u5e76\u6709\u7701\u4f18\u90e8\u4f18\u7684\u79f0\u53f7\uff0c\u8fd8\u7387\u5148\u83b7\u5f97\u4e86ISO9002\u7684\u8ba4\u8bc1\uff0c\u4f60\u60f3\u4e0d\u60f3\u8bd5\u8bd5\uff1f",
                                    "\u597d\u597d\u597d\uff0c\u4e0d\u8fc7\u80fd\u4e0d\u80fd\u8bf7\u8fd9\u4f4d\u5927\u5e08\u653e\u5f00\u6211\u7684\u5c0f\u5e95\u8fea\u5148\uff1f",
                                    "\u4e0d\u597d\u610f\u601d\uff0c\u6211\u4e00\u542c\u5230\u5996\u602a\u4e09\u4e2a\u5b57\uff0c\u6211\u5c31\u4f1a\u5f88\u5174\u594b\uff01",
                                    "\u4e09\u4e2a\u5b57\uff1f",
                                    "\u60ed\u6127\uff0c\u4ed6\u4e0d\u8bc6\u6570\u7684\uff01",
                                    "\u9760\uff01\u8ddf\u6211\u6765\u5427\uff01",
                                    "\uff08\u8fdb\u5165\u9ad8\u5bb6\u5927\u5b85\uff09",
                                    "\u8001\u7237\uff0c\u6211\u56de\u6765\u4e86\uff01",
                                    "\u867d\u7136\u4f60\u957f\u7684\u6bd4\u8f83\u82f1\u4fca\uff0c\u53d1\u578b\u6bd4\u8f83\u98d8\u9038\uff0c\u76ae\u80a4\u6bd4\u8f83\u767d\u7699\uff0c\u773c\u775b\u6bd4\u8f83\u9189\u4eba\uff0c\u5634\u5507\u6bd4\u8f83\u6027\u611f\uff0c\u53cc\u817f\u6bd4\u8f83\u4fee\u957f\uff0c\u53ef\u662f\u4f60\u4e5f\u4e0d\u5e94\u8be5\u548c\u5996\u602a\u91cc\u5e94\u5916\u5408\u554a\uff1f",
                                    "\u91cc\u5e94\u5916\u5408\uff1f\u60a8\u8bef\u4f1a\u4e86\uff0c\u8fd9\u4e8c\u4e3a\u662f\u964d\u5996\u7684\u5927\u5e08\uff0c\u4e0d\u662f\u5996\u602a\uff01",
                                    "\u5c0f\u5f3a\uff0c\u4f60\u53c8\u9a97\u6211\uff1f",
                                    "\u8001\u5934\u513f\uff0c\u6211\u771f\u7684\u4e0d\u662f\u5996\u602a\uff0c\u8fd9\u662f\u8fd4\u7956\u73b0\u8c61\uff0c\u5927\u6982\u662f\u57fa\u56e0\u7a81\u53d8\u5427\uff1f",
                                    "\u554a\uff01\uff1f\u96f7\u516c\u663e\u7075\u5566\uff01", "look\uff01",
                                    "\u4ec0\u4e48\uff1f\u5927\u5510\u7b7e\u8bc1\uff1f\u83ab\u975e\u5e08\u5085\u662f\u4ece\u4e1c\u571f\u800c\u6765\uff1f",
                                    "\u6b63\u662f\uff01",
                                    "\u9760\uff01\u539f\u6765\u5927\u5510\u4e5f\u6709\u5996\u602a\uff01",
                                    "\u5df2\u7ecf\u8bf4\u8fc7\u4e86\uff0c\u4e0d\u662f\u5996\u602a\uff01",
                                    "\u597d\u5427\uff0c\u4f60\u4eec\u65e2\u7136\u662f\u4ece\u4e1c\u571f\u800c\u6765\uff0c\u5373\u4fbf\u662f\u5996\u602a\uff0c\u4e5f\u5e94\u8be5\u662f\u901a\u60c5\u8fbe\u7406\u7684\u5996\u602a\uff0c\u6211\u5c31\u6682\u4e14\u76f8\u4fe1\u4f60\u4eec\u4e00\u6b21\u3002",
                                    "\u597d\uff0c\u90a3\u60a8\u53ef\u4e0d\u53ef\u4ee5\u628a\u8fd9\u91cc\u7684\u5996\u602a\u7684\u4e8b\u60c5\u548c\u6211\u4eec\u8bf4\u4e00\u8bf4\uff1f\u987a\u4fbf\u62ff\u70b9\u996d\u6765\u7ed9\u6211\u4eec\u5403\uff1f",
                                    "\u5c0f\u5f3a\uff0c\u53bb\u5907\u996d\u3002",
                                    "\u4e0d\u77e5\u9053\u4e8c\u4f4d\u7231\u4e0d\u7231\u5403\u767d\u83dc\u9677\u7684\u5305\u5b50\uff1f",
                                    "\u7231\uff01", "\u97ed\u83dc\u9677\u7684\u5462\uff1f", "\u2026\u2026",
                                    "\u90a3\u97ed\u83dc\u9677\u7684\u5462\uff1f", "\u2026\u2026",
                                    "\u6211\u5728\u95ee\u4f60\u5462\uff01",
                                    "\u5bf9\u4e0d\u8d77\uff0c\u7231\u5c31\u4e00\u4e2a\u5b57\uff0c\u6211\u53ea\u8bf4\u4e00\u6b21\u2026\u2026",
                                    "\u9760\uff01",
                                    "\u5404\u4f4d\u5e08\u5085\uff0c\u4e8b\u60c5\u662f\u8fd9\u6837\u7684\u3002\u4e09\u5e74\u524d\uff0c\u6211\u4eec\u8fd9\u91cc\u6765\u4e86\u4e00\u4e2a\u58ee\u6c49\u5230\u6211\u5bb6\u6765\u6253\u5de5\u3002\u4ed6\u8863\u7740\u6734\u7d20\uff0c\u5e72\u6d3b\u5356\u529b\uff0c\u9a6c\u91cc\u5f3a\u52b2\uff0c\u901f\u5ea6\u5feb\uff0c\u5239\u8f66\u5feb\uff0c\u8fd8\u633a\u7701\u6cb9\u5462\uff01\u540e\u6765\uff0c\u6211\u770b\u8fd9\u4eba\u4e0d\u9519\uff0c\u5c31\u628a\u81ea\u5df1\u7684\u5973\u513f\u8bb8\u914d\u7ed9\u4e86\u4ed6\u3002\u6ca1\u60f3\u5230\u518d\u7ed3\u5a5a\u7684\u90a3\u5929\uff0c\u4ed6\u559d\u591a\u4e86\u3002\u8c01\u77e5\u9053\u4ed6\u7adf\u7136\u2026\u2026",
                                    "\u600e\u4e48\u4e86\uff1f",
                                    "\u4ed6\u7adf\u7136\u2026\u2026\u4ed6\u7adf\u7136\u5168\u8eab\u6d6e\u80bf\uff01\u957f\u5634\u5927\u8033\u5927\u809a\u76ae\uff0c\u5634\u91cc\u76f4\u54fc\u54fc\uff0c\u8fd8\u957f\u4e86\u4e00\u8eab\u7684\u732a\u6bdb\uff01",
                                    "\u90a3\u4e0d\u5c31\u662f\u4e00\u53ea\u732a\u4e86\u4e48\uff1f",
                                    "\u8bf4\u7684\u662f\u554a\uff01\u6211\u5bb6\u7684\u95fa\u5973\u54ea\u6562\u5ac1\u7ed9\u4ed6\u554a\uff1f\u8c01\u77e5\u9053\u4ed6\u7adf\u7136\u4f1a\u8f6e\u6cd5\u5927\u6cd5\uff01",
                                    "\u4ec0\u4e48\uff1f\u5c31\u662f\u90a3\u4e2a\u9a97\u4eba\u94b1\u8d22\uff0c\u7834\u574f\u56e2\u7ed3\uff0c\u611a\u5f04\u7fa4\u4f17\uff0c\u65e0\u6cd5\u65e0\u5929\uff0c\u91cc\u901a\u5916\u56fd\uff0c\u4e71\u5c59\u5927\u4fbf\u7684\u8f6e\u6cd5\u5927\u6cd5\uff1f",
                                    "\u6b63\u662f\u554a\uff01\u4ed6\u628a\u6211\u7684\u5973\u513f\u5173\u5728\u4e86\u540e\u9662\u7684\u9601\u697c\u91cc\uff0c\u73b0\u5728\u2026\u202655555~~~~~~~~11111~~~~~~~~",
                                    "\u9ad8\u592a\u7237\uff0c\u4f60\u4e0d\u7528\u54ed\u7684\u8fd9\u4e48\u562c\uff0c\u6709\u6211\u5728\uff0c\u4e07\u4e8b\u5927\u5409\uff01\u8036\uff01",
                                    "\u597d\u554a\uff1f\u90a3\u8fd8\u4e0d\u5feb\u4e00\u4e9b\uff1f\u5982\u679c\u80fd\u628a\u5996\u602a\u964d\u670d\uff0c\u6211\u5c31\u628a\u5973\u513f\u5ac1\u7ed9\u2026\u2026",
                                    "\u6211\uff1f", "\u6211\uff1f", "\u90a3\u5339\u9a6c\uff01",
                                    "\uff08\u540e\u9662\u9601\u697c\uff09", "hello", "\u8c01\uff01",
                                    "\u6211\uff01\u4e94\u767e\u5e74\u524d\u5927\u95f9\u5929\u5bab\u7684\u9f50\u5929\u5927\u5723\uff01",
                                    "\u53c8\u6765\uff1f\u90a3\u4e2a\u732a\u5934\u7684\u8bf4\u662f\u5929\u5bab\u7684\u5143\u5e05\uff0c\u4f60\u4e2a\u7334\u5934\u8bf4\u662f\u5927\u5723\uff0c\u4f60\u77e5\u9053\u6211\u662f\u8c01\u4e48\uff1f\u6211\u5c31\u662f\u8457\u540d\u6b4c\u661f\u5f20\u5c0f\u59b9\uff01\u5e72\u8106\u5927\u5bb6\u90fd\u75af\u4e86\u7b97\u4e86\uff01",
                                    "\u4ec0\u4e48\uff1f\u5143\u5e05\uff1f",
                                    "\u662f\u554a\uff1f\u597d\u50cf\u662f\u53eb\u5929\u84ec\u5143\u5e05\u3002",
                                    "\u4e86\u89e3\uff0c\u5b9e\u8bdd\u544a\u8bc9\u4f60\uff0c\u6211\u5c31\u662f\u4f60\u7238\u7238\u2026\u2026",
                                    "\u554a\uff1f\u7238\u7238~~~~~~~~\u6211\u53ef\u60f3\u6b7b\u4f60\u4e86\uff01",
                                    "\u2026\u2026\u53eb\u8fc7\u6765\u7684\u3002",
                                    "\u9760\uff01\u4e0d\u65e9\u8bf4\uff01\u4f60\u6765\u5e72\u4ec0\u4e48\uff1f",
                                    "\u6211\u6765\u89e3\u6551\u4f60\u554a\uff1f\u4f60\u4e0d\u77e5\u9053\uff0c\u73b0\u5728\u5916\u9762\u6b63\u662f\u6253\u62d0\u4e13\u9879\u6597\u4e89\u8f70\u8f70\u70c8\u70c8\u7684\u65f6\u5019\u3002",
                                    "\u4f60\u600e\u4e48\u6551\u6211\uff1f",
                                    "\u6211\u5c31\u8fd9\u4e48\u7740\u3001\u8fd9\u4e48\u7740\u3001\u8fd9\u4e48\u7740\u3002",
                                    "\u4ec0\u4e48\u4e71\u4e03\u516b\u7cdf\u7684\uff1f",
                                    "\u62dc\u6258\u7ed9\u6211\u591a\u4e00\u70b9\u795e\u79d8\u611f\uff0c\u5927\u5bb6\u4ee5\u540e\u8fd8\u8981\u770b\u5462\uff01\u73b0\u5728\u5c31\u544a\u8bc9\u4f60\uff0c\u6211\u4ee5\u540e\u7684\u620f\u5c82\u4e0d\u662f\u6ca1\u6709\u4eba\u770b\u4e86\uff1f",
                                    "\u597d\u5427\uff0c\u4e0d\u7ba1\u4f60\u4e86\uff0c\u6f14\u5b8c\u6536\u5de5\uff01\u90a3\u8fb9\u7684\u7ea2\u697c\u68a6\u548c\u4e09\u56fd\u6f14\u4e49\u90fd\u5728\u7b49\u6211\u5462\uff01",
                                    "\u597d\u591a\u7247\u7ea6\u554a\uff01",
                                    "\u6ca1\u529e\u6cd5\u554a\uff1f\u793e\u533a\u91cc\u9762\u7684\u7f8e\u7709\u8fd9\u4e48\u5c11\uff0c\u5f53\u7136\u620f\u4f1a\u591a\u4e86\u3002\u518d\u89c1\uff01",
                                    "\uff08\u4e0d\u591a\u65f6\uff0c\u9ed1\u6c99\u6eda\u6eda\uff0c\u6708\u9ed1\u98ce\u9ad8\uff0c\u4e09\u3001\u4e8c\u3001\u4e00\uff0c\u732a\u5996\u51fa\u73b0\u4e86\u3002\u609f\u7a7a\u8d76\u7d27\u53d8\u6210\u9ad8\u5c0f\u59d0\u7684\u6a21\u6837\uff09"};
			 // Entries not set below stay 0. The array holds 140 entries, so this script may have
			 // at most 140 lines.
			 byte[] portraits = new byte[140];
                            portraits[0] = 11;
                            portraits[1] = 2;
                            portraits[3] = 2;
                            portraits[5] = 2;
                            portraits[7] = 2;
                            portraits[8] = 1;
                            portraits[9] = 2;
                            portraits[11] = 2;
                            portraits[13] = 1;
                            portraits[15] = 1;
                            portraits[17] = 1;
                            portraits[18] = 2;
                            portraits[20] = 2;
                            portraits[22] = 10;
                            portraits[24] = 10;
                            portraits[26] = 10;
                            portraits[28] = 11;
                            portraits[29] = 2;
                            portraits[31] = 11;
                            portraits[33] = 1;
                            portraits[34] = 2;
                            portraits[35] = 11;
                            portraits[37] = 10;
                            portraits[38] = 2;
                            portraits[40] = 10;
                            portraits[41] = 2;
                            portraits[42] = 11;
                            portraits[43] = 11;
                            portraits[45] = 1;
                            portraits[47] = 1;
                            portraits[49] = 1;
                            portraits[50] = 2;
                            portraits[51] = 1;
                            portraits[52] = 2;
                            portraits[53] = 1;
                            portraits[55] = 11;
                            portraits[56] = 9;
                            portraits[57] = 1;
                            portraits[59] = 9;
                            portraits[60] = 10;
                            portraits[61] = 9;
                            portraits[62] = 10;
                            portraits[63] = 9;
                            portraits[64] = 10;
                            portraits[65] = 9;
                            portraits[67] = 9;
                            portraits[69] = 9;
                            portraits[71] = 9;
                            portraits[73] = 1;
                            portraits[74] = 9;
                            portraits[75] = 1;
                            portraits[77] = 1;
                            portraits[79] = 9;
                            portraits[80] = 1;
                            portraits[81] = 9;
                            portraits[83] = 9;
                            portraits[84] = 11;
                            portraits[85] = 9;
                            portraits[86] = 7;
                            portraits[87] = 9;
                            portraits[88] = 7;
                            portraits[89] = 1;
                            portraits[90] = 7;
                            portraits[92] = 7;
                            portraits[94] = 7;
                            portraits[95] = 1;
                            portraits[96] = 7;
                            portraits[98] = 7;
                            portraits[99] = 9;
                            portraits[100] = 1;
                            portraits[101] = 9;
                            portraits[102] = 1;
                            portraits[103] = 9;
                            portraits[104] = 1;
                            portraits[105] = 9;
                            portraits[106] = 1;
                            portraits[107] = 9;
                            portraits[108] = 7;
                            portraits[110] = 7;
                            portraits[111] = 1;
                            portraits[112] = 7;
                            portraits[113] = 1;
                            portraits[114] = 7;
                            portraits[116] = 7;
                            portraits[117] = 1;
                            portraits[119] = 7;
                            portraits[120] = 11;
                            portraits[121] = 1;
                            portraits[122] = 8;
                            portraits[123] = 1;
                            portraits[124] = 8;
                            portraits[125] = 1;
                            portraits[126] = 8;
                            portraits[127] = 1;
                            portraits[128] = 8;
                            portraits[129] = 1;
                            portraits[130] = 8;
                            portraits[131] = 1;
                            portraits[132] = 8;
                            portraits[133] = 1;
                            portraits[134] = 8;
                            portraits[135] = 1;
                            portraits[136] = 8;
                            portraits[137] = 1;
                            portraits[138] = 8;
                            portraits[139] = 11;
			 game.lineCount=txt.length;
			 game.board.drawDialog(g, portraits[game.lineIndex], txt[game.lineIndex]);
	   		break;
		    }
		    case 3:{
			String txt[]={"\u5a18\u5b50\uff01", "\u554a\uff1f\u4f60\u4e0d\u8981\u8fc7\u6765\uff01",
                                    "\u4f60\u6bcf\u5929\u90fd\u8fd9\u4e48\u8bf4\uff0c\u6211\u8fd8\u4e0d\u662f\u5929\u5929\u8fc7\u6765\uff1f",
                                    "\u660e\u660e\u77e5\u9053\u662f\u6ca1\u7528\uff0c\u4f46\u8fd8\u662f\u8981\u52aa\u529b\u4e89\u53d6\uff0c\u6211\u4eec\u6d3b\u7740\u624d\u6ca1\u6709\u5931\u53bb\u610f\u4e49\uff0c\u6211\u4eec\u505a\u4eba\u624d\u6ca1\u6709\u5931\u53bb\u7406\u5ff5\u3002",
                                    "\u53eb\u6211\u505a\u4eba\u554a\uff1f",
                                    "\u8001\u732a\uff0c\u6211\u770b\u51fa\u6765\u4e86\uff0c\u6211\u662f\u9003\u4e0d\u51fa\u4f60\u7684\u624b\u5fc3\u4e86\uff0c\u6211\u4eec\u79c1\u5954\u600e\u4e48\u6837\uff1f",
                                    "\u79c1\u5954\uff1f\u4e0d\u4f1a\u5427\uff1f\u88ab\u4eba\u5bb6\u6293\u4f4f\u662f\u8981\u6d78\u732a\u7b3c\u7684\uff01",
                                    "\u4f60\u6015\u4e86\uff1f",
                                    "\u662f\u554a\uff01\u6211\u5c31\u662f\u732a\u554a\uff1f\u6d78\u732a\u7b3c\uff1f\u8fd9\u4e0d\u5c31\u662f\u6211\u7684\u5f52\u5bbf\u4e48\uff1f",
                                    "\u9760\uff0c\u90a3\u6211\u4eec\u5c31\u8d70\u5427\uff1f",
                                    "\u554a\uff1f\u597d\uff01\u6211\u4eec\u600e\u4e48\u8d70\uff1f",
                                    "\u6211\u4eec\u4e92\u76f8\u80cc\u7740\u8d70\uff01",
                                    "\u4f60\u80cc\u7684\u52a8\u6211\uff1f",
                                    "\u6211\u4eec\u73a9\u77f3\u5934\u526a\u5b50\u5e03\uff0c\u8c01\u8f93\u4e86\u8c01\u80cc\u7740\u5bf9\u65b9\u8d70\u4e00\u91cc\u5730\uff01",
                                    "\u597d\u523a\u6fc0\uff01\u6765\uff01\u5f00\u59cb\uff01", "\u2026\u2026",
                                    "\u5a18\u5b50\uff0c\u4f60\u597d\u5389\u5bb3\u5440\uff01\u5df2\u7ecf\u8d70\u4e86\u4e09\u767e\u591a\u91cc\u5730\u4e86\uff0c\u4f60\u7adf\u7136\u4e00\u6b21\u90fd\u6ca1\u6709\u8f93\u8fc7\uff01\u65e9\u77e5\u9053\u5c31\u8ba9\u4f60\u53bb\u5356\u5f69\u7968\u4e86\uff01",
                                    "\u8bf4\u4f60\u662f\u732a\u8111\uff0c\u4f60\u4e2a\u732a\u8e44\u5b50\uff0c\u53ea\u6709\u4e24\u4e2a\u6307\u5934\uff0c\u4e0d\u51fa\u526a\u5b50\u5c31\u6ca1\u5f97\u51fa\u4e86\uff0c\u6211\u53ea\u8981\u51fa\u9524\u5b50\u4e0d\u5c31\u597d\u4e86\uff1f",
                                    "\u554a~~~~~~~~~~\u5454\uff01\u4f60\u5230\u5e95\u662f\u8c01\uff01",
                                    "\uff1f\u4ec0\u4e48\u610f\u601d\uff1f",
                                    "\u9ad8\u5bb6\u5c0f\u59d0\u4e00\u5411\u4e0d\u751a\u8bc6\u6570\uff0c\u7b80\u76f4\u548c\u75af\u72c2\u4e66\u53cb\u4f1a\u793e\u533a\u7684zhangsan\u5dee\u4e0d\u591a\uff0c\u4e0d\u7528\u8bf4\u77f3\u5934\u526a\u5b50\u5e03\u4e86\uff0c\u5c31\u8fde\u624b\u6307\u5934\u90fd\u6570\u4e0d\u6e05\u695a\uff0c\u4f60\u5230\u5e95\u662f\u8c01\uff01",
                                    "\uff08\u609f\u7a7a\u4e00\u62b9\u8138\u5c31\u53d8\u4e86\u56de\u6765\uff09",
                                    "\u554a\uff01\u5bfc\u6f14\uff0c\u6709\u9b3c\u554a\uff01",
                                    "\u9760\uff0c\u4ec0\u4e48\u9b3c\uff0c\u662f\u5b59\u609f\u7a7a\u554a\uff01",
                                    "\u4f60\u660e\u660e\u53ea\u8bf4\u8ba9\u6211\u8bf4\u53e5\u53f0\u8bcd\uff0c\u6ca1\u8bf4\u4ed6\u771f\u7684\u4f1a\u53d8\u554a\uff1f",
                                    "\u4f60\u4ee5\u4e3a\u5462\uff1f",
                                    "\u4f60\u8fd9\u6446\u660e\u662f\u5728\u6643\u70b9\u6211\u554a\uff01",
                                    "\u6643\u4f60\u8001\u6728\u554a\uff1f\u5feb\u6f14\u5148\uff01",
                                    "\u4f60\u662f\u8c01\uff1f",
                                    "\u4f60\u4e0d\u8ba4\u8bc6\u6211\uff0c\u6211\u5374\u8ba4\u8bc6\u4f60\uff01",
                                    "\u6211\u662f\u8c01\uff1f",
                                    "\u9760\uff01\u4f60\u8fde\u81ea\u5df1\u90fd\u4e0d\u77e5\u9053\u81ea\u5df1\u662f\u8c01\uff1f",
                                    "\u6211\u662f\u95ee\u4f60\u6211\u662f\u8c01\uff01",
                                    "\u4f60\u4e0d\u5c31\u662f\u4e2d\u56fd\u732a\u534f\u7684\u4e3b\u5e2d\u2014\u2014\u5929\u84ec\u5143\u5e05\u4e48\uff01",
                                    "tnnd\uff0c\u8fde\u6211\u7684\u9690\u85cf\u8eab\u4efd\u90fd\u770b\u51fa\u6765\u4e86\uff0c\u4f60\u7684\u773c\u775b\u597d\u5389\u5bb3\u5440\uff01",
                                    "\u5f53\u7136\u4e86\uff0c\u56e0\u4e3a\u6211\u7528\u4e86\u54c8\u5c14\u6ee8\u5236\u836f\u516d\u5382\u751f\u4ea7\u7684\u2026\u2026",
                                    "\u9760\uff01\u4f60\u6bcf\u4e00\u96c6\u90fd\u7ed9\u4ed6\u4eec\u505a\u5e7f\u544a\uff0c\u4f60\u8981\u518d\u8fd9\u6837\uff0c\u6211\u5c31\u544a\u8001\u5e08\uff01",
                                    "\u4f60\u6562\uff01",
                                    "\uff08\u8bf4\u7f62\uff0c\u4e8c\u4eba\u6253\u6597\u8d77\u6765\u3002\u53ea\u6253\u7684\u662f\u660f\u5929\u9ed1\u5730\uff0c\u53ee\u5f53\u53ee\u5f53\u53ee\u53ee\u5f53\uff0c\u4ee4\u53f0\u4ee4\u53f0\u4ee4\u4ee4\u53f0\uff0c\u54ce\u54ce\u5440\uff0c\u54a6\u513f\u5440\uff0c\u54ce\u55e8\u54ce\u55e8\u54a6\u513f\u5440\u2026\u2026\u609f\u7a7a\u7ec8\u4e8e\u5236\u670d\u4e86\u732a\u5996\uff0c\u628a\u4ed6\u6293\u5230\u4e86\u5510\u50e7\u9762\u524d\uff09",
                                    "\u609f\u7a7a\uff0c\u5c31\u7b97\u4f60\u6293\u4e0d\u5230\u5996\u602a\uff0c\u60f3\u9001\u4eba\u5bb6\u4e00\u5934\u732a\uff0c\u4f60\u4e5f\u5e94\u8be5\u95ee\u95ee\u4eba\u5bb6\u662f\u4e0d\u662f\u56de\u6c11\u5148\uff1f",
                                    "\u5e08\u5085\uff0c\u4ed6\u5c31\u662f\u5996\u602a\uff01",
                                    "\u7334\u513f\uff0c\u4f60\u53c8\u4e0b\u6211\u3002",
                                    "\u4e0b\u4f60\uff1f\u6211\u8fd8\u4e0a\u4f60\u5462\uff01",
                                    "\u9760\uff01lisi\u53c8\u6253\u9519\u4e86\u3002\u5e94\u8be5\u662f\u5413\uff01",
                                    "\u4f60\u5c31\u662f\u4ece\u897f\u5929\u53bb\u5927\u5510\u53d6\u7ecf\u7684\u548c\u5c1a\uff1f",
                                    "\u53cd\u4e86\uff0c\u662f\u4ece\u5927\u5510\u53bb\u5f80\u897f\u5929\u7684\u3002\u867d\u7136\u8ddd\u79bb\u4e00\u6837\uff0c\u4f46\u4ece\u7406\u8bba\u4e0a\u8bb2\u2026\u2026",
                                    "\u505c\uff01\u4eba\u5bb6\u53ea\u4e0d\u8fc7\u662f\u968f\u4fbf\u95ee\u4e86\u4e00\u53e5\uff0c\u4f60\u7b80\u5355\u56de\u7b54\u4e00\u4e0b\u4e0d\u5c31\u884c\u4e86\uff1f\u8fd8\u4ec0\u4e48\u7406\u8bba\u4e0a\uff0c\u5b9e\u9645\u4e0a\u7684\u3002\u641e\u4ec0\u4e48\u5b66\u4e60\u73ed\u554a\uff1f",
                                    "\u771f\u7684\u662f\uff1f\u90a3\u5c31\u5bf9\u4e86\uff01\u662f\u89c2\u97f3\u83e9\u8428\u8ba9\u6211\u5728\u8fd9\u91cc\u7b49\u4f60\u4eec\u7684\u3002",
                                    "\u7b49\u6211\u4eec\uff1f",
                                    "\u662f\u554a\uff1f\u52a0\u5165\u4f60\u4eec\u7684\u7ec4\u7ec7\u554a\uff1f\u4fdd\u62a4\u4f60\u53bb\u5927\u5510\u53d6\u7ecf\u554a\uff01",
                                    "\u53c8\u9519\u4e86\uff0c\u662f\u897f\u5929\uff01\u4e0d\u8fc7\u65e2\u7136\u662f\u83e9\u8428\u8bf4\u7684\uff0c\u6211\u5c31\u6536\u7559\u4e86\u4f60\u5427\uff01",
                                    "\u8036\uff01\u4ece\u826f\u55bd\uff01",
                                    "\u9760\uff01\u8fd9\u6559\u7688\u4f9d\u4f5b\u95e8\uff0c\u4f60\u4ee5\u4e3a\u4f60\u662f\u4ec0\u4e48\uff1f",
                                    "\u597d\u597d\u597d\uff0c\u8ddf\u4f60\u8d70\u5c31\u662f\u4e86\uff01",
                                    "\u5404\u4f4d\u89c2\u4f17\uff0c\u4e3a\u4e86\u4ee5\u540e\u8ba9\u732a\u5996\u4ee5\u540e\u6709\u4e00\u4e2a\u597d\u540d\u5b57\uff0c\u6211\u5c31\u6539\u5b83\u7684\u540d\u5b57\u4e3a\u516b\u6212\uff01",
                                    "\u516b\u6212\uff1f", "\u516b\u6212\uff1f",
                                    "\u6b63\u662f\u3002\u4e5f\u5c31\u662f\u6212\u9152\u3001\u6212\u8272\u3001\u6212\u70df\u3001\u6212\u61d2\u3001\u6212\u998b\u3001\u6212\u8d4c\u3001\u6212\u9a84\u3001\u6212\u8e81\u3001\u6212\u2026\u2026",
                                    "\u591f\u4e86\uff0c\u5df2\u7ecf\u516b\u6761\u4e86\uff01",
                                    "\u662f\u4e48\uff1f\u54e6\uff0c\u5927\u6982\u662f\u5427\uff0c\u53cd\u6b63\u6211\u4e0d\u592a\u4f1a\u6570\u6570\u7684\u3002\u6211\u7684\u5f92\u5f1f\u4eec\u5462\uff1f",
                                    "\u9760\uff01\u4ed6\u4eec\u65e9\u5c31\u8d70\u4e86\uff01\u8fd8\u7b49\u4f60\u5527\u5527\u6b6a\u6b6a\u7684\uff01",
                                    "\u554a\uff1f\u4e0d\u8bb2\u4e49\u6c14\u554a\uff01\u7ed9\u6211\u9a6c\uff01\u516b\u6212\uff0c\u4f60\u5feb\u4e0b\u6765\uff01\u5c0f\u5fc3\u7d2f\u574f\u4e86\u767d\u9f99\u9a6c\uff0c\u4eba\u5bb6\u53ef\u662f\u9ad8\u5e72\u5b50\u5f1f\u554a\uff01"};
			// Entries not set below stay 0. The array holds 62 entries, so this script may have at
			// most 62 lines.
			byte[] portraits = new byte[62];
                            portraits[0] = 3;
                            portraits[1] = 8;
                            portraits[2] = 3;
                            portraits[3] = 8;
                            portraits[4] = 3;
                            portraits[5] = 8;
                            portraits[6] = 3;
                            portraits[7] = 8;
                            portraits[8] = 3;
                            portraits[9] = 8;
                            portraits[10] = 3;
                            portraits[11] = 8;
                            portraits[12] = 3;
                            portraits[13] = 8;
                            portraits[14] = 3;
                            portraits[15] = 11;
                            portraits[16] = 3;
                            portraits[17] = 8;
                            portraits[18] = 3;
                            portraits[19] = 8;
                            portraits[20] = 3;
                            portraits[21] = 11;
                            portraits[22] = 3;
                            portraits[23] = 10;
                            portraits[24] = 3;
                            portraits[25] = 10;
                            portraits[26] = 3;
                            portraits[27] = 10;
                            portraits[28] = 3;
                            portraits[29] = 1;
                            portraits[30] = 3;
                            portraits[31] = 1;
                            portraits[32] = 3;
                            portraits[33] = 1;
                            portraits[34] = 3;
                            portraits[35] = 1;
                            portraits[36] = 3;
                            portraits[37] = 1;
                            portraits[38] = 11;
                            portraits[40] = 1;
                            portraits[42] = 1;
                            portraits[44] = 3;
                            portraits[46] = 1;
                            portraits[47] = 3;
                            portraits[49] = 3;
                            portraits[51] = 3;
                            portraits[53] = 3;
                            portraits[55] = 3;
                            portraits[56] = 1;
                            portraits[58] = 7;
                            portraits[60] = 7;
			game.lineCount=txt.length;
			game.board.drawDialog(g, portraits[game.lineIndex], txt[game.lineIndex]);
	   		break;
		    }
		    case 4:{
			String txt[]={"\u6211\u6b63\u662f\u524d\u5f80\u897f\u5929\u7684\u53d6\u7ecf\u4eba\uff0c\u89c2\u97f3\u66fe\u544a\u8bc9\u8fc7\u6211\u8fd8\u6709\u4e00\u4e2a\u5f92\u5f1f\u3002\u8fd9\u662f\u6211\u5927\u5f92\u5f1f\u5b59\u609f\u7a7a\uff0c\u8fd9\u662f\u6211\u4e8c\u5f92\u5f1f\u732a\u609f\u80fd\uff0c\u540d\u5b57\u91cc\u90fd\u6709\u4e2a\u609f\u5b57\uff0c\u6240\u4ee5\u521a\u624d\u542c\u4f60\u8bf4\u81ea\u5df1\u53eb\u6c99\u609f\u51c0\u65f6\uff0c\u6211\u7acb\u523b\u5c31\u731c\u5230\u4f60\u662f\u89c2\u97f3\u6240\u8bf4\u7684\u4e09\u5f92\u5f1f\u4e86\u3002",
                                    "\u5e08\u5085\u5728\u4e0a\uff0c\u8bf7\u53d7\u5f92\u513f\u4e09\u62dc\uff01\u5f92\u5f1f\u611a\u949d\uff0c\u5230\u73b0\u5728\u624d\u77e5\u5e08\u5085\u8eab\u4efd\uff0c\u8bf7\u5e08\u5085\u8d23\u7f5a\uff01",
                                    "\u8bf4\u7740\u606d\u606d\u656c\u656c\u5730\u78d5\u4e86\u4e09\u4e2a\u54cd\u5934\u3002",
                                    "\u8d77\u6765\u5427\uff0c\u4e3a\u5e08\u8fd8\u6709\u4e8b\u60c5\u8981\u95ee\u4f60\u3002",
                                    "\u5e08\u5085\u6709\u4ec0\u4e48\u4e8b\u60c5\uff0c\u5c3d\u7ba1\u95ee\uff0c\u5f92\u5f1f\u5b9a\u77e5\u65e0\u4e0d\u8a00\u8a00\u65e0\u4e0d\u5c3d\u3002",
                                    "\u609f\u51c0\uff0c\u521a\u624d\u6211\u542c\u8bf4\u8fd9\u6d41\u6c99\u6cb3\u539f\u6765\u5e76\u4e0d\u662f\u8fd9\u6837\u7684\uff0c\u662f\u4e8c\u5341\u5e74\u524d\u624d\u53d8\u6210\u5982\u6b64\uff0c\u4f60\u53ef\u77e5\u9053\u662f\u4ec0\u4e48\u539f\u56e0\uff1f\u8ddf\u4f60\u53ef\u6709\u5e72\u7cfb\uff1f",
                                    "\u5e08\u5085\uff0c\u8fd9\u4e8b\u8ddf\u5f92\u5f1f\u7684\u786e\u6709\u4e9b\u5e72\u7cfb\u3002\u5e08\u5085\u6709\u6240\u4e0d\u77e5\uff0c\u5f92\u5f1f\u5728\u5929\u5ead\u4e0d\u8fc7\u662f\u4e2a\u5377\u5e18\u5927\u5c06\uff0c\u5730\u4f4d\u4f4e\u4e0b\uff0c\u65e0\u610f\u4e2d\u72af\u4e86\u5927\u9519\uff0c\u624d\u88ab\u7f5a\u4e0b\u6d41\u6c99\u6cb3\u53d7\u7f6a\u3002",
                                    "\u6c99\u2026\u2026\u5e08\u5f1f\uff0c\u4ffa\u8001\u732a\u5f53\u521d\u53ef\u662f\u5929\u7bf7\u5143\u5e05\uff0c\u5377\u5e18\u5927\u5c06\u867d\u7136\u4ed9\u54c1\u4e0d\u9ad8\uff0c\u53ef\u662f\u5374\u80fd\u5e38\u5728\u7389\u5e1d\u8eab\u8fb9\uff0c\u7406\u5e94\u9887\u53d7\u6069\u5178\uff0c\u4f60\u662f\u72af\u4e86\u4ec0\u4e48\u6837\u7684\u5927\u9519\uff0c\u624d\u4f1a\u88ab\u7f5a\u4e0b\u6765\u7684\uff1f",
                                    "\u8bf4\u51fa\u6765\u4e0d\u6015\u5e08\u5085\u548c\u4e24\u4f4d\u5e08\u5144\u7b11\u8bdd\uff0c\u5377\u5e18\u5927\u5c06\u8bf4\u8d77\u6765\u540d\u5b57\u597d\u542c\uff0c\u4f60\u53ef\u77e5\u9053\u6211\u4eec\u65e5\u5e38\u90fd\u662f\u5e72\u4e9b\u4ec0\u4e48\u6d3b\u5417\uff1f\u5e08\u5085\u548c\u5e08\u5144\uff0c\u53cd\u6b63\u90fd\u5df2\u7ecf\u8bf4\u4e86\uff0c\u6211\u4e5f\u4e0d\u6015\u4e22\u8138\uff0c\u628a\u6211\u53d7\u7f5a\u7684\u7ecf\u8fc7\u544a\u8bc9\u5927\u5bb6\u5427\u3002\u6240\u8c13\u5377\u5e18\u5927\u5c06\uff0c\u987e\u540d\u601d\u4e49\uff0c\u5c31\u662f\u66ff\u7389\u5e1d\u548c\u738b\u6bcd\u5377\u5377\u95e8\u5e18\uff0c\u5012\u5012\u9a6c\u6876\u800c\u5df2\uff0c\u53cd\u6b63\u505a\u7684\u90fd\u662f\u4e9b\u4f3a\u5019\u4eba\u7684\u6d3b\u3002\u4e8c\u5341\u5e74\u524d\uff0c\u6211\u4e00\u4e0d\u5c0f\u5fc3\uff0c\u5728\u5012\u9a6c\u6876\u65f6\u6e85\u51fa\u4e86\u4e00\u5768\u7389\u5c4e\uff0c\u5c31\u843d\u5728\u8fd9\u6d41\u6c99\u6cb3\u4e0a\u6e38200\u91cc\u5904\uff0c\u5f62\u6210\u4e86\u4e00\u5757\u5de8\u5927\u7684\u9ed1\u571f\u9ad8\u539f\uff0c\u78a7\u6c34\u6cb3\u624d\u53d8\u6210\u4e86\u6d41\u6c99\u6cb3\u3002\u6211\u5fc3\u4e2d\u5bb3\u6015\uff0c\u6342\u7740\u6396\u7740\u6ca1\u6562\u4e0a\u62a5\uff0c\u76f4\u52303\u5e74\u524d\u7ec8\u4e8e\u88ab\u7389\u5e1d\u77e5\u9053\uff0c\u5927\u6012\u4e4b\u4e0b\u628a\u6211\u7f5a\u5230\u6d41\u6c99\u6cb3\u4e4b\u4e2d\u5c1d\u5c1d\u81ea\u5df1\u79cd\u4e0b\u7684\u6076\u679c\uff0c\u8981\u4e0d\u662f\u89c2\u97f3\u83e9\u8428\u89c1\u6211\u53ef\u601c\uff0c\u70b9\u5316\u4e8e\u6211\uff0c\u6211\u4e0d\u77e5\u8fd8\u8981\u5728\u8fd9\u91cc\u5446\u4e0a\u591a\u4e45\u3002",
                                    "\u6c99\u5e08\u5f1f\u5728\u7389\u5c4e\u6cb3\u6c34\u4e4b\u4e2d\u751f\u6d3b\u4e86\u4e09\u5e74\uff0c\u96be\u602a\u813e\u6c14\u4f1a\u8fd9\u4e48\u66b4\u8e81\u4e86\uff01",
                                    "\u609f\u51c0\u5df2\u7ecf\u591f\u53ef\u601c\u4e86\uff0c\u516b\u6212\u4f60\u5c31\u77e5\u9053\u5728\u8fd9\u8bf4\u98ce\u51c9\u8bdd\uff01",
                                    "\u9760\uff0c\u7389\u5e1d\u7684\u5c4e\u5c45\u7136\u6709\u8fd9\u4e48\u5927\u4e00\u5768\uff0c\u90a3\u53ef\u662f\u65b9\u5706\u6570\u767e\u91cc\u7684\u9762\u79ef\u554a\uff01\u5509\uff0c\u5929\u5bb6\u7684\u4e1c\u897f\u5c31\u662f\u5927\u6c14\uff01",
                                    "\u4e00\u4e2a\u70bc\u4e39\u7089\u88ab\u8e22\u4e0b\u51e1\u53ef\u4ee5\u53d8\u6210\u4e00\u5ea7\u706b\u7130\u5c71\uff0c\u4e00\u5768\u7389\u5e1d\u7684\u5c4e\u600e\u4e48\u5c31\u4e0d\u80fd\u53d8\u6210\u9ed1\u571f\u9ad8\u539f\uff1f",
                                    "\u5510\u50e7\u6536\u9f50\u4e86\u56db\u4e2a\u5f92\u5f1f\uff0c\u5f00\u59cb\u4e86\u897f\u5929\u53d6\u7ecf\u7684\u8270\u82e6\u5386\u7a0b\u3002"};
			// Entries not set below stay 0. The array holds 14 entries, so this script may have at
			// most 14 lines.
			byte[] portraits = new byte[14];
                            portraits[1] = 4;
                            portraits[2] = 11;
                            portraits[4] = 4;
                            portraits[6] = 4;
                            portraits[7] = 3;
                            portraits[8] = 4;
                            portraits[9] = 3;
                            portraits[11] = 1;
                            portraits[13] = 11;
			game.lineCount=txt.length;
			game.board.drawDialog(g, portraits[game.lineIndex], txt[game.lineIndex]);
	   		break;
		    }
		    // A stage above 4 draws only what updateStory and drawStory produce, and lineCount
		    // keeps whatever value the last script set.
		    default:
		    	break;
	    }
	    break;
	}
		case 17:
			// State 17 hands the whole frame to drawMiniGame. Its keys are handled per subState in
			// keyPressed and keyReleased.
			game.drawMiniGame(g);
			break;
		case 18:
			// The update runs before the drawing on every frame, the same order the save and load
			// screens use.
			game.updateCharacterSelect();
			game.drawCharacterSelect(g);
			break;
		// Save and load share the same update and drawing; only keyPressed treats states 19 and 20
		// differently.
		case 19:
			game.updateSaveMenu();
			game.drawSaveMenu(g);
			break;
		case 20:
			game.updateSaveMenu();
			game.drawSaveMenu(g);
			break;
		case 21:
			// State 21 only calls startMiniGame and draws nothing in this case.
			game.startMiniGame();
			break;
			// 游戏胜利
			case 22: {
	  			g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
	  			g.setColor(255, 255, 255);
				g.drawString("游戏胜利",game.constants.screenWidth/2,game.constants.screenHeight/2,Painter.TOP | Painter.HCENTER);
	  			// timer counts frames as on the defeat screen. The same field serves both result
	  			// screens and is zeroed whenever either one ends.
	  			game.timer++;
	  			// After 41 frames, story mode moves to the next stage and its story, and free mode
	  			// returns to the main menu.
	  			if(game.timer>40) {
					if(game.storyMode){
						// stage is increased before resetState, and state 15 then picks its script
						// by game.stage.
						game.stage++;
						game.resetState();
						game.storyImage=null;
						game.state=15;
						game.timer=0;	
						break;
					}
					// Free mode runs the same reset and then returns to the main menu with timer
					// back at 0.
					game.resetState();
					game.storyImage=null;
					game.state=3;
					game.timer=0;
				}
				break;
			}
	default:
		break;
	}

    }
    
    /**
     * Loops for the app's lifetime on the thread started in the constructor. Each pass first
     * updates lastState and inGame from the current state, then sleeps and asks for a repaint.
     * Both fields therefore trail a key press by at most one pass.
     */
    @Override
    public final void run() {
    	while (true) {
            // lastState is not updated while paused (8). It keeps the state that was active when
            // hideNotify fired, so resuming with -7 returns there.
            if (game.state != 8)
            game.lastState = game.state;
            // inGame changes only on states 3 and 13 and is left alone elsewhere. Settings, help,
            // about, save and load opened from the in-game hub therefore still see inGame true and
            // return to 13 rather than the main menu.
            if (game.state == 3)
            game.inGame = false;
            if (game.state == 13)
            game.inGame = true;
            try {
            		// Each pass sleeps 80 ms and then asks for a repaint, about 12 frames a
            		// second. Timers in paint count frames, so a 41-frame result screen lasts
            		// about 3.3 s. The loop never exits.
            		Thread.sleep(80L);
				} catch (Exception ex) {
					// A failed or interrupted sleep is printed, and the loop still goes on to
					// request the repaint.
					System.out.println("线程休息出错!" + ex);
				}

				repaint();
			}
		}

}
