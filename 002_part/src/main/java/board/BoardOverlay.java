package board;

import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Font;
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * Holds per-board state as parallel arrays sized 4, one entry per index 0 to 3, plus lookup tables
 * built once in the constructor. Any array indexed by the same slot must keep that length of 4.
 */
public final class BoardOverlay {
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_PAUSED = 2;
    public static final byte STATE_OVER = 3;

    /**
     * These two are static, so every BoardOverlay shares them. The per-instance actionStates array
     * is a separate 4-slot array and does not alias actionState.
     */
    static int wrappedLineCount = 0;
    static byte[] actionState = new byte[4];

    // flag constants
    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;

    /**
     * None of the image fields are set in the constructor, so they stay null until assigned
     * elsewhere. Any drawing code must tolerate null or run after loading.
     */
    public Image[] sprites;
    private Image portraitImage;
    private Image highlightImage;
    private Image npcImage;
    public Image[] cardImages;
    private int lastMover;
    public int lastTileX;
    public int lastTileY;
    private Image landGodImage;
    private Image wealthGodImage;
    private Image badLuckGodImage;
    private Image missileImage;
    private Image blastImage;
    private Image vehicleImage;
    private Image flyImage;
    private Image mapCursorImage;
    private Image arrowImage;
    private Image backgroundImage;
    private Image calculatorDigitsImage;
    Image backImage;
    private Image propImage;
    private boolean dialogOpen = false;
    byte hintId = 0;
    /**
     * Twelve entries, all starting true. The length is fixed here, so an index of 12 or more
     * throws.
     */
    boolean[] hintsEnabled = {true, true, true, true, true, true, true, true, true, true, true, true};
    boolean musicPlaying = false;
    int moveFromX = 0;
    int moveFromY = 0;
    byte pickedEvent = 0;
    byte selectionMode = 0;
    public int[][] immortals;
    public byte[] actionStates;
    public byte[] activeEffect;
    public byte[] effectTurns;
    public byte landingAction;
    private boolean purchaseFailed;
    private boolean actionBlocked;
    public boolean needsRedraw;
    private byte moveSpeed;
    private byte approachSpeed;
    public int releaseYear;
    public int playerCount;
    public int roundCount;
    public int[] money;
    public int[] cashOnHand;
    public int[] coins;
    public boolean[] alive;
    int ownerIndex;
    public int[] drawMode;
    public int[] cellX;
    public int[] cellY;
    public byte[] cellDirections;
    public byte[] characterIds;
    public byte[] drawOrder;
    public int[] slotCombos;
    private int[] frameIndex;
    private int[] frameTicks;
    private int[] frameDelay;
    public int currentIndex;
    public int moveBudget;
    public boolean dirty;
    private Random random;
    public int spawnCol;
    public int spawnRow;
    private int spawnSeed;
    int panelWidth;
    int panelHeight;
    int npcSlideX;
    int npcSlideY;
    boolean purchaseConfirmed;
    byte tileKind;
    private byte tileLimit;
    int popupStage;
    int dialogTone;
    int rentAmount;
    boolean eventPending;
    byte eventKind;
    byte eventPlayer;
    int dropOffset;
    int vehicleOffsetX;
    private int moveStep;
    int frame;
    private int[][] blastFrames;
    private int[][] vehicleFrames;
    private int[][] sirenFrames;
    int vehicleWait;
    boolean exiting;
    private int pathStart;
    private int riseOffset;
    private boolean leavingEventTile;
    boolean[] onBoard;
    int dialogPage;
    byte keypadColumn;
    byte keypadRow;
    int enteredAmount;
    boolean depositRequested;
    boolean withdrawRequested;
    int shopTab;
    private int[] propCosts;
    byte blinkTimer;
    byte listOffset;
    byte listRow;
    int marqueeOffset;
    private int[] cardCosts;
    private byte matchIndex;
    private Image[] iconImages;
    int propX;
    int propY;
    byte direction;
    int propStepsLeft;
    boolean upHeld;
    boolean downHeld;
    boolean leftHeld;
    boolean rightHeld;
    int cursorX;
    int cursorY;
    boolean aiming;
    byte cursorSpeed;
    byte dropKind;
    boolean atTarget;
    boolean jailCardUsed;
    boolean junctionCheck;
    boolean awaitingChoice;
    private byte arrowBounce;
    byte markedExit;
    boolean stopRequested;
    private int[][][][] standFrames;
    private int[][][][] walkFrames;
    public int[][] spriteLayout;
    private SmsInviteScreen game;

    public BoardOverlay(SmsInviteScreen smsInviteScreen) {
        // Six rows, the same count as blastFrames, standFrames, walkFrames and spriteLayout. Only
        // the last value differs between rows: 0, 1, 1, 2, 2, 2.
        this.immortals = new int[6][];
        immortals[0] = new int[]{0, 0, 0, 0};
        immortals[1] = new int[]{0, 0, 0, 1};
        immortals[2] = new int[]{0, 0, 0, 1};
        immortals[3] = new int[]{0, 0, 0, 2};
        immortals[4] = new int[]{0, 0, 0, 2};
        immortals[5] = new int[]{0, 0, 0, 2};
        this.actionStates = new byte[4];
        // All four slots start at -1, unlike effectTurns and actionStates, which start at 0.
        this.activeEffect = new byte[]{-1, -1, -1, -1};
        this.effectTurns = new byte[4];
        this.landingAction = 0;
        this.purchaseFailed = false;
        this.actionBlocked = false;
        this.needsRedraw = false;
        this.moveSpeed = 10;
        this.approachSpeed = 30;
        this.releaseYear = 2009;
        this.playerCount = 1;
        this.roundCount = 1;
        // Every one of the four slots starts with the same balance, so the starting values never
        // depend on the slot.
        this.money = new int[]{150000, 150000, 150000, 150000};
        this.cashOnHand = new int[4];
        this.coins = new int[]{100, 100, 100, 100};
        this.alive = new boolean[]{true, true, true, true};
        this.ownerIndex = 0;
        this.drawMode = new int[4];
        this.cellX = new int[4];
        this.cellY = new int[4];
        this.cellDirections = new byte[4];
        this.characterIds = new byte[4];
        // Starts as the identity order 0, 1, 2, 3. It holds slot indices, so every value must stay
        // within 0 to 3.
        this.drawOrder = new byte[]{0, 1, 2, 3};
        this.slotCombos = new int[4];
        this.frameIndex = new int[4];
        this.frameTicks = new int[4];
        // All delays start at 1 rather than 0.
        this.frameDelay = new int[]{1, 1, 1, 1};
        this.currentIndex = 0;
        this.moveBudget = 0;
        this.dirty = false;
        // Unseeded, so the sequence differs from run to run. spawnSeed below is a separate field
        // and does not seed this generator.
        this.random = new Random();
        this.spawnCol = 0;
        this.spawnRow = 0;
        this.spawnSeed = 0;
        this.panelWidth = 40;
        this.panelHeight = 40;
        this.npcSlideX = 0;
        this.npcSlideY = 0;
        this.purchaseConfirmed = true;
        this.tileKind = 0;
        this.tileLimit = 10;
        this.popupStage = 0;
        this.dialogTone = 0;
        this.rentAmount = 0;
        this.eventPending = false;
        this.eventKind = 0;
        this.eventPlayer = 0;
        this.dropOffset = 0;
        this.vehicleOffsetX = 0;
        this.moveStep = 10;
        this.frame = 0;
        // Rows 1 and 2 are identical. Each row holds four ints.
        this.blastFrames = new int[6][];
        blastFrames[0] = new int[]{0, 0, 54, 53};
        blastFrames[1] = new int[]{54, 0, 67, 60};
        blastFrames[2] = new int[]{54, 0, 67, 60};
        blastFrames[3] = new int[]{121, 0, 69, 64};
        blastFrames[4] = new int[]{0, 59, 67, 66};
        blastFrames[5] = new int[]{66, 64, 67, 64};
        this.vehicleFrames = new int[][]{new int[]{48, 0, 49, 39}};
        this.sirenFrames = new int[][]{new int[]{97, 11, 9, 10}, new int[]{59, 0, 9, 10}};
        this.vehicleWait = 0;
        this.exiting = false;
        this.pathStart = 0;
        this.riseOffset = 0;
        this.leavingEventTile = true;
        this.onBoard = new boolean[]{true, true, true, true};
        this.dialogPage = 0;
        this.keypadColumn = 0;
        this.keypadRow = 0;
        this.enteredAmount = 0;
        this.depositRequested = false;
        this.withdrawRequested = false;
        this.shopTab = 0;
        // Seven entries. cardCosts below has sixteen, so the two tables are indexed independently.
        this.propCosts = new int[]{200, 70, 50, 300, 100, 40, 50};
        this.blinkTimer = 0;
        this.listOffset = 0;
        this.listRow = 0;
        this.marqueeOffset = 0;
        this.cardCosts = new int[]{70, 20, 100, 20, 20, 25, 25, 25, 15, 15, 10, 50, 35, 200, 40, 35};
        this.matchIndex = 0;
        this.iconImages = new Image[5];
        this.propX = 0;
        this.propY = 0;
        this.direction = 0;
        this.propStepsLeft = 0;
        this.upHeld = false;
        this.downHeld = false;
        this.leftHeld = false;
        this.rightHeld = false;
        this.cursorX = 0;
        this.cursorY = 0;
        this.aiming = false;
        this.cursorSpeed = 32;
        this.dropKind = 0;
        this.atTarget = false;
        this.jailCardUsed = false;
        this.junctionCheck = true;
        this.awaitingChoice = false;
        this.arrowBounce = 0;
        this.markedExit = -1;
        this.stopRequested = false;
        // Shape is 6 sets × 4 groups × 1 entry × 4 ints. Each single entry equals the second frame
        // of the matching walkFrames group. For example, set 0, group 1 is {24, 82, 24, 42} in both
        // tables.
        this.standFrames = new int[][][][]{new int[][][]{new int[][]{new int[]{24, 124, 24, 39}}, new int[][]{new int[]{24, 82, 24, 42}}, new int[][]{new int[]{25, 41, 25, 41}}, new int[][]{new int[]{25, 0, 25, 41}}}, new int[][][]{new int[][]{new int[]{23, 129, 23, 43}}, new int[][]{new int[]{23, 86, 23, 43}}, new int[][]{new int[]{25, 43, 25, 43}}, new int[][]{new int[]{25, 0, 25, 43}}}, new int[][][]{new int[][]{new int[]{23, 139, 23, 44}}, new int[][]{new int[]{23, 90, 23, 49}}, new int[][]{new int[]{26, 45, 26, 45}}, new int[][]{new int[]{26, 0, 26, 45}}}, new int[][][]{new int[][]{new int[]{34, 80, 34, 41}}, new int[][]{new int[]{34, 121, 34, 42}}, new int[][]{new int[]{29, 40, 29, 40}}, new int[][]{new int[]{29, 0, 29, 40}}}, new int[][][]{new int[][]{new int[]{26, 142, 26, 45}}, new int[][]{new int[]{26, 94, 26, 48}}, new int[][]{new int[]{27, 47, 27, 47}}, new int[][]{new int[]{27, 0, 27, 47}}}, new int[][][]{new int[][]{new int[]{27, 142, 27, 45}}, new int[][]{new int[]{27, 94, 27, 48}}, new int[][]{new int[]{23, 47, 23, 47}}, new int[][]{new int[]{23, 0, 23, 47}}}};
        // Shape is 6 sets × 4 groups × 4 frames × 4 ints. Within a group, the first value steps by
        // the third value and the fourth frame repeats the second. For example, set 0, group 0
        // runs 0, 24, 48, 24 with step 24. Edits should keep that pattern and the matching
        // standFrames entry in step.
        this.walkFrames = new int[][][][]{new int[][][]{new int[][]{new int[]{0, 124, 24, 39}, new int[]{24, 124, 24, 39}, new int[]{48, 124, 24, 39}, new int[]{24, 124, 24, 39}}, new int[][]{new int[]{0, 82, 24, 42}, new int[]{24, 82, 24, 42}, new int[]{48, 82, 24, 42}, new int[]{24, 82, 24, 42}}, new int[][]{new int[]{0, 41, 25, 41}, new int[]{25, 41, 25, 41}, new int[]{50, 41, 25, 41}, new int[]{25, 41, 25, 41}}, new int[][]{new int[]{0, 0, 25, 41}, new int[]{25, 0, 25, 41}, new int[]{50, 0, 25, 41}, new int[]{25, 0, 25, 41}}}, new int[][][]{new int[][]{new int[]{0, 129, 23, 43}, new int[]{23, 129, 23, 43}, new int[]{46, 129, 23, 43}, new int[]{23, 129, 23, 43}}, new int[][]{new int[]{0, 86, 23, 43}, new int[]{23, 86, 23, 43}, new int[]{46, 86, 23, 43}, new int[]{23, 86, 23, 43}}, new int[][]{new int[]{0, 43, 25, 43}, new int[]{25, 43, 25, 43}, new int[]{50, 43, 25, 43}, new int[]{25, 43, 25, 43}}, new int[][]{new int[]{0, 0, 25, 43}, new int[]{25, 0, 25, 43}, new int[]{50, 0, 25, 43}, new int[]{25, 0, 25, 43}}}, new int[][][]{new int[][]{new int[]{0, 139, 23, 44}, new int[]{23, 139, 23, 44}, new int[]{46, 139, 23, 44}, new int[]{23, 139, 23, 44}}, new int[][]{new int[]{0, 90, 23, 49}, new int[]{23, 90, 23, 49}, new int[]{46, 90, 23, 49}, new int[]{23, 90, 23, 49}}, new int[][]{new int[]{0, 45, 26, 45}, new int[]{26, 45, 26, 45}, new int[]{52, 45, 26, 45}, new int[]{26, 45, 26, 45}}, new int[][]{new int[]{0, 0, 26, 45}, new int[]{26, 0, 26, 45}, new int[]{52, 0, 26, 45}, new int[]{26, 0, 26, 45}}}, new int[][][]{new int[][]{new int[]{0, 80, 34, 41}, new int[]{34, 80, 34, 41}, new int[]{68, 80, 34, 41}, new int[]{34, 80, 34, 41}}, new int[][]{new int[]{0, 121, 34, 42}, new int[]{34, 121, 34, 42}, new int[]{68, 121, 34, 42}, new int[]{34, 121, 34, 42}}, new int[][]{new int[]{0, 40, 29, 40}, new int[]{29, 40, 29, 40}, new int[]{58, 40, 29, 40}, new int[]{29, 40, 29, 40}}, new int[][]{new int[]{0, 0, 29, 40}, new int[]{29, 0, 29, 40}, new int[]{58, 0, 29, 40}, new int[]{29, 0, 29, 40}}}, new int[][][]{new int[][]{new int[]{0, 142, 26, 45}, new int[]{26, 142, 26, 45}, new int[]{52, 142, 26, 45}, new int[]{26, 142, 26, 45}}, new int[][]{new int[]{0, 94, 26, 48}, new int[]{26, 94, 26, 48}, new int[]{52, 94, 26, 48}, new int[]{26, 94, 26, 48}}, new int[][]{new int[]{0, 47, 27, 47}, new int[]{27, 47, 27, 47}, new int[]{54, 47, 27, 47}, new int[]{27, 47, 27, 47}}, new int[][]{new int[]{0, 0, 27, 47}, new int[]{27, 0, 27, 47}, new int[]{54, 0, 27, 47}, new int[]{27, 0, 27, 47}}}, new int[][][]{new int[][]{new int[]{0, 142, 27, 45}, new int[]{27, 142, 27, 45}, new int[]{54, 142, 27, 45}, new int[]{27, 142, 27, 45}}, new int[][]{new int[]{0, 94, 27, 48}, new int[]{27, 94, 27, 48}, new int[]{54, 94, 27, 48}, new int[]{27, 94, 27, 48}}, new int[][]{new int[]{0, 47, 23, 47}, new int[]{23, 47, 23, 47}, new int[]{46, 47, 23, 47}, new int[]{23, 47, 23, 47}}, new int[][]{new int[]{0, 0, 23, 47}, new int[]{23, 0, 23, 47}, new int[]{46, 0, 23, 47}, new int[]{23, 0, 23, 47}}}};
        // Row i copies the first three values of standFrames[i][1], with the last value fixed at
        // 31. For example, row 3 is {34, 121, 34, 31} against {34, 121, 34, 42}.
        this.spriteLayout = new int[][]{new int[]{24, 82, 24, 31}, new int[]{23, 86, 23, 31}, new int[]{23, 90, 23, 31}, new int[]{34, 121, 34, 31}, new int[]{26, 94, 26, 31}, new int[]{27, 94, 27, 31}};
        // Stored as given. The constructor never calls it, so a null argument is not rejected
        // here.
        this.game = smsInviteScreen;
    }

	private static int charWidth(char character, int size) {
		return Font.getFont(0, 0, size).charWidth(character);
	}

