package board;

import java.util.Random;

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
    static int instanceCount = 0;
    static byte[] actionState = new byte[4];

    // flag constants
    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;

    /**
     * None of the image fields are set in the constructor, so they stay null until assigned
     * elsewhere. Any drawing code must tolerate null or run after loading.
     */
    public FishingCanvas[] sprites;
    private FishingCanvas cursorImage;
    private FishingCanvas highlightImage;
    private FishingCanvas bankImage;
    public FishingCanvas[] cardImages;
    private int frameIndex;
    public int frameWidth;
    public int frameHeight;
    private FishingCanvas introImage;
    private FishingCanvas caishenImage;
    private FishingCanvas logoImage;
    private FishingCanvas menuImage;
    private FishingCanvas buttonImage;
    private FishingCanvas hitImage;
    private FishingCanvas flyImage;
    private FishingCanvas gameOverImage;
    private FishingCanvas arrowImage;
    private FishingCanvas backgroundImage;
    private FishingCanvas calculatorDigitsImage;
    FishingCanvas backImage;
    private FishingCanvas iconImage;
    private boolean dialogOpen = false;
    byte alertCode = 0;
    /**
     * Twelve entries, all starting true. The length is fixed here, so an index of 12 or more
     * throws.
     */
    boolean[] alertFlags = {true, true, true, true, true, true, true, true, true, true, true, true};
    boolean musicPlaying = false;
    int moveFromX = 0;
    int effectTrack = 0;
    byte difficulty = 0;
    byte selectionMode = 0;
    public int[][] immortals;
    public byte[] actionStates;
    public byte[] iconIds;
    public byte[] labels;
    public byte commandCode;
    private boolean gameOver;
    private boolean blocked;
    public boolean needsRedraw;
    private byte flySpeed;
    private byte approachSpeed;
    public int releaseYear;
    public int playerCount;
    public int roundCount;
    public int[] bankBalance;
    public int[] cashOnHand;
    public int[] coins;
    public boolean[] alive;
    int selectedDirection;
    public int[] drawMode;
    public int[] cellX;
    public int[] cellY;
    public byte[] cellDirections;
    public byte[] characterIds;
    public byte[] drawOrder;
    public int[] slotCombos;
    private int[] frameIndex2;
    private int[] frameTick;
    private int[] frameDelay;
    public int currentIndex;
    public int moveBudget;
    public boolean dirty;
    private Random random;
    public int cellX2;
    public int cellY2;
    private int spawnSeed;
    int panelWidth;
    int panelHeight;
    int bankSlideX;
    int bankSlideY;
    boolean boardVisible;
    byte tileKind;
    private byte tileLimit;
    int actionCooldown;
    int dialogTone;
    int pendingPower;
    boolean attacking;
    byte hintKind;
    byte eventPlayer;
    int comboCount;
    int comboMax;
    private int comboLimit;
    int frame;
    private int[][] fallFrames;
    private int[][] hitFrames;
    private int[][] flashFrames;
    int hitCount;
    boolean done;
    private int pathStart;
    private int fallOffset;
    private boolean pathLoop;
    boolean[] alive2;
    int countdown;
    byte bounceKind;
    byte bounceLevel;
    int bounceCount;
    boolean bounceActive;
    boolean bounceLocked;
    int bounceLimit;
    private int[] costsA;
    byte blinkTimer;
    byte cueLevel;
    byte cueIndex;
    int cueCount;
    private int[] cardCosts;
    private byte matchIndex;
    private FishingCanvas[] effectImages;
    int effectX;
    int effectY;
    byte direction;
    int effectTimer;
    boolean effectVisible;
    boolean downRequested;
    boolean effectDone;
    boolean effectRepeat;
    int effectCount;
    int effectLimit;
    boolean effectPaused;
    byte gravityLevel;
    byte dropKind;
    boolean atTarget;
    boolean dropLocked;
    boolean blockedH;
    boolean blockedV;
    private byte animFrame;
    byte dropTarget;
    boolean dropQueued;
    private int[][][][] frameOffsets;
    private int[][][][] altFrames;
    public int[][] spriteLayout;
    private SmsInviteScreen game;

    public BoardOverlay(SmsInviteScreen smsInviteScreen) {
        // Six rows, the same count as fallFrames, frameOffsets, altFrames and spriteLayout. Only
        // the last value differs between rows: 0, 1, 1, 2, 2, 2.
        int[][] iArr = new int[6][];
        iArr[0] = new int[]{0, 0, 0, 0};
        iArr[1] = new int[]{0, 0, 0, 1};
        iArr[2] = new int[]{0, 0, 0, 1};
        iArr[3] = new int[]{0, 0, 0, 2};
        iArr[4] = new int[]{0, 0, 0, 2};
        iArr[5] = new int[]{0, 0, 0, 2};
        this.immortals = iArr;
        this.actionStates = new byte[4];
        // All four slots start at -1, unlike labels and actionStates, which start at 0.
        this.iconIds = new byte[]{-1, -1, -1, -1};
        this.labels = new byte[4];
        this.commandCode = (byte) 0;
        this.gameOver = false;
        this.blocked = false;
        this.needsRedraw = false;
        this.flySpeed = (byte) 10;
        this.approachSpeed = (byte) 30;
        this.releaseYear = 2009;
        this.playerCount = 1;
        this.roundCount = 1;
        // Every one of the four slots starts with the same balance, so the starting values never
        // depend on the slot.
        this.bankBalance = new int[]{150000, 150000, 150000, 150000};
        this.cashOnHand = new int[4];
        this.coins = new int[]{100, 100, 100, 100};
        this.alive = new boolean[]{true, true, true, true};
        this.selectedDirection = 0;
        this.drawMode = new int[4];
        this.cellX = new int[4];
        this.cellY = new int[4];
        this.cellDirections = new byte[4];
        this.characterIds = new byte[4];
        // Starts as the identity order 0, 1, 2, 3. It holds slot indices, so every value must stay
        // within 0 to 3.
        this.drawOrder = new byte[]{0, 1, 2, 3};
        this.slotCombos = new int[4];
        this.frameIndex2 = new int[4];
        this.frameTick = new int[4];
        // All delays start at 1 rather than 0.
        this.frameDelay = new int[]{1, 1, 1, 1};
        this.currentIndex = 0;
        this.moveBudget = 0;
        this.dirty = false;
        // Unseeded, so the sequence differs from run to run. spawnSeed below is a separate field
        // and does not seed this generator.
        this.random = new Random();
        this.cellX2 = 0;
        this.cellY2 = 0;
        this.spawnSeed = 0;
        this.panelWidth = 40;
        this.panelHeight = 40;
        this.bankSlideX = 0;
        this.bankSlideY = 0;
        this.boardVisible = true;
        this.tileKind = (byte) 0;
        this.tileLimit = (byte) 10;
        this.actionCooldown = 0;
        this.dialogTone = 0;
        this.pendingPower = 0;
        this.attacking = false;
        this.hintKind = (byte) 0;
        this.eventPlayer = (byte) 0;
        this.comboCount = 0;
        this.comboMax = 0;
        this.comboLimit = 10;
        this.frame = 0;
        // Rows 1 and 2 are identical. Each row holds four ints.
        int[][] iArr2 = new int[6][];
        iArr2[0] = new int[]{0, 0, 54, 53};
        iArr2[1] = new int[]{54, 0, 67, 60};
        iArr2[2] = new int[]{54, 0, 67, 60};
        iArr2[3] = new int[]{121, 0, 69, 64};
        iArr2[4] = new int[]{0, 59, 67, 66};
        iArr2[5] = new int[]{66, 64, 67, 64};
        this.fallFrames = iArr2;
        this.hitFrames = new int[][]{new int[]{48, 0, 49, 39}};
        this.flashFrames = new int[][]{new int[]{97, 11, 9, 10}, new int[]{59, 0, 9, 10}};
        this.hitCount = 0;
        this.done = false;
        this.pathStart = 0;
        this.fallOffset = 0;
        this.pathLoop = true;
        this.alive2 = new boolean[]{true, true, true, true};
        this.countdown = 0;
        this.bounceKind = (byte) 0;
        this.bounceLevel = (byte) 0;
        this.bounceCount = 0;
        this.bounceActive = false;
        this.bounceLocked = false;
        this.bounceLimit = 0;
        // Seven entries. cardCosts below has sixteen, so the two tables are indexed independently.
        this.costsA = new int[]{200, 70, 50, 300, 100, 40, 50};
        this.blinkTimer = (byte) 0;
        this.cueLevel = (byte) 0;
        this.cueIndex = (byte) 0;
        this.cueCount = 0;
        this.cardCosts = new int[]{70, 20, 100, 20, 20, 25, 25, 25, 15, 15, 10, 50, 35, 200, 40, 35};
        this.matchIndex = (byte) 0;
        this.effectImages = new FishingCanvas[5];
        this.effectX = 0;
        this.effectY = 0;
        this.direction = (byte) 0;
        this.effectTimer = 0;
        this.effectVisible = false;
        this.downRequested = false;
        this.effectDone = false;
        this.effectRepeat = false;
        this.effectCount = 0;
        this.effectLimit = 0;
        this.effectPaused = false;
        this.gravityLevel = (byte) 32;
        this.dropKind = (byte) 0;
        this.atTarget = false;
        this.dropLocked = false;
        this.blockedH = true;
        this.blockedV = false;
        this.animFrame = (byte) 0;
        this.dropTarget = (byte) -1;
        this.dropQueued = false;
        // Shape is 6 sets × 4 groups × 1 entry × 4 ints. Each single entry equals the second frame
        // of the matching altFrames group. For example, set 0, group 1 is {24, 82, 24, 42} in both
        // tables.
        this.frameOffsets = new int[][][][]{new int[][][]{new int[][]{new int[]{24, 124, 24, 39}}, new int[][]{new int[]{24, 82, 24, 42}}, new int[][]{new int[]{25, 41, 25, 41}}, new int[][]{new int[]{25, 0, 25, 41}}}, new int[][][]{new int[][]{new int[]{23, 129, 23, 43}}, new int[][]{new int[]{23, 86, 23, 43}}, new int[][]{new int[]{25, 43, 25, 43}}, new int[][]{new int[]{25, 0, 25, 43}}}, new int[][][]{new int[][]{new int[]{23, 139, 23, 44}}, new int[][]{new int[]{23, 90, 23, 49}}, new int[][]{new int[]{26, 45, 26, 45}}, new int[][]{new int[]{26, 0, 26, 45}}}, new int[][][]{new int[][]{new int[]{34, 80, 34, 41}}, new int[][]{new int[]{34, 121, 34, 42}}, new int[][]{new int[]{29, 40, 29, 40}}, new int[][]{new int[]{29, 0, 29, 40}}}, new int[][][]{new int[][]{new int[]{26, 142, 26, 45}}, new int[][]{new int[]{26, 94, 26, 48}}, new int[][]{new int[]{27, 47, 27, 47}}, new int[][]{new int[]{27, 0, 27, 47}}}, new int[][][]{new int[][]{new int[]{27, 142, 27, 45}}, new int[][]{new int[]{27, 94, 27, 48}}, new int[][]{new int[]{23, 47, 23, 47}}, new int[][]{new int[]{23, 0, 23, 47}}}};
        // Shape is 6 sets × 4 groups × 4 frames × 4 ints. Within a group, the first value steps by
        // the third value and the fourth frame repeats the second. For example, set 0, group 0
        // runs 0, 24, 48, 24 with step 24. Edits should keep that pattern and the matching
        // frameOffsets entry in step.
        this.altFrames = new int[][][][]{new int[][][]{new int[][]{new int[]{0, 124, 24, 39}, new int[]{24, 124, 24, 39}, new int[]{48, 124, 24, 39}, new int[]{24, 124, 24, 39}}, new int[][]{new int[]{0, 82, 24, 42}, new int[]{24, 82, 24, 42}, new int[]{48, 82, 24, 42}, new int[]{24, 82, 24, 42}}, new int[][]{new int[]{0, 41, 25, 41}, new int[]{25, 41, 25, 41}, new int[]{50, 41, 25, 41}, new int[]{25, 41, 25, 41}}, new int[][]{new int[]{0, 0, 25, 41}, new int[]{25, 0, 25, 41}, new int[]{50, 0, 25, 41}, new int[]{25, 0, 25, 41}}}, new int[][][]{new int[][]{new int[]{0, 129, 23, 43}, new int[]{23, 129, 23, 43}, new int[]{46, 129, 23, 43}, new int[]{23, 129, 23, 43}}, new int[][]{new int[]{0, 86, 23, 43}, new int[]{23, 86, 23, 43}, new int[]{46, 86, 23, 43}, new int[]{23, 86, 23, 43}}, new int[][]{new int[]{0, 43, 25, 43}, new int[]{25, 43, 25, 43}, new int[]{50, 43, 25, 43}, new int[]{25, 43, 25, 43}}, new int[][]{new int[]{0, 0, 25, 43}, new int[]{25, 0, 25, 43}, new int[]{50, 0, 25, 43}, new int[]{25, 0, 25, 43}}}, new int[][][]{new int[][]{new int[]{0, 139, 23, 44}, new int[]{23, 139, 23, 44}, new int[]{46, 139, 23, 44}, new int[]{23, 139, 23, 44}}, new int[][]{new int[]{0, 90, 23, 49}, new int[]{23, 90, 23, 49}, new int[]{46, 90, 23, 49}, new int[]{23, 90, 23, 49}}, new int[][]{new int[]{0, 45, 26, 45}, new int[]{26, 45, 26, 45}, new int[]{52, 45, 26, 45}, new int[]{26, 45, 26, 45}}, new int[][]{new int[]{0, 0, 26, 45}, new int[]{26, 0, 26, 45}, new int[]{52, 0, 26, 45}, new int[]{26, 0, 26, 45}}}, new int[][][]{new int[][]{new int[]{0, 80, 34, 41}, new int[]{34, 80, 34, 41}, new int[]{68, 80, 34, 41}, new int[]{34, 80, 34, 41}}, new int[][]{new int[]{0, 121, 34, 42}, new int[]{34, 121, 34, 42}, new int[]{68, 121, 34, 42}, new int[]{34, 121, 34, 42}}, new int[][]{new int[]{0, 40, 29, 40}, new int[]{29, 40, 29, 40}, new int[]{58, 40, 29, 40}, new int[]{29, 40, 29, 40}}, new int[][]{new int[]{0, 0, 29, 40}, new int[]{29, 0, 29, 40}, new int[]{58, 0, 29, 40}, new int[]{29, 0, 29, 40}}}, new int[][][]{new int[][]{new int[]{0, 142, 26, 45}, new int[]{26, 142, 26, 45}, new int[]{52, 142, 26, 45}, new int[]{26, 142, 26, 45}}, new int[][]{new int[]{0, 94, 26, 48}, new int[]{26, 94, 26, 48}, new int[]{52, 94, 26, 48}, new int[]{26, 94, 26, 48}}, new int[][]{new int[]{0, 47, 27, 47}, new int[]{27, 47, 27, 47}, new int[]{54, 47, 27, 47}, new int[]{27, 47, 27, 47}}, new int[][]{new int[]{0, 0, 27, 47}, new int[]{27, 0, 27, 47}, new int[]{54, 0, 27, 47}, new int[]{27, 0, 27, 47}}}, new int[][][]{new int[][]{new int[]{0, 142, 27, 45}, new int[]{27, 142, 27, 45}, new int[]{54, 142, 27, 45}, new int[]{27, 142, 27, 45}}, new int[][]{new int[]{0, 94, 27, 48}, new int[]{27, 94, 27, 48}, new int[]{54, 94, 27, 48}, new int[]{27, 94, 27, 48}}, new int[][]{new int[]{0, 47, 23, 47}, new int[]{23, 47, 23, 47}, new int[]{46, 47, 23, 47}, new int[]{23, 47, 23, 47}}, new int[][]{new int[]{0, 0, 23, 47}, new int[]{23, 0, 23, 47}, new int[]{46, 0, 23, 47}, new int[]{23, 0, 23, 47}}}};
        // Row i copies the first three values of frameOffsets[i][1], with the last value fixed at
        // 31. For example, row 3 is {34, 121, 34, 31} against {34, 121, 34, 42}.
        this.spriteLayout = new int[][]{new int[]{24, 82, 24, 31}, new int[]{23, 86, 23, 31}, new int[]{23, 90, 23, 31}, new int[]{34, 121, 34, 31}, new int[]{26, 94, 26, 31}, new int[]{27, 94, 27, 31}};
        // Stored as given. The constructor never calls it, so a null argument is not rejected
        // here.
        this.game = smsInviteScreen;
    }
}
