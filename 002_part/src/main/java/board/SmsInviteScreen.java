package board;

import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;
import com.mobile.rms.DeviceRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The board game's holder: GameView's state and screen fields, the parts it draws with (constants,
 * bullet, view, board, gameScreen), the music player and the settings. GameView's keyPressed and
 * paint drive it through state.
 */
public final class SmsInviteScreen {
	/** The game's music, a looping MIDI file. */
	static final String MUSIC = "/music/music.mid";
	/** Record store of the settings: record 1 holds int volume, boolean musicOn. */
	static final String SETTINGS = "WLBset";

	public GameView view;
	public GameConstants constants;
	public Bullet bullet;
	public BoardOverlay board;
	public GameScreen gameScreen;
	public Player player;
	public VolumeControl volumeBar;

	// Screen state: state selects the screen; returnState follows the music prompt, lastState is
	// the resume target after a pause.
	public int state = 0;
	public int returnState = 1;
	public int lastState;
	public boolean inGame;
	public int timer;

	// Splash and logo.
	public int splashTimer;
	public int fillColor = 0xffffff;
	public Image splashImage;
	public Image nameImageLeft, nameImageMiddle, nameImageRight;
	public int logoSlideLeft, logoSlideRight, logoStep;
	/** Source rectangles in /gamelogo/mingzi2.png: four 60 by 30 frames side by side. */
	public int[][] logoStepTable = {{0, 0, 60, 30}, {60, 0, 60, 30}, {120, 0, 60, 30}, {180, 0, 60, 30}};

	// Menus, settings, help and about.
	public Image[] menuImages;
	public int[][] menuRects;
	public int menuIndex;
	public boolean musicOn;
	public int soundRow;
	public int volume = 50;
	public byte pageIndex;
	public int pageCount;

	// Loading screen; LevelLoader counts loadTicks and sets loadReady.
	public Image[] loadingImages;
	public Image loadingLabel;
	public int[] loadingX = {0, 133, 266, 399};
	public int loadingSpeed = 5;
	public int stripeOffset;
	public int loadingFrame;
	public int loadTicks;
	public boolean loadReady;
	public int gameTick;

	// New game: mode, story, character and map choice.
	public byte stage;
	public boolean storyMode = true;
	public Image storyImage, storyImage2;
	public int lineIndex, lineCount;
	public boolean editing;
	public int editTimer, editCount;
	public int partySlot;
	public boolean previewChanged;
	public boolean steppedLeft;
	public Image bgImageA, bgImageB, editImage, previewImage, spriteBuffer;

	// Play: action bar, items and cards panel, number chooser, system hub.
	public boolean hubOpen;
	public int hubIndex;
	public Image hubMenuImage;
	public Object hubMenuData;
	public boolean actionPending, actionRequested, actionLock, busy, inDialog, confirmRequested;
	public int actionCursor;
	public boolean panelOpen, panelConfirm;
	/** Props (ids 0..6) and cards (ids 0..15) each player holds, -1 an empty slot; the jail-free
	 *  card (11) is not used from the panel: the board spends it in jail. */
	public byte[][] playerItems = new byte[4][8];
	public byte[][] playerCards = new byte[4][8];
	/** Which props and cards, by id, can be confirmed in the panel. */
	public boolean[] propEnabled = {true, true, true, true, true, true, true};
	public boolean[] cardEnabled = {true, true, true, true, true, true, true, true, true, true, true, false, true, true, true, true};
	public boolean numberSelecting, numberConfirmed;
	public int selectedNumber = 1;
	public byte chosenNumber;

	// What the board reads and sets while it plays: the map's offset on the screen, the popup
	// frame, the UI sheet and its rectangles, the objects on the map, turn and item-menu flags.
	public int cameraX, cameraY;
	public Image panelImage;
	public Image[] sprites;
	public int[][] frames;
	/** The two blink frames of the map cursor in /ui/ui6.png. */
	public int[][] cursorFrames = {{0, 0, 32, 32}, {32, 0, 32, 32}};
	public boolean blinkOn, propWalking;
	public Vector<GameScreen> events = new Vector<GameScreen>();
	public boolean needsRedraw, turnStarted, turnChanged, moveRequested;
	public boolean itemActivated, itemMenuOpen, itemMenuRefresh;
	public Image specialItemSprite, bonusItemSprite;
	public Object activeEvent;
	public int sceneTimer, fallImageType, tipCount, tipIndex, floatOffsetY, iconOffsetY;
	public Image[] arrowImages;

	// Mini-game (state 17).
	public int subState;
	public int gridRow, gridCol;
	public int[][] gridPrices = new int[3][4];
	public boolean[][] gridBought = new boolean[3][4];
	public boolean guessSmall, guessKeyHeld;
	public boolean guessMade, scored;
	public int targetRow, targetCol, targetKind;
	public int score;
	public boolean inputLocked, confirmPressed, dirUp, dirDown, dirLeft, dirRight;

	// Save and load: the slot under the cursor, and one line per slot while the screen shows.
	public int saveSlot;
	public String[] saveSummary;