	// turns the effect into a walkable side tile (tile size is 32 pixels)
	private void chooseDirection() {
		// Pixel coordinates map to tiles by integer division, for example propX 70 gives tileX
		// 2. The neighbour lookups need the effect at least one tile in from every map edge, or
		// the array index goes out of range.
		int tileX = propX / 32;
		int tileY = propY / 32;
		switch (direction) {
		default:
			break;
		// A vertical move (0 or 1) tries the left tile first, then the right. A horizontal move (2
		// or 3) tries the tile above first, then below. If no side is walkable, the direction
		// stays unchanged.
		case 0:
		case 1:
			if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1])) {
				direction = 2;
			} else if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1])) {
				direction = 3;
			}
			break;
		case 2:
		case 3:
			if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX])) {
				direction = 0;
			} else if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX])) {
				direction = 1;
			}
			break;
		}
	}

	public static void drawFrame(Painter graphics, int x, int y) {
		graphics.setColor(16773303);
		graphics.fillRect(25, y, 40, 40);
		// The width 150 - 67 = 83 puts this box's right edge at x 150, matching the top line
		// below.
		graphics.fillRect(67, y, 150 - 67, 40);
		graphics.setColor(255, 255, 255);
		graphics.drawRect(25, y, 40, 40);
		graphics.drawRect(67, y, 150 - 67, 40);
		graphics.setColor(12758628);

		graphics.drawLine(25, y, 25 + 40, y);
		graphics.drawLine(67, y, 67 + 83, y);

		graphics.drawLine(25, y, 25, y + 40 + 2);
		graphics.drawLine(67, y, 67, y + 40 + 2);
	}

	// turns the current cell's piece into a walkable side tile (tile size is 32 pixels)
	private void choosePieceDirection() {
		// Both corrections are cleared before a new turn is picked.
		junctionCheck = false;
		awaitingChoice = false;
		int tileX = cellX[this.currentIndex] / 32;
		int tileY = cellY[this.currentIndex] / 32;
		switch (cellDirections[this.currentIndex]) {
		default:
			break;
		case 0:
		case 1:
			if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1])) {
				cellDirections[this.currentIndex] = 2;
			} else if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1])) {
				cellDirections[this.currentIndex] = 3;
			}
			break;
		case 2:
		case 3:
			if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX])) {
				cellDirections[this.currentIndex] = 0;
			} else if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX])) {
				cellDirections[this.currentIndex] = 1;
			}
		}

	}

	private boolean moveCameraToPlayer() {
		// move the camera step by step until the current cell is centered on screen
		if (game.cameraX > -cellX[currentIndex] + game.constants.screenWidth / 2) {
			if (game.cameraX - approachSpeed > -cellX[currentIndex] + game.constants.screenWidth / 2) {
				game.cameraX -= approachSpeed;
			} else {
				game.cameraX = -cellX[currentIndex] + game.constants.screenWidth / 2;
			}
		} else if (game.cameraX < -cellX[currentIndex] + game.constants.screenWidth / 2) {

			if (game.cameraX + approachSpeed < -cellX[currentIndex] + game.constants.screenWidth / 2) {
				game.cameraX += approachSpeed;
			} else {
				game.cameraX = -cellX[currentIndex] + game.constants.screenWidth / 2;
			}
		}

		if (game.cameraY > -cellY[currentIndex] + game.constants.screenHeight / 2) {
			if (game.cameraY - approachSpeed > -cellY[currentIndex] + game.constants.screenHeight / 2) {
				game.cameraY -= approachSpeed;
			} else {
				game.cameraY = -cellY[currentIndex] + game.constants.screenHeight / 2;
			}
		} else if (game.cameraY < -cellY[currentIndex] + game.constants.screenHeight / 2) {

			if (game.cameraY + approachSpeed < -cellY[currentIndex] + game.constants.screenHeight / 2) {
				game.cameraY += approachSpeed;
			} else {
				game.cameraY = -cellY[currentIndex] + game.constants.screenHeight / 2;
			}
		}

		atTarget = game.cameraX == -cellX[currentIndex] + game.constants.screenWidth / 2
				&& game.cameraY == -cellY[currentIndex] + game.constants.screenHeight / 2;

		return atTarget;
	}

    /**
     * Draws the popup for the given board event; returns false when the event has none.
     */
    private boolean showLandingAction(Painter g, int state) {
        // Stays null unless a dialog stage fills it. Every dialog branch ends non-null because the
        // fallbacks use a single space.
        String remark = null;
        switch (state) {
            // Buy prompt. Only player index 0 gets anything drawn here. For other indexes this
            // state draws nothing yet still returns true.
            case 1:
                switch (this.currentIndex) {
                    case 0:
                        // The panel image is stored on the game so all popups share one copy. A
                        // failed load only prints the trace and leaves it null, so the next draw
                        // tries again.
                        if (this.game.panelImage == null) {
                            try {
                                this.game.panelImage = Image.createImage("/ui/jiu.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Grows 14 px per draw and clamps at 128. Example: starting at 40 it goes
                        // 54, 68, 82, 96, 110, 124, then 138 clamps to 128, so full width after 7
                        // draws.
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        // Grows 8 px per draw up to 80. Starting at 40 it reaches 80 after 5
                        // draws, before the width does.
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        // The panel is centred at its current size, so it opens outward from the
                        // middle of the screen.
                        this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        // Clipping to the panel cuts the text off while the panel is still smaller
                        // than its full size.
                        g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        // The question sits 2 px above the centre line. The two answers sit 2 px
                        // below it, 5 px to either side of the middle.
                        g.drawString("是否购买此地", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString("YSE", (this.game.constants.screenWidth / 2) - 5, (this.game.constants.screenHeight / 2) + 2, 24);
                        g.drawString("NO", (this.game.constants.screenWidth / 2) + 5, (this.game.constants.screenHeight / 2) + 2, 20);
                        // Both answers were drawn in black above. The chosen one is drawn again in
                        // red on top of its black copy.
                        g.setColor(255, 0, 0);
                        if (this.purchaseConfirmed) {
                            g.drawString("YSE", (this.game.constants.screenWidth / 2) - 5, (this.game.constants.screenHeight / 2) + 2, 24);
                        } else {
                            g.drawString("NO", (this.game.constants.screenWidth / 2) + 5, (this.game.constants.screenHeight / 2) + 2, 20);
                        }
                        if (state == 0 && this.game.panelImage != null) {
                            this.game.panelImage = null;
                            this.panelWidth = 40;
                            this.panelHeight = 40;
                            break;
                        }
                }
                break;
            // Toll event. Stage 0 shows the owner and the amount, and stage 1 shows the owner's
            // remark.
            case 2:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Name table indexed by character id. An id outside 0 to 5 throws when the toll
                // text is built, while the dialog stage falls back to a blank line.
                String[] ownerNames = {"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
                switch (this.popupStage) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        // The owner named here is the player at ownerIndex, not the player
                        // whose turn it is.
                        g.drawString(new StringBuffer("本地属于").append(ownerNames[this.characterIds[this.ownerIndex]]).toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString(new StringBuffer("交").append(this.rentAmount).append("过路费").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 1:
                        // Every break below leaves only this switch on the character id, never the
                        // outer one, so drawDialog always runs after a line is chosen.
                        switch (this.characterIds[this.ownerIndex]) {
                            case 0:
                                // Tones 0 to 3 each have a line. Any other tone gives a single
                                // space, so the dialog still opens with blank text instead of
                                // being skipped.
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "哈哈哈，贫僧的钱包越来越鼓了。";
                                                break;
                                            }
                                        } else {
                                            remark = "嘿嘿，大唐西天旅游团感谢你赞助。";
                                            break;
                                        }
                                    } else {
                                        remark = "佛祖会保佑你的~~~~如果你多光顾几次";
                                        break;
                                    }
                                } else {
                                    remark = "施主，多施舍点吧！这点钱还不够塞牙缝呢~~~";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "这点钱你不会在乎吧。";
                                                break;
                                            }
                                        } else {
                                            remark = "兄弟多，花销大，这点钱不够呀。";
                                            break;
                                        }
                                    } else {
                                        remark = "带这么少也敢逛街";
                                        break;
                                    }
                                } else {
                                    remark = "我的名字叫作齐天大－－－圣！不要再叫错喽！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "怎么不多给点！";
                                                break;
                                            }
                                        } else {
                                            remark = "人生太美妙了！";
                                            break;
                                        }
                                    } else {
                                        remark = "多来几次吧！奔驰也不远了";
                                        break;
                                    }
                                } else {
                                    remark = "赚翻了,今夜做梦也会笑！~~~呜哈哈哈哈哈";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "哈哈哈哈，又赚到了！我为什么要说又呢？";
                                                break;
                                            }
                                        } else {
                                            remark = "哈哈哈哈，赚到了！";
                                            break;
                                        }
                                    } else {
                                        remark = "别动哦！俺老猪打劫！老规矩劫财不劫色。";
                                        break;
                                    }
                                } else {
                                    remark = "好吃的，好玩的，值钱的全都是我的~";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "再多点，再多点。";
                                                break;
                                            }
                                        } else {
                                            remark = "不断努力的我，终于有回报了。";
                                            break;
                                        }
                                    } else {
                                        remark = "积少成多！";
                                        break;
                                    }
                                } else {
                                    remark = "此路是我开,此树是我栽！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "你讨好人家也没用啦！";
                                                break;
                                            }
                                        } else {
                                            remark = "不给钱可不行呦！";
                                            break;
                                        }
                                    } else {
                                        remark = "本公主的一切费用你包啦";
                                        break;
                                    }
                                } else {
                                    remark = "人家真能干！";
                                    break;
                                }
                            default:
                                remark = " ";
                                break;
                        }
                        // The speaker is the owner at ownerIndex, the same player named in
                        // stage 0.
                        drawDialog(g, this.characterIds[this.ownerIndex], remark);
                        break;
                }
                break;
            // Upgrade notice: a single panel with no dialog stages.
            case 3:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                g.drawString("升级房子", this.game.constants.screenWidth / 2, this.game.constants.screenHeight / 2, 33);
                if (state == 0 && this.game.panelImage != null) {
                    this.game.panelImage = null;
                }
                break;
            case 4:
                // The bank screen loads its images once and keeps them on this instance. Three go
                // through game.bullet.loadImage and the bank picture is created directly.
                if (this.backgroundImage == null) {
                    this.backgroundImage = this.game.bullet.loadImage("/ui/jisuanji.png");
                }
                if (this.calculatorDigitsImage == null) {
                    this.calculatorDigitsImage = this.game.bullet.loadImage("/ui/jisuanjinum.png");
                }
                if (this.npcImage == null) {
                    try {
                        this.npcImage = Image.createImage("/npc/bank.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.backImage == null) {
                    this.backImage = this.game.bullet.loadImage("/ui/fanhui.png");
                }
                // Slides the bank picture in 10 px per draw. Example: width 64 gives 10, 20, …,
                // 60, then 70 clamps to 64, so it is fully shown after 7 draws.
                if (this.npcSlideX < this.npcImage.getWidth()) {
                    this.npcSlideX += 10;
                    if (this.npcSlideX > this.npcImage.getWidth()) {
                        this.npcSlideX = this.npcImage.getWidth();
                    }
                }
                // The clip is set to the whole screen because the panel popups narrow it to their
                // panel.
                g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                g.setColor(0);
                // The whole calculator is shifted 25 px up and left of centre. The same -25 terms
                // on the cursor and the digits keep them lined up with it.
                g.drawImage(this.backgroundImage, (this.game.constants.screenWidth / 2) - 25, ((this.game.constants.screenHeight / 2) - 2) - 25, 3);
                // Cursor placed from the keypad grid. Example: column 2, row 1 puts it 42 px right
                // and 15 px down from the first key.
                this.game.view.drawSprite(g, this.game.sprites[6], ((this.game.constants.screenWidth / 2) - 5) + (this.keypadColumn * 21) - 25, ((this.game.constants.screenHeight / 2) - 15) + (this.keypadRow * 15) - 25, this.game.frames[0], 24);
                // Shows the amount currently entered.
                SmsInviteScreen.drawNumber(g, this.calculatorDigitsImage, this.enteredAmount, ((this.game.constants.screenWidth / 2) + 40) - 25, ((this.game.constants.screenHeight / 2) - 41) - 25, 5, 9, 5, 24);
                // The transfer runs inside drawing, so a request set between frames is applied on
                // the next draw of this screen. The deposit flag is checked first, so if both
                // flags are set, only the deposit happens now and the withdrawal waits for the
                // following draw.
                if (this.depositRequested) {
                    // Move the entered amount from cash into the bank.
                    if (this.cashOnHand[this.currentIndex] >= this.enteredAmount) {
                        this.cashOnHand[this.currentIndex] -= this.enteredAmount;
                        this.money[this.currentIndex] += this.enteredAmount;
                        // The amount is cleared only after a successful move. An amount larger
                        // than the cash stays on the display so it can be changed.
                        this.enteredAmount = 0;
                    }
                    // The flag is cleared whether or not money moved, so a refused request is
                    // tried once and not again on every frame. Example: cash 500, bank 100, amount
                    // 200 gives cash 300, bank 300, amount 0. With cash 150 nothing moves and 200
                    // stays entered.
                    this.depositRequested = false;
                } else if (this.withdrawRequested) {
                    // Move the entered amount from the bank back to cash.
                    if (this.money[this.currentIndex] >= this.enteredAmount) {
                        this.money[this.currentIndex] -= this.enteredAmount;
                        this.cashOnHand[this.currentIndex] += this.enteredAmount;
                        // As with a deposit, the amount resets only when the bank holds at least
                        // that much. The player's cash plus bank total is the same before and
                        // after.
                        this.enteredAmount = 0;
                    }
                    // Cleared even when the balance was too low, so each request is attempted
                    // once.
                    this.withdrawRequested = false;
                }
                g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                // The x position is the screen width minus the slide distance, so the picture
                // enters from the right edge as npcSlideX grows.
                g.drawImage(this.npcImage, this.game.constants.screenWidth - this.npcSlideX, this.game.constants.screenHeight - this.npcSlideY, 36);
                break;
            case 5:
                // Caption only, with a full-screen clip and no panel. State 9 works the same way.
                g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                g.setColor(0);
                g.drawString("魔法屋", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                break;
            // Shop, props and cards each draw through their own method.
            case 6:
                drawShop(g);
                break;
            case 7:
                drawPropsView(g);
                break;
            case 8:
                drawCardShop(g);
                break;
            case 9:
                g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                g.setColor(0);
                g.drawString("游乐场", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                break;
            // The current player takes the land. Stage 0 is the notice, stage 1 is the current
            // player's remark, and stage 2 is the previous owner's remark.
            case 10:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.popupStage) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("土地公公显灵", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString("此地占为己有", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 1:
                        // Here each character says the same line whatever the tone.
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "阿弥陀佛，这块地我要了。";
                                                break;
                                            }
                                        } else {
                                            remark = "阿弥陀佛，这块地我要了。";
                                            break;
                                        }
                                    } else {
                                        remark = "阿弥陀佛，这块地我要了。";
                                        break;
                                    }
                                } else {
                                    remark = "阿弥陀佛，这块地我要了。";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "我的，都是我的，哇哈哈哈哈！";
                                                break;
                                            }
                                        } else {
                                            remark = "我的，都是我的，哇哈哈哈哈！";
                                            break;
                                        }
                                    } else {
                                        remark = "我的，都是我的，哇哈哈哈哈！";
                                        break;
                                    }
                                } else {
                                    remark = "我的，都是我的，哇哈哈哈哈！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "我的，都是我的，哇哈哈哈哈！";
                                                break;
                                            }
                                        } else {
                                            remark = "我的，都是我的，哇哈哈哈哈！";
                                            break;
                                        }
                                    } else {
                                        remark = "我的，都是我的，哇哈哈哈哈！";
                                        break;
                                    }
                                } else {
                                    remark = "我的，都是我的，哇哈哈哈哈！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "早就想要这块地了。";
                                                break;
                                            }
                                        } else {
                                            remark = "早就想要这块地了。";
                                            break;
                                        }
                                    } else {
                                        remark = "早就想要这块地了。";
                                        break;
                                    }
                                } else {
                                    remark = "早就想要这块地了。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "哈哈哈，太刺激了！";
                                                break;
                                            }
                                        } else {
                                            remark = "哈哈哈，太刺激了！";
                                            break;
                                        }
                                    } else {
                                        remark = "哈哈哈，太刺激了！";
                                        break;
                                    }
                                } else {
                                    remark = "哈哈哈，太刺激了！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "嘿嘿，人家买地都不用花钱。";
                                                break;
                                            }
                                        } else {
                                            remark = "嘿嘿，人家买地都不用花钱。";
                                            break;
                                        }
                                    } else {
                                        remark = "嘿嘿，人家买地都不用花钱。";
                                        break;
                                    }
                                } else {
                                    remark = "嘿嘿，人家买地都不用花钱。";
                                    break;
                                }
                            default:
                                remark = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], remark);
                        break;
                    case 2:
                        // The speaker switches to the player at ownerIndex, the one who
                        // lost the land.
                        switch (this.characterIds[this.ownerIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "佛祖，观音，上帝呀……";
                                                break;
                                            }
                                        } else {
                                            remark = "佛祖，观音，上帝呀……";
                                            break;
                                        }
                                    } else {
                                        remark = "佛祖，观音，上帝呀……";
                                        break;
                                    }
                                } else {
                                    remark = "佛祖，观音，上帝呀……";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "等我来报复你吧！";
                                                break;
                                            }
                                        } else {
                                            remark = "等我来报复你吧！";
                                            break;
                                        }
                                    } else {
                                        remark = "等我来报复你吧！";
                                        break;
                                    }
                                } else {
                                    remark = "等我来报复你吧！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "我记住你了！";
                                                break;
                                            }
                                        } else {
                                            remark = "我记住你了！";
                                            break;
                                        }
                                    } else {
                                        remark = "我记住你了！";
                                        break;
                                    }
                                } else {
                                    remark = "我记住你了！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "还给我，那是我留给嫦娥的。";
                                                break;
                                            }
                                        } else {
                                            remark = "还给我，那是我留给嫦娥的。";
                                            break;
                                        }
                                    } else {
                                        remark = "还给我，那是我留给嫦娥的。";
                                        break;
                                    }
                                } else {
                                    remark = "还给我，那是我留给嫦娥的。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "我顶你个肺~~~~！";
                                                break;
                                            }
                                        } else {
                                            remark = "我顶你个肺~~~~！";
                                            break;
                                        }
                                    } else {
                                        remark = "我顶你个肺~~~~！";
                                        break;
                                    }
                                } else {
                                    remark = "我顶你个肺~~~~！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "这不公平啦！";
                                                break;
                                            }
                                        } else {
                                            remark = "这不公平啦！";
                                            break;
                                        }
                                    } else {
                                        remark = "这不公平啦！";
                                        break;
                                    }
                                } else {
                                    remark = "这不公平啦！";
                                    break;
                                }
                            default:
                                remark = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.ownerIndex], remark);
                        break;
                }
                break;
            // Toll waived. Only stages 0 and 1 exist, so stage 2 draws nothing.
            case 11:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.popupStage) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("财神显灵", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString("免过路费", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 1:
                        // For some characters tones 0 and 1 share one line and tones 2 and 3 share
                        // another.
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "感谢佛祖，我又省下了。";
                                                break;
                                            }
                                        } else {
                                            remark = "感谢佛祖，我又省下了。";
                                            break;
                                        }
                                    } else {
                                        remark = "佛祖保佑，上天有好生之德!喃呒阿弥陀佛";
                                        break;
                                    }
                                } else {
                                    remark = "佛祖保佑，上天有好生之德!喃呒阿弥陀佛";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "免费？不找你收钱就是好事。";
                                                break;
                                            }
                                        } else {
                                            remark = "免费？不找你收钱就是好事。";
                                            break;
                                        }
                                    } else {
                                        remark = "免费？不找你收钱就是好事。";
                                        break;
                                    }
                                } else {
                                    remark = "免费？不找你收钱就是好事。";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "啊哈哈哈哈哈哈";
                                                break;
                                            }
                                        } else {
                                            remark = "啊哈哈哈哈哈哈";
                                            break;
                                        }
                                    } else {
                                        remark = "嘿嘿，能省点是点。";
                                        break;
                                    }
                                } else {
                                    remark = "嘿嘿，能省点是点。";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "好大的棉花糖啊！";
                                                break;
                                            }
                                        } else {
                                            remark = "好大的棉花糖啊！";
                                            break;
                                        }
                                    } else {
                                        remark = "嘿嘿，省起来了。";
                                        break;
                                    }
                                } else {
                                    remark = "嘿嘿，省起来了。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "谢谢！谢谢！";
                                                break;
                                            }
                                        } else {
                                            remark = "谢谢！谢谢！";
                                            break;
                                        }
                                    } else {
                                        remark = "嘿嘿，好事年年有，今年特别多。";
                                        break;
                                    }
                                } else {
                                    remark = "嘿嘿，好事年年有，今年特别多。";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "你的是我的，我的还是我的！";
                                                break;
                                            }
                                        } else {
                                            remark = "你的是我的，我的还是我的！";
                                            break;
                                        }
                                    } else {
                                        remark = "真体谅人家。";
                                        break;
                                    }
                                } else {
                                    remark = "真体谅人家。";
                                    break;
                                }
                            default:
                                remark = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], remark);
                        break;
                }
                break;
            // Failed bid. Stage 0 is the notice and stage 1 is the current player's remark.
            case 12:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.popupStage) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("衰神显灵", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString("竞标失败", this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 1:
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "佛祖，我，我……";
                                                break;
                                            }
                                        } else {
                                            remark = "佛祖，我，我……";
                                            break;
                                        }
                                    } else {
                                        remark = "佛祖，我，我……";
                                        break;
                                    }
                                } else {
                                    remark = "佛祖，我，我……";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "啊，我不信，这不是真的。";
                                                break;
                                            }
                                        } else {
                                            remark = "啊，我不信，这不是真的。";
                                            break;
                                        }
                                    } else {
                                        remark = "啊，我不信，这不是真的。";
                                        break;
                                    }
                                } else {
                                    remark = "啊，我不信，这不是真的。";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "啊，生不如死呀~~~！";
                                                break;
                                            }
                                        } else {
                                            remark = "啊，生不如死呀~~~！";
                                            break;
                                        }
                                    } else {
                                        remark = "啊，生不如死呀~~~！";
                                        break;
                                    }
                                } else {
                                    remark = "啊，生不如死呀~~~！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "真的好衰呀。";
                                                break;
                                            }
                                        } else {
                                            remark = "真的好衰呀。";
                                            break;
                                        }
                                    } else {
                                        remark = "真的好衰呀。";
                                        break;
                                    }
                                } else {
                                    remark = "真的好衰呀。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "欺负老实人呀~~~！";
                                                break;
                                            }
                                        } else {
                                            remark = "欺负老实人呀~~~！";
                                            break;
                                        }
                                    } else {
                                        remark = "欺负老实人呀~~~！";
                                        break;
                                    }
                                } else {
                                    remark = "欺负老实人呀~~~！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                remark = " ";
                                                break;
                                            } else {
                                                remark = "人家不服啦~~~~！";
                                                break;
                                            }
                                        } else {
                                            remark = "人家不服啦~~~~！";
                                            break;
                                        }
                                    } else {
                                        remark = "人家不服啦~~~~！";
                                        break;
                                    }
                                } else {
                                    remark = "人家不服啦~~~~！";
                                    break;
                                }
                            default:
                                remark = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], remark);
                        break;
                }
                break;
            // Status popup: a panel with the player's name, their status and the days left.
            case 13:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                // Same id-to-name table as the toll panel. The current player's id must be 0 to 5.
                String[] playerNames = {"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
                // The status kind comes from the static four-entry array, so currentIndex must be
                // 0 to 3 here. Kinds 1 to 4 pick the status word. Any other kind leaves the panel
                // empty but still counts as drawn.
                switch (actionState[this.currentIndex]) {
                    case 1:
                        g.drawString(new StringBuffer(playerNames[this.characterIds[this.currentIndex]]).append("冬眠中").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        // The number of days comes from the per-instance actionStates, not from
                        // the static actionState used to pick the status kind.
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 2:
                        g.drawString(new StringBuffer(playerNames[this.characterIds[this.currentIndex]]).append("住院中").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 3:
                        g.drawString(new StringBuffer(playerNames[this.characterIds[this.currentIndex]]).append("坐牢中").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    case 4:
                        g.drawString(new StringBuffer(playerNames[this.characterIds[this.currentIndex]]).append("休息中").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.constants.screenWidth / 2, (this.game.constants.screenHeight / 2) + 2, 17);
                        break;
                    default:
                        break;
                }
                break;
            // Not-enough-money notice, a single panel.
            case 14:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.constants.screenWidth / 2) - (this.panelWidth / 2), (this.game.constants.screenHeight / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                g.drawString("金钱不足", this.game.constants.screenWidth / 2, this.game.constants.screenHeight / 2, 33);
                if (state == 0 && this.game.panelImage != null) {
                    this.game.panelImage = null;
                }
                break;
            // Unknown states draw nothing and report false so the caller knows no popup is up.
            default:
                this.needsRedraw = false;
                return false;
        }
        // Every handled state counts as drawn, even a branch that drew nothing.
        this.needsRedraw = true;
        return true;
    }

    // Splits text into lines no wider than maxWidth; '#' forces a line break.
    private static String[] splitWrapped(String text, int mode, int maxWidth) {
        Vector<String> lines = new Vector<>(1, 1);
        int pos;
        int lineWidth;
        int lineLen;
        // text must not be empty, since charAt(0) throws on an empty string. A leading '#' is
        // skipped instead of producing an empty first line.
        if (text.charAt(0) == '#') {
            pos = 1;
            lineWidth = 0;
            lineLen = 0;
        } else {
            lineLen = 0;
            pos = 0;
            lineWidth = 0;
        }
        while (pos < text.length()) {
            if (text.charAt(pos) != '#') {
                // '#' adds no width to the line.
                lineWidth += charWidth(text.charAt(pos), 0);
            }
            if (text.charAt(pos) == '#') {
                // lineLen counts characters since the last break, so pos - lineLen is where the
                // current line began. Leading '#' are skipped, and the start is clamped to the
                // last index.
                int start = pos - lineLen;
                while (text.charAt(start) == '#') {
                    start++;
                    if (start > text.length() - 1) {
                        start = text.length() - 1;
                        break;
                    }
                }
                lines.addElement(text.substring(start, pos));
                lineLen = 0;
                lineWidth = 0;
            }
            if (pos < text.length() - 1) {
                // A line is cut once adding the next character would make it maxWidth or wider.
                if (lineWidth >= maxWidth - charWidth(text.charAt(pos + 1), 0)) {
                    int start = pos - lineLen;
                    int resume = pos;
                    while (text.charAt(start) == '#') {
                        start++;
                        pos++;
                        resume++;
                        if (start > text.length() - 1) {
                            start = text.length() - 1;
                            break;
                        }
                    }
                    lines.addElement(text.substring(start, pos));
                    // pos is restored after the '#' skip, so scanning resumes at the break point.
                    pos = resume;
                    lineWidth = 0;
                    lineLen = 0;
                }
            } else if (pos == text.length() - 1) {
                int start = pos - lineLen;
                while (text.charAt(start) == '#') {
                    start++;
                    if (start > text.length() - 1) {
                        start = text.length() - 1;
                        break;
                    }
                }
                lines.addElement(text.substring(start, text.length()));
                lineLen = 0;
                lineWidth = 0;
            }
            pos++;
            lineLen++;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        // wrappedLineCount is static and holds the line count of the most recent call, shared by
        // every instance.
        wrappedLineCount = result.length;
        return result;
    }

    // Resolves the tile the current player moved onto; direction 0/1 looks left, 2/3 looks up.
    private void finishMove(Painter g, int direction) {
        // board tiles are 32 px wide
        int col = cellX[currentIndex] / 32;
        // Example: x = 100 gives column 3. Directions 0/1 examine the tile to the left (col - 1)
        // and 2/3 the tile above (row - 1), so col or row must be at least 1 respectively.
        int row = cellY[currentIndex] / 32;
        if (findWealthGod(col, row)) {
            // Clearing column 2 uses up the god. The capture lookup only matches entries
            // whose column 2 is 1, so it cannot pick the same entry twice.
            immortals[matchIndex][2] = 0;
            activeEffect[currentIndex] = 1;
            effectTurns[currentIndex] = 7;
        } else if (findBadLuckGod(col, row)) {
            immortals[matchIndex][2] = 0;
            activeEffect[currentIndex] = 2;
            effectTurns[currentIndex] = 7;
        } else if (findLandGod(col, row)) {
            immortals[matchIndex][2] = 0;
            activeEffect[currentIndex] = 0;
            effectTurns[currentIndex] = 7;
        }
        switch (direction) {
            case 0:
            case 1:
                {
                    // While action 13 is set, the tile is not re-evaluated and the action is only
                    // shown again.
                    if (landingAction != 13) {
                        landingAction = 0;
                        // Once a purchase has failed, action 14 is shown on every call while
                        // purchaseFailed stays set. actionBlocked alone skips the tile evaluation
                        // and leaves action 0.
                        if (purchaseFailed) {
                            landingAction = 14;
                        } else if (!actionBlocked) {
                            if (isUnowned(game.gameScreen.owners[row][col - 1])) {
                                // Hints are raised only for player 0, and only while that hint's
                                // entry in hintsEnabled is set.
                                if (hintsEnabled[6] && currentIndex == 0) {
                                    hintId = 9;
                                }
                                // Under effect 2, an unowned tile gives action 12 instead of the
                                // purchase action.
                                if (activeEffect[currentIndex] == 2) {
                                    landingAction = 12;
                                } else {
                                    landingAction = 1;
                                    // Players other than 0 buy without a prompt: the purchase is
                                    // confirmed and marked done at once.
                                    if (currentIndex != 0) {
                                        stopRequested = true;
                                        purchaseConfirmed = true;
                                    }
                                }
                            } else if (isOwnedByOpponent(game.gameScreen.owners[row][col - 1], currentIndex)) {
                                if (hintsEnabled[8] && ownerIndex == 0) {
                                    hintId = 11;
                                }
                                // Effect 0 gives action 10, which rewrites the owner. Effect 1
                                // gives action 11, which moves no money. Any other effect means
                                // rent is due.
                                if (activeEffect[currentIndex] == 0) {
                                    landingAction = 10;
                                } else if (activeEffect[currentIndex] == 1) {
                                    landingAction = 11;
                                } else {
                                    landingAction = 2;
                                    // Rent is price times (level + 1). A tile priced 200 at level
                                    // 2 charges 200 + 2 * 200 = 600.
                                    rentAmount = game.gameScreen.prices[row][col - 1] + game.gameScreen.levels[row][col - 1] * game.gameScreen.prices[row][col - 1];
                                }
                            } else if (isOwnedBy(game.gameScreen.owners[row][col - 1], currentIndex)) {
                                // Buildings stop at level 3. Player 0 is offered the upgrade as
                                // action 3, while other players upgrade at once without paying.
                                if (game.gameScreen.levels[row][col - 1] < 3) {
                                    if (hintsEnabled[7] && currentIndex == 0) {
                                        hintId = 10;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 3;
                                    } else if (game.gameScreen.levels[row][col - 1] < 3) {
                                        game.gameScreen.levels[row][col - 1]++;
                                    }
                                }
                            } else if (isBankTile(game.gameScreen.tiles[row][col - 1])) {
                                if (hintsEnabled[5] && currentIndex == 0) {
                                    hintId = 8;
                                }
                                if (currentIndex == 0) {
                                    landingAction = 4;
                                }
                            } else if (!isNeutralTile(game.gameScreen.tiles[row][col - 1])) {
                                if (isMallTile(game.gameScreen.tiles[row][col - 1])) {
                                    if (hintsEnabled[3] && currentIndex == 0) {
                                        hintId = 6;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 6;
                                    }
                                } else if (isPropShopTile(game.gameScreen.tiles[row][col - 1])) {
                                    if (hintsEnabled[2] && currentIndex == 0) {
                                        hintId = 5;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 7;
                                    }
                                } else if (isCardShopTile(game.gameScreen.tiles[row][col - 1])) {
                                    if (hintsEnabled[1] && currentIndex == 0) {
                                        hintId = 4;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 8;
                                    }
                                } else if (isGameHouseTile(game.gameScreen.tiles[row][col - 1])) {
                                    if (hintsEnabled[4] && currentIndex == 0) {
                                        hintId = 7;
                                    }
                                    if (currentIndex == 0) {
                                        // A shop tile switches the game state directly for player
                                        // 0 instead of setting a landing action.
                                        game.state = 21;
                                    }
                                }
                            }
                        }
                        dialogPage = 0;
                    }
                    showLandingAction(g, landingAction);
                    if (stopRequested) {
                        needsRedraw = false;
                        stopRequested = false;
                        // Actions 2, 10, 11 and 12 restart popupStage. Actions 4 to 8 drop the
                        // sprites and popup and reset the view to 40,40 and the animation to its
                        // start.
                        if (landingAction != 2 && landingAction != 10 && landingAction != 11 && landingAction != 12) {
                            if (landingAction == 4 || landingAction == 5 || landingAction == 6 || landingAction == 7 || landingAction == 8) {
                                cardImages = null;
                                npcImage = null;
                                backImage = null;
                                game.panelImage = null;
                                blinkTimer = 0;
                                listOffset = 0;
                                listRow = 0;
                                marqueeOffset = 0;
                                panelWidth = 40;
                                panelHeight = 40;
                                npcSlideX = 0;
                                npcSlideY = 0;
                                shopTab = 0;
                                stopRequested = true;
                                landingAction = 0;
                            }
                        } else {
                            popupStage = 0;
                        }
                    }
                    // Whenever input is not awaited, the turn is settled on this call. The chosen
                    // action takes effect, items on the player's tile are collected and play
                    // passes to the next player.
                    if (!needsRedraw && !purchaseFailed) {
                        switch (landingAction) {
                            case 1:
                                if (purchaseConfirmed && money[currentIndex] >= game.gameScreen.prices[row][col - 1]) {
                                    // Owners are stored as -(player + 1): player 0 becomes -1 and
                                    // player 3 becomes -4.
                                    game.gameScreen.owners[row][col - 1] = (byte) ((currentIndex + 1) * -1);
                                    money[currentIndex] -= game.gameScreen.prices[row][col - 1];
                                } else if (purchaseConfirmed) {
                                    purchaseFailed = true;
                                    actionBlocked = true;
                                    // Returning here leaves currentIndex unchanged, so the next
                                    // call sees purchaseFailed and shows action 14 for the same
                                    // player instead of passing the turn.
                                    return;
                                }
                                purchaseConfirmed = true;
                                break;
                            case 2:
                                // No affordability check is made for rent, so money can go below
                                // zero.
                                money[currentIndex] -= rentAmount;
                                money[ownerIndex] += rentAmount;
                                break;
                            case 3:
                                if (game.gameScreen.levels[row][col - 1] < 3) {
                                    game.gameScreen.levels[row][col - 1]++;
                                }
                                break;
                            case 10:
                                // A capture takes the tile without payment and leaves its level as
                                // it was.
                                game.gameScreen.owners[row][col - 1] = (byte) ((currentIndex + 1) * -1);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < game.events.size(); i++) {
                            int itemX = ((GameScreen) game.events.elementAt(i)).objectX;
                            // Items are matched on the player's own tile, not on the neighbouring
                            // tile the action used.
                            int itemCol = itemX / 32;
                            int itemY = ((GameScreen) game.events.elementAt(i)).objectY;
                            int itemRow = itemY / 32;
                            if (itemCol == col && itemRow == row) {
                                switch (((GameScreen) game.events.elementAt(i)).objectType) {
                                    case 1:
                                        // A type 1 item cancels any running effect and records who
                                        // holds it.
                                        eventPlayer = (byte) currentIndex;
                                        activeEffect[currentIndex] = -1;
                                        effectTurns[currentIndex] = 0;
                                        eventPending = true;
                                        eventKind = 1;
                                        actionStates[currentIndex] = 3;
                                        actionState[currentIndex] = 2;
                                        hintsEnabled[10] = true;
                                        game.specialItemSprite = null;
                                        break;
                                    case 3:
                                        // Effect 3 lasts 38 turns and replaces any effect already
                                        // running.
                                        effectTurns[currentIndex] = 38;
                                        activeEffect[currentIndex] = 3;
                                        game.bonusItemSprite = null;
                                        break;
                                    default:
                                        break;
                                }
                                game.events.removeElementAt(i);
                            }
                        }
                        drawMode[currentIndex] = 0;
                        dirty = true;
                        currentIndex++;
                        game.turnStarted = false;
                        // Four players take turns 0..3. The round count rises each time play wraps
                        // back to player 0.
                        if (currentIndex > 3) {
                            currentIndex = 0;
                            roundCount++;
                        }
                        // The countdown applies to the player whose turn is starting. A 7 set on
                        // landing is decremented on that player's next 7 turns, and the effect is
                        // cleared to -1 on the turn after.
                        if (effectTurns[currentIndex] > 0) {
                            effectTurns[currentIndex]--;
                        } else {
                            activeEffect[currentIndex] = -1;
                        }
                        popupStage = 0;
                        stopRequested = false;
                        landingAction = 0;
                        actionBlocked = false;
                    }
                    break;
                }
            case 2:
            case 3:
                {
                    if (landingAction != 13) {
                        landingAction = 0;
                        if (purchaseFailed) {
                            landingAction = 14;
                        } else if (!actionBlocked) {
                            if (isUnowned(game.gameScreen.owners[row - 1][col])) {
                                if (hintsEnabled[6] && currentIndex == 0) {
                                    hintId = 9;
                                }
                                if (activeEffect[currentIndex] == 2) {
                                    landingAction = 12;
                                } else {
                                    landingAction = 1;
                                    if (currentIndex != 0) {
                                        stopRequested = true;
                                        purchaseConfirmed = true;
                                    }
                                }
                            } else if (isOwnedByOpponent(game.gameScreen.owners[row - 1][col], currentIndex)) {
                                if (hintsEnabled[8] && ownerIndex == 0) {
                                    hintId = 11;
                                }
                                if (activeEffect[currentIndex] == 0) {
                                    landingAction = 10;
                                } else if (activeEffect[currentIndex] == 1) {
                                    landingAction = 11;
                                } else {
                                    landingAction = 2;
                                    // Same rent rule as the left-hand path. Price 150 charges 150
                                    // at level 0 and 600 at level 3.
                                    rentAmount = game.gameScreen.prices[row - 1][col] + game.gameScreen.levels[row - 1][col] * game.gameScreen.prices[row - 1][col];
                                }
                            } else if (isOwnedBy(game.gameScreen.owners[row - 1][col], currentIndex)) {
                                if (game.gameScreen.levels[row - 1][col] < 3 || isOwnedBy(game.gameScreen.tiles[row - 1][col - 1], currentIndex)
                                        || isOwnedBy(game.gameScreen.tiles[row - 1][col + 1], currentIndex)) {
                                    if (hintsEnabled[7] && currentIndex == 0) {
                                        hintId = 10;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 3;
                                    } else if (game.gameScreen.levels[row - 1][col] < 3) {
                                        game.gameScreen.levels[row - 1][col]++;
                                    }
                                }
                            } else if (isBankTile(game.gameScreen.tiles[row - 1][col])) {
                                if (hintsEnabled[5] && currentIndex == 0) {
                                    hintId = 8;
                                }
                                if (currentIndex == 0) {
                                    landingAction = 4;
                                }
                            } else if (!isNeutralTile(game.gameScreen.tiles[row - 1][col])) {
                                if (isMallTile(game.gameScreen.tiles[row - 1][col])) {
                                    if (hintsEnabled[3] && currentIndex == 0) {
                                        hintId = 6;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 6;
                                    }
                                } else if (isPropShopTile(game.gameScreen.tiles[row - 1][col])) {
                                    if (hintsEnabled[2] && currentIndex == 0) {
                                        hintId = 5;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 7;
                                    }
                                } else if (isCardShopTile(game.gameScreen.tiles[row - 1][col])) {
                                    if (hintsEnabled[1] && currentIndex == 0) {
                                        hintId = 4;
                                    }
                                    if (currentIndex == 0) {
                                        landingAction = 8;
                                    }
                                } else if (isGameHouseTile(game.gameScreen.tiles[row - 1][col])) {
                                    if (hintsEnabled[4] && currentIndex == 0) {
                                        hintId = 7;
                                    }
                                    if (currentIndex == 0) {
                                        game.state = 21;
                                    }
                                }
                            }
                        }
                        dialogPage = 0;
                    }
                    showLandingAction(g, landingAction);
                    if (stopRequested) {
                        needsRedraw = false;
                        stopRequested = false;
                        // On this path actions 2 and 10 also draw a new dialogTone, while 11, 12
                        // and 14 only restart popupStage.
                        if (landingAction != 2 && landingAction != 10) {
                            if (landingAction != 11 && landingAction != 12 && landingAction != 14) {
                                if (landingAction == 4 || landingAction == 5 || landingAction == 6 || landingAction == 7 || landingAction == 8) {
                                    cardImages = null;
                                    npcImage = null;
                                    game.panelImage = null;
                                    backImage = null;
                                    blinkTimer = 0;
                                    listOffset = 0;
                                    listRow = 0;
                                    marqueeOffset = 0;
                                    panelWidth = 40;
                                    panelHeight = 40;
                                    npcSlideX = 0;
                                    npcSlideY = 0;
                                    shopTab = 0;
                                    stopRequested = true;
                                }
                            } else {
                                popupStage = 0;
                            }
                        } else {
                            popupStage = 0;
                            // nextInt() % 4 lies in -3..3, so the absolute value is always 0..3.
                            dialogTone = Math.abs(random.nextInt() % 4);
                        }
                    }
                    if (!needsRedraw && !purchaseFailed) {
                        switch (landingAction) {
                            case 1:
                                if (purchaseConfirmed && money[currentIndex] >= game.gameScreen.prices[row - 1][col]) {
                                    game.gameScreen.owners[row - 1][col] = (byte) ((currentIndex + 1) * -1);
                                    money[currentIndex] -= game.gameScreen.prices[row - 1][col];
                                } else if (purchaseConfirmed) {
                                    purchaseFailed = true;
                                    actionBlocked = true;
                                    // As on the left-hand path, a failed purchase returns before
                                    // the turn advances, so the same player stays current and
                                    // action 14 is shown next.
                                    return;
                                }
                                purchaseConfirmed = true;
                                break;
                            case 2:
                                money[currentIndex] -= rentAmount;
                                money[ownerIndex] += rentAmount;
                                break;
                            case 3:
                                if (game.gameScreen.levels[row - 1][col] < 3) {
                                    game.gameScreen.levels[row - 1][col]++;
                                }
                                break;
                            case 10:
                                game.gameScreen.owners[row - 1][col] = (byte) ((currentIndex + 1) * -1);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < game.events.size(); i++) {
                            int itemX = ((GameScreen) game.events.elementAt(i)).objectX;
                            int itemCol = itemX / 32;
                            int itemY = ((GameScreen) game.events.elementAt(i)).objectY;
                            int itemRow = itemY / 32;
                            if (itemCol == col && itemRow == row) {
                                switch (((GameScreen) game.events.elementAt(i)).objectType) {
                                    case 1:
                                        eventPlayer = (byte) currentIndex;
                                        activeEffect[currentIndex] = -1;
                                        effectTurns[currentIndex] = 0;
                                        actionStates[currentIndex] = 3;
                                        actionState[currentIndex] = 2;
                                        eventPending = true;
                                        eventKind = 1;
                                        hintsEnabled[10] = true;
                                        game.specialItemSprite = null;
                                        break;
                                    case 3:
                                        effectTurns[currentIndex] = 38;
                                        activeEffect[currentIndex] = 3;
                                        game.bonusItemSprite = null;
                                        break;
                                    default:
                                        break;
                                }
                                game.events.removeElementAt(i);
                            }
                        }
                        landingAction = 0;
                        drawMode[currentIndex] = 0;
                        dirty = true;
                        currentIndex++;
                        game.turnStarted = false;
                        if (currentIndex > 3) {
                            currentIndex = 0;
                            roundCount++;
                        }
                        // Unlike the left-hand path, only effects 0, 1 and 2 count down here.
                        // Effect 3 from a type 3 item keeps its remaining turns on this path.
                        if (activeEffect[currentIndex] == 0 || activeEffect[currentIndex] == 1 || activeEffect[currentIndex] == 2) {
                            if (effectTurns[currentIndex] > 0) {
                                effectTurns[currentIndex]--;
                            } else {
                                activeEffect[currentIndex] = -1;
                            }
                        }
                        popupStage = 0;
                        stopRequested = false;
                        actionBlocked = false;
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Draws a 24x40 box at x = 25 and a 99x40 box at x = 51, 2 px apart. Both are filled,
     * outlined, and get their top and left edges redrawn in a second color. The left lines run 2
     * px below the boxes.
     */
    public static void drawCardSlot(Painter g, int index, int y) {
        g.setColor(16773303);
        g.fillRect(25, y, 24, 40);
        g.fillRect(51, y, 99, 40);
        g.setColor(255, 255, 255);
        g.drawRect(25, y, 24, 40);
        g.drawRect(51, y, 99, 40);
        g.setColor(12758628);
        g.drawLine(25, y, 49, y);
        g.drawLine(51, y, 150, y);
        g.drawLine(25, y, 25, y + 40 + 2);
        g.drawLine(51, y, 51, y + 40 + 2);
    }

    // Owners are stored as -(player + 1).
    static boolean isOwnedBy(int owner, int player) {
        // For example, player 2 matches only owner -3.
        return (player + 1) * -1 == owner;
    }

    // Finds an active land god (kind 0) on the given tile and remembers its index.
    private boolean findLandGod(int col, int row) {
        boolean found = false;
        // Entries hold pixel x and y in columns 0 and 1. The scan stops at the first entry on this
        // tile with column 2 equal to 1 and column 3 equal to 0.
        for (int i = 0; i < immortals.length; i++) {
            int x = immortals[i][0];
            int godCol = x / 32;
            int y = immortals[i][1];
            int godRow = y / 32;
            if (immortals[i][3] == 0 && immortals[i][2] == 1 && col == godCol && row == godRow) {
                // matchIndex is a byte, so only indices up to 127 are stored as is.
                matchIndex = (byte) i;
                found = true;
                break;
            }
        }
        // matchIndex keeps its previous value when nothing matches.
        return found;
    }

    /**
     * Advances and draws one step of the active overlay. It returns true whenever eventPending is set,
     * even when eventKind has no case.
     */
    private boolean updateAndDraw(Painter canvas) {
        boolean handled = false;
        if (this.eventPending) {
            switch (this.eventKind) {
                case 1:
                    // Scroll the camera until the event player is centred on screen.
                    if (this.cellX[this.eventPlayer] + game.cameraX < game.constants.screenWidth / 2) {
                        // Moving in approachSpeed steps and snapping once within one step lands
                        // exactly on the target, which the equality test below needs. With target
                        // 100, position 95 and speed 8, it is set to 100 rather than 103.
                        if (this.cellX[this.eventPlayer] + game.cameraX + this.approachSpeed >= game.constants.screenWidth / 2) {
                            game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                        } else {
                            game.cameraX += this.approachSpeed;
                        }
                    } else if (this.cellX[this.eventPlayer] + game.cameraX - this.approachSpeed <= game.constants.screenWidth / 2) {
                        game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                    } else {
                        game.cameraX -= this.approachSpeed;
                    }
                    if (this.cellY[this.eventPlayer] + game.cameraY < game.constants.screenHeight / 2) {
                        if (this.cellY[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.constants.screenHeight / 2) {
                            game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.cellY[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.constants.screenHeight / 2) {
                        game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    // Everything below waits until both axes have settled exactly on the target.
                    if (game.cameraY == game.constants.screenHeight / 2 - this.cellY[this.eventPlayer] && game.cameraX == game.constants.screenWidth / 2 - this.cellX[this.eventPlayer]) {
                        if (this.vehicleImage == null) {
                            this.vehicleImage = game.bullet.loadImage("/props/110120.png");
                        }
                        // The sprite slides in until vehicleOffsetX is within one step of half the
                        // width, holds there for 10 calls, then exits.
                        if (this.vehicleOffsetX + this.moveStep < game.constants.screenWidth / 2) {
                            this.vehicleOffsetX += this.moveStep;
                        } else if (this.vehicleWait < 10) {
                            this.vehicleWait++;
                        } else {
                            this.exiting = true;
                            // The event is cleared when the exit starts, not when it ends.
                            this.onBoard[this.eventPlayer] = false;
                        }
                        // This is checked in the same call that sets exiting, so the exit slide
                        // starts at once.
                        if (this.exiting) {
                            // The exit ends once the offset has passed the screen width plus the
                            // width of the vehicle frame.
                            if (this.vehicleOffsetX + this.moveStep >= game.constants.screenWidth + this.vehicleFrames[0][2]) {
                                // Place the player beside a hospital tile that has ground next to it.
                                for (int col = 0; col < game.gameScreen.tiles[0].length; col++) {
                                    for (int row = 0; row < game.gameScreen.tiles.length; row++) {
                                        byte mapCode = game.gameScreen.tiles[row][col];
                                        boolean found = false;
                                        for (int s = 0; s < game.gameScreen.hospitalTiles.length; s++) {
                                            if (game.gameScreen.hospitalTiles[s] == mapCode) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            continue;
                                        }
                                        // A match needs a row below it. The second test also needs
                                        // a row above and a column to the right, so a hospital tile on
                                        // the top or bottom row or in the last column would index
                                        // outside tiles. Placement uses 32-pixel tiles: col 3,
                                        // row 5 gives x 112, y 216.
                                        if (isWalkable(game.gameScreen.tiles[row + 1][col])) {
                                            this.cellX[this.eventPlayer] = col * 32 + 16;
                                            this.cellY[this.eventPlayer] = (row + 1) * 32 + 24;
                                            break;
                                        }
                                        if (isWalkable(game.gameScreen.tiles[row - 1][col + 1])) {
                                            this.cellX[this.eventPlayer] = (col + 1) * 32 + 16;
                                            this.cellY[this.eventPlayer] = row * 32 + 24;
                                        }
                                        break;
                                    }
                                }
                                // Clearing eventPending ends the overlay, so updateAndDraw returns false from the
                                // next call on.
                                this.vehicleWait = 0;
                                this.eventPending = false;
                                this.vehicleOffsetX = 0;
                                this.exiting = false;
                                this.hintId = 2;
                                game.sceneTimer = 0;
                                this.dialogPage = 0;
                            } else {
                                this.vehicleOffsetX += this.moveStep;
                            }
                        }
                        // frame counts 0 to 20, and its parity picks the siren frame.
                        if (this.frame < 20) {
                            this.frame++;
                        } else {
                            this.frame = 0;
                        }
                        // With the camera centred, game.cameraX equals width / 2 - player x, so
                        // lx reduces to width - vehicleOffsetX. On a 240-wide screen the sprite
                        // enters at 240 and moves left by moveStep each call.
                        int lx = this.cellX[this.eventPlayer] + game.constants.screenWidth / 2 + game.cameraX - this.vehicleOffsetX;
                        game.view.drawSprite(canvas, this.vehicleImage, lx, game.cameraY + this.cellY[this.eventPlayer], this.vehicleFrames[0], 33);
                        game.view.drawSprite(canvas, this.vehicleImage,
                                this.cellX[this.eventPlayer] + game.constants.screenWidth / 2 + game.cameraX - this.vehicleOffsetX - this.vehicleFrames[0][2] / 2 + this.sirenFrames[this.frame % 2][2] / 2 + 11,
                                this.cellY[this.eventPlayer] + game.cameraY - 29, this.sirenFrames[this.frame % 2], 33);
                    }
                    break;
                case 2:
                    if (this.cellX[this.eventPlayer] + game.cameraX < game.constants.screenWidth / 2) {
                        if (this.cellX[this.eventPlayer] + game.cameraX + this.approachSpeed >= game.constants.screenWidth / 2) {
                            game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                        } else {
                            game.cameraX += this.approachSpeed;
                        }
                    } else if (this.cellX[this.eventPlayer] + game.cameraX - this.approachSpeed <= game.constants.screenWidth / 2) {
                        game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                    } else {
                        game.cameraX -= this.approachSpeed;
                    }
                    if (this.cellY[this.eventPlayer] + game.cameraY < game.constants.screenHeight / 2) {
                        if (this.cellY[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.constants.screenHeight / 2) {
                            game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.cellY[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.constants.screenHeight / 2) {
                        game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    if (game.cameraY == game.constants.screenHeight / 2 - this.cellY[this.eventPlayer] && game.cameraX == game.constants.screenWidth / 2 - this.cellX[this.eventPlayer]) {
                        if (this.vehicleImage == null) {
                            this.vehicleImage = game.bullet.loadImage("/props/110120.png");
                        }
                        if (this.vehicleOffsetX + this.moveStep < game.constants.screenWidth / 2) {
                            this.vehicleOffsetX += this.moveStep;
                        } else if (this.vehicleWait < 10) {
                            this.vehicleWait++;
                        } else {
                            this.exiting = true;
                            this.onBoard[this.eventPlayer] = false;
                        }
                        if (this.exiting) {
                            // This is the same exit as case 1, but it searches jail tiles and
                            // sets hintId to 3.
                            if (this.vehicleOffsetX + this.moveStep >= game.constants.screenWidth + this.vehicleFrames[0][2]) {
                                // Place the player beside a jail tile that has ground next to it.
                                for (int col = 0; col < game.gameScreen.tiles[0].length; col++) {
                                    for (int row = 0; row < game.gameScreen.tiles.length; row++) {
                                        byte mapCode = game.gameScreen.tiles[row][col];
                                        boolean found = false;
                                        for (int s = 0; s < game.gameScreen.jailTiles.length; s++) {
                                            if (game.gameScreen.jailTiles[s] == mapCode) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            continue;
                                        }
                                        if (isWalkable(game.gameScreen.tiles[row + 1][col])) {
                                            this.cellX[this.eventPlayer] = col * 32 + 16;
                                            this.cellY[this.eventPlayer] = (row + 1) * 32 + 24;
                                            break;
                                        }
                                        if (isWalkable(game.gameScreen.tiles[row - 1][col + 1])) {
                                            this.cellX[this.eventPlayer] = (col + 1) * 32 + 16;
                                            this.cellY[this.eventPlayer] = row * 32 + 24;
                                        }
                                        break;
                                    }
                                }
                                this.eventPending = false;
                                this.vehicleWait = 0;
                                this.vehicleOffsetX = 0;
                                this.exiting = false;
                                this.hintId = 3;
                                game.sceneTimer = 0;
                                this.dialogPage = 0;
                            } else {
                                this.vehicleOffsetX += this.moveStep;
                            }
                        }
                        if (this.frame < 20) {
                            this.frame++;
                        } else {
                            this.frame = 0;
                        }
                        int lx = this.cellX[this.eventPlayer] + game.constants.screenWidth / 2 + game.cameraX - this.vehicleOffsetX;
                        // Case 2 draws one fixed 47 by 39 region, so frame advances but selects
                        // nothing here.
                        game.view.drawRegion(canvas, this.vehicleImage, lx, game.cameraY + this.cellY[this.eventPlayer], 0, 0, 47, 39, 33);
                    }
                    break;
                case 3:
                    if (this.missileImage == null) {
                        this.missileImage = game.bullet.loadImage("/props/4.png");
                    }
                    if (this.blastImage == null) {
                        this.blastImage = game.bullet.loadImage("/props/yan.png");
                    }
                    if (this.cellX[this.eventPlayer] + game.cameraX < game.constants.screenWidth / 2) {
                        if (this.cellX[this.eventPlayer] + game.cameraX + this.approachSpeed >= game.constants.screenWidth / 2) {
                            game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                        } else {
                            game.cameraX += this.approachSpeed;
                        }
                    } else if (this.cellX[this.eventPlayer] + game.cameraX - this.approachSpeed <= game.constants.screenWidth / 2) {
                        game.cameraX = game.constants.screenWidth / 2 - this.cellX[this.eventPlayer];
                    } else {
                        game.cameraX -= this.approachSpeed;
                    }
                    if (this.cellY[this.eventPlayer] + game.cameraY < game.constants.screenHeight / 2) {
                        if (this.cellY[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.constants.screenHeight / 2) {
                            game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.cellY[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.constants.screenHeight / 2) {
                        game.cameraY = game.constants.screenHeight / 2 - this.cellY[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    if (game.cameraY == game.constants.screenHeight / 2 - this.cellY[this.eventPlayer] && game.cameraX == game.constants.screenWidth / 2 - this.cellX[this.eventPlayer]) {
                        // Once centred, the drawn y reduces to dropOffset, so the image falls from
                        // the top of the screen toward its middle: a height of 320 runs dropOffset
                        // from 0 to 160. The early break skips the animation, and frame stays 0 so
                        // the sequence later starts at its first frame.
                        if (this.dropOffset + this.moveStep < game.constants.screenHeight / 2) {
                            this.dropOffset += this.moveStep;
                            canvas.drawImage(this.missileImage, this.cellX[this.eventPlayer] + game.cameraX, this.cellY[this.eventPlayer] + this.dropOffset + game.cameraY - game.constants.screenHeight / 2, 33);
                            this.frame = 0;
                            break;
                        }
                        // The clamp makes the animation frames draw exactly at the screen centre.
                        this.dropOffset = game.constants.screenHeight / 2;
                        System.out.println(this.frame);
                        game.view.drawSprite(canvas, this.blastImage, game.cameraX + this.cellX[this.eventPlayer], this.cellY[this.eventPlayer] + this.dropOffset + game.cameraY - game.constants.screenHeight / 2, this.blastFrames[this.frame], 3);
                        // Each call advances one frame and nudges cameraY by one pixel in
                        // alternating directions. The last frame falls through to the hand-off
                        // below.
                        if (this.frame < this.blastFrames.length - 1) {
                            this.frame++;
                            // Shake the camera while the animation plays.
                            if (this.frame % 2 == 0) {
                                game.cameraY--;
                                break;
                            }
                            game.cameraY++;
                            break;
                        }
                        // eventPending stays set and eventKind switches to 1, so the next call runs the
                        // case 1 camera and fly-in for the same player. The images are dropped
                        // here and reloaded on the next case 3.
                        this.actionStates[this.eventPlayer] = 5;
                        actionState[this.eventPlayer] = 2;
                        this.dropOffset = 0;
                        this.eventKind = 1;
                        this.hintsEnabled[10] = true;
                        this.frame = 0;
                        this.missileImage = null;
                        this.blastImage = null;
                    }
                    break;
                case 5: {
                    // game.fallImageType must be 1 or 2, because any other value leaves flyFrames
                    // empty and flyFrames[this.frame] throws.
                    int[][] flyFrames = new int[0][];
                    if (game.fallImageType == 1) {
                        flyFrames = new int[][]{{0, 0, 39, 39}, {39, 0, 39, 39}, {78, 0, 39, 39}};
                        this.flyImage = game.bullet.loadImage("/map/fei2.png");
                    } else if (game.fallImageType == 2) {
                        flyFrames = new int[][]{{0, 0, 41, 29}};
                        this.flyImage = game.bullet.loadImage("/map/fei3.png");
                    }
                    // This also resets a frame left over from another case that is out of range
                    // for this table.
                    if (this.frame < flyFrames.length - 1) {
                        this.frame++;
                    } else {
                        this.frame = 0;
                    }
                    game.view.drawSprite(canvas, this.flyImage, this.cellX[this.currentIndex] + game.cameraX, game.constants.screenHeight - this.riseOffset, flyFrames[this.frame], 17);
                    // The sprite rises from the bottom edge until it sits 5 pixels above the
                    // player's screen y, and the clamp stops it from passing that point. With a
                    // height of 320, a target of 200 and moveSpeed 10, riseOffset goes from 120 to
                    // 125, not 130.
                    if (game.constants.screenHeight - this.riseOffset > this.cellY[this.currentIndex] + game.cameraY - 5) {
                        this.riseOffset += this.moveSpeed;
                        if (game.constants.screenHeight - this.riseOffset < this.cellY[this.currentIndex] + game.cameraY - 5) {
                            this.riseOffset = game.constants.screenHeight - (this.cellY[this.currentIndex] + game.cameraY - 5);
                        }
                        break;
                    }
                    // This runs on every call after landing, not just once, until the walk below
                    // ends.
                    moveCameraToPlayer();
                    // Tiles are read at the position from before this call's move.
                    int tileX = this.cellX[this.currentIndex] / 32;
                    int tileY = this.cellY[this.currentIndex] / 32;
                    switch (this.cellDirections[this.currentIndex]) {
                        case 2:
                            // While leavingEventTile is set, the player keeps moving off a dangerous
                            // tile. After that the walk continues until it reaches one, which ends
                            // the event.
                            if (this.leavingEventTile) {
                                this.cellX[this.currentIndex] -= this.moveSpeed;
                                if (!isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                    this.leavingEventTile = false;
                                }
                                break;
                            }
                            if (!isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                this.cellX[this.currentIndex] -= this.moveSpeed;
                                break;
                            }
                            this.eventPending = false;
                            this.eventKind = 0;
                            this.riseOffset = 0;
                            // It is re-armed so the next run starts with the move-off phase.
                            this.leavingEventTile = true;
                            this.frame = 0;
                            break;
                        case 3:
                            if (this.leavingEventTile) {
                                this.cellX[this.currentIndex] += this.moveSpeed;
                                if (!isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                    this.leavingEventTile = false;
                                }
                                break;
                            }
                            if (!isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                this.cellX[this.currentIndex] += this.moveSpeed;
                                break;
                            }
                            this.eventPending = false;
                            this.eventKind = 0;
                            this.riseOffset = 0;
                            this.leavingEventTile = true;
                            this.frame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    // Shop panel: props when shopTab is 0, cards when it is 1.
    private void drawShop(Painter g) {
        // The width of one CJK glyph, used per character to estimate a description's pixel length.
        int charW = Font.getFont(0, 0, 8).stringWidth("我");
        String[] descs = null;
        String[] names = null;

        if (this.shopTab == 0) {
            descs = new String[]{
                "      功能：可将地图上的人物、神明、房屋、物品，瞬间移动到指定的地方。价格：200点",
                "      功能：放地雷害人，也可能害到自己。价格：70点",
                "      功能：在六步之内想走哪就走哪。价格：50点",
                "      功能：发射飞弹害人威力范围内人屋俱毁。价格：300点",
                "      功能：附身后，走满了38步后会自动爆炸，碰到别人时可将炸弹转给他。价格：100点",
                "      功能：可挡住任何人的去路。价格：40点",
                "      功能：清除10步内路上的障碍。价格：50点"
            };
            names = new String[]{"传送器", "地雷", "遥控筛子", "飞弹", "定时炸弹", "路障", "机器娃娃"};
            // cardImages holds either the 7 prop images or the 16 card images. A cached array of
            // the other length is dropped so the right set reloads. Otherwise listOffset + 2 could
            // index past a 7-entry array, or prop images would show as cards.
            if (cardImages != null && cardImages.length != 7) {
                cardImages = null;
            }
            if (cardImages == null) {
                cardImages = new Image[7];
                // One try covers all loads, so the first failure leaves that entry and every later
                // one null.
                try {
                    cardImages[0] = Image.createImage("/props/1.png");
                    cardImages[1] = Image.createImage("/props/2.png");
                    cardImages[2] = Image.createImage("/props/3.png");
                    cardImages[3] = Image.createImage("/props/4.png");
                    cardImages[4] = Image.createImage("/props/5.png");
                    cardImages[5] = Image.createImage("/props/6.png");
                    cardImages[6] = Image.createImage("/props/7.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.shopTab == 1) {
            descs = new String[]{
                "      功能：有三次只走一步的机会。价格：70点",
                "      功能：使用后自己或对手立即掉头向后转。价格：20点",
                "      功能：使所有对手停留原地睡眠5天。价格：100点",
                "      功能：当对手对你进行陷害的时候，使用它可以报复。价格：20点",
                "      功能：指定自己或对手原地停走一次。价格：20点",
                "      功能：给自己的房屋加建一层。价格：25点",
                "      功能：在指定对手处抢得道具或卡片。价格：25点",
                "      功能：使指定对手立刻入狱或到医院检查。价格：25点",
                "      功能：立即请到身边的神仙。价格：15点",
                "      功能：命令机器工人拆除一层房屋。价格：15点",
                "      功能：遇到坏神仙可马上送走，摆脱骚扰。价格：10点",
                "      功能：当面临牢狱之灾时，如果有免罪卡即可抵消徒刑一次。价格：50点",
                "      功能：走到对手的房屋或商业楼时，可立即购买下来。价格：35点",
                "      功能：将所有人的现金平分。价格：200点",
                "      功能：遇到需要付高额费用时，可嫁祸给你选择的对手。价格：40点",
                "      功能：房价、地价或商业大楼的费用增值。价格：35点"
            };
            names = new String[]{"乌龟卡", "转向卡", "冬眠卡", "复仇卡", "停留卡", "建房卡", "抢夺卡", "陷害卡", "请神符", "拆除卡", "送神符", "免罪卡", "购地卡", "均富卡", "嫁祸卡", "涨价卡"};
            if (cardImages != null && cardImages.length != 16) {
                cardImages = null;
            }
            if (cardImages == null) {
                cardImages = new Image[16];
                // As with props, a failed load leaves the remaining entries null.
                try {
                    cardImages[0] = Image.createImage("/card/01.png");
                    cardImages[1] = Image.createImage("/card/02.png");
                    cardImages[2] = Image.createImage("/card/03.png");
                    cardImages[3] = Image.createImage("/card/04.png");
                    cardImages[4] = Image.createImage("/card/05.png");
                    cardImages[5] = Image.createImage("/card/06.png");
                    cardImages[6] = Image.createImage("/card/07.png");
                    cardImages[7] = Image.createImage("/card/08.png");
                    cardImages[8] = Image.createImage("/card/09.png");
                    cardImages[9] = Image.createImage("/card/10.png");
                    cardImages[10] = Image.createImage("/card/11.png");
                    cardImages[11] = Image.createImage("/card/12.png");
                    cardImages[12] = Image.createImage("/card/13.png");
                    cardImages[13] = Image.createImage("/card/14.png");
                    cardImages[14] = Image.createImage("/card/15.png");
                    cardImages[15] = Image.createImage("/card/16.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // One-entry fallback so names.length stays valid for the scroll bar. Only the frame,
            // scroll bar and coin count are drawn for this value.
            descs = new String[]{"      "};
            names = new String[]{""};
        }

        // A full-screen clip, since a previous frame may have left a narrow one.
        g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
        g.setColor(0);

        // The marquee offset is reset only when the frame image is first loaded.
        if (this.game.panelImage == null) {
            this.marqueeOffset = 0;
            try {
                this.game.panelImage = Image.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.npcImage == null) {
            try {
                this.npcImage = Image.createImage("/npc/ds.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Open animation: 30 px per frame up to 166, so from 0 the widths run 30, 60, ..., 150,
        // 166. The height grows 40 px per frame and reaches 200 after five frames from 0.
        if (this.panelWidth < 166) {
            this.panelWidth += 30;
            if (this.panelWidth > 166) {
                this.panelWidth = 166;
            }
        }
        if (this.panelHeight < 200) {
            this.panelHeight += 40;
            if (this.panelHeight > 200) {
                this.panelHeight = 200;
            }
        }
        // Relies on npcImage having loaded above. The image slides in 10 px per frame until its
        // full width shows.
        if (this.npcSlideX < this.npcImage.getWidth()) {
            this.npcSlideX += 10;
            if (this.npcSlideX > this.npcImage.getWidth()) {
                this.npcSlideX = this.npcImage.getWidth();
            }
        }
        this.game.drawPanel(g, this.game.panelImage, 5, 4, this.panelWidth, this.panelHeight, 16770433);
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        if (this.shopTab == 0) {
            drawFrame(g, 25, 21);
            drawFrame(g, 25, 64);
            drawFrame(g, 25, 107);
            // blinkTimer cycles through 0..40, 41 frames. With % 4 >= 2, the highlight colour
            // switches every two frames.
            if (this.blinkTimer < 40) {
                this.blinkTimer = (byte)(this.blinkTimer + 1);
            } else {
                this.blinkTimer = 0;
            }
            if (this.blinkTimer % 4 >= 2) {
                g.setColor(6881023);
            } else {
                g.setColor(11954431);
            }
            // Rows are 43 px apart, starting at y 21. listRow (0..2) picks the visible row and
            // listOffset is the scroll offset, so the item is listOffset + listRow. listOffset must
            // stay at or below length - 3, which is 4 for props and 13 for cards.
            g.drawRect(25, this.listRow * 43 + 21, 125, 40);
            g.drawImage(this.cardImages[this.listOffset], 45, 41, 3);
            g.drawImage(this.cardImages[this.listOffset + 1], 45, 84, 3);
            g.drawImage(this.cardImages[this.listOffset + 2], 45, 127, 3);
            // Price check for the selected item. It is drawn black when the current player's coins
            // cover the cost and red otherwise. propCosts is indexed like the prop list.
            if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + this.listRow]) {
                g.setColor(0);
            } else {
                g.setColor(255, 0, 0);
            }
            // The clip narrows while the panel grows. At panelWidth 150 it is 83 - 16 = 67 px
            // wide, and at full width 166 it is 83 px.
            g.setClip(67, this.listRow * 43 + 21, 83 - (166 - this.panelWidth), 40);
            // Marquee scroll: once the offset passes the text width, estimated as length() times
            // one glyph's width, it restarts at -83. That is the clip width, so the text re-enters
            // from the right edge and then moves 3 px per frame.
            if (this.marqueeOffset > descs[this.listRow + this.listOffset].length() * charW) {
                this.marqueeOffset = -83;
            }
            this.marqueeOffset += 3;
            g.drawString(descs[this.listRow + this.listOffset], 67 - this.marqueeOffset, this.listRow * 43 + 21 + 30, 36);

            // 列表文字
            g.setClip(5, 4, this.panelWidth, this.panelHeight);
            for (int k = 0; k < 3; k++) {
                // The selected row shows its scrolling description instead of its name.
                if (this.listRow != k) {
                    if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + k]) {
                        g.setColor(0);
                    } else {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(names[this.listOffset + k], 103, k * 43 + 51, 33);
                }
            }
        }
        else if (this.shopTab == 1) {
            drawCardSlot(g, 25, 21);
            drawCardSlot(g, 25, 64);
            drawCardSlot(g, 25, 107);
            if (this.blinkTimer < 40) {
                this.blinkTimer = (byte)(this.blinkTimer + 1);
            } else {
                this.blinkTimer = 0;
            }
            if (this.blinkTimer % 4 >= 2) {
                g.setColor(6881023);
            } else {
                g.setColor(11954431);
            }
            g.drawRect(25, this.listRow * 43 + 21, 125, 40);
            g.drawImage(this.cardImages[this.listOffset], 38, 42, 3);
            g.drawImage(this.cardImages[this.listOffset + 1], 38, 85, 3);
            g.drawImage(this.cardImages[this.listOffset + 2], 38, 128, 3);
            // Same check against cardCosts, indexed like the card list.
            if (this.coins[this.currentIndex] >= this.cardCosts[this.listOffset + this.listRow]) {
                g.setColor(0);
            } else {
                g.setColor(255, 0, 0);
            }
            g.setClip(51, this.listRow * 43 + 21, 83 - (166 - this.panelWidth) + 16, 36);
            if (this.marqueeOffset > descs[this.listRow + this.listOffset].length() * charW) {
                // -99 matches this branch's wider clip of 83 + 16 px.
                this.marqueeOffset = -99;
            }
            this.marqueeOffset += 3;
            // The text starts 12 px inside the clip, which begins at 51.
            g.drawString(descs[this.listRow + this.listOffset], 63 - this.marqueeOffset, this.listRow * 43 + 21 + 30, 36);

            // 列表文字
            g.setClip(5, 4, this.panelWidth, this.panelHeight);
            for (int k = 0; k < 3; k++) {
                if (this.listRow != k) {
                    if (this.coins[this.currentIndex] >= this.cardCosts[this.listOffset + k]) {
                        g.setColor(0);
                    } else {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(names[this.listOffset + k], 103, k * 43 + 51, 33);
                }
            }
        }

        // 滚动条
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        // The last argument is listOffset, the scroll offset of the top visible row.
        // names.length is 7, 16 or 1.
        drawScrollBar(g, 11, 21, 127, names.length, 3, this.listOffset);

        // 点券
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        g.setColor(0);
        g.drawString("点券：" + this.coins[this.currentIndex], 88, 165, 17);

        // The clip is widened again because the bank image is drawn outside the panel.
        g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
        g.drawImage(this.npcImage, this.game.constants.screenWidth - this.npcSlideX, this.game.constants.screenHeight - this.npcSlideY, 36);
    }

    // Looks for an active wealth god (kind 1) on the given tile (32 px tiles).
    private boolean findWealthGod(int x, int y) {
        boolean found = false;
        for (int idx = 0; idx < this.immortals.length; idx++) {
            int mx = this.immortals[idx][0];
            int tx = mx / 32;
            int my = this.immortals[idx][1];
            int ty = my / 32;
            // Entry layout as used here: [0] x px, [1] y px, [2] 1 when active, [3] kind.
            if (this.immortals[idx][3] == 1 && this.immortals[idx][2] == 1 && x == tx && y == ty) {
                // Only the first match is kept. The byte cast wraps indices above 127 to
                // negatives. matchIndex is left unchanged when nothing matches.
                this.matchIndex = (byte)idx;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Props-only view. It uses the same row layout, marquee and price colouring as drawShop when
     * shopTab is 0.
     */
    private void drawPropsView(Painter g) {
        int charW = Font.getFont(0, 0, 8).stringWidth("我");
        String[] descs = {"      功能：可将地图上的人物、神明、房屋、物品，瞬间移动到指定的地方。价格：200点",
                          "      功能：放地雷害人，也可能害到自己。价格：70点",
                          "      功能：在六步之内想走哪就走哪。价格：50点",
                          "      功能：发射飞弹害人威力范围内人屋俱毁。价格：300点",
                          "      功能：附身后，走满了38步后会自动爆炸，碰到别人时可将炸弹转给他。价格：100点",
                          "      功能：可挡住任何人的去路。价格：40点",
                          "      功能：清除10步内路上的障碍。价格：50点"};
        String[] names = {"传送器", "地雷", "遥控筛子", "飞弹", "定时炸弹", "路障", "机器娃娃"};
        g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
        g.setColor(0);

        if (this.game.panelImage == null) {
            this.marqueeOffset = 0;
            try {
                this.game.panelImage = Image.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.npcImage == null || this.cardImages != null && this.cardImages.length != 7) {
            try {
                // npcImage is shared with drawShop, so this reset runs while the field is null or
                // cardImages holds the 16 card images. It then drops cardImages and restarts the
                // selection at the first prop.
                this.cardImages = null;
                this.listRow = 0;
                this.listOffset = 0;
                this.npcImage = Image.createImage("/npc/Props.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.cardImages == null) {
            this.cardImages = new Image[7];
            try {
                this.cardImages[0] = Image.createImage("/props/1.png");
                this.cardImages[1] = Image.createImage("/props/2.png");
                this.cardImages[2] = Image.createImage("/props/3.png");
                this.cardImages[3] = Image.createImage("/props/4.png");
                this.cardImages[4] = Image.createImage("/props/5.png");
                this.cardImages[5] = Image.createImage("/props/6.png");
                this.cardImages[6] = Image.createImage("/props/7.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.panelWidth < 166) {
            this.panelWidth += 30;
            if (this.panelWidth > 166) {
                this.panelWidth = 166;
            }
        }
        if (this.panelHeight < 200) {
            this.panelHeight += 40;
            if (this.panelHeight > 200) {
                this.panelHeight = 200;
            }
        }
        if (this.npcSlideX < this.npcImage.getWidth()) {
            this.npcSlideX += 10;
            if (this.npcSlideX > this.npcImage.getWidth()) {
                this.npcSlideX = this.npcImage.getWidth();
            }
        }
        this.game.drawPanel(g, this.game.panelImage, 5, 4, this.panelWidth, this.panelHeight, 16770433);
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        drawFrame(g, 25, 21);
        drawFrame(g, 25, 64);
        drawFrame(g, 25, 107);
        // Here the scroll bar is drawn before the rows and highlight, so it sits beneath them.
        drawScrollBar(g, 11, 21, 127, names.length, 3, this.listOffset);
        if (this.blinkTimer < 40) {
            this.blinkTimer = (byte)(this.blinkTimer + 1);
        } else {
            this.blinkTimer = 0;
        }
        if (this.blinkTimer % 4 >= 2) {
            g.setColor(6881023);
        } else {
            g.setColor(11954431);
        }
        g.drawRect(25, this.listRow * 43 + 21, 125, 40);
        g.drawImage(this.cardImages[this.listOffset], 45, 41, 3);
        g.drawImage(this.cardImages[this.listOffset + 1], 45, 84, 3);
        g.drawImage(this.cardImages[this.listOffset + 2], 45, 127, 3);
        g.setClip(67, this.listRow * 43 + 21, 83 - (166 - this.panelWidth), 40);
        if (this.marqueeOffset > descs[this.listRow + this.listOffset].length() * charW) {
            this.marqueeOffset = -83;
        }
        this.marqueeOffset += 3;
        if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + this.listRow]) {
            g.setColor(0);
        } else {
            g.setColor(255, 0, 0);
        }
        g.drawString(descs[this.listRow + this.listOffset], 67 - this.marqueeOffset, this.listRow * 43 + 21 + 30, 36);

        // 列表文字
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        for (int k = 0; k < 3; k++) {
            if (this.listRow != k) {
                if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + k]) {
                    g.setColor(0);
                } else {
                    g.setColor(255, 0, 0);
                }
                g.drawString(names[this.listOffset + k], 103, k * 43 + 51, 33);
            }
        }

        // 点券
        g.setColor(0);
        g.drawString("点券：" + this.coins[this.currentIndex], 88, 165, 17);

        g.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
        g.drawImage(this.npcImage, this.game.constants.screenWidth - this.npcSlideX, this.game.constants.screenHeight - this.npcSlideY, 36);
    }

    // Looks for an active bad-luck god (kind 2) on the given tile (32 px tiles).
    private boolean findBadLuckGod(int x, int y) {
        boolean found = false;
        for (int idx = 0; idx < this.immortals.length; idx++) {
            int mx = this.immortals[idx][0];
            int tx = mx / 32;
            int my = this.immortals[idx][1];
            int ty = my / 32;
            if (this.immortals[idx][3] == 2 && this.immortals[idx][2] == 1 && x == tx && y == ty) {
                // The first match wins. The same byte wrap applies above index 127.
                this.matchIndex = (byte)idx;
                found = true;
                break;
            }
        }
        return found;
    }

    // Draws the card shop: three visible cards, a scrolling description of the selected one and the player's points.
    private void drawCardShop(Painter g) {
        int charWidth = Font.getFont(0, 0, 8).stringWidth("\u6211");
        String[] descriptions = {"      \u529f\u80fd\uff1a\u6709\u4e09\u6b21\u53ea\u8d70\u4e00\u6b65\u7684\u673a\u4f1a\u3002\u4ef7\u683c\uff1a70\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u7528\u540e\u81ea\u5df1\u6216\u5bf9\u624b\u7acb\u5373\u6389\u5934\u5411\u540e\u8f6c\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u6240\u6709\u5bf9\u624b\u505c\u7559\u539f\u5730\u7761\u77205\u5929\u3002\u4ef7\u683c\uff1a100\u70b9",
                "      \u529f\u80fd\uff1a\u5f53\u5bf9\u624b\u5bf9\u4f60\u8fdb\u884c\u9677\u5bb3\u7684\u65f6\u5019\uff0c\u4f7f\u7528\u5b83\u53ef\u4ee5\u62a5\u590d\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u6307\u5b9a\u81ea\u5df1\u6216\u5bf9\u624b\u539f\u5730\u505c\u8d70\u4e00\u6b21\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u7ed9\u81ea\u5df1\u7684\u623f\u5c4b\u52a0\u5efa\u4e00\u5c42\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u5728\u6307\u5b9a\u5bf9\u624b\u5904\u62a2\u5f97\u9053\u5177\u6216\u5361\u7247\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u6307\u5b9a\u5bf9\u624b\u7acb\u523b\u5165\u72f1\u6216\u5230\u533b\u9662\u68c0\u67e5\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u7acb\u5373\u8bf7\u5230\u8eab\u8fb9\u7684\u795e\u4ed9\u3002\u4ef7\u683c\uff1a15\u70b9",
                "      \u529f\u80fd\uff1a\u547d\u4ee4\u673a\u5668\u5de5\u4eba\u62c6\u9664\u4e00\u5c42\u623f\u5c4b\u3002\u4ef7\u683c\uff1a15\u70b9",
                "      \u529f\u80fd\uff1a\u9047\u5230\u574f\u795e\u4ed9\u53ef\u9a6c\u4e0a\u9001\u8d70\uff0c\u6446\u8131\u9a9a\u6270\u3002\u4ef7\u683c\uff1a10\u70b9",
                "      \u529f\u80fd\uff1a\u5f53\u9762\u4e34\u7262\u72f1\u4e4b\u707e\u65f6\uff0c\u5982\u679c\u6709\u514d\u7f6a\u5361\u5373\u53ef\u62b5\u6d88\u5f92\u5211\u4e00\u6b21\u3002\u4ef7\u683c\uff1a50\u70b9",
                "      \u529f\u80fd\uff1a\u8d70\u5230\u5bf9\u624b\u7684\u623f\u5c4b\u6216\u5546\u4e1a\u697c\u65f6\uff0c\u53ef\u7acb\u5373\u8d2d\u4e70\u4e0b\u6765\u3002\u4ef7\u683c\uff1a35\u70b9",
                "      \u529f\u80fd\uff1a\u5c06\u6240\u6709\u4eba\u7684\u73b0\u91d1\u5e73\u5206\u3002\u4ef7\u683c\uff1a200\u70b9",
                "      \u529f\u80fd\uff1a\u9047\u5230\u9700\u8981\u4ed8\u9ad8\u989d\u8d39\u7528\u65f6\uff0c\u53ef\u5ac1\u7978\u7ed9\u4f60\u9009\u62e9\u7684\u5bf9\u624b\u3002\u4ef7\u683c\uff1a40\u70b9",
                "      \u529f\u80fd\uff1a\u623f\u4ef7\u3001\u5730\u4ef7\u6216\u5546\u4e1a\u5927\u697c\u7684\u8d39\u7528\u589e\u503c\u3002\u4ef7\u683c\uff1a35\u70b9"};
        String[] names = {"\u4e4c\u9f9f\u5361", "\u8f6c\u5411\u5361", "\u51ac\u7720\u5361", "\u590d\u4ec7\u5361",
                "\u505c\u7559\u5361", "\u5efa\u623f\u5361", "\u62a2\u593a\u5361", "\u9677\u5bb3\u5361",
                "\u8bf7\u795e\u7b26", "\u62c6\u9664\u5361", "\u9001\u795e\u7b26", "\u514d\u7f6a\u5361",
                "\u8d2d\u5730\u5361", "\u5747\u5bcc\u5361", "\u5ac1\u7978\u5361", "\u6da8\u4ef7\u5361"};
        g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
        g.setColor(0);
        if (game.panelImage == null) {
            // The marquee restarts whenever the panel image has to be loaded.
            marqueeOffset = 0;
            try {
                game.panelImage = Image.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (npcImage == null || cardImages != null && cardImages.length != 16) {
            cardImages = null;
            // A fresh shop keeper image (also when cardImages holds the 7 prop images) resets the
            // selection and forces every card image to load again.
            listRow = 0;
            listOffset = 0;
            try {
                npcImage = Image.createImage("/npc/Card.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cardImages == null) {
            cardImages = new Image[16];
            // One failed load leaves that entry and all later ones null. The array itself is no
            // longer null, so those loads are not tried again.
            try {
                cardImages[0] = Image.createImage("/card/01.png");
                cardImages[1] = Image.createImage("/card/02.png");
                cardImages[2] = Image.createImage("/card/03.png");
                cardImages[3] = Image.createImage("/card/04.png");
                cardImages[4] = Image.createImage("/card/05.png");
                cardImages[5] = Image.createImage("/card/06.png");
                cardImages[6] = Image.createImage("/card/07.png");
                cardImages[7] = Image.createImage("/card/08.png");
                cardImages[8] = Image.createImage("/card/09.png");
                cardImages[9] = Image.createImage("/card/10.png");
                cardImages[10] = Image.createImage("/card/11.png");
                cardImages[11] = Image.createImage("/card/12.png");
                cardImages[12] = Image.createImage("/card/13.png");
                cardImages[13] = Image.createImage("/card/14.png");
                cardImages[14] = Image.createImage("/card/15.png");
                cardImages[15] = Image.createImage("/card/16.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The panel grows to its full size and the shop keeper slides in over a few frames.
        if (panelWidth < 166) {
            // The panel grows from 0 to a width of 166 in six frames (30, 60, ..., 150, 166) and
            // to a height of 200 in five.
            panelWidth += 30;
            if (panelWidth > 166) {
                panelWidth = 166;
            }
        }
        if (panelHeight < 200) {
            panelHeight += 40;
            if (panelHeight > 200) {
                panelHeight = 200;
            }
        }
        if (npcSlideX < npcImage.getWidth()) {
            // The shop keeper slides in 10 pixels a frame until its whole image width is showing.
            npcSlideX += 10;
            if (npcSlideX > npcImage.getWidth()) {
                npcSlideX = npcImage.getWidth();
            }
        }
        game.drawPanel(g, game.panelImage, 5, 4, panelWidth, panelHeight, 16770433);
        g.setClip(5, 4, panelWidth, panelHeight);
        drawCardSlot(g, 25, 21);
        drawCardSlot(g, 25, 64);
        drawCardSlot(g, 25, 107);
        drawScrollBar(g, 11, 21, 127, names.length, 3, listOffset);
        // blinkTimer counts from 0 to 40 and wraps. The frame colour changes every two frames:
        // values 0 and 1 use one colour, 2 and 3 the other.
        if (blinkTimer < 40) {
            blinkTimer++;
        } else {
            blinkTimer = 0;
        }
        if (blinkTimer % 4 >= 2) {
            g.setColor(6881023);
        } else {
            g.setColor(11954431);
        }
        // Rows sit 43 pixels apart at y = 21, 64 and 107, the same places as the three card slots.
        g.drawRect(25, listRow * 43 + 21, 125, 40);
        // listOffset must stay between 0 and 13, because three cards from listOffset are read out of the
        // 16 entries here and in cardCosts.
        g.drawImage(cardImages[listOffset], 38, 42, 3);
        g.drawImage(cardImages[listOffset + 1], 38, 85, 3);
        g.drawImage(cardImages[listOffset + 2], 38, 128, 3);
        // The clip shrinks with the panel: at the full width of 166 it is 83 + 16 = 99 pixels
        // wide, and at a width of 136 it is 69, so the text never spills past a panel that is
        // still growing.
        g.setClip(51, listRow * 43 + 21, 83 - (166 - panelWidth) + 16, 36);
        // Scroll the description of the selected card and restart it once it has passed by.
        if (marqueeOffset > descriptions[listRow + listOffset].length() * charWidth) {
            marqueeOffset = -99;
        }
        marqueeOffset += 3;
        // A card the current player cannot afford with their points is shown in red.
        if (coins[currentIndex] >= cardCosts[listOffset + listRow]) {
            g.setColor(0);
        } else {
            g.setColor(255, 0, 0);
        }
        // The description is drawn on the baseline the card name would use (row * 43 + 51), so on
        // the selected row it takes the name's place; the loop below skips that row's name.
        g.drawString(descriptions[listRow + listOffset], 63 - marqueeOffset, listRow * 43 + 21 + 30, 36);
        g.setClip(5, 4, panelWidth, panelHeight);
        for (int row = 0; row < 3; row++) {
            if (listRow != row) {
                if (coins[currentIndex] >= cardCosts[listOffset + row]) {
                    g.setColor(0);
                } else {
                    g.setColor(255, 0, 0);
                }
                g.drawString(names[listOffset + row], 103, row * 43 + 51, 33);
            }
        }
        g.setColor(0);
        g.drawString(new StringBuffer("\u70b9\u5238\uff1a").append(coins[currentIndex]).toString(), 88, 165, 17);
        g.setClip(0, 0, game.constants.screenWidth, game.constants.screenHeight);
        // Drawn from the right edge at screenWidth - npcSlideX, so the figure is fully on
        // screen once the offset equals the image width.
        g.drawImage(npcImage, game.constants.screenWidth - npcSlideX, game.constants.screenHeight - npcSlideY, 36);
    }

    /**
     * Linear search; an empty unownedTiles array gives false.
     */
    private boolean isUnowned(int tile) {
        boolean found = false;
        for (int n = 0; n < game.gameScreen.unownedTiles.length; n++) {
            if (game.gameScreen.unownedTiles[n] == tile) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Moves the walking prop along the road one step per frame; returns whether it is active.
    private boolean drawMovableProp(Painter g) {
        boolean active = false;
        if (game.propWalking) {
            if (propImage == null) {
                propImage = game.bullet.loadImage("/props/07.png");
                // The walk starts from the current player's position and facing and is given 10
                // steps.
                this.propX = cellX[currentIndex];
                this.propY = cellY[currentIndex];
                direction = cellDirections[currentIndex];
                propStepsLeft = 10;
            }
            int tileX = this.propX / 32;
            int tileY = this.propY / 32;
            int[][] frames = {
                    {0, 0, 32, 34},
                    {0, 34, 32, 34},
                    {0, 68, 32, 37},
                    {0, 105, 32, 37}};
            // Frame rows are indexed by direction 0 to 3: up, down, left, right, judging by how
            // each case moves the position. The last two frames are 37 pixels tall instead of 34.
            game.view.drawSprite(g, propImage, this.propX + game.cameraX, this.propY + game.cameraY, frames[direction], 33);
            switch (direction) {
                case 0:
                    // The neighbour lookups read tiles[y][x] one tile past the prop, so the prop
                    // must never stand on an outer row or column of the map.
                    if (!isWalkable(game.gameScreen.tiles[tileY - 1][tileX])) {
                        // The map scroll moves opposite to the prop by the same amount, so the
                        // prop keeps its place on screen while the map slides under it.
                        this.propY -= moveSpeed;
                        game.cameraY += moveSpeed;
                        if (this.propY < tileY * 32 + 24) {
                            // Tiles are stopped on at 24 pixels down in Y and 16 across in X. The
                            // prop snaps there before turning, so it never turns between tiles.
                            this.propY = tileY * 32 + 24;
                            chooseDirection();
                        }
                        break;
                    }
                    // The walk ends only once propStepsLeft has fallen below zero, on reaching
                    // that tile's stopping point; propImage is cleared so the next walk starts
                    // again from the current player.
                    if (propStepsLeft < 0) {
                        this.propY -= moveSpeed;
                        game.cameraY += moveSpeed;
                        if (this.propY < tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    this.propY -= moveSpeed;
                    game.cameraY += moveSpeed;
                    break;
                case 1:
                    if (!isWalkable(game.gameScreen.tiles[tileY + 1][tileX])) {
                        this.propY += moveSpeed;
                        game.cameraY -= moveSpeed;
                        if (this.propY > tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        this.propY += moveSpeed;
                        game.cameraY -= moveSpeed;
                        if (this.propY > tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.cameraY -= moveSpeed;
                    this.propY += moveSpeed;
                    break;
                case 2:
                    if (!isWalkable(game.gameScreen.tiles[tileY][tileX - 1])) {
                        this.propX -= moveSpeed;
                        game.cameraX += moveSpeed;
                        if (this.propX < tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        this.propX -= moveSpeed;
                        game.cameraX += moveSpeed;
                        if (this.propX < tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.cameraX += moveSpeed;
                    this.propX -= moveSpeed;
                    break;
                case 3:
                    if (!isWalkable(game.gameScreen.tiles[tileY][tileX + 1])) {
                        this.propX += moveSpeed;
                        game.cameraX -= moveSpeed;
                        if (this.propX > tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        game.cameraX -= moveSpeed;
                        this.propX += moveSpeed;
                        if (this.propX > tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.cameraX -= moveSpeed;
                    this.propX += moveSpeed;
                    break;
                default:
                    break;
            }
            // Entering a new tile uses up a step and clears what lies on it.
            if (lastTileX != tileX || lastTileY != tileY) {
                propStepsLeft--;
                lastTileX = tileX;
                lastTileY = tileY;
                if (findLandGod(tileX, tileY) || findWealthGod(tileX, tileY) || findBadLuckGod(tileX, tileY)) {
                    immortals[matchIndex][2] = 0;
                }
                // Any hit region whose pixel position falls on the entered tile is removed from
                // the list.
                for (int n = 0; n < game.events.size(); n++) {
                    int objectTileX = ((GameScreen) game.events.elementAt(n)).objectX / 32;
                    int objectTileY = ((GameScreen) game.events.elementAt(n)).objectY / 32;
                    if (tileX == objectTileX && tileY == objectTileY) {
                        game.events.removeElementAt(n);
                    }
                }
            }
            active = true;
        }
        return active;
    }

    /**
     * Linear search; an empty flightTiles array gives false.
     */
    private boolean isEventTile(int tile) {
        boolean found = false;
        for (int n = 0; n < game.gameScreen.flightTiles.length; n++) {
            if (game.gameScreen.flightTiles[n] == tile) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Moves the selection cursor over the map, scrolling the map when it reaches a screen edge.
    private boolean drawCursor(Painter g) {
        boolean active = true;
        if (aiming) {
            if (mapCursorImage == null) {
                try {
                    mapCursorImage = Image.createImage("/ui/ui6.png");
                    // The cursor starts at the current player's screen position, 14 pixels higher,
                    // with no direction held. If the image fails to load, this runs again on the
                    // next frame.
                    cursorX = cellX[currentIndex] + game.cameraX;
                    cursorY = cellY[currentIndex] + game.cameraY - 14;
                    upHeld = false;
                    downHeld = false;
                    leftHeld = false;
                    rightHeld = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only one direction is applied per frame, checked in the order up, down, left, right.
            if (upHeld) {
                // The cursor moves freely inside the screen. At an edge the map scrolls instead,
                // and only while the scroll offset stays at or below zero.
                if (cursorY - cursorSpeed > 0) {
                    cursorY -= cursorSpeed;
                } else if (game.cameraY + cursorSpeed < 0) {
                    game.cameraY += cursorSpeed;
                }
            } else if (downHeld) {
                if (cursorY + cursorSpeed < game.constants.screenHeight) {
                    cursorY += cursorSpeed;
                } else {
                    int scrolled = game.cameraY - cursorSpeed;
                    int length = game.gameScreen.tiles[0].length;
                    if (scrolled > -(length * 32) + cursorY) {
                        game.cameraY -= cursorSpeed;
                    }
                }
            } else if (leftHeld) {
                if (cursorX - cursorSpeed > 0) {
                    cursorX -= cursorSpeed;
                } else if (game.cameraX + cursorSpeed < 0) {
                    game.cameraX += cursorSpeed;
                }
            } else if (rightHeld) {
                if (cursorX + cursorSpeed < game.constants.screenWidth) {
                    cursorX += cursorSpeed;
                } else {
                    int scrolled = game.cameraX - cursorSpeed;
                    int length = game.gameScreen.tiles.length;
                    if (scrolled > -(length * 32) + cursorX) {
                        game.cameraX -= cursorSpeed;
                    }
                }
            }
            int frame = game.blinkOn ? 1 : 0;
            game.view.drawSprite(g, mapCursorImage, cursorX, cursorY, game.cursorFrames[frame], 20);
        } else {
            if (mapCursorImage != null) {
                // Dropping the image makes the next activation place the cursor on the player
                // again.
                mapCursorImage = null;
            }
            active = false;
        }
        return active;
    }

    // Moves the current piece along the board. At a junction an AI piece picks a random
    // open direction, the player is asked to choose, and arrows mark the open directions.
    private void updateMovement(Painter g) {
        // Tile indices are taken once, before this frame's move. Every neighbour test and the
        // new-tile check below therefore see the tile the piece stood on when the frame began.
        // Integer division truncates toward zero, so positions must stay non-negative. The piece
        // must never stand on the outermost row or column, because the neighbour tests index
        // tileX±1 and tileY±1.
        int tileX = cellX[currentIndex] / 32;
        int tileY = cellY[currentIndex] / 32;
        // drawMode 0 waits for a turn or a move request, and 1 walks the piece. Any other value
        // leaves the piece untouched for the frame.
        switch (drawMode[currentIndex]) {
            case 0:
                if (actionStates[currentIndex] > 0) {
                    int slot = 0;
                    while (slot < game.playerCards[currentIndex].length) {
                        // A slot counts only when it holds value 11 and the piece's actionState
                        // is 3. With any other status every slot is skipped and showLandingAction runs
                        // instead. Only the first matching slot is used.
                        if (game.playerCards[currentIndex][slot] != 11 || actionState[currentIndex] != 3) {
                            slot++;
                            continue;
                        }
                        // actionStates is zeroed with the item use, so the next frame in state 0
                        // goes to the else branch instead of searching again.
                        game.itemActivated = true;
                        game.itemMenuOpen = true;
                        game.itemMenuRefresh = true;
                        actionStates[currentIndex] = 0;
                        dropKind = (byte) slot;
                        jailCardUsed = true;
                        break;
                    }
                    // jailCardUsed is not cleared anywhere in this method. Once it is true, it keeps
                    // suppressing showLandingAction here on later frames for as long as it stays true.
                    if (!jailCardUsed) {
                        // landingAction keeps 13 until the turn wrap-up in the else branch reads and
                        // resets it.
                        landingAction = 13;
                        showLandingAction(g, landingAction);
                    }
                } else {
                    // Only pieces other than index 0 close their turn here, and only once per
                    // pending turn, since dirty is cleared at the end.
                    if (currentIndex != 0 && dirty) {
                        // landingAction must be read before it is reset below it. A turn that ended
                        // through command 13 is left unmarked in onBoard.
                        if (landingAction != 13) {
                            onBoard[currentIndex] = true;
                        }
                        popupStage = 0;
                        landingAction = 0;
                        game.turnChanged = true;
                        game.needsRedraw = true;
                        dirty = false;
                    }
                    if (game.moveRequested) {
                        drawMode[currentIndex] = 1;
                        // lastTileX and lastTileY get pixel positions here, but state 1 compares
                        // them with tile indices. So the new-tile step at the end of state 1 runs
                        // on the very first moving frame. Example: a piece resting at cellX 80 is
                        // on tile 2, and 80 differs from 2, so moveBudget drops by one before the
                        // piece leaves its starting tile.
                        lastTileX = cellX[currentIndex];
                        lastTileY = cellY[currentIndex];
                        game.moveRequested = false;
                    }
                }
                // Leaving state 0 zeroes the four per-direction tick and step counters, so a new
                // walk never starts with counts left from the previous one.
                if (drawMode[currentIndex] != 0) {
                    frameIndex[0] = 0;
                    frameIndex[1] = 0;
                    frameIndex[2] = 0;
                    frameIndex[3] = 0;
                    frameTicks[0] = 0;
                    frameTicks[1] = 0;
                    frameTicks[2] = 0;
                    frameTicks[3] = 0;
                }
                break;
            case 1:
                // updateWalkFrame gets the heading from before this frame's step and before any
                // turn chosen below.
                updateWalkFrame(cellDirections[currentIndex]);
                // With the budget spent, no junction is offered. Every branch below then walks the
                // piece to the centre of its current tile and calls finishMove there.
                if (moveBudget < 0) {
                    junctionCheck = false;
                }
                switch (cellDirections[currentIndex]) {
                    case 0:
                        // This first pass looks at the tile behind the piece, opposite its
                        // heading. Heading up (0) checks the tile below; heading left (2) checks
                        // the tile to the right. If that tile is not walkable, the junction test
                        // stays disarmed until the next tile change arms it again.
                        if (!isWalkable(game.gameScreen.tiles[tileY + 1][tileX])) {
                            junctionCheck = false;
                        }
                        break;
                    case 1:
                        if (!isWalkable(game.gameScreen.tiles[tileY - 1][tileX])) {
                            junctionCheck = false;
                        }
                        break;
                    case 2:
                        if (!isWalkable(game.gameScreen.tiles[tileY][tileX + 1])) {
                            junctionCheck = false;
                        }
                        break;
                    case 3:
                        if (!isWalkable(game.gameScreen.tiles[tileY][tileX - 1])) {
                            junctionCheck = false;
                        }
                        break;
                    default:
                        break;
                }
                switch (cellDirections[currentIndex]) {
                    case 0:
                        // The tile ahead is not walkable, so the piece comes to rest at this
                        // tile's centre. There it either finishes the move (budget spent), turns
                        // at a junction, or calls choosePieceDirection().
                        if (!isWalkable(game.gameScreen.tiles[tileY - 1][tileX])) {
                            // This runs on every frame the piece spends in this branch, not just
                            // once, so eventPending and eventKind 5 are set again each frame while
                            // the piece is held here.
                            if (isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                eventPending = true;
                                eventKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellY[currentIndex] -= moveSpeed;
                                // The vertical resting point is 24 pixels into the tile. Example:
                                // tile row 2 spans y 64 to 95 and rests at 88. A piece heading up
                                // enters at 95 and needs only 7 pixels; one heading down enters at
                                // 64 and needs 24. Overshoot is clamped back onto 88. Because the
                                // comparison is strict, a piece landing exactly on 88 is clamped,
                                // and finishMove called, only on the following frame.
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellY[currentIndex] -= moveSpeed;
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        // The exit the piece came through is never counted.
                                        // Heading down (1) excludes up, heading up (0) excludes
                                        // down, heading right (3) excludes left, and heading left
                                        // (2) excludes right. So exits counts only onward choices,
                                        // and two or more of them make a junction.
                                        if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            // markedExit is filled only while it is -1, so the
                                            // first open exit in the order up, down, left, right
                                            // becomes the default marked arrow. A value already
                                            // present, from an earlier frame or set elsewhere, is
                                            // kept. That is why a waiting player's marked arrow
                                            // does not jump back on every frame.
                                            if (markedExit == -1) {
                                                markedExit = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // The piece already sits on the centre here. With a
                                            // positive moveSpeed this extra step always passes the
                                            // centre and the clamp puts it back, so the piece
                                            // holds still while the choice is made. With a
                                            // moveSpeed of 0 the comparison never succeeds and no
                                            // choice is ever made.
                                            cellY[currentIndex] -= moveSpeed;
                                            if (cellY[currentIndex] < tileY * 32 + 24) {
                                                cellY[currentIndex] = tileY * 32 + 24;
                                                chooseTurn:
                                                {
                                                    // Pieces other than index 0 pick a direction at once
                                                    // and disarm the junction test. For index 0,
                                                    // junctionCheck stays set, so every frame comes back
                                                    // here. The step-and-clamp above keeps the piece on
                                                    // the centre, and the arrows are redrawn for as long
                                                    // as junctionCheck remains set.
                                                    if (currentIndex != 0) {
                                                        // markedExit is set to the pick below, so a computer
                                                        // piece's marked arrow shows the exit it took on the
                                                        // one frame its arrows are drawn.
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            // The draw is repeated until it names an open exit,
                                                            // so each open exit is about equally likely. The
                                                            // remainder is taken before Math.abs, so the result
                                                            // is always in 0..3, even when nextInt returns
                                                            // Integer.MIN_VALUE. The loop ends because this
                                                            // block is reached only with at least two open
                                                            // exits.
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        // This is reached only when the draw is 3 and the
                                                        // right exit is open. Draws of 0 to 2 that name an
                                                        // open exit leave through break chooseTurn instead.
                                                        cellDirections[currentIndex] = choice;
                                                        markedExit = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                // The arrow image is loaded on the first junction
                                                // frame and the reference is dropped at every tile
                                                // change. So it is only held while a piece stands at
                                                // a junction.
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                                }
                                                // Only open exits get an arrow. The arrow matching
                                                // markedExit is drawn with a different source
                                                // offset: 20 instead of 0 for up and down, 23
                                                // instead of 3 for left and right. It is also
                                                // shifted outward by arrowBounce. The other arrows
                                                // stay still.
                                                if (upOpen) {
                                                    if (markedExit == 0) {
                                                        // The up arrow is raised above the sprite by
                                                        // standFrames for the piece's current heading, plus
                                                        // 19 pixels. For a computer piece that heading is
                                                        // already the newly chosen one. Subtracting
                                                        // arrowBounce pushes the marked arrow further up.
                                                        // Throughout these calls the x offset comes from
                                                        // game.cameraX and the y offset from game.cameraY.
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (markedExit == 1) {
                                                        // The marked down arrow is pushed downward by
                                                        // arrowBounce, away from the piece.
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (markedExit == 2) {
                                                        // Left arrows sit one tile (32 pixels) left of the
                                                        // piece, less 9. The marked one moves further left
                                                        // by arrowBounce.
                                                        game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (markedExit == 3) {
                                                        // Right arrows sit one tile right of the piece, less
                                                        // 9. The marked one moves further right by
                                                        // arrowBounce.
                                                        game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                // arrowBounce runs 0, 1, …, 8 and then back to 0, a
                                                // nine-frame cycle. It advances only on frames where
                                                // arrows are drawn.
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            // Fewer than two onward exits means a dead end or a
                                            // single bend. choosePieceDirection() is called instead of
                                            // showing arrows.
                                            choosePieceDirection();
                                        }
                                    } else {
                                        // The junction test is disarmed, so choosePieceDirection() is
                                        // called without counting exits.
                                        choosePieceDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The tile ahead is open but the budget is spent, so the piece still stops
                        // at this tile's centre and finishes the move.
                        if (moveBudget < 0) {
                            cellY[currentIndex] -= moveSpeed;
                            if (cellY[currentIndex] < tileY * 32 + 24) {
                                cellY[currentIndex] = tileY * 32 + 24;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while the way ahead is open, using the same
                        // counting as the blocked case. A junction here holds the piece at the
                        // centre, even though it could carry straight on.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (markedExit == -1) {
                                    markedExit = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // Until the centre is reached, the piece keeps walking toward it
                                // and the frame ends at the break below.
                                cellY[currentIndex] -= moveSpeed;
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            markedExit = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (markedExit == 0) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (markedExit == 1) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (markedExit == 2) {
                                            game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (markedExit == 3) {
                                            game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellY[currentIndex] -= moveSpeed;
                            break;
                        }
                        // No junction is pending, so the piece takes a plain step toward the open
                        // tile ahead.
                        stopRequested = false;
                        cellY[currentIndex] -= moveSpeed;
                        break;
                    case 1:
                        // This mirrors the upward case for a piece heading down. Here the resting
                        // point is approached from above, so the test is > instead of <.
                        if (!isWalkable(game.gameScreen.tiles[tileY + 1][tileX])) {
                            if (isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                eventPending = true;
                                eventKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellY[currentIndex] += moveSpeed;
                                // Heading down, the piece enters a tile at offset 0 and travels 24
                                // pixels to its resting point. Example: row 2 is entered at y 64
                                // and rests at 88.
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellY[currentIndex] += moveSpeed;
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (markedExit == -1) {
                                                markedExit = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the same hold-at-centre step as the upward
                                            // case, pushing down and clamping back.
                                            cellY[currentIndex] += moveSpeed;
                                            if (cellY[currentIndex] > tileY * 32 + 24) {
                                                cellY[currentIndex] = tileY * 32 + 24;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        markedExit = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (markedExit == 0) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (markedExit == 1) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (markedExit == 2) {
                                                        game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (markedExit == 3) {
                                                        game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            choosePieceDirection();
                                        }
                                    } else {
                                        choosePieceDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way down is open but the budget is spent, so the piece stops at this
                        // tile's centre.
                        if (moveBudget < 0) {
                            cellY[currentIndex] += moveSpeed;
                            if (cellY[currentIndex] > tileY * 32 + 24) {
                                cellY[currentIndex] = tileY * 32 + 24;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading down with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (markedExit == -1) {
                                    markedExit = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from above; until the centre is
                                // reached the frame ends at the break below.
                                cellY[currentIndex] += moveSpeed;
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            markedExit = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (markedExit == 0) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (markedExit == 1) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (markedExit == 2) {
                                            game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (markedExit == 3) {
                                            game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellY[currentIndex] += moveSpeed;
                            break;
                        }
                        stopRequested = false;
                        cellY[currentIndex] += moveSpeed;
                        break;
                    case 2:
                        // This mirrors the upward case for a piece heading left. The horizontal
                        // resting point is the middle of the tile, tileX*32+16.
                        if (!isWalkable(game.gameScreen.tiles[tileY][tileX - 1])) {
                            if (isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                eventPending = true;
                                eventKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellX[currentIndex] -= moveSpeed;
                                // Example: tile column 3 spans x 96 to 127 and rests at 112.
                                // Entering from the right at 127 with moveSpeed 4 gives 123, 119,
                                // 115, then 111, which is clamped to 112.
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellX[currentIndex] -= moveSpeed;
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (markedExit == -1) {
                                                markedExit = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the hold-at-centre step for a piece heading
                                            // left, pushing left and clamping back.
                                            cellX[currentIndex] -= moveSpeed;
                                            if (cellX[currentIndex] < tileX * 32 + 16) {
                                                cellX[currentIndex] = tileX * 32 + 16;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        markedExit = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (markedExit == 0) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (markedExit == 1) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (markedExit == 2) {
                                                        game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (markedExit == 3) {
                                                        game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            choosePieceDirection();
                                        }
                                    } else {
                                        choosePieceDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way left is open but the budget is spent, so the piece stops at this
                        // tile's centre.
                        if (moveBudget < 0) {
                            cellX[currentIndex] -= moveSpeed;
                            if (cellX[currentIndex] < tileX * 32 + 16) {
                                cellX[currentIndex] = tileX * 32 + 16;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading left with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (markedExit == -1) {
                                    markedExit = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from the right; until it is reached
                                // the frame ends at the break below.
                                cellX[currentIndex] -= moveSpeed;
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            markedExit = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (markedExit == 0) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (markedExit == 1) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (markedExit == 2) {
                                            game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (markedExit == 3) {
                                            game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellX[currentIndex] -= moveSpeed;
                            break;
                        }
                        stopRequested = false;
                        cellX[currentIndex] -= moveSpeed;
                        break;
                    case 3:
                        // This mirrors the upward case for a piece heading right. The middle of
                        // the tile is approached from the left, so the test is >.
                        if (!isWalkable(game.gameScreen.tiles[tileY][tileX + 1])) {
                            if (isEventTile(game.gameScreen.tiles[tileY][tileX])) {
                                eventPending = true;
                                eventKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellX[currentIndex] += moveSpeed;
                                // Heading right, the piece enters at offset 0 and travels 16
                                // pixels. Example: column 3 is entered at x 96 and rests at 112.
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellX[currentIndex] += moveSpeed;
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (markedExit == -1) {
                                                markedExit = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (markedExit == -1) {
                                                markedExit = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the hold-at-centre step for a piece heading
                                            // right, pushing right and clamping back.
                                            cellX[currentIndex] += moveSpeed;
                                            if (cellX[currentIndex] > tileX * 32 + 16) {
                                                cellX[currentIndex] = tileX * 32 + 16;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                markedExit = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        markedExit = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (markedExit == 0) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + game.cameraY - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (markedExit == 1) {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (markedExit == 2) {
                                                        game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (markedExit == 3) {
                                                        game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                                game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            choosePieceDirection();
                                        }
                                    } else {
                                        choosePieceDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way right is open but the budget is spent, so the piece stops at
                        // this tile's centre.
                        if (moveBudget < 0) {
                            cellX[currentIndex] += moveSpeed;
                            if (cellX[currentIndex] > tileX * 32 + 16) {
                                cellX[currentIndex] = tileX * 32 + 16;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading right with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (markedExit == -1) {
                                    markedExit = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(game.gameScreen.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (markedExit == -1) {
                                    markedExit = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from the left; until it is reached
                                // the frame ends at the break below.
                                cellX[currentIndex] += moveSpeed;
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    markedExit = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            markedExit = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = game.bullet.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (markedExit == 0) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - standFrames[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + game.cameraY - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (markedExit == 1) {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + game.cameraY + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + game.cameraY + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (markedExit == 2) {
                                            game.view.drawRegion(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + game.cameraX - arrowBounce,
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] - 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (markedExit == 3) {
                                            game.view.drawRegion(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + game.cameraX),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            game.view.drawRegion(g, this.arrowImage, game.cameraX + (cellX[currentIndex] + 32 - 9),
                                                    game.cameraY + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellX[currentIndex] += moveSpeed;
                            break;
                        }
                        stopRequested = false;
                        cellX[currentIndex] += moveSpeed;
                        break;
                    default:
                        break;
                }
                // entered a new tile
                if (lastTileX != tileX || lastTileY != tileY) {
                    // One unit is spent per tile change, plus the one spent on the first moving
                    // frame. Example: with moveBudget 3, the first frame takes it to 2. The next
                    // three tiles entered take it to 1, 0 and -1, and at -1 the piece stops at the
                    // centre of that third tile through finishMove.
                    moveBudget--;
                    // The junction test is armed only when the same piece also made the previous
                    // tile change. After another piece has moved, the first-frame step here just
                    // records the new mover, so its starting tile is never treated as a junction.
                    // A piece that moves twice in a row gets the test from its first frame.
                    if (lastMover == currentIndex) {
                        junctionCheck = true;
                    }
                    // Dropping the arrow image here pairs with the load at junctions. The next
                    // junction loads it again.
                    this.arrowImage = null;
                    // From here on lastTileX and lastTileY hold tile indices, unlike the pixel
                    // values seeded when the move began.
                    lastTileX = tileX;
                    lastTileY = tileY;
                    // lastMover is updated only after the comparison above, so that comparison
                    // always sees the piece that moved before.
                    lastMover = currentIndex;
                    // Status type 3 counts down one tile at a time. Example: with effectTurns 2,
                    // the first two tiles entered take it to 1 and then 0, and the third tile
                    // triggers the block below.
                    if (activeEffect[currentIndex] == 3) {
                        if (effectTurns[currentIndex] > 0) {
                            effectTurns[currentIndex]--;
                        } else {
                            // Setting the budget to 0 rather than below it lets the piece still
                            // reach one more tile. That tile change takes the budget to -1, and
                            // the piece then stops at that tile's centre.
                            moveBudget = 0;
                            // Clearing activeEffect to -1 makes sure this block runs only once per
                            // status.
                            activeEffect[currentIndex] = -1;
                            eventPending = true;
                            eventKind = 1;
                            hintsEnabled[10] = true;
                            // eventPlayer records which piece's status ran out, alongside
                            // eventPending and eventKind 1.
                            eventPlayer = (byte) currentIndex;
                            effectTurns[currentIndex] = 0;
                            // A positive actionStates makes state 0 take the item or command
                            // branch instead of waiting for moveRequested.
                            actionStates[currentIndex] = 5;
                            actionState[currentIndex] = 2;
                        }
                    }
                }
                // The same counters are zeroed whenever the piece is no longer in state 1 after
                // this frame, for example when a call above has changed drawMode.
                if (drawMode[currentIndex] != 1) {
                    frameIndex[0] = 0;
                    frameIndex[1] = 0;
                    frameIndex[2] = 0;
                    frameIndex[3] = 0;
                    frameTicks[0] = 0;
                    frameTicks[1] = 0;
                    frameTicks[2] = 0;
                    frameTicks[3] = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear search over the board's set, and an empty set yields false. The five methods below
     * differ only in which board array they read.
     */
    private boolean isBankTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.bankTiles.length; ++i) {
            if (this.game.gameScreen.bankTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isNeutralTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.neutralTiles.length; ++i) {
            if (this.game.gameScreen.neutralTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isMallTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.mallTiles.length; ++i) {
            if (this.game.gameScreen.mallTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isPropShopTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.propShopTiles.length; ++i) {
            if (this.game.gameScreen.propShopTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isCardShopTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.cardShopTiles.length; ++i) {
            if (this.game.gameScreen.cardShopTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isGameHouseTile(int value) {
        boolean found = false;

        for (int i = 0; i < this.game.gameScreen.gameHouseTiles.length; ++i) {
            if (this.game.gameScreen.gameHouseTiles[i] == value) {
                found = true;
                break;
            }
        }

        return found;
    }

    // Removes a type-4 event from the tile beside the current player; the argument picks the side:
    // 0 above, 1 below, 2 left, 3 right.
    private void removeEventsAtOffset(int side) {
        int playerX = this.cellX[this.currentIndex];
        int tileX = playerX / 32;
        int playerY = this.cellY[this.currentIndex];
        int tileY = playerY / 32;

        int index;
        int eventTileX;
        int eventTileY;
        // Player and event pixel positions become tiles by dividing by 32. Each case shifts the
        // event's tile by one before comparing. For case 0, a player at y 200 (tile 6) matches an
        // event at y 160 (tile 5, plus 1).
        switch (side) {
        case 0:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).objectX;
                eventTileX /= 32;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).objectY;
                eventTileY = eventTileY / 32 + 1;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).objectType) {
                    case 4:
                        // Reaching a type-4 event cancels the rest of the move and clears the
                        // game's active event along with the list entry.
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }
            break;
        case 1:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).objectX;
                eventTileX /= 32;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).objectY;
                eventTileY = eventTileY / 32 - 1;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).objectType) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }

            break;
        case 2:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).objectX;
                eventTileX = eventTileX / 32 + 1;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).objectY;
                eventTileY /= 32;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).objectType) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }

            break;
        case 3:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).objectX;
                eventTileX = eventTileX / 32 - 1;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).objectY;
                eventTileY /= 32;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).objectType) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }
        }

    }

    public final void releaseSprites() {
        // Only the player sprites are released; the building images on the board stay loaded.
        this.sprites = null;
    }

    public final void loadImages() {
        this.sprites = new Image[4];

        // A failed load ends this batch, and the remaining slots stay null.
        try {
            // Player sprite files are numbered from 1 (id 0 loads player1.png), while building
            // files below use the id itself (edifice0.png).
            this.sprites[0] = Image.createImage("/player/player" + (this.characterIds[0] + 1) + ".png");
            this.sprites[1] = Image.createImage("/player/player" + (this.characterIds[1] + 1) + ".png");
            this.sprites[2] = Image.createImage("/player/player" + (this.characterIds[2] + 1) + ".png");
            this.sprites[3] = Image.createImage("/player/player" + (this.characterIds[3] + 1) + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new array replaces the board's building images on every call.
        this.game.gameScreen.buildingImages = new Image[4];

        try {
            this.game.gameScreen.buildingImages[0] = Image.createImage("/edifice/edifice" + this.characterIds[0] + ".png");
            this.game.gameScreen.buildingImages[1] = Image.createImage("/edifice/edifice" + this.characterIds[1] + ".png");
            this.game.gameScreen.buildingImages[2] = Image.createImage("/edifice/edifice" + this.characterIds[2] + ".png");
            this.game.gameScreen.buildingImages[3] = Image.createImage("/edifice/edifice" + this.characterIds[3] + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void drawTip(Painter graphics) {
        graphics.setColor(255, 255, 255);
        String[] lines;
        // Every tip has one page. tipCount is set to lines.length, so tipIndex must stay below it.
        // Codes above 12 draw nothing and leave dialogOpen unchanged.
        switch (this.hintId) {
        case 0:
            this.dialogOpen = false;
            break;
        case 1:
            lines = new String[]{"右上方有三个图标，点色子就会开始迈出你的第一步，当然步数是随机的。当你拥有卡牌时，可以点击卡牌图标进行使用。点击像齿轮一样的图标可以进行存档、读档、设置等。"};
            this.game.tipCount = lines.length;
            // Portrait 10 is drawn beside the text, while 11 shows the box without a portrait.
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 2:
            String[] injuredNames = new String[]{"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
            // eventPlayer is used as a player index here. That player's character id picks from
            // six names, so ids must be 0 to 5.
            lines = new String[]{injuredNames[this.characterIds[this.eventPlayer]] + "受伤需要住院" + this.actionStates[this.eventPlayer] + "天"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 11, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 3:
            String[] jailedNames = new String[]{"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
            // currentIndex names the player who frames and eventPlayer the player who is jailed.
            // Both go through the same six-name table.
            lines = new String[]{jailedNames[this.characterIds[this.currentIndex]] + "陷害" + jailedNames[this.characterIds[this.eventPlayer]] + "入狱" + this.actionStates[this.eventPlayer] + "天"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 11, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 4:
            lines = new String[]{"这里是卡牌商店，可以用点卷购买卡牌。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 5:
            lines = new String[]{"这里是道具商店，可以用点卷购买道具。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 6:
            lines = new String[]{"这里是商场，只要你有点卷，即可购买卡牌也可以购买点卷。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 7:
            lines = new String[]{"这里是游戏屋，在这里进行小游戏，可以得到点卷。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 8:
            lines = new String[]{"这里是银行，可以进行存取款的操作，游戏中要经常保持现金和存款的平衡呀。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 9:
            lines = new String[]{"现在这里是一片空地，你可以买下所有权，其他人走到这里的时候就要交过路费，这将是你的主要收入手段。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 10:
            lines = new String[]{"这里是你的地盘，你可以在这里加盖建筑，其他人走到这里时，过路费会更高。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 11:
            lines = new String[]{"你终于收到第一笔过路费了，继续努力吧。提示你一下，同一条街上如果你有多处住房或空地，其他人走到任何一处，需要缴纳同一条街上所有你地盘的过路费。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 12:
            lines = new String[]{"前面这一段路是不计入步数之内的，游戏中有很多这样的路，请注意游戏中有很多这样的道路。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
        }

    }

    // Draws the bottom text box; a portrait other than 11 is shown at its left, and two wrapped
    // lines of the current page are printed.
    public final void drawDialog(Painter graphics, byte portrait, String text) {
        // The frame image is loaded once and shared through the game.
        if (this.game.panelImage == null) {
            try {
                this.game.panelImage = Image.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The portrait is cleared first, so it is always loaded for the portrait given in this
        // call rather than kept from an earlier one.
        this.portraitImage = null;
        if (portrait != 11 && this.portraitImage == null) {
            try {
                // Portrait files are numbered one above the code, so portrait 10 loads 11.png.
                this.portraitImage = Image.createImage("/player/" + (portrait + 1) + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (portrait != 11) {
            graphics.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
            graphics.drawImage(this.portraitImage, 0, this.game.constants.screenHeight - 70 + 5, 36);
        }

        this.game.drawPanel(graphics, this.game.panelImage, 0, this.game.constants.screenHeight - 70, this.game.constants.screenWidth, 70, 16770433);
        graphics.setColor(0);
        graphics.drawString(splitWrapped(text, 0, this.game.constants.screenWidth - 16)[this.dialogPage * 2], this.game.constants.screenWidth / 2, this.game.constants.screenHeight - 35 - 2, 33);
        // The second line is drawn only when the text has one for this page.
        if (splitWrapped(text, 0, this.game.constants.screenWidth - 16).length - 1 >= this.dialogPage * 2 + 1) {
            // Both lines sit 2px from y = height - 35, the middle of the 70px box.
            graphics.drawString(splitWrapped(text, 0, this.game.constants.screenWidth - 16)[this.dialogPage * 2 + 1], this.game.constants.screenWidth / 2, this.game.constants.screenHeight - 35 + 2, 17);
        }

    }

    // Draws a vertical scroll bar at the left edge; the thumb sits at the bottom once the position
    // reaches the item count minus three.
    public final void drawScrollBar(Painter graphics, int x, int y, int trackHeight, int itemCount, int visibleRows, int position) {
        if (this.game.arrowImages == null) {
            this.game.arrowImages = new Image[4];

            try {
                this.game.arrowImages[0] = Image.createImage("/ui/up.png");
                this.game.arrowImages[1] = Image.createImage("/ui/down.png");
                this.game.arrowImages[2] = Image.createImage("/ui/left.png");
                this.game.arrowImages[3] = Image.createImage("/ui/right.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Thumb height is the track length split into (item count - 3) steps, so the count must be
        // above 3 or this divides by zero or goes negative. With trackHeight 200, 16px arrows and 10
        // items: (200 - 32 - 2) / 7 = 23.
        int thumbHeight = (trackHeight - this.game.arrowImages[0].getHeight() * 2 - 2) / (itemCount - 3);
        graphics.drawImage(this.game.arrowImages[0], 11, 21, 0);
        graphics.drawImage(this.game.arrowImages[1], 11, trackHeight + 21 - this.game.arrowImages[0].getHeight(), 0);
        graphics.setColor(16238418);
        graphics.fillRect(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() - 3, trackHeight + 21 - this.game.arrowImages[0].getHeight() * 2 - 2 - 21);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() - 3, trackHeight + 21 - this.game.arrowImages[0].getHeight() * 2 - 2 - 21);
        graphics.setColor(16036922);
        graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1, 12, this.game.arrowImages[0].getHeight() + 21 + 1 + trackHeight - this.game.arrowImages[0].getHeight() * 2 - 2);
        graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() + 12 - 3, this.game.arrowImages[0].getHeight() + 21 + 1);
        graphics.setColor(16770433);
        // At the last position the thumb is pinned to the bottom of the track, so any remainder
        // lost in the integer division does not leave a gap below it.
        if (position == itemCount - 3) {
            graphics.setColor(16770433);
            graphics.fillRect(12, trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(12298854);
            graphics.drawRect(12, trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawLine(12, trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() + 12 - 3, trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1);
            graphics.drawLine(12, trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, 12, thumbHeight + (trackHeight + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1));
        } else {
            graphics.setColor(16770433);
            // Other positions are placed from the top of the track, one thumb height per step.
            graphics.fillRect(12, this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(12298854);
            graphics.drawRect(12, this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight, this.game.arrowImages[0].getWidth() + 12 - 3, this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight);
            graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight, 12, thumbHeight + (this.game.arrowImages[0].getHeight() + 21 + 1 + position * thumbHeight));
        }

    }

    // A negative code -(n + 1) refers to player n; stores that player unless it is the excluded one.
    final boolean isOwnedByOpponent(int code, int excludedIndex) {
        boolean found = false;

        // Only players 0 to 3 are checked. When nothing matches, ownerIndex keeps its old
        // value.
        for (int i = 0; i < 4; ++i) {
            if (excludedIndex != i && (i + 1) * -1 == code) {
                this.ownerIndex = i;
                found = true;
                break;
            }
        }

        return found;
    }

    public final void drawImmortals(Painter graphics) {
        for (int i = 0; i < this.immortals.length; ++i) {
            // Rows are {x, y, shown flag, kind}. Only rows whose flag is 1 are drawn, and kinds
            // other than 0 to 2 are skipped.
            if (this.immortals[i][2] == 1) {
                switch (this.immortals[i][3]) {
                case 0:
                    // Each kind's image is loaded on first use and kept for later frames.
                    if (this.landGodImage == null) {
                        try {
                            this.landGodImage = Image.createImage("/immortal/tudi.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The clip is reset to the whole screen so the sprite is not cut by any clip
                    // set earlier.
                    graphics.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                    // Map coordinates are shifted by the map scroll offset plus the vertical float
                    // offset.
                    graphics.drawImage(this.landGodImage, this.immortals[i][0] + this.game.cameraX, this.immortals[i][1] + this.game.cameraY + this.game.floatOffsetY, 33);
                    break;
                case 1:
                    if (this.wealthGodImage == null) {
                        try {
                            this.wealthGodImage = Image.createImage("/immortal/caishen.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    graphics.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                    graphics.drawImage(this.wealthGodImage, this.immortals[i][0] + this.game.cameraX, this.immortals[i][1] + this.game.cameraY + this.game.floatOffsetY, 33);
                    break;
                case 2:
                    if (this.badLuckGodImage == null) {
                        try {
                            this.badLuckGodImage = Image.createImage("/immortal/shuaishen.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    graphics.setClip(0, 0, this.game.constants.screenWidth, this.game.constants.screenHeight);
                    graphics.drawImage(this.badLuckGodImage, this.immortals[i][0] + this.game.cameraX, this.immortals[i][1] + this.game.cameraY + this.game.floatOffsetY, 33);
                }
            }
        }

    }

    // In fixed-opponent mode the second seat gets the chosen character and
    // character 5 is kept out of the randomly filled seats.
    public final void setupPlayers(int choice) {
    	// characterIds[0] must already be set, because every seat below is drawn to differ from
    	// it.
    	this.money[0] = 150000;
        this.money[1] = 150000;
        this.money[2] = 150000;
        this.money[3] = 150000;
        switch(choice) {
        case 0:
            if(this.game.storyMode)
            {
                // Seat 1 gets choice + 1, so choices 0..4 map to characters 1..5. For any other
                // choice no case matches, and seats 1 to 3 keep their earlier ids.
                this.characterIds[1] = 1;

                do {
                    // Math.abs(nextInt() % 6) gives 0..5, e.g. -7 % 6 = -1, then abs gives 1.
                    // Redrawing until distinct always ends, since at most four of the six ids are
                    // excluded.
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 1:
            if(this.game.storyMode)
            {
                this.characterIds[1] = 2;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 2:
            if(this.game.storyMode)
            {
                this.characterIds[1] = 3;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 3:
            if(this.game.storyMode)
            {
                this.characterIds[1] = 4;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 4:
            if(this.game.storyMode)
            {
                this.characterIds[1] = 5;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
        }

        int player;
        for(player = 0; player < 4; ++player) {
            this.spawnRow = Math.abs(this.random.nextInt() % this.game.gameScreen.tiles.length);
            this.spawnCol = Math.abs(this.random.nextInt() % this.game.gameScreen.tiles[0].length);

            // Redraws until the tile is walkable. If the map has no walkable tile, this never
            // ends. Players may share a cell, since occupied cells are not checked.
            while(!this.isWalkable(this.game.gameScreen.tiles[this.spawnRow][this.spawnCol])) {
                this.spawnRow = Math.abs(this.random.nextInt() % this.game.gameScreen.tiles.length);
                this.spawnCol = Math.abs(this.random.nextInt() % this.game.gameScreen.tiles[0].length);
            }

            // Tiles are 32 px; a player stands at the tile's horizontal centre, 8 px below its vertical centre.
            this.cellX[player] = this.spawnCol * 32 + 16;
            this.cellY[player] = this.spawnRow * 32 + 24;
            // The camera is always centred on player 0, whichever seat is being placed. For
            // example, spawnCol 3 gives cellX 112, and with a width of 240 that makes cameraX = -112 +
            // 120 = 8.
            this.game.cameraX = -this.cellX[0] + this.game.constants.screenWidth / 2;
            this.game.cameraY = -this.cellY[0] + this.game.constants.screenHeight / 2;
            // Face the first walkable neighbour.
            if(this.isWalkable(this.game.gameScreen.tiles[this.spawnRow][this.spawnCol + 1])) {
                this.cellDirections[player] = 3;
            } else if(this.isWalkable(this.game.gameScreen.tiles[this.spawnRow][this.spawnCol - 1])) {
                this.cellDirections[player] = 2;
            } else if(this.isWalkable(this.game.gameScreen.tiles[this.spawnRow + 1][this.spawnCol])) {
                this.cellDirections[player] = 1;
            } else if(this.isWalkable(this.game.gameScreen.tiles[this.spawnRow - 1][this.spawnCol])) {
                this.cellDirections[player] = 0;
            }
        }

        // Runs after characters and facings are chosen.
        this.loadImages();
    }

    public final void draw(Painter graphics) {
    	int i;
        int j;
        
        byte swap;
        
        // Sort by y so that players further down are drawn on top.
        for(i = 0; i < this.drawOrder.length; ++i) {
            for(j = i; j < this.drawOrder.length; ++j) {
                // The strict > leaves players with equal y in their current order. drawOrder holds
                // player indices, not positions.
                if(this.cellY[this.drawOrder[i]] > this.cellY[this.drawOrder[j]]) {
                    swap = this.drawOrder[i];
                    this.drawOrder[i] = this.drawOrder[j];
                    this.drawOrder[j] = swap;
                }
            }
        }

        for(i = 0; i < this.drawOrder.length; ++i) {
            // A player is drawn only when both alive and onBoard.
            if(this.alive[this.drawOrder[i]] && this.onBoard[this.drawOrder[i]]) {
                // An icon id of -1 means no icon is shown.
                if(this.activeEffect[this.drawOrder[i]] != -1) {
                    // Each icon is loaded on first use, e.g. id 3 loads "/ui/icon03.png". If
                    // loading fails, the slot stays null and the load is tried again on the next
                    // draw.
                    if(this.iconImages[this.activeEffect[this.drawOrder[i]]] == null) {
                        try {
                            this.iconImages[this.activeEffect[this.drawOrder[i]]] = Image.createImage("/ui/icon0" + this.activeEffect[this.drawOrder[i]] + ".png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The icon sits above the sprite, raised by element 3 of the first frame for
                    // the current character and facing, plus iconOffsetY and 1 more pixel.
                    graphics.drawImage(this.iconImages[this.activeEffect[this.drawOrder[i]]], this.cellX[this.drawOrder[i]] + this.game.cameraX, this.cellY[this.drawOrder[i]] + this.game.cameraY - this.standFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]][0][3] - this.game.iconOffsetY - 1, 33);
                    graphics.setColor(255, 255, 255);
                    // Only icon 3 shows effectTurns as a number, drawn at the icon's anchor.
                    if(this.activeEffect[this.drawOrder[i]] == 3) {
                        graphics.drawString((new StringBuffer()).append(this.effectTurns[this.drawOrder[i]]).toString(), this.cellX[this.drawOrder[i]] + this.game.cameraX, this.cellY[this.drawOrder[i]] + this.game.cameraY - this.standFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]][0][3] - this.game.iconOffsetY - 1, 33);
                    }
                }

                // Draw the current frame, then advance it once the tick count reaches the frame delay.
                switch(this.drawMode[this.drawOrder[i]]) {
                case 0:
                    this.game.view.drawSprite(graphics, this.sprites[this.drawOrder[i]], this.cellX[this.drawOrder[i]] + this.game.cameraX, this.cellY[this.drawOrder[i]] + this.game.cameraY, this.standFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]][this.frameIndex[this.drawOrder[i]]], 33);
                    if(this.frameIndex[this.drawOrder[i]] < this.standFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]].length - 1) {
                        // Ticks count from 0 up to frameDelay before the frame changes, so each
                        // frame lasts frameDelay + 1 draws. For example, a delay of 2 shows each
                        // frame for 3 draws.
                        if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                            this.frameTicks[this.drawOrder[i]] = 0;
                            ++this.frameIndex[this.drawOrder[i]];
                        } else {
                            ++this.frameTicks[this.drawOrder[i]];
                        }
                    } else if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                        this.frameTicks[this.drawOrder[i]] = 0;
                        this.frameIndex[this.drawOrder[i]] = 0;
                    } else {
                        ++this.frameTicks[this.drawOrder[i]];
                    }
                break;
                case 1:
                    this.game.view.drawSprite(graphics, this.sprites[this.drawOrder[i]], this.cellX[this.drawOrder[i]] + this.game.cameraX, this.cellY[this.drawOrder[i]] + this.game.cameraY, this.walkFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]][this.frameIndex[this.drawOrder[i]]], 33);
                    if(this.frameIndex[this.drawOrder[i]] < this.walkFrames[this.characterIds[this.drawOrder[i]]][this.cellDirections[this.drawOrder[i]]].length - 1) {
                        if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                            this.frameTicks[this.drawOrder[i]] = 0;
                            ++this.frameIndex[this.drawOrder[i]];
                        } else {
                            ++this.frameTicks[this.drawOrder[i]];
                        }
                    } else if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                        this.frameTicks[this.drawOrder[i]] = 0;
                        this.frameIndex[this.drawOrder[i]] = 0;
                    } else {
                        ++this.frameTicks[this.drawOrder[i]];
                    }
                }
            }
        }

        if(this.alive[this.currentIndex]) {
            // Short-circuit order matters: once dialogOpen is set, drawMovableProp or updateAndDraw returns true,
            // the later calls do not run or draw this frame. The player moves only when
            // drawCursor returns true, or when updateDice, updateCamera and moveCameraToPlayer all
            // return true.
            if(this.dialogOpen || this.drawMovableProp(graphics) || this.updateAndDraw(graphics) || !this.drawCursor(graphics) && (!this.game.updateDice(graphics) || !this.game.updateCamera(graphics) || !this.moveCameraToPlayer())) {
                return;
            }

            this.updateMovement(graphics);
        } else {
            // Skip inactive players; after the fourth seat a new round starts.
            ++this.currentIndex;
            this.game.turnStarted = false;
            if(this.currentIndex > 3) {
                this.currentIndex = 0;
                ++this.roundCount;
            }
        }
    }

    final boolean isWalkable(int tile) {
        boolean walkable = false;

        // A linear search over walkableTiles. If the list is empty, every tile is unwalkable.
        for(int i = 0; i < this.game.gameScreen.walkableTiles.length; ++i) {
            if(this.game.gameScreen.walkableTiles[i] == tile) {
                walkable = true;
                break;
            }
        }
        return walkable;
    }

    /**
     * This method has two modes. With aiming set, keys steer on-map targeting. Otherwise
     * they act on the open command in landingAction.
     */
    public final void handleKeyPress(int keyCode) {
        // While aiming is true, keys drive the on-map targeting for dropKind, and no command
        // handling runs.
        if (this.aiming) {
            switch (keyCode) {
                // This key leaves targeting without applying the effect. dropKind is not reset.
                case -7:
                    this.aiming = false;
                    return;
                // The direction keys only raise request flags; this method does not move the
                // cursor.
                case -1:
                case '2':
                    this.upHeld = true;
                    return;
                case -2:
                case '8':
                    this.downHeld = true;
                    return;
                case -3:
                case '4':
                    this.leftHeld = true;
                    return;
                case -4:
                case '6':
                    this.rightHeld = true;
                    return;
                case -5:
                case '5': {
                    // Cursor position converted to tile coordinates (32 pixels per tile).
                    int offsetX = this.cursorX - this.game.cameraX;
                    // Integer division truncates toward zero, so offsets from -31 to -1 also give
                    // tile 0. Example: an offset of 80 gives tile 2.
                    int tileX = offsetX / 32;
                    int offsetY = this.cursorY - this.game.cameraY;
                    int tileY = offsetY / 32;
                    switch (this.dropKind) {
                        case 0:
                            // The first character on the tile is used, and this step may pick the
                            // current player too.
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                int cellCol = this.cellX[i];
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                if (cellCol == tileX && cellRow / 32 == tileY) {
                                    this.game.needsRedraw = true;
                                    // Directions toggle in pairs, 0 and 1 and 2 and 3. Any other
                                    // value is left unchanged.
                                    if (this.cellDirections[i] == 0) {
                                        this.cellDirections[i] = 1;
                                    } else if (this.cellDirections[i] == 1) {
                                        this.cellDirections[i] = 0;
                                    } else if (this.cellDirections[i] == 2) {
                                        this.cellDirections[i] = 3;
                                    } else if (this.cellDirections[i] == 3) {
                                        this.cellDirections[i] = 2;
                                    }
                                    // Targeting ends only on a hit. A miss leaves aiming
                                    // true so the player can move the cursor on.
                                    this.aiming = false;
                                    break;
                                }
                            }
                            break;
                        case 1:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                // This step skips the acting player, so a player cannot target
                                // themselves.
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        // The static actionState and the instance actionStates
                                        // both receive 3. Index i must stay below 4 for the static
                                        // array.
                                        actionState[i] = 3;
                                        this.actionStates[i] = 3;
                                        this.eventPlayer = (byte) i;
                                        this.aiming = false;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                int cellCol = this.cellX[i];
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                if (cellCol == tileX && cellRow / 32 == tileY) {
                                    this.game.needsRedraw = true;
                                    this.actionStates[i] = 1;
                                    // The two arrays receive different values here: the instance
                                    // entry gets 1 and the static entry gets 4.
                                    actionState[i] = 4;
                                    this.aiming = false;
                                    break;
                                }
                            }
                            break;
                        case 3:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        // Move the first card of the target player into a free slot of the current player.
                                        for (int from = 0; from < this.game.playerCards[i].length; ++from) {
                                            if (this.game.playerCards[i][from] != -1) {
                                                for (int to = 0; to < this.game.playerCards[this.currentIndex].length; ++to) {
                                                    // If the current player has no empty slot, the card
                                                    // stays with the target. Targeting still ends at the
                                                    // step below, even when nothing moved.
                                                    if (this.game.playerCards[this.currentIndex][to] == -1) {
                                                        this.game.playerCards[this.currentIndex][to] = this.game.playerCards[i][from];
                                                        this.game.playerCards[i][from] = -1;
                                                        break;
                                                    }
                                                }
                                                // Only the first card found is taken. A target with
                                                // no cards gives nothing, but targeting still ends.
                                                break;
                                            }
                                        }
                                        this.aiming = false;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 4:
                            // Only walkability is checked. Unlike step 9, an occupied tile is not
                            // refused. tiles is indexed [row][column].
                            if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX])) {
                                // The object is placed at the tile's horizontal middle, 24 pixels
                                // down. Tile (2, 3) gives (80, 120).
                                this.game.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 4);
                                this.game.needsRedraw = true;
                                this.aiming = false;
                            }
                            break;
                        case 5:
                            if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX])) {
                                this.game.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 3);
                                this.game.needsRedraw = true;
                                this.aiming = false;
                            }
                            break;
                        case 6:
                            if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX])) {
                                this.game.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 1);
                                this.game.needsRedraw = true;
                                this.aiming = false;
                            }
                            break;
                        case 7:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        this.aiming = false;
                                        this.eventPlayer = (byte) i;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 8: {
                            // Pick up whatever stands on the tile; it is dropped in step 9.
                            int i = 0;
                            while (i < this.characterIds.length) {
                                int cellCol = this.cellX[i];
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                if (cellCol != tileX || cellRow / 32 != tileY) {
                                    ++i;
                                    continue;
                                }
                                // eventPlayer records which character step 9 will move.
                                this.dropKind = 9;
                                this.selectionMode = 0;
                                this.aiming = true;
                                this.eventPlayer = (byte) i;
                                break;
                            }
                            // The checks run in sequence and each match overwrites selectionMode.
                            // If several things share the tile, the priority is marker (3), then
                            // piece (2), then slot/prop/card (1), then character (0).
                            if (this.findLandGod(tileX, tileY) || this.findWealthGod(tileX, tileY) || this.findBadLuckGod(tileX, tileY)) {
                                this.dropKind = 9;
                                this.selectionMode = 1;
                                this.aiming = true;
                            }
                            for (int p = 0; p < this.game.events.size(); ++p) {
                                int pieceCol = ((GameScreen) this.game.events.elementAt(p)).objectX;
                                pieceCol /= 32;
                                int pieceRow = ((GameScreen) this.game.events.elementAt(p)).objectY;
                                if (tileX == pieceCol && tileY == pieceRow / 32) {
                                    this.dropKind = 9;
                                    this.selectionMode = 2;
                                    this.aiming = true;
                                    // The piece index is stored as a byte, so the cast only
                                    // round-trips for indices up to 127.
                                    this.pickedEvent = (byte) p;
                                    break;
                                }
                            }
                            for (int player = 0; player < 4; ++player) {
                                // Player p is marked as -(p + 1): player 0 is -1 and player 3 is
                                // -4. The values are distinct, so at most one iteration matches,
                                // even though the loop does not break.
                                if (this.game.gameScreen.owners[tileY][tileX] == (player + 1) * -1) {
                                    this.moveFromX = tileX;
                                    this.moveFromY = tileY;
                                    this.ownerIndex = player;
                                    this.dropKind = 9;
                                    this.selectionMode = 3;
                                    this.aiming = true;
                                }
                            }
                            // If nothing matched, dropKind stays 8 and aiming stays true, so
                            // the player can move the cursor and try another tile.
                            break;
                        }
                        case 9:
                            if (this.selectionMode == 0) {
                                if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX]) && !this.findLandGod(tileX, tileY) && !this.findWealthGod(tileX, tileY) && !this.findBadLuckGod(tileX, tileY)) {
                                    // Mode 0 never checks other characters, so a moved character
                                    // may end up on the same tile as another character. Modes 1
                                    // and 2 do reject such tiles.
                                    boolean free = true;
                                    for (int p = 0; p < this.game.events.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.events.elementAt(p)).objectX;
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.events.elementAt(p)).objectY;
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        // eventPlayer was set in step 8. The drop point uses the
                                        // same tile-to-pixel rule as placed objects.
                                        this.cellX[this.eventPlayer] = tileX * 32 + 16;
                                        this.cellY[this.eventPlayer] = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.aiming = false;
                                    }
                                }
                            } else if (this.selectionMode == 1) {
                                if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX]) && !this.findLandGod(tileX, tileY) && !this.findWealthGod(tileX, tileY) && !this.findBadLuckGod(tileX, tileY)) {
                                    boolean free = true;
                                    for (int p = 0; p < this.game.events.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.events.elementAt(p)).objectX;
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.events.elementAt(p)).objectY;
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        for (int i = 0; i < this.characterIds.length; ++i) {
                                            int cellCol = this.cellX[i];
                                            cellCol /= 32;
                                            int cellRow = this.cellY[i];
                                            if (cellCol == tileX && cellRow / 32 == tileY) {
                                                free = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (free) {
                                        // matchIndex is not set anywhere in this method, so it
                                        // must already identify the entry that step 8 found before
                                        // mode 1 is used.
                                        this.immortals[this.matchIndex][0] = tileX * 32 + 16;
                                        this.immortals[this.matchIndex][1] = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.aiming = false;
                                    }
                                }
                            } else if (this.selectionMode == 2) {
                                if (this.isWalkable(this.game.gameScreen.tiles[tileY][tileX]) && !this.findLandGod(tileX, tileY) && !this.findWealthGod(tileX, tileY) && !this.findBadLuckGod(tileX, tileY)) {
                                    boolean free = true;
                                    for (int p = 0; p < this.game.events.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.events.elementAt(p)).objectX;
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.events.elementAt(p)).objectY;
                                        // The picked piece still counts as occupying its own tile,
                                        // so it cannot be dropped back where it was picked up.
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        for (int i = 0; i < this.characterIds.length; ++i) {
                                            int cellCol = this.cellX[i];
                                            cellCol /= 32;
                                            int cellRow = this.cellY[i];
                                            if (cellCol == tileX && cellRow / 32 == tileY) {
                                                free = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (free) {
                                        // pickedEvent holds the piece index recorded in step 8. The
                                        // events vector must not be reordered or shrunk between
                                        // the pick and the drop.
                                        ((GameScreen) this.game.events.elementAt(this.pickedEvent)).objectX = tileX * 32 + 16;
                                        ((GameScreen) this.game.events.elementAt(this.pickedEvent)).objectY = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.aiming = false;
                                    }
                                }
                            } else if (this.selectionMode == 3 && this.isUnowned(this.game.gameScreen.owners[tileY][tileX]) && this.game.gameScreen.levels[this.moveFromY][this.moveFromX] < 3) {
                                // The level is copied before the source is cleared. If the target
                                // is the source tile, the marker is cleared and then written back,
                                // so nothing changes. The source level entry itself is never
                                // reset.
                                this.game.gameScreen.levels[tileY][tileX] = this.game.gameScreen.levels[this.moveFromY][this.moveFromX];
                                this.game.gameScreen.owners[this.moveFromY][this.moveFromX] = this.game.gameScreen.unownedTiles[0];
                                this.game.gameScreen.owners[tileY][tileX] = (byte) ((this.ownerIndex + 1) * -1);
                                this.game.needsRedraw = true;
                                this.aiming = false;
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
        } else {
            // Only command 4, number entry, is handled in this first switch.
            switch (this.landingAction) {
                case 4:
                    // Number entry: keypadColumn is the keypad column, keypadRow the row.
                    switch (keyCode) {
                        // Leaving number entry releases the four images and resets the highlight,
                        // the number and both flags, so the next entry starts fresh.
                        case -7:
                            this.stopRequested = true;
                            this.backgroundImage = null;
                            this.calculatorDigitsImage = null;
                            this.backImage = null;
                            this.npcImage = null;
                            this.keypadColumn = 0;
                            this.keypadRow = 0;
                            this.enteredAmount = 0;
                            this.depositRequested = false;
                            this.withdrawRequested = false;
                            break;
                        case -5:
                            // Keypad layout: rows 0 to 2 hold digits 1 to 9, where digit = row * 3
                            // + column + 1 (column 2, row 1 gives 6). Row 3 holds clear, 0 and
                            // backspace, and column 3 sets the two flags.
                            if (this.keypadColumn == 0 && this.keypadRow == 0) {
                                this.enteredAmount = this.enteredAmount * 10 + 1;
                            } else if (this.keypadColumn == 1 && this.keypadRow == 0) {
                                this.enteredAmount = this.enteredAmount * 10 + 2;
                            } else if (this.keypadColumn == 2 && this.keypadRow == 0) {
                                this.enteredAmount = this.enteredAmount * 10 + 3;
                            } else if (this.keypadColumn == 0 && this.keypadRow == 1) {
                                this.enteredAmount = this.enteredAmount * 10 + 4;
                            } else if (this.keypadColumn == 1 && this.keypadRow == 1) {
                                this.enteredAmount = this.enteredAmount * 10 + 5;
                            } else if (this.keypadColumn == 2 && this.keypadRow == 1) {
                                this.enteredAmount = this.enteredAmount * 10 + 6;
                            } else if (this.keypadColumn == 0 && this.keypadRow == 2) {
                                this.enteredAmount = this.enteredAmount * 10 + 7;
                            } else if (this.keypadColumn == 1 && this.keypadRow == 2) {
                                this.enteredAmount = this.enteredAmount * 10 + 8;
                            } else if (this.keypadColumn == 2 && this.keypadRow == 2) {
                                this.enteredAmount = this.enteredAmount * 10 + 9;
                            } else if (this.keypadColumn == 1 && this.keypadRow == 3) {
                                this.enteredAmount = this.enteredAmount * 10 + 0;
                            } else if (this.keypadColumn == 0 && this.keypadRow == 3) {
                                this.enteredAmount = 0;
                            } else if (this.keypadColumn == 2 && this.keypadRow == 3) {
                                this.enteredAmount /= 10;
                            } else if (this.keypadColumn == 3 && this.keypadRow == 0) {
                                this.depositRequested = true;
                            } else if (this.keypadColumn == 3 && this.keypadRow == 1) {
                                this.depositRequested = true;
                            } else if (this.keypadColumn == 3 && this.keypadRow == 2) {
                                this.withdrawRequested = true;
                            } else if (this.keypadColumn == 3 && this.keypadRow == 3) {
                                this.withdrawRequested = true;
                            }

                            // The modulo keeps at most eight digits by dropping the leading one,
                            // so 12345678 followed by 9 becomes 23456789. 99999999 * 10 + 9 =
                            // 999999999 still fits in an int, so the product cannot overflow
                            // before the modulo is applied.
                            this.enteredAmount %= 100000000;
                            break;
                        case -4:
                            // The column is clamped to 0..3, and the row keys below clamp to the
                            // same range. This keeps the highlight on the 4-by-4 keypad.
                            ++this.keypadColumn;
                            if (this.keypadColumn > 3) {
                                this.keypadColumn = 3;
                            }
                            break;
                        case -3:
                            --this.keypadColumn;
                            if (this.keypadColumn < 0) {
                                this.keypadColumn = 0;
                            }
                            break;
                        case -2:
                            ++this.keypadRow;
                            if (this.keypadRow > 3) {
                                this.keypadRow = 3;
                            }
                            break;
                        case -1:
                            --this.keypadRow;
                            if (this.keypadRow < 0) {
                                this.keypadRow = 0;
                            }
                            break;
                        // '*' clears the number and moves the highlight to the clear cell at
                        // column 0, row 3.
                        case '*':
                            this.enteredAmount = 0;
                            this.keypadColumn = 0;
                            this.keypadRow = 3;
                            this.enteredAmount %= 100000000;
                            break;
                        case '0':
                            // Each digit key also moves the highlight to that key's cell, so a
                            // following fire press repeats the same digit. For example, '5' puts
                            // it at column 1, row 1.
                            this.enteredAmount = this.enteredAmount * 10 + 0;
                            this.keypadColumn = 1;
                            this.keypadRow = 3;
                            this.enteredAmount %= 100000000;
                            break;
                        case '1':
                            this.enteredAmount = this.enteredAmount * 10 + 1;
                            this.keypadColumn = 0;
                            this.keypadRow = 0;
                            this.enteredAmount %= 100000000;
                            break;
                        case '2':
                            this.enteredAmount = this.enteredAmount * 10 + 2;
                            this.keypadColumn = 1;
                            this.keypadRow = 0;
                            this.enteredAmount %= 100000000;
                            break;
                        case '3':
                            this.enteredAmount = this.enteredAmount * 10 + 3;
                            this.keypadColumn = 2;
                            this.keypadRow = 0;
                            this.enteredAmount %= 100000000;
                            break;
                        case '4':
                            this.enteredAmount = this.enteredAmount * 10 + 4;
                            this.keypadColumn = 0;
                            this.keypadRow = 1;
                            this.enteredAmount %= 100000000;
                            break;
                        case '5':
                            this.enteredAmount = this.enteredAmount * 10 + 5;
                            this.keypadColumn = 1;
                            this.keypadRow = 1;
                            this.enteredAmount %= 100000000;
                            break;
                        case '6':
                            this.enteredAmount = this.enteredAmount * 10 + 6;
                            this.keypadColumn = 2;
                            this.keypadRow = 1;
                            this.enteredAmount %= 100000000;
                            break;
                        case '7':
                            this.enteredAmount = this.enteredAmount * 10 + 7;
                            this.keypadColumn = 0;
                            this.keypadRow = 2;
                            this.enteredAmount %= 100000000;
                            break;
                        case '8':
                            this.enteredAmount = this.enteredAmount * 10 + 8;
                            this.keypadColumn = 1;
                            this.keypadRow = 2;
                            this.enteredAmount %= 100000000;
                            break;
                        case '9':
                            this.enteredAmount = this.enteredAmount * 10 + 9;
                            this.keypadColumn = 2;
                            this.keypadRow = 2;
                            this.enteredAmount %= 100000000;
                            break;
                        // '#' acts like the backspace cell; on 0 it leaves 0.
                        case '#':
                            this.enteredAmount /= 10;
                            this.keypadColumn = 2;
                            this.keypadRow = 3;
                            this.enteredAmount %= 100000000;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // This second switch runs after the first one for every command, including 4. No
            // branch here acts on command 4, so a number-entry key is not handled twice.
            switch (keyCode) {
                case -7:
                    // This key closes the panel only for the shop commands 6, 7 and 8.
                    if (this.landingAction == 6 || this.landingAction == 7 || this.landingAction == 8) {
                        this.stopRequested = true;
                    }
                    break;
                case -5:
                case '5':
                    if (this.landingAction == 1) {
                        this.stopRequested = true;
                    } else if (this.landingAction == 13) {
                        // End of turn: hand over to the next player.
                        this.panelWidth = 40;
                        this.panelHeight = 40;
                        // The outgoing player's actionStates entry drops by one on every turn end,
                        // before currentIndex advances.
                        --this.actionStates[this.currentIndex];
                        this.drawMode[this.currentIndex] = 0;
                        this.dirty = true;
                        // The turn order assumes exactly four players: after index 3 it wraps to
                        // 0, and a full cycle adds one to roundCount.
                        ++this.currentIndex;
                        this.game.turnStarted = false;
                        if (this.currentIndex > 3) {
                            this.currentIndex = 0;
                            ++this.roundCount;
                        }

                        // effectTurns works as a countdown for the incoming player's icon. With effectTurns
                        // 2, the icon survives two more turn starts and is cleared to -1 on the
                        // third.
                        if (this.effectTurns[this.currentIndex] > 0) {
                            --this.effectTurns[this.currentIndex];
                        } else {
                            this.activeEffect[this.currentIndex] = -1;
                        }

                        // Per-turn panel state is reset so that the next player starts with no
                        // command open.
                        this.popupStage = 0;
                        this.stopRequested = false;
                        this.needsRedraw = false;
                        this.landingAction = 0;
                    } else if (this.landingAction == 2 || this.landingAction == 11 || this.landingAction == 12 || this.landingAction == 14) {
                        switch (this.popupStage) {
                            case 0:
                                this.popupStage = 1;
                                this.portraitImage = null;
                                this.purchaseFailed = false;
                                break;
                            case 1:
                                // This pages through the list two entries at a time. With
                                // wrappedLineCount 9, presses take dialogPage through 1, 2 and 3, and
                                // the fourth press closes the list because 8 > 8 is false.
                                if (wrappedLineCount - 1 > this.dialogPage * 2 + 2) {
                                    ++this.dialogPage;
                                } else {
                                    this.stopRequested = true;
                                    this.dialogPage = 0;
                                    this.portraitImage = null;
                                    this.highlightImage = null;
                                    this.game.panelImage = null;
                                    // popupStage stays at 1 after closing. In this method,
                                    // only the end-of-turn branch puts it back to 0.
                                    this.landingAction = 0;
                                }
                                break;
                            default:
                                break;
                        }

                        this.purchaseFailed = false;
                    } else if (this.landingAction == 10) {
                        // Command 10 has three stages. Stage 1 pages, then resets dialogPage and
                        // moves to stage 2, which pages again before closing.
                        switch (this.popupStage) {
                            case 0:
                                this.popupStage = 1;
                                this.portraitImage = null;
                                this.purchaseFailed = false;
                                break;
                            case 1:
                                if (wrappedLineCount - 1 > this.dialogPage * 2 + 2) {
                                    ++this.dialogPage;
                                } else {
                                    this.dialogPage = 0;
                                    this.popupStage = 2;
                                    this.portraitImage = null;
                                    this.highlightImage = null;
                                    this.game.panelImage = null;
                                }
                                break;
                            case 2:
                                if (wrappedLineCount - 1 > this.dialogPage * 2 + 2) {
                                    ++this.dialogPage;
                                } else {
                                    this.stopRequested = true;
                                    this.dialogPage = 0;
                                    this.landingAction = 0;
                                    this.portraitImage = null;
                                    this.highlightImage = null;
                                    this.game.panelImage = null;
                                }
                                break;
                            default:
                                break;
                        }

                        this.purchaseFailed = false;
                    } else if (this.landingAction != 3 && this.landingAction != 14) {
                        if (this.landingAction == 6) {
                            // shopTab selects the shop tab: 0 buys items priced from propCosts, 1
                            // buys cards priced from cardCosts.
                            if (this.shopTab == 0) {
                                for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                    if (this.game.playerItems[this.currentIndex][slot] == -1) {
                                        // The item is bought only when coins cover the price.
                                        // Either way the loop stops at the first empty slot, so an
                                        // unaffordable choice buys nothing. A full inventory also
                                        // buys nothing.
                                        if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + this.listRow]) {
                                            // The chosen entry is listOffset + listRow: the list
                                            // offset plus the highlighted row. For example, offset
                                            // 4 with row 2 buys entry 6.
                                            this.game.playerItems[this.currentIndex][slot] = (byte) (this.listOffset + this.listRow);
                                            this.coins[this.currentIndex] -= this.propCosts[this.listOffset + this.listRow];
                                        }
                                        break;
                                    }
                                }
                            } else if (this.shopTab == 1) {
                                for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                    if (this.game.playerCards[this.currentIndex][slot] == -1) {
                                        if (this.coins[this.currentIndex] >= this.cardCosts[this.listOffset + this.listRow]) {
                                            this.game.playerCards[this.currentIndex][slot] = (byte) (this.listOffset + this.listRow);
                                            this.coins[this.currentIndex] -= this.cardCosts[this.listOffset + this.listRow];
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (this.landingAction == 7) {
                            for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                if (this.game.playerItems[this.currentIndex][slot] == -1) {
                                    if (this.coins[this.currentIndex] >= this.propCosts[this.listOffset + this.listRow]) {
                                        this.game.playerItems[this.currentIndex][slot] = (byte) (this.listOffset + this.listRow);
                                        this.coins[this.currentIndex] -= this.propCosts[this.listOffset + this.listRow];
                                    }
                                    break;
                                }
                            }
                        } else if (this.landingAction == 8) {
                            for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                if (this.game.playerCards[this.currentIndex][slot] == -1) {
                                    if (this.coins[this.currentIndex] >= this.cardCosts[this.listOffset + this.listRow]) {
                                        this.game.playerCards[this.currentIndex][slot] = (byte) (this.listOffset + this.listRow);
                                        this.coins[this.currentIndex] -= this.cardCosts[this.listOffset + this.listRow];
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        this.stopRequested = true;
                    }
                    break;
                case -4:
                case '6':
                    if (this.landingAction == 1) {
                        this.purchaseConfirmed = false;
                    } else if (this.landingAction == 6) {
                        // The tab is clamped to 1. The selection resets only when the tab actually
                        // changed, so pressing right on tab 1 keeps the highlight.
                        ++this.shopTab;
                        if (this.shopTab > 1) {
                            this.shopTab = 1;
                        } else {
                            this.listOffset = this.listRow = 0;
                        }
                    }
                    break;
                case -3:
                case '4':
                    if (this.landingAction == 1) {
                        this.purchaseConfirmed = true;
                    } else if (this.landingAction == 6) {
                        // Left always clears marqueeOffset, even when the tab is already 0. The
                        // selection resets only on an actual change.
                        --this.shopTab;
                        this.marqueeOffset = 0;
                        if (this.shopTab < 0) {
                            this.shopTab = 0;
                        } else {
                            this.listOffset = this.listRow = 0;
                        }
                    }
                    break;
                case -2:
                case '8':
                    if (this.landingAction == 6) {
                        if (this.shopTab == 0) {
                            // listRow is the highlighted row among three visible rows (0..2).
                            // Once it reaches the bottom row, the list scrolls instead by raising
                            // listOffset.
                            if (this.listRow >= 2) {
                                this.listRow = 2;
                                // listOffset is capped at cardImages.length - 3, so the last
                                // reachable entry is cardImages.length - 1. With 10 images, the
                                // cap is 7 and the last entry is 7 + 2 = 9. This assumes at least
                                // three images.
                                if (this.listOffset >= this.cardImages.length - 3) {
                                    this.listOffset = (byte) (this.cardImages.length - 3);
                                } else {
                                    ++this.listOffset;
                                    this.marqueeOffset = 0;
                                }
                            } else {
                                ++this.listRow;
                                this.marqueeOffset = 0;
                            }
                        } else if (this.shopTab == 1) {
                            if (this.listRow >= 2) {
                                this.listRow = 2;
                                if (this.listOffset >= this.cardImages.length - 3) {
                                    this.listOffset = (byte) (this.cardImages.length - 3);
                                } else {
                                    ++this.listOffset;
                                    this.marqueeOffset = 0;
                                }
                            } else {
                                ++this.listRow;
                                this.marqueeOffset = 0;
                            }
                        }
                    } else if (this.landingAction == 7) {
                        if (this.listRow >= 2) {
                            this.listRow = 2;
                            if (this.listOffset >= this.cardImages.length - 3) {
                                this.listOffset = (byte) (this.cardImages.length - 3);
                            } else {
                                ++this.listOffset;
                                this.marqueeOffset = 0;
                            }
                        } else {
                            ++this.listRow;
                            this.marqueeOffset = 0;
                        }
                    } else if (this.landingAction == 8) {
                        if (this.listRow >= 2) {
                            this.listRow = 2;
                            if (this.listOffset >= this.cardImages.length - 3) {
                                this.listOffset = (byte) (this.cardImages.length - 3);
                            } else {
                                ++this.listOffset;
                                this.marqueeOffset = 0;
                            }
                        } else {
                            ++this.listRow;
                            this.marqueeOffset = 0;
                        }
                    }
                    break;
                case -1:
                case '2':
                    if (this.landingAction == 6) {
                        // This mirrors the down key: the row moves first, and the list scrolls
                        // back only from the top row, never below offset 0.
                        if (this.listRow <= 0) {
                            this.listRow = 0;
                            if (this.listOffset <= 0) {
                                this.listOffset = 0;
                            } else {
                                --this.listOffset;
                                this.marqueeOffset = 0;
                            }
                        } else {
                            --this.listRow;
                            this.marqueeOffset = 0;
                        }
                    } else if (this.landingAction == 7) {
                        if (this.listRow <= 0) {
                            this.listRow = 0;
                            if (this.listOffset <= 0) {
                                this.listOffset = 0;
                            } else {
                                --this.listOffset;
                                this.marqueeOffset = 0;
                            }
                        } else {
                            --this.listRow;
                            this.marqueeOffset = 0;
                        }
                    } else if (this.landingAction == 8) {
                        if (this.listRow <= 0) {
                            this.listRow = 0;
                            if (this.listOffset <= 0) {
                                this.listOffset = 0;
                            } else {
                                --this.listOffset;
                                this.marqueeOffset = 0;
                            }
                        } else {
                            --this.listRow;
                            this.marqueeOffset = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final void clearKeyFlag(int key) {
        // Flags are cleared only while aiming is set; otherwise every key is ignored.
        if (aiming) {
            switch (key) {
                // Each flag answers to either a negative key code or its keypad digit; unmatched
                // keys change nothing.
                case -1:
                case Canvas.KEY_NUM2:
                    upHeld = false;
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    downHeld = false;
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    leftHeld = false;
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    rightHeld = false;
                    break;
                default:
                    break;
            }
        }
    }

    // Called each walking frame with the piece's heading: keeps the current piece's frame inside
    // the walk strip of that heading (walkFrames); draw() steps the frames.
    private void updateWalkFrame(byte heading) {
        if (frameIndex[currentIndex] >= walkFrames[characterIds[currentIndex]][heading].length) {
            frameIndex[currentIndex] = 0;
        }
    }
}
