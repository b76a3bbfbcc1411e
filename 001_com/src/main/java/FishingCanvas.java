import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Painter;

/**
 * The fishing game's 640 x 360 canvas, shown by Midlet and run by it as the game loop. All game
 * state is static, as its callers read it. Scenes 4 (main menu), 9 (a level script runs), 10 (free
 * play) and 19 are the numbers SmsInviteScreen and the level scripts use; startTransition takes the
 * scripts' targets 7 (start the level in currentLevel), 13 and 15.
 */
public final class FishingCanvas extends Canvas implements Runnable {
    static final int SCENE_LOADING = 0;
    static final int SCENE_MUSIC = 1;
    static final int SCENE_LEVELS = 2;
    static final int SCENE_TRANSITION = 3;
    static final int SCENE_MENU = 4;
    static final int SCENE_SCRIPT = 9;
    static final int SCENE_PLAY = 10;
    static final int SCENE_RESULT = 19;

    // Key bits, as PlayerController tests them: 0x1010 aims left, 0x2040 aims right, 0x10020 fires.
    static final int KEY_UP = 0x2, KEY_LEFT = 0x10, KEY_FIRE = 0x20, KEY_RIGHT = 0x40, KEY_DOWN = 0x80;
    static final int KEY_2 = 0x400, KEY_4 = 0x1000, KEY_6 = 0x2000, KEY_8 = 0x8000, KEY_5 = 0x10000;
    static final int KEY_SOFT1 = 0x20000, KEY_SOFT2 = 0x40000;
    static final int MASK_UP = KEY_UP | KEY_2, MASK_DOWN = KEY_DOWN | KEY_8;
    static final int MASK_LEFT = KEY_LEFT | KEY_4, MASK_RIGHT = KEY_RIGHT | KEY_6, MASK_FIRE = KEY_FIRE | KEY_5;

    /** The loading screen shows for 40 frames, two seconds. */
    static final int LOADING_TICKS = 40;

    private static final Object lock = new Object();
    private static int heldKeys;
    private static int newKeys;
    private static int frameKeys;

    static int scene = SCENE_LOADING;
    private static int sceneTicks;
    private static byte transition;
    private static int menuCursor;
    private static int levelCursor;
    private static String[] menuItems;
    private static boolean[] storyFlags = new boolean[256];

    /** Last tap in canvas coordinates; -1 when none is pending. */
    public static int pointerX = -1;
    public static int pointerY = -1;
    /** 0 tutorial, 1..16 story levels, 17 endless mode. */
    public static int currentLevel;
    /** Channel code; "97" selects the other menu title. */
    public static String gameCode = "";
    public static boolean randomFishActive;
    /** 0: every hit fish is exempt from fleeing; 1: fish the current net holds are; else none. */
    public static int sceneSubState = 1;
    public static int lineCount;
    public static int rewardFlagB;
    public static int rewardFlagC;
    public static boolean tutorialFlag;
    public static int bigAnimState;
    public static int targetIndex;
    public static boolean ruleFlag;
    public static boolean alarmsEnabled;
    public static int levelSelect;
    public static int returnScene;
    public static int levelIndex;
    public static boolean sceneFlag;
    public static boolean pendingEffect;
    public static boolean inputReady;
    public static boolean lastLevelFlag;
    public static int levelResult;
    public static int itemListCursor;
    public static boolean pendingStart;
    public static boolean instantMode;

    static {
        // Level 1 is open from the start.
        GameData.slotState[0] = 1;
    }