	public SmsInviteScreen(GameView view) throws IOException {
		this.view = view;
		constants = new GameConstants(this);
		bullet = new Bullet(this);
		gameScreen = new GameScreen(this);
		board = new BoardOverlay(this);
		for (int i = 0; i < 4; i++) {
			java.util.Arrays.fill(playerItems[i], (byte) -1);
			java.util.Arrays.fill(playerCards[i], (byte) -1);
		}
		player = bullet.loadMidiPlayer(MUSIC);
		try {
			DeviceRecord store = DeviceRecord.open(SETTINGS, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				volume = in.readInt();
				musicOn = in.readBoolean();
			}
			store.closeStore();
		} catch (Exception e) {
			Bullet.log("读取设置出错! " + e);
		}
		createVolumeBar(player).setLevel(volume);
	}

	public static VolumeControl createVolumeBar(Player player) {
		return (VolumeControl) player.getControl("VolumeControl");
	}

	/** Leaving the main menu: the next screen loads its own images. */
	public final void refreshMenu() {
		menuImages = null;
	}

	/** Leaving the settings: stores volume and music choice in record 1 of SETTINGS. */
	public final void saveSettings() {
		menuImages = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(volume);
			out.writeBoolean(musicOn);
			byte[] b = bytes.toByteArray();
			DeviceRecord store = DeviceRecord.open(SETTINGS, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, b, 0, b.length);
			} else {
				store.addRecord(b, 0, b.length);
			}
			store.closeStore();
		} catch (Exception e) {
			Bullet.log("保存设置出错! " + e);
		}
	}

	public final void leaveHelp() {
		menuImages = null;
	}

	public final void leaveAbout() {
		menuImages = null;
	}

	/** From the in-game hub to settings or help, which load their own background. */
	public final void openFromHub() {
		menuImages = null;
	}

	/** Leaving the mode choice or the character select: their images go. */
	public final void leaveStoryMenu() {
		menuImages = null;
		bgImageA = null;
		bgImageB = null;
		editImage = null;
		previewImage = null;
	}

	/** Leaving the save or load screen. */
	public final void resetSummary() {
		saveSummary = null;
		menuImages = null;
	}

	/** Reads once, while the save or load screen shows, what each slot holds. */
	public final void updateSaveMenu() {
		if (menuImages == null) {
			menuImages = new Image[1];
			menuImages[0] = bullet.loadImage("/menu/menuback.png");
		}
		if (saveSummary != null) {
			return;
		}
		saveSummary = new String[3];
		for (int i = 0; i < 3; i++) {
			saveSummary[i] = "空";
			try {
				DeviceRecord store = DeviceRecord.open("WLBsms" + i, false);
				if (store.getNumRecords() > 0) {
					saveSummary[i] = "第" + (store.getRecord(1)[0] + 1) + "关";
				}
				store.closeStore();
			} catch (Exception e) {
			}
		}
	}

	public final void drawSaveMenu(Painter g) {
		// The keys' thread may drop the summary or the menu images (leaving the screen, or loading
		// a slot) while this frame draws.
		String[] saveSummary = this.saveSummary;
		Image[] menuImages = this.menuImages;
		if (saveSummary == null || menuImages == null) {
			return;
		}
		int w = constants.screenWidth;
		int h = constants.screenHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.drawImage(menuImages[0], 0, 0, 0);
		g.setColor(255, 255, 255);
		g.drawString(state == 19 ? "存  档" : "读  档", w / 2, 3, 17);
		for (int i = 0; i < 3; i++) {
			g.setColor(i == saveSlot ? 0xff0000 : 0xffffff);
			g.drawString("存档" + (i + 1) + "  " + saveSummary[i], w / 2, 100 + i * 40, 17);
		}
		g.setColor(0xffffff);
		g.drawString("返回", w - 1, h - 2, 40);
	}

	/**
	 * A popup box: filled with fillColor, framed by the nine 8 by 8 cells of the frame image
	 * (/ui/jiu.png, 24 by 24): corners at the corners, edges repeated along the sides.
	 */
	public final void drawPanel(Painter g, Image frame, int x, int y, int w, int h, int fillColor) {
		if (frame == null) {
			frame = panelImage = bullet.loadImage("/ui/jiu.png");
		}
		int c = frame.getWidth() / 3;
		g.setColor(fillColor);
		g.fillRect(x + c, y + c, w - 2 * c, h - 2 * c);
		for (int i = x + c; i < x + w - c; i += c) {
			view.drawRegion(g, frame, i, y, c, 0, Math.min(c, x + w - c - i), c, 20);
			view.drawRegion(g, frame, i, y + h - c, c, 2 * c, Math.min(c, x + w - c - i), c, 20);
		}
		for (int j = y + c; j < y + h - c; j += c) {
			view.drawRegion(g, frame, x, j, 0, c, c, Math.min(c, y + h - c - j), 20);
			view.drawRegion(g, frame, x + w - c, j, 2 * c, c, c, Math.min(c, y + h - c - j), 20);
		}
		view.drawRegion(g, frame, x, y, 0, 0, c, c, 20);
		view.drawRegion(g, frame, x + w - c, y, 2 * c, 0, c, c, 20);
		view.drawRegion(g, frame, x, y + h - c, 0, 2 * c, c, c, 20);
		view.drawRegion(g, frame, x + w - c, y + h - c, 2 * c, 2 * c, c, c, 20);
	}

	/**
	 * Draws value with the digit strip (digits 0..9 side by side, each digitW by digitH), one digit
	 * every gap pixels, placed by anchor like a string (24: its top right corner at x, y).
	 */
	public static void drawNumber(Painter g, Image digits, int value, int x, int y, int digitW, int digitH, int gap, int anchor) {
		String s = String.valueOf(value);
		if ((anchor & Painter.RIGHT) != 0) {
			x -= s.length() * gap;
		} else if ((anchor & Painter.HCENTER) != 0) {
			x -= s.length() * gap / 2;
		}
		for (int i = 0; i < s.length(); i++) {
			g.drawRegion(digits, (s.charAt(i) - '0') * digitW, 0, digitW, digitH, Painter.TRANS_NONE, x + i * gap, y, 20);
		}
	}

	/** Puts an object (1 mine, 3 time bomb, 4 roadblock) on the map at pixel x, y. */
	public final void placeObject(int x, int y, byte type) {
		GameScreen o = new GameScreen(this);
		o.objectX = x;
		o.objectY = y;
		o.objectType = type;
		events.addElement(o);
	}

	/** Ends a game (defeat, victory, quit to the menu): the next load builds a new one. */
	public final void resetState() {
		loadTicks = 0;
		loadReady = false;
		board = new BoardOverlay(this);
		events.removeAllElements();
		hubOpen = panelOpen = panelConfirm = busy = inDialog = actionLock = false;
		actionRequested = confirmRequested = numberSelecting = numberConfirmed = false;
		actionCursor = 0;
	}

	public final void resetProgress() {
		resetState();
	}

	/** The six characters' names, as the board writes them. */
	static final String[] NAMES = {"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
	/** Each player's colour on the map. */
	static final int[] PLAYER_COLOURS = {0xff2020, 0x2040ff, 0xffe000, 0xff40ff};
	/** Map cells drawn as plain colours: road, flight, plot, grass, then the buildings. */
	static final byte[] CELL_CODES = {2, 52, 1, 40, 3, 4, 5, 6, 7, 8, 51};
	static final int[] CELL_COLOURS = {0xb0a080, 0x6070ff, 0x90d070, 0x307030, 0xe0c000, 0xe07070, 0xc070e0, 0x70a0e0, 0xff9000, 0xffffff, 0x808080};
	static final String[] CELL_WORDS = {null, "飞", null, null, "银行", "商场", "道具", "卡片", "游戏", "医院", "监狱"};
	/** The in-game system menu's rows. */
	static final String[] HUB_ROWS = {"存档", "读档", "设置", "帮助", "主菜单", "退出"};

	java.util.Random random = new java.util.Random();
	/** The dice: the face shown, the frames it has rolled, the frames it stays shown after. */
	public int diceValue = 1, diceTimer, diceShown;
	/** Images of the map objects, by type, and of the panel's props and cards. */
	Image[] objectImages = new Image[8];
	Image[] propImages = new Image[7];
	Image[] cardImages = new Image[16];
	/** The save slot's store while the nine save steps run. */
	DeviceRecord saveStore;

	/** One frame of play: the map, the gods, the board's turn, the bar, the panels, the tips. */
	public final void drawGame(Painter g) {
		int w = constants.screenWidth;
		int h = constants.screenHeight;
		gameTick++;
		blinkOn = (gameTick & 2) != 0;
		floatOffsetY = (gameTick & 4) != 0 ? -2 : 0;
		iconOffsetY = floatOffsetY;
		if (sprites == null) {
			initAssets();
		}
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		drawMap(g);
		board.drawImmortals(g);
		board.draw(g);
		g.setClip(0, 0, w, h);
		drawBar(g);
		if (confirmRequested || diceShown > 0) {
			diceShown--;
			view.drawSprite(g, sprites[1], w / 2, h / 2 - 40, frames[3 + diceValue], 3);
		}
		if (itemMenuOpen) {
			// The jail-free card (in slot board.dropKind) has freed its holder: it is spent.
			playerCards[board.currentIndex][board.dropKind] = -1;
			itemActivated = itemMenuOpen = itemMenuRefresh = false;
			board.jailCardUsed = false;
		}
		if (panelOpen) {
			drawItems(g);
		}
		if (numberSelecting) {
			// The remote dice: up and down choose the number, select throws it.
			drawPanel(g, panelImage, w / 2 - 40, h / 2 - 30, 80, 60, 16770433);
			view.drawSprite(g, sprites[1], w / 2, h / 2, frames[3 + selectedNumber], 3);
		}
		if (hubOpen) {
			drawPanel(g, panelImage, w / 2 - 50, 60, 100, 6 * 22 + 16, 16770433);
			for (int i = 0; i < HUB_ROWS.length; i++) {
				g.setColor(i == hubIndex ? 0xff0000 : 0);
				g.drawString(HUB_ROWS[i], w / 2, 70 + i * 22, 17);
			}
		}
		board.drawTip(g);
	}

	private void drawMap(Painter g) {
		GameScreen m = gameScreen;
		if (m.tiles == null) {
			return;
		}
		for (int r = 0; r < m.tiles.length; r++) {
			int y = r * 32 + cameraY;
			for (int c = 0; c < m.tiles[r].length && y > -32 && y < constants.screenHeight; c++) {
				int x = c * 32 + cameraX;
				if (x <= -32 || x >= constants.screenWidth) {
					continue;
				}
				byte code = m.tiles[r][c];
				int k = 0;
				while (k < CELL_CODES.length && CELL_CODES[k] != code) {
					k++;
				}
				// Codes of stage 4's picture map: roads grey-brown, the rest a shade of their code.
				int colour = k < CELL_CODES.length ? CELL_COLOURS[k] : board.isWalkable(code) ? CELL_COLOURS[0] : 0x203020 + (code * 0x050307 & 0x3f3f3f);
				g.setColor(colour);
				g.fillRect(x, y, 32, 32);
				if (m.objectLayer != null && m.objectLayer[r][c] != 0) {
					g.setColor(0x804020);
					g.fillRect(x + 2, y + 2, 28, 28);
				}
				g.setColor(0);
				if (k < CELL_CODES.length && CELL_WORDS[k] != null) {
					g.drawString(CELL_WORDS[k], x + 16, y + 8, 17);
				}
				if (m.owners != null && m.owners[r][c] < 0) {
					int owner = -m.owners[r][c] - 1;
					g.setColor(PLAYER_COLOURS[owner]);
					g.fillRect(x, y + 28, 32, 4);
					if (m.buildingImages != null && m.buildingImages[owner] != null) {
						g.drawImage(m.buildingImages[owner], x + 16, y + 28, 33);
					}
					g.setColor(0xffffff);
					g.drawString(String.valueOf(m.levels[r][c]), x + 2, y + 2, 20);
				}
			}
		}
		for (int i = 0; i < events.size(); i++) {
			GameScreen o = events.elementAt(i);
			if (objectImages[o.objectType] == null) {
				objectImages[o.objectType] = bullet.loadImage("/props/" + o.objectType + ".png");
			}
			g.drawImage(objectImages[o.objectType], o.objectX + cameraX, o.objectY + cameraY, 33);
		}
	}

	/** The bar at the top: whose turn, money and cash, and the three action icons. */
	private void drawBar(Painter g) {
		int w = constants.screenWidth;
		int p = board.currentIndex;
		g.setColor(0x402010);
		g.fillRect(0, 0, w, 34);
		g.setColor(PLAYER_COLOURS[p]);
		g.fillRect(2, 2, 8, 30);
		g.setColor(0xffffff);
		g.drawString(NAMES[board.characterIds[p]] + " 第" + board.roundCount + "轮", 14, 1, 20);
		g.drawString("存款" + board.money[p] + " 现金" + board.cashOnHand[p], 14, 17, 20);
		for (int i = 0; i < 3; i++) {
			int x = w - 99 + i * 33;
			view.drawSprite(g, sprites[0], x, 1, frames[1 + i], 20);
			if (i == actionCursor && p == 0) {
				g.setColor(0xff0000);
				g.drawRect(x, 1, 31, 31);
			}
		}
	}

	/** The props and cards panel of the player on turn: two tabs, four rows under a cursor. */
	private void drawItems(Painter g) {
		int w = constants.screenWidth;
		int p = board.currentIndex;
		drawPanel(g, panelImage, 20, 40, w - 40, 200, 16770433);
		g.setColor(board.shopTab == 0 ? 0xff0000 : 0);
		g.drawString("道具", w / 2 - 40, 46, 17);
		g.setColor(board.shopTab == 1 ? 0xff0000 : 0);
		g.drawString("卡片", w / 2 + 40, 46, 17);
		byte[] list = board.shopTab == 0 ? playerItems[p] : playerCards[p];
		for (int i = 0; i < 4; i++) {
			int id = list[board.listOffset + i];
			int y = 70 + i * 40;
			if (id >= 0) {
				Image[] images = board.shopTab == 0 ? propImages : cardImages;
				if (images[id] == null) {
					images[id] = bullet.loadImage(board.shopTab == 0 ? "/props/" + (id + 1) + ".png" : "/card/" + (id < 9 ? "0" : "") + (id + 1) + ".png");
				}
				g.drawImage(images[id], 40, y, 20);
			}
			g.setColor(i == board.listRow ? 0xff0000 : 0);
			g.drawRect(36, y - 2, w - 72, 36);
			g.drawString(id >= 0 ? (board.shopTab == 0 ? "道具" : "卡片") + (id + 1) : "空", 100, y + 8, 20);
		}
		if (panelConfirm) {
			useItem(list, board.listOffset + board.listRow);
		}
	}

	/**
	 * Uses the prop or card in the slot: it leaves the slot and the board takes over, aiming it
	 * on the map (board.aiming with the aim kind in board.dropKind) or, for the remote
	 * dice, asking for the number.
	 */
	private void useItem(byte[] list, int slot) {
		int id = list[slot];
		list[slot] = -1;
		panelOpen = panelConfirm = false;
		board.panelWidth = board.panelHeight = 40;
		int kind = board.shopTab == 0 ? PROP_AIMS[id] : CARD_AIMS[id];
		if (kind == -1) {
			numberSelecting = true;
			selectedNumber = 1;
		} else if (kind == -2) {
			propWalking = true;
		} else {
			board.dropKind = (byte) kind;
			board.aiming = true;
		}
	}

	/** What each prop and card does: an aim kind of the board, -1 remote dice, -2 robot doll. */
	static final byte[] PROP_AIMS = {4, 5, 6, -2, -1, 0, 8};
	static final byte[] CARD_AIMS = {1, 2, 3, 7, 0, 4, 5, 6, 8, 1, 2, 1, 3, 7, -1, 0};

	/** Closes the tip on screen page by page; a tip once read (hints 1, 4 to 12) stays off. */
	public final void handleAlertKey(int keyCode) {
		if (keyCode != -5 && keyCode != 53) {
			return;
		}
		if (BoardOverlay.wrappedLineCount - 1 > board.dialogPage * 2 + 1) {
			board.dialogPage++;
		} else if (tipIndex < tipCount - 1) {
			tipIndex++;
			board.dialogPage = 0;
		} else {
			if (board.hintId == 1) {
				board.hintsEnabled[0] = false;
			} else if (board.hintId >= 4) {
				board.hintsEnabled[board.hintId - 3] = false;
			}
			board.hintId = 0;
			tipIndex = 0;
			board.dialogPage = 0;
		}
	}

	/**
	 * Starts the turn of the player on turn, then runs the dice. False while the dice roll, which
	 * holds the board; once they stop, moveBudget is the throw (or the remote dice's number) and
	 * the board walks the piece.
	 */
	public final boolean updateDice(Painter g) {
		if (!turnStarted) {
			turnStarted = true;
			startTurn();
		}
		if (numberConfirmed && board.currentIndex == 0 && !board.dirty && !actionLock) {
			// The remote dice's number is chosen: it is thrown at once.
			numberSelecting = false;
			confirmRequested = actionLock = busy = true;
		}
		if (confirmRequested) {
			diceValue = 1 + Math.abs(random.nextInt() % 6);
			if (++diceTimer > 10) {
				if (numberConfirmed) {
					diceValue = chosenNumber;
					numberConfirmed = false;
				}
				board.moveBudget = diceValue;
				moveRequested = true;
				// The human's turn is taken: the action bar rests until the next one.
				board.dirty = board.dirty || board.currentIndex == 0;
				confirmRequested = false;
				diceTimer = 0;
				diceShown = 12;
			}
			return false;
		}
		if (busy && board.moveBudget < 0) {
			// The walk is over: the landing's popup takes the keys.
			busy = false;
		}
		return true;
	}

	/**
	 * A new turn: bankrupt players leave the game (their plots free again), the game ends when
	 * the human player is out (defeat) or alone (victory), and a computer player throws at once.
	 */
	private void startTurn() {
		BoardOverlay b = board;
		for (int p = 0; p < 4; p++) {
			if (b.alive[p] && b.money[p] < 0) {
				b.alive[p] = false;
				for (int r = 0; r < gameScreen.owners.length; r++) {
					for (int c = 0; c < gameScreen.owners[r].length; c++) {
						if (gameScreen.owners[r][c] == -(p + 1)) {
							gameScreen.owners[r][c] = gameScreen.unownedTiles[0];
							gameScreen.levels[r][c] = 0;
						}
					}
				}
			}
		}
		if (!b.alive[0] || !b.alive[1] && !b.alive[2] && !b.alive[3]) {
			timer = 0;
			state = b.alive[0] ? 22 : 11;
			return;
		}
		// A flight on this turn comes by one of the two vehicles (/map/fei2.png, fei3.png).
		fallImageType = 1 + random.nextInt(2);
		if (b.currentIndex == 0) {
			b.dirty = b.actionStates[0] > 0;
			busy = actionLock = false;
		} else if (b.actionStates[b.currentIndex] == 0) {
			confirmRequested = true;
		}
	}

	/** Puts god i on a road cell drawn at random. */
	private void placeImmortal(int i) {
		byte[][] t = gameScreen.tiles;
		int r, c;
		do {
			r = random.nextInt(t.length);
			c = random.nextInt(t[0].length);
		} while (!board.isWalkable(t[r][c]));
		board.immortals[i][0] = c * 32 + 16;
		board.immortals[i][1] = r * 32 + 24;
		board.immortals[i][2] = 1;
	}

	/** The board's own camera follows the player on turn; nothing holds it here. */
	public final boolean updateCamera(Painter g) {
		return true;
	}

	/** The story's background, one per chapter. */
	public final void updateStory() {
		if (storyImage == null) {
			storyImage = bullet.loadImage("/menu/menuback.png");
		}
	}

	public final void drawStory(Painter g) {
		// The keys' thread drops the images when the screen is left, maybe while this frame draws.
		Image storyImage = this.storyImage;
		if (storyImage == null) {
			return;
		}
		g.setClip(0, 0, constants.screenWidth, constants.screenHeight);
		g.drawImage(storyImage, 0, 0, 0);
		g.setColor(0xffffff);
		g.drawString("第" + (stage + 1) + "章", constants.screenWidth / 2, 8, 17);
	}

	/** Character select, then map select (editing): the portrait or the map's name. */
	public final void updateCharacterSelect() {
		if (bgImageA == null) {
			bgImageA = bullet.loadImage("/menu/menuback.png");
		}
		if (previewChanged || previewImage == null) {
			previewImage = bullet.loadImage("/player/" + (partySlot + 1) + ".png");
			previewChanged = false;
		}
		editTimer++;
	}

	public final void drawCharacterSelect(Painter g) {
		Image bgImageA = this.bgImageA;
		Image previewImage = this.previewImage;
		if (bgImageA == null || previewImage == null) {
			return;
		}
		int w = constants.screenWidth;
		int h = constants.screenHeight;
		g.setClip(0, 0, w, h);
		g.drawImage(bgImageA, 0, 0, 0);
		g.setColor(0xffffff);
		g.drawString(editing ? "选择地图" : "选择人物", w / 2, 8, 17);
		g.drawString("<", 30, h / 2, 17);
		g.drawString(">", w - 30, h / 2, 17);
		if (editing) {
			drawPanel(g, panelImage, w / 2 - 60, h / 2 - 30, 120, 60, 16770433);
			g.setColor(0);
			g.drawString("地图" + (stage + 1), w / 2, h / 2 - 8, 17);
		} else {
			g.drawImage(previewImage, w / 2, h / 2 + 20, 33);
			g.drawString(NAMES[partySlot], w / 2, h / 2 + 30, 17);
		}
	}

	/** What the mini-game on screen has won so far, in coupons. */
	int miniPrize;

	/**
	 * State 17, the game house's mini-games, each for the human player (seat 0), paid in coupons
	 * (board.coins): 0 lottery (three picks on a 4 by 3 grid of prizes, a 0 is a blank), 1 big or
	 * small (left small, right big, against one die), 2 whack (hit the mole on the 3 by 3 grid,
	 * not the bomb, for 120 frames), 3 arrows (press the arrow shown, ten times). Each ends after
	 * a short look at its result, or after 150 frames, back to play.
	 */
	public final void drawMiniGame(Painter g) {
		int w = constants.screenWidth;
		int h = constants.screenHeight;
		timer++;
		g.setClip(0, 0, w, h);
		g.setColor(0x203050);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		String[] titles = {"抽奖", "猜大小", "打地鼠", "看箭头"};
		g.drawString(titles[subState] + "  点券+" + miniPrize, w / 2, 4, 17);
		boolean over = false;
		switch (subState) {
		case 0:
			int picks = 0;
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 4; c++) {
					int x = 20 + c * 52;
					int y = 60 + r * 60;
					g.setColor(gridBought[r][c] ? 0xffe000 : 0x808080);
					g.fillRect(x, y, 44, 50);
					g.setColor(r == gridRow && c == gridCol ? 0xff0000 : 0xffffff);
					g.drawRect(x, y, 44, 50);
					g.setColor(0);
					if (gridBought[r][c]) {
						picks++;
						g.drawString(String.valueOf(gridPrices[r][c]), x + 22, y + 18, 17);
					} else if (gridPrices[r][c] == 0) {
						g.drawString("空", x + 22, y + 18, 17);
					}
				}
			}
			miniPrize = 0;
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 4; c++) {
					miniPrize += gridBought[r][c] ? gridPrices[r][c] : 0;
				}
			}
			over = picks >= 3 || timer > 150;
			break;
		case 1:
			g.drawString("左:小  右:大", w / 2, 60, 17);
			if (guessKeyHeld && !guessMade) {
				guessMade = true;
				targetKind = 1 + random.nextInt(6);
				miniPrize = (targetKind > 3) != guessSmall ? 30 : 0;
			}
			if (guessMade) {
				view.drawSprite(g, sprites[1], w / 2, h / 2, frames[3 + targetKind], 3);
			}
			over = guessMade || timer > 150;
			break;
		case 2:
			if (timer % 10 == 1) {
				targetRow = random.nextInt(3);
				targetCol = random.nextInt(3);
				targetKind = random.nextInt(4) == 0 ? 2 : 1;
				scored = false;
			}
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					int x = 45 + c * 52;
					int y = 70 + r * 60;
					g.setColor(r == targetRow && c == targetCol && !scored ? (targetKind == 2 ? 0x000000 : 0xa06030) : 0x40a040);
					g.fillRect(x, y, 46, 50);
					g.setColor(r == gridRow && c == gridCol ? 0xff0000 : 0xffffff);
					g.drawRect(x, y, 46, 50);
				}
			}
			miniPrize = score * 5;
			over = timer > 120;
			break;
		default:
			if (!inputLocked && (dirUp || dirDown || dirLeft || dirRight)) {
				boolean[] held = {dirUp, dirDown, dirLeft, dirRight};
				score += held[targetKind] ? 1 : 0;
				targetRow++;
				targetKind = random.nextInt(4);
				inputLocked = true;
			} else if (inputLocked && !dirUp && !dirDown && !dirLeft && !dirRight) {
				inputLocked = false;
			}
			String[] arrows = {"上", "下", "左", "右"};
			g.drawString(arrows[targetKind], w / 2, h / 2, 17);
			miniPrize = score * 5;
			over = targetRow >= 10 || confirmPressed || timer > 150;
			break;
		}
		if (!over) {
			editCount = timer;
		} else if (timer - editCount > 20) {
			board.coins[0] += miniPrize;
			state = 13;
		}
	}

	/** State 21: the game house picks one of the four mini-games and sets it up. */
	public final void startMiniGame() {
		subState = random.nextInt(4);
		timer = editCount = miniPrize = score = 0;
		gridRow = gridCol = targetRow = targetCol = 0;
		targetKind = subState == 3 ? random.nextInt(4) : 0;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 4; c++) {
				gridBought[r][c] = false;
				gridPrices[r][c] = random.nextInt(3) == 0 ? 0 : 10 * (1 + random.nextInt(5));
			}
		}
		guessSmall = guessKeyHeld = guessMade = scored = false;
		inputLocked = confirmPressed = dirUp = dirDown = dirLeft = dirRight = false;
		state = 17;
	}

	/** The end of a load (LevelLoader, or the load of a slot): joins the grids; a new game sets its players. */
	public final void finishLoad() {
		refreshBoard();
		if (state != 12) {
			return;
		}
		board.setupPlayers(stage);
		for (int i = 0; i < 4; i++) {
			java.util.Arrays.fill(playerItems[i], (byte) -1);
			java.util.Arrays.fill(playerCards[i], (byte) -1);
		}
		events.removeAllElements();
		for (int i = 0; i < board.immortals.length; i++) {
			placeImmortal(i);
		}
		turnStarted = false;
		if (board.hintsEnabled[0]) {
			board.hintId = 1;
		}
	}

	/** The plots: owner of each cell (the special-cell grid, 48 unowned), house level, price. */
	public final void refreshBoard() {
		gameScreen.owners = gameScreen.loadedOwners;
		gameScreen.levels = gameScreen.loadedLevels;
		gameScreen.prices = gameScreen.loadedPrices;
	}

	// Save: the save screen's slot choice runs these nine steps into store "WLBsms" + saveSlot.
	// Record 1 holds what GameView's load reads back, in its order and types; records 2 to 4 hold
	// the rest of the game (mode and plots, props and cards, map objects), read by the init steps.

	/** Opens the slot's store and writes record 1. */
	public final void saveBoard() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		BoardOverlay b = board;
		try {
			saveStore = DeviceRecord.open("WLBsms" + saveSlot, true);
			out.writeByte(stage);
			out.writeInt(b.releaseYear);
			out.writeInt(b.playerCount);
			out.writeInt(b.roundCount);
			out.write(b.characterIds, 0, 4);
			for (int i = 0; i < 4; i++) {
				out.writeInt(b.money[i]);
			}
			out.writeInt(b.lastTileX);
			out.writeInt(b.lastTileY);
			out.writeByte(b.pickedEvent);
			out.writeByte(b.selectionMode);
			for (int i = 0; i < b.immortals.length; i++) {
				for (int j = 0; j < b.immortals[0].length; j++) {
					out.writeInt(b.immortals[i][j]);
				}
			}
			out.write(b.actionStates);
			out.write(b.activeEffect);
			out.write(b.effectTurns);
			out.write(b.effectTurns);
			writeInts(out, b.money);
			writeInts(out, b.cashOnHand);
			writeInts(out, b.coins);
			out.writeInt(b.ownerIndex);
			writeInts(out, b.drawMode);
			out.writeInt(b.spawnCol);
			out.writeInt(b.spawnRow);
			writeInts(out, b.cellX);
			writeInts(out, b.cellY);
			writeInts(out, b.slotCombos);
			out.writeInt(b.currentIndex);
			out.writeInt(b.moveBudget);
			out.writeBoolean(b.musicPlaying);
			out.writeBoolean(b.dirty);
			out.writeBoolean(b.needsRedraw);
			out.writeByte(b.landingAction);
			out.write(b.cellDirections);
			out.write(b.drawOrder);
			writeInts(out, new int[] {b.panelWidth, b.panelHeight, b.npcSlideX, b.npcSlideY, b.popupStage, b.dialogTone,
					b.rentAmount, b.dropOffset, b.vehicleOffsetX, b.frame, b.vehicleWait, b.dialogPage, BoardOverlay.wrappedLineCount,
					b.enteredAmount, b.shopTab, b.marqueeOffset, b.propX, b.propY, b.propStepsLeft, b.cursorX, b.cursorY});
			out.write(new byte[] {b.tileKind, b.eventKind, b.eventPlayer, b.keypadColumn, b.keypadRow, b.listOffset, b.listRow,
					b.direction, b.dropKind});
			out.write(BoardOverlay.actionState, 0, 4);
			boolean[] flags = {b.purchaseConfirmed, b.eventPending, b.exiting, b.depositRequested, b.withdrawRequested, b.upHeld,
					b.downHeld, b.leftHeld, b.rightHeld, b.aiming, b.stopRequested};
			for (int i = 0; i < flags.length; i++) {
				out.writeBoolean(flags[i]);
			}
			for (int i = 0; i < b.onBoard.length; i++) {
				out.writeBoolean(b.onBoard[i]);
			}
		} catch (Exception e) {
			Bullet.log("存档出错! " + e);
		}
		saveRecord(1, bytes.toByteArray());
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	/** Record 2: story or free mode, who is still in, and each cell's owner and house level. */
	public final void savePlots() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeBoolean(storyMode);
			for (int i = 0; i < 4; i++) {
				out.writeBoolean(board.alive[i]);
			}
			for (int r = 0; r < gameScreen.owners.length; r++) {
				out.write(gameScreen.owners[r]);
				out.write(gameScreen.levels[r]);
			}
		} catch (Exception e) {
			Bullet.log("存档出错! " + e);
		}
		saveRecord(2, bytes.toByteArray());
	}

	/** Record 3: each player's props and cards. */
	public final void saveItems() {
		byte[] b = new byte[4 * (playerItems[0].length + playerCards[0].length)];
		for (int i = 0, k = 0; i < 4; i++) {
			System.arraycopy(playerItems[i], 0, b, k, playerItems[i].length);
			k += playerItems[i].length;
			System.arraycopy(playerCards[i], 0, b, k, playerCards[i].length);
			k += playerCards[i].length;
		}
		saveRecord(3, b);
	}

	/** Record 4: the objects on the map, three ints each (x, y, type). */
	public final void saveObjects() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int i = 0; i < events.size(); i++) {
				GameScreen o = events.elementAt(i);
				writeInts(out, new int[] {o.objectX, o.objectY, o.objectType});
			}
		} catch (IOException e) {
			Bullet.log("存档出错! " + e);
		}
		saveRecord(4, bytes.toByteArray());
	}

	/** Writes record id of the open slot, over what it held before. */
	private void saveRecord(int id, byte[] b) {
		try {
			if (saveStore.getNumRecords() >= id) {
				saveStore.setRecord(id, b, 0, b.length);
			} else {
				saveStore.addRecord(b, 0, b.length);
			}
		} catch (Exception e) {
			Bullet.log("存档出错! " + e);
		}
	}

	/** Tips, the cursor and the layers are not kept in a save: the next four steps keep nothing. */
	public final void saveFlags() {
	}

	public final void saveSelections() {
	}

	public final void saveCursorState() {
	}

	public final void saveLayers() {
	}

	/** Closes the slot's store; the screen shows what the slot now holds. */
	public final void finishSave() {
		try {
			saveStore.closeStore();
		} catch (Exception e) {
			Bullet.log("存档出错! " + e);
		}
		saveStore = null;
		if (saveSummary != null) {
			saveSummary[saveSlot] = "第" + (stage + 1) + "关";
		}
	}

	/** Record id of the slot being loaded, or null when the slot does not hold it. */
	private DataInputStream readRecord(int id) {
		try {
			DeviceRecord store = DeviceRecord.open("WLBsms" + saveSlot, false);
			byte[] b = store.getRecord(id);
			store.closeStore();
			return new DataInputStream(new ByteArrayInputStream(b));
		} catch (Exception e) {
			return null;
		}
	}

	// Load: after GameView has read record 1, these rebuild the rest of the game.

	/** Closes panels and menus, clears the action bar. */
	public final void initScreen() {
		hubOpen = panelOpen = panelConfirm = busy = inDialog = actionLock = false;
		actionRequested = actionPending = confirmRequested = numberSelecting = numberConfirmed = false;
		actionCursor = 0;
		hubMenuImage = null;
		resetSummary();
	}

	/** Record 3: the players' props and cards. */
	public final void initItems() {
		DataInputStream in = readRecord(3);
		try {
			for (int i = 0; i < 4 && in != null; i++) {
				in.readFully(playerItems[i]);
				in.readFully(playerCards[i]);
			}
		} catch (IOException e) {
			Bullet.log("读档出错! " + e);
		}
	}

	/** Builds the stage's map as a new game does, then record 2: mode, players in, plots. */
	public final void initBoard() {
		loadTicks = 0;
		new LevelLoader(this).run();
		DataInputStream in = readRecord(2);
		try {
			if (in != null) {
				storyMode = in.readBoolean();
				for (int i = 0; i < 4; i++) {
					board.alive[i] = in.readBoolean();
				}
				for (int r = 0; r < gameScreen.owners.length; r++) {
					in.readFully(gameScreen.owners[r]);
					in.readFully(gameScreen.levels[r]);
				}
			}
		} catch (IOException e) {
			Bullet.log("读档出错! " + e);
		}
	}

	/** Record 4: the objects on the map. */
	public final void initObjects() {
		events.removeAllElements();
		DataInputStream in = readRecord(4);
		try {
			while (in != null && in.available() > 0) {
				placeObject(in.readInt(), in.readInt(), (byte) in.readInt());
			}
		} catch (IOException e) {
			Bullet.log("读档出错! " + e);
		}
	}

	/** The music plays on if it is on. */
	public final void initSound() {
		try {
			if (musicOn && player.getState() != Player.STARTED) {
				player.start();
			}
		} catch (Exception e) {
			Bullet.log("播放音乐出错! " + e);
		}
	}

	/** A turn saved before its throw starts again; one saved on the way or at a landing goes on. */
	public final void initLevel() {
		turnStarted = board.drawMode[board.currentIndex] != 0;
		diceTimer = diceShown = 0;
		gameTick = 0;
	}

	/**
	 * The UI sheet: /ui/ui0.png the three action icons (32 by 32: dice, props and cards, system),
	 * /ui/ui1.png the dice's six faces (32 by 32), /ui/ui6.png the cursors (the bank keypad's
	 * cursor at frames[0]).
	 */
	public final void initAssets() {
		sprites = new Image[7];
		sprites[0] = bullet.loadImage("/ui/ui0.png");
		sprites[1] = bullet.loadImage("/ui/ui1.png");
		sprites[6] = bullet.loadImage("/ui/ui6.png");
		frames = new int[][] {{0, 0, 22, 16}, {0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32},
				{0, 0, 32, 32}, {32, 0, 32, 32}, {64, 0, 32, 32}, {96, 0, 32, 32}, {128, 0, 32, 32}, {160, 0, 32, 32}};
	}

	/** The load screen's images go. */
	public final void dropMenuImages() {
		menuImages = null;
	}
}
