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
	public Image nameImage1, nameImage2, nameImage3;
	public int logoSlideX, logoSlideX2, logoStep;
	/** Source rectangles in /gamelogo/mingzi2.png: four 60 by 30 frames side by side. */
	public int[][] logoStepTable = {{0, 0, 60, 30}, {60, 0, 60, 30}, {120, 0, 60, 30}, {180, 0, 60, 30}};

	// Menus, settings, help and about.
	public Image[] menuImages;
	public int[][] menuRects;
	public int menuIndex;
	public boolean musicOn;
	public int soundRow;
	public int volume = 50;
	public byte index;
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
	public boolean redrawA;
	public boolean bgImageC;
	public Image bgImageA, bgImageB, editImage, previewImage, spriteBuffer;

	// Play: action bar, items and cards panel, number chooser, system hub.
	public boolean hubOpen;
	public int hubIndex;
	public Image hubMenuImage;
	public Object hubMenuData;
	public boolean actionPending, actionRequested, actionLock, busy, inDialog, confirmRequested;
	public int actionCursor;
	public boolean panelOpen, panelConfirm;
	/** Props (ids 0..6) and cards (ids 0..15) each player holds, -1 an empty slot. */
	public byte[][] playerItems = new byte[4][8];
	public byte[][] playerCards = new byte[4][8];
	public boolean[] primaryEnabled = {true, true, true, true, true, true, true};
	public boolean[] secondaryEnabled = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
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
	public boolean moveNeeded, moveDone;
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
	public final void loadStoryMenu() {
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
		o.imageCache = x;
		o.tileColumns = y;
		o.tileData = type;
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

	// Play, story, character select, mini-game, save and the rebuild after a load: the board
	// game's play issue writes these.
	public final void drawGame(Painter g) {
	}

	public final void handleAlertKey(int keyCode) {
	}

	/** True while the dice still rolls. */
	public final boolean updateDice(Painter g) {
		return false;
	}

	/** True while the camera still moves to the player. */
	public final boolean updateCamera(Painter g) {
		return false;
	}

	public final void updateStory() {
	}

	public final void drawStory(Painter g) {
	}

	public final void updateCharacterSelect() {
	}

	public final void drawCharacterSelect(Painter g) {
	}

	public final void drawMiniGame(Painter g) {
	}

	public final void updateEnd() {
	}

	public final void finishLoad() {
	}

	public final void resetBattle() {
	}

	public final void resetCharacters() {
	}

	public final void resetTimers() {
	}

	public final void resetItems() {
	}

	public final void resetFlags() {
	}

	public final void resetSelections() {
	}

	public final void resetCursorState() {
	}

	public final void resetLayers() {
	}

	public final void resetAll2() {
	}

	public final void initScreen() {
	}

	public final void initPlayer() {
	}

	public final void initBoard() {
	}

	public final void initEffects() {
	}

	public final void initSound() {
	}

	public final void initLevel() {
	}

	public final void initAssets() {
	}

	public final void initPlayerImages() {
	}

	public final void refreshBoard() {
	}
}