    public void run() {
        while (Midlet.gameLoop == this) {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                tick();
            }
            repaint();
            serviceRepaints();
            sleepMs((int) Math.max(10, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** One frame of the current scene's logic. */
    static void tick() {
        frameKeys = newKeys;
        newKeys = 0;
        ++sceneTicks;
        switch (scene) {
        case SCENE_LOADING:
            tickLoading();
            break;
        case SCENE_MUSIC:
            if (isKeyPressed(KEY_SOFT1 | MASK_FIRE) || isInside(pointerX, pointerY, 160, 200, 120, 60)) {
                GameMain.musicMode = 4;
                switchScene(SCENE_MENU);
            } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 360, 200, 120, 60)) {
                GameMain.musicMode = 0;
                switchScene(SCENE_MENU);
            }
            break;
        case SCENE_MENU:
            swimFish();
            tickMenu();
            break;
        case SCENE_LEVELS:
            tickLevels();
            break;
        case SCENE_TRANSITION:
            if (sceneTicks == 2) {
                endTransition();
            }
            break;
        case SCENE_SCRIPT:
        case SCENE_PLAY:
            tickPlay();
            break;
        }
        // A tap nothing used is dropped, unless a popup or dialog waits for it to close.
        if (!Hud.popupActive && !Hud.dialogActive) {
            resetPointer();
        }
    }

    private static void tickLoading() {
        switch (sceneTicks) {
        case 1:
            GameMain.loadIntroImages();
            break;
        case 8:
            GameMain.loadData();
            break;
        case 16:
            GameMain.loadButtonImages();
            break;
        case 24:
            loadHudImages();
            break;
        case LOADING_TICKS:
            switchScene(SCENE_MUSIC);
            break;
        }
    }

    /** The HUD's images, which no GameMain loader sets. */
    private static void loadHudImages() {
        for (int i = 0; i < 3; ++i) {
            GameMain.numberImages[i] = GameMain.loadPackedImage("/u/num" + i);
        }
        GameMain.coinImage = GameMain.loadPackedImage("/u/top");
        GameMain.panelImage = GameMain.loadPackedImage("/u/bar");
        GameMain.loadingImage = GameMain.loadPackedImage("/u/gold");
        GameMain.logoImage = GameMain.loadPackedImage("/u/corner");
        GameMain.cursorImage = GameMain.loadPackedImage("/u/menu");
        GameMain.pauseImage = GameMain.loadPackedImage("/u/pause");
        GameMain.hudImageA = GameMain.loadPackedImage("/u/skill0");
        GameMain.hudImageB = GameMain.loadPackedImage("/u/skill1");
        GameMain.hudImageC = GameMain.loadPackedImage("/u/skill2");
        GameMain.hudImageD = GameMain.loadPackedImage("/u/skill3");
        GameMain.rewardImageF = GameMain.loadPackedImage("/u/base");
        GameMain.shopItemImageB = GameMain.loadPackedImage("/u/nets");
        GameMain.leftButtonImage = GameMain.loadPackedImage("/u/minus");
        GameMain.rightButtonImage = GameMain.loadPackedImage("/u/plus");
    }

    private static void tickMenu() {
        for (int i = 0; i < 3; ++i) {
            if (isInside(pointerX, pointerY, 200, 115 + 55 * i, 240, 50)) {
                menuCursor = i;
                frameKeys |= KEY_FIRE;
            }
        }
        if (isKeyPressed(MASK_UP)) {
            menuCursor = (menuCursor + 2) % 3;
        } else if (isKeyPressed(MASK_DOWN)) {
            menuCursor = (menuCursor + 1) % 3;
        } else if (isKeyPressed(MASK_FIRE) && menuCursor == 0) {
            switchScene(SCENE_LEVELS);
        }
    }

    private static void tickLevels() {
        int page = levelCursor / 8 * 8;
        for (int i = 0; i < 8; ++i) {
            if (isInside(pointerX, pointerY, GameData.buttonPositions[i][0] - 35, GameData.buttonPositions[i][1] - 35, 70, 70)) {
                levelCursor = page + i;
                frameKeys |= KEY_FIRE;
            }
        }
        if (isKeyPressed(MASK_LEFT)) {
            levelCursor = Math.max(0, levelCursor - 1);
        } else if (isKeyPressed(MASK_RIGHT)) {
            levelCursor = Math.min(GameData.slotState.length - 1, levelCursor + 1);
        } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 560, 320, 80, 40)) {
            switchScene(SCENE_MENU);
        } else if (isKeyPressed(MASK_FIRE) && GameData.slotState[levelCursor] != 0) {
            currentLevel = levelCursor + 1;
            startTransition((byte) 7);
        }
    }

    private static void endTransition() {
        switch (transition) {
        case 7:
            // The level's script sets it up (op 60) and hands over to play (op 4).
            sceneFlag = false;
            pendingStart = false;
            GameView.stopRunning();
            GameView.resetState();
            GameMain.resetGraphics();
            GameView.seekEvent(false);
            if (scene == SCENE_SCRIPT) {
                GameView.runScript();
            } else if (scene == SCENE_TRANSITION) {
                switchScene(SCENE_PLAY);
            }
            break;
        default:
            switchScene(SCENE_LEVELS);
        }
    }

    private static void swimFish() {
        for (int i = 0; i < GameMain.animators.length; ++i) {
            Enemy fish = GameMain.animators[i];
            if (fish.hidden && fish.frozen == 0) {
                // A caught fish comes back from a side.
                fish.respawn();
                fish.setHidden(true);
            }
            fish.steer(GameData.state);
        }
    }

    private static void tickPlay() {
        swimFish();
        if (scene == SCENE_SCRIPT) {
            GameView.tickTimedWait();
            if (menuItems != null) {
                if (isKeyPressed(MASK_UP)) {
                    itemListCursor = (itemListCursor + menuItems.length - 1) % menuItems.length;
                } else if (isKeyPressed(MASK_DOWN)) {
                    itemListCursor = (itemListCursor + 1) % menuItems.length;
                } else if (isKeyPressed(MASK_FIRE)) {
                    menuItems = null;
                    GameView.advance();
                }
            } else if (inputReady && (frameKeys != 0 || pointerX != -1)) {
                inputReady = false;
                GameView.textLines = null;
                GameView.hidePopup();
                GameView.advance();
            }
            GameView.runScript();
        } else if (!Hud.popupActive && !Hud.dialogActive) {
            GameMain.menuState.handleInput();
        }
        for (int i = 0; i < GameMain.entities.length; ++i) {
            GameMain.entities[i].update2();
            if (GameMain.entities[i].mode == 1) {
                BoardOverlay.spawnAtArea(GameMain.entities[i]);
            }
        }
        for (int i = 0; i < GameMain.fieldSprites.length; ++i) {
            if (GameMain.configRows[i][2] == 1) {
                BoardOverlay.collideEntities(GameMain.fieldSprites[i]);
            }
        }
        BoardOverlay.updateSpawnTimers();
        // Coins fly to the money counter in 32 steps.
        for (int i = 0; i < GameMain.spriteInfo.length; ++i) {
            int[] coin = GameMain.spriteInfo[i];
            if (coin[2] == 1) {
                GameMain.spritesMain[i].setPosition(GameMain.spritesMain[i].posX + coin[3], GameMain.spritesMain[i].posY - coin[4]);
                if (++coin[5] >= 32) {
                    coin[2] = 0;
                    coin[5] = 0;
                    GameMain.spritesMain[i].setHidden(false);
                }
            }
        }
        // Scores float up for 20 frames.
        for (int i = 0; i < GameMain.levelInfo.length; ++i) {
            if (GameMain.levelInfo[i][0] == 1) {
                --GameMain.levelInfo[i][2];
                if (++GameMain.levelInfo[i][4] >= 20) {
                    GameMain.levelInfo[i][0] = 0;
                    GameMain.levelInfo[i][4] = 0;
                }
            }
        }
    }

    protected void paint(Painter g) {
        synchronized (lock) {
            switch (scene) {
            case SCENE_LOADING:
                Hud.fillScreen(g, 0x000000);
                if (GameMain.introImage != null) {
                    Hud.drawImage(g, GameMain.introImage, 0, 320, 150, 3);
                }
                Hud.drawText(g, "载入中...", 320, 270, 17, 0xFFFFFF);
                Hud.fillRectColor(g, 170, 300, 300, 12, 0x404040);
                Hud.fillRectColor(g, 170, 300, 300 * Math.min(sceneTicks, LOADING_TICKS) / LOADING_TICKS, 12, 0x40C040);
                break;
            case SCENE_MUSIC:
                Hud.fillScreen(g, 0x000000);
                Hud.drawStyledBox(g, 120, 100, 400, 180, 5);
                Hud.drawText(g, "是否开启音乐?", 320, 150, 17, 0x000000);
                Hud.drawImage(g, GameMain.buttonImages[0], 0, 220, 230, 3);
                Hud.drawImage(g, GameMain.buttonImages[1], 0, 420, 230, 3);
                break;
            case SCENE_MENU:
                Hud.fillScreen(g, 0x1E64B4);
                drawSprites(g, GameMain.animators);
                Hud.drawImage(g, GameMain.menuImages[1], 0, 320, 60, 3);
                for (int i = 0; i < 3; ++i) {
                    Hud.drawImage(g, GameMain.menuImages[2 + i], 0, 320, 140 + 55 * i, 3);
                }
                Hud.drawImage(g, GameMain.menuImages[0], 0, 190, 140 + 55 * menuCursor, 3);
                GameMain.menuSprite.draw(g);
                break;
            case SCENE_LEVELS:
                paintLevels(g);
                break;
            case SCENE_TRANSITION:
                Hud.fillScreen(g, 0x000000);
                Hud.drawText(g, "载入中...", 320, 180, 17, 0xFFFFFF);
                break;
            case SCENE_SCRIPT:
            case SCENE_PLAY:
                paintPlay(g);
                break;
            }
            Hud.updatePopup(g);
            Hud.updateDialog(g);
        }
    }

    private static void paintLevels(Painter g) {
        Hud.fillScreen(g, 0x0C3C78);
        for (int i = 0; i < GameMain.panelSprites.length; ++i) {
            GameMain.panelSprites[i].draw(g);
        }
        int page = levelCursor / 8 * 8;
        for (int i = 0; i < 8; ++i) {
            int x = GameData.buttonPositions[i][0];
            int y = GameData.buttonPositions[i][1];
            GameConstants icon = GameMain.iconSprites[i];
            if (icon.action != (GameData.slotState[page + i] != 0 ? 1 : 0)) {
                icon.place(x, y, (byte) (GameData.slotState[page + i] != 0 ? 1 : 0));
            }
            if (page + i == levelCursor) {
                Hud.drawStyledBox(g, x - 38, y - 38, 76, 76, 4);
            }
            icon.draw(g);
            Hud.drawNumber(g, page + i + 1, x, y, 0, 0, 3);
        }
        Hud.drawBottomBar(g);
    }

    private static void paintPlay(Painter g) {
        Hud.fillScreen(g, 0x1E64B4);
        drawSprites(g, GameMain.animators);
        drawSprites(g, GameMain.fieldSprites);
        drawSprites(g, GameMain.spritesMain);
        for (int i = 0; i < GameMain.rewardSprites.length; ++i) {
            GameMain.rewardSprites[i].draw(g);
            if (GameMain.rewardSprites[i].waitTicks(4)) {
                GameMain.rewardSprites[i].setHidden(false);
            }
        }
        GameMain.focusSprite.draw(g);
        if (GameMain.focusSprite.waitTicks(10)) {
            GameMain.focusSprite.setHidden(false);
        }
        GameMain.menuState.render(g);
        Hud.drawImage(g, GameMain.leftButtonImage, 0, 225, 310, 20);
        Hud.drawImage(g, GameMain.rightButtonImage, 0, 340, 310, 20);
        for (int i = 0; i < GameMain.levelInfo.length; ++i) {
            if (GameMain.levelInfo[i][0] == 1) {
                Hud.drawNumber(g, GameMain.levelInfo[i][3], GameMain.levelInfo[i][1], GameMain.levelInfo[i][2], 0, 0, 3);
            }
        }
        Hud.resetClip(g);
        if (currentLevel == 17) {
            Hud.drawRankPanel(g, 0, 0);
        } else {
            Hud.drawInfoPanel(g, 0, 0, 200);
        }
        Hud.drawFooter(g);
        Hud.drawBottomBar(g);
        if (GameView.textLines != null) {
            Hud.drawStyledBox(g, 40, 60, 560, 24 + GameView.textLines.length * GameData.lineHeight, 5);
            for (int i = 0; i < GameView.textLines.length; ++i) {
                Hud.drawText(g, GameView.textLines[i], 56, 72 + i * GameData.lineHeight, 20, 0x000000);
            }
        }
        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; ++i) {
                Hud.drawStyledBox(g, 220, 120 + 40 * i, 200, 34, i == itemListCursor ? 4 : 5);
                Hud.drawText(g, menuItems[i], 320, 137 + 40 * i, 3, 0x000000);
            }
        }
    }

    private static void drawSprites(Painter g, GameConstants[] sprites) {
        for (int i = 0; i < sprites.length; ++i) {
            if (sprites[i] != null) {
                sprites[i].draw(g);
            }
        }
    }

    /** Enters a scene and sets up what it shows. */
    public static void switchScene(int next) {
        if (next == SCENE_MENU && scene != SCENE_MENU) {
            GameMain.loadMenuSprites();
            GameMain.initLayers();
            GameMain.playMusic((byte) 0);
            menuCursor = 0;
        } else if (next == SCENE_LEVELS) {
            GameMain.loadIconSprites();
            GameMain.loadPanelSprites();
            for (int i = 0; i < GameMain.panelSprites.length; ++i) {
                GameMain.panelSprites[i].place(GameData.columnX[i], 180, (byte) 0);
                GameMain.panelSprites[i].setHidden(true);
            }
            for (int i = 0; i < GameMain.iconSprites.length; ++i) {
                GameMain.iconSprites[i].place(GameData.buttonPositions[i][0], GameData.buttonPositions[i][1], (byte) 0);
                GameMain.iconSprites[i].setHidden(true);
            }
            levelCursor = Math.max(0, currentLevel - 1);
        }
        scene = next;
        returnScene = next;
        sceneTicks = 0;
    }

    /** Shows a black "loading" frame, then enters the transition's target. */
    public static void startTransition(byte target) {
        transition = target;
        scene = SCENE_TRANSITION;
        sceneTicks = 0;
    }

    /**
     * Sets up play for currentLevel: cannon, shot pool, nets, coin and reward sprites. Tier 0
     * levels then load their stage; tier 2 levels (tutorial, endless) start without fish.
     */
    public static void enterLevelFromTier(byte tier) {
        GameMain.clearMenuSprites();
        GameMain.loadDefaultEntities();
        GameMain.rebuildEntities(GameData.netPowerTable[GameData.defaultNetLevel][0], false);
        GameMain.fillPoolRows(GameData.fireKey);
        GameMain.clearFieldSprites();
        GameMain.initFieldSprites();
        for (int i = 0; i < GameMain.fieldSprites.length; ++i) {
            GameMain.fieldSprites[i].setHidden(false);
        }
        GameMain.loadRewardSprites();
        GameMain.focusSprite = GameMain.loadSprite(8);
        GameMain.focusSprite.setHidden(false);
        GameMain.menuState = new PlayerController();
        GameMain.bufferA = currentLevel == 17 ? GameMain.bufferC : GameMain.bufferB;
        GameData.state = 0;
        GameData.coins = 0;
        GameData.stage = 0;
        targetIndex = 0;
        rewardFlagB = 0;
        rewardFlagC = 0;
        for (int i = 0; i < GameMain.levelInfo.length; ++i) {
            GameMain.levelInfo[i][0] = 0;
        }
        if (tier == 2) {
            GameMain.animators = new Enemy[0];
            GameMain.slotInfo = new int[0][12];
            GameMain.loadEntitySprites(0);
        }
    }

    /** Places the stage's fish at the x and y of their stage rows (columns 0 and 1). */
    public static void repositionFish() {
        for (int i = 0; i < GameMain.animators.length; ++i) {
            if (GameMain.stageRows[i].length > 2) {
                GameMain.animators[i].setPosition(GameMain.stageRows[i][0], GameMain.stageRows[i][1]);
            }
        }
    }

    /** A big fish (kind 15 or 16) was scored: its event flags start over. */
    public static void resetFishSprites() {
        rewardFlagB = 0;
        rewardFlagC = 0;
    }

    /** The shot pool was rebuilt for a new net level: the tap that did it is used up. */
    public static void onNetChanged() {
        resetPointer();
    }

    public static void showText(String text, byte style) {
        GameView.textLines = GameData.wrapText(text, 528);
    }

    public static void setMenuItems(String[] items) {
        menuItems = items;
        itemListCursor = 0;
    }

    public static boolean isFlagClear(byte flag) {
        return !storyFlags[flag & 255];
    }

    /** True once a key or a tap came in since the script began to wait. */
    public static boolean checkExitKey(byte key) {
        return frameKeys != 0 || pointerX != -1;
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static boolean isKeyHeld(int mask) {
        return (heldKeys & mask) != 0;
    }

    /** True only in the frame in which one of the mask's keys went down. */
    public static boolean isKeyPressed(int mask) {
        return (frameKeys & mask) != 0;
    }

    public static boolean isInside(int px, int py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static void resetInput() {
        resetPointer();
        frameKeys = 0;
    }

    private static void resetPointer() {
        pointerX = -1;
        pointerY = -1;
    }

    private static int keyBit(int keyCode) {
        switch (keyCode) {
        case -1: return KEY_UP;
        case -2: return KEY_DOWN;
        case -3: return KEY_LEFT;
        case -4: return KEY_RIGHT;
        case -5: return KEY_FIRE;
        case -6: return KEY_SOFT1;
        case -7: return KEY_SOFT2;
        case '2': return KEY_2;
        case '4': return KEY_4;
        case '5': return KEY_5;
        case '6': return KEY_6;
        case '8': return KEY_8;
        default: return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (lock) {
            heldKeys |= keyBit(keyCode);
            newKeys |= keyBit(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        heldKeys &= ~keyBit(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        synchronized (lock) {
            pointerX = x;
            pointerY = y;
        }
    }

    protected void hideNotify() {
        heldKeys = 0;
        GameMain.stopMusicIfMuted();
    }

    protected void showNotify() {
        if (scene != SCENE_LOADING && scene != SCENE_MUSIC) {
            GameMain.playMusic((byte) 0);
        }
    }
}
