/*
 * Runs a fishing game's screen and game loop. run() calls tick() and then repaints, about every 50
 * ms, for as long as Midlet.gameLoop refers to this canvas. tick() and paint() each switch on the
 * same static scene number and both hold one lock, so key, tap and purchase callbacks never land
 * halfway through a frame. Key callbacks gather bits in newKeys, and each tick moves them to
 * frameKeys so a press counts in one frame only; a tap waits in pointerX and pointerY until a tick
 * uses it or drops it. Scenes change through switchScene (which loads what the next scene shows),
 * enter (which only sets the number) or startTransition (a black frame, then endTransition). Play
 * ticks move fish, shots, nets, coins and score popups, run the special weapons, and end the level
 * on its target or when gold runs out.
 */
import com.PayCanvas;
import com.SmsPay;
import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.Painter;

/**
 * The fishing game's 640 x 360 canvas, shown by Midlet and run by it as the game loop. All game
 * state is static, as its callers read it. Scenes 4 (main menu), 9 (a level script runs), 10 (free
 * play) and 19 (a level's end) are the numbers SmsInviteScreen and the level scripts use;
 * startTransition takes the scripts' targets 7 (start the level in currentLevel), 13 (main menu) and
 * 15 (level select).
 */
public final class FishingCanvas extends Canvas implements Runnable, SmsPay {
    /**
     * Values of scene. SCENE_SCRIPT and SCENE_PLAY share one tick and one paint, and SCENE_RESULT
     * draws the play field under its box.
     */
    static final int SCENE_LOADING = 0;
    static final int SCENE_MUSIC = 1;
    static final int SCENE_LEVELS = 2;
    static final int SCENE_TRANSITION = 3;
    static final int SCENE_MENU = 4;
    static final int SCENE_SYSTEM = 5;
    static final int SCENE_SETTINGS = 6;
    static final int SCENE_PAGE = 8;
    static final int SCENE_SHOP = 11;
    static final int SCENE_SCRIPT = 9;
    static final int SCENE_PLAY = 10;
    static final int SCENE_RESULT = 19;

    // Key bits, as PlayerController tests them: 0x1010 aims left, 0x2040 aims right, 0x10020 fires.
    static final int KEY_UP = 0x2, KEY_LEFT = 0x10, KEY_FIRE = 0x20, KEY_RIGHT = 0x40, KEY_DOWN = 0x80;
    /**
     * Number-pad keys, which the masks below pair with the matching direction or fire key.
     */
    static final int KEY_2 = 0x400, KEY_4 = 0x1000, KEY_6 = 0x2000, KEY_8 = 0x8000, KEY_5 = 0x10000;
    static final int KEY_SOFT1 = 0x20000, KEY_SOFT2 = 0x40000;
    /**
     * Each mask joins a direction key and its number-pad twin, so either one passes isKeyPressed;
     * e.g. MASK_UP is 0x2 | 0x400 = 0x402.
     */
    static final int MASK_UP = KEY_UP | KEY_2, MASK_DOWN = KEY_DOWN | KEY_8;
    static final int MASK_LEFT = KEY_LEFT | KEY_4, MASK_RIGHT = KEY_RIGHT | KEY_6, MASK_FIRE = KEY_FIRE | KEY_5;

    /** The loading screen shows for 40 frames, two seconds. */
    static final int LOADING_TICKS = 40;

    /**
     * Guards the key bits, the pointer and all scene state; tick, paint, the key and pointer
     * callbacks, onPayResult and hideNotify each take it.
     */
    private static final Object lock = new Object();
    /**
     * Bits of the keys down now: keyPressed sets them, keyReleased clears them, hideNotify zeroes
     * them.
     */
    private static int heldKeys;
    /**
     * Presses since the last tick; tick moves them into frameKeys and zeroes this, so a press is
     * seen in exactly one frame.
     */
    private static int newKeys;
    /**
     * This frame's presses. Tap handlers OR KEY_FIRE into it, so tapping a row acts the same as
     * selecting it and pressing fire.
     */
    private static int frameKeys;

    static int scene = SCENE_LOADING;
    /**
     * Frames since the scene was entered. tick adds one before it dispatches, so a scene's first
     * tick sees 1; loading and the transition act on exact counts.
     */
    private static int sceneTicks;
    /**
     * The target endTransition reads: 7 starts a level, 13 goes to the main menu, anything else to
     * level select.
     */
    private static byte transition;
    private static int menuCursor;
    private static int levelCursor;
    static String[] menuItems;
    /**
     * Indexed by flag & 255, so any byte, negative ones included, maps to a slot.
     */
    private static boolean[] storyFlags = new boolean[256];

    /** The scene the system menu resumes (a paused level), or -1 when the main menu opened it. */
    private static int pausedScene = -1;
    /**
     * Selected row of SYSTEM_ROWS.
     */
    private static int systemCursor;
    /**
     * Wrapped lines of the help or about page; pageTop is the first line shown.
     */
    private static String[] pageLines;
    private static int pageTop;
    private static int shopCursor;
    /**
     * The scene that the shop's back button returns to.
     */
    private static int shopReturn;
    /**
     * Shop row of the purchase in progress, or -1; onPayResult reads it to decide what to grant.
     */
    private static int payItem = -1;
    /** The special weapon in use (0 laser, 2 fish freeze, 3 super bomb), -1 when none. */
    private static int weapon = -1;
    /**
     * Frames since the weapon started: it hits from frame 2 and ends at frame 20.
     */
    private static int weaponTicks;
    /** Frames left of a time stop or a fish freeze, while fishHeld holds the fish still. */
    private static int stillTicks;
    /**
     * Frames since endless mode's last wave was loaded; loadWave zeroes it.
     */
    private static int waveTicks;

    /**
     * Row order matches tickSystem: 0 resumes, 1 shop, 2 settings, 3 help, 4 about, last leaves.
     */
    static final String[] SYSTEM_ROWS = {"继续游戏", "商店", "设置", "帮助", "关于", "返回主菜单"};
    /**
     * Row 0 grants 1000 gold; rows 1 to 4 add five to GameData.skillCounts[row - 1], as
     * onPayResult does.
     */
    static final String[] SHOP_NAMES = {"1000金币", "激光炮×5", "时间静止×5", "鱼群静止×5", "超级炸弹×5"};
    static final String[] SHOP_DETAILS = {"金币用完后可继续发炮", "三道激光捕获光束内的鱼", "时间静止10秒", "鱼群全部静止5秒", "破坏力超强的炸弹"};
    /** The footer's skill icons, as Hud.drawFooter places them: laser, time stop, fish freeze, bomb. */
    static final int[] SKILL_X = {398, 462, 58, 122};
    /**
     * x of each laser beam. The weapon's one sprite is moved to each x at y 180, both to hit and
     * to draw.
     */
    static final int[] LASER_X = {160, 320, 480};
    /**
     * The fish freeze's three places, at the same y.
     */
    static final int[] FREEZE_X = {107, 320, 533};
    /**
     * The bomb acts once, at the centre.
     */
    static final int[] BOMB_X = {320};
    /** What GameData.levelProgress must reach to clear each level (gold, or fish of the level's kind); 0: none. */
    static final int[] LEVEL_TARGETS = {5, 100, 150, 5, 200, 3, 250, 5, 300, 3, 350, 3, 400, 3, 450, 1, 500, 0};
    /**
     * Top music volume; setMusic clamps to 0..MUSIC_MAX.
     */
    static final int MUSIC_MAX = 8;
    /** Endless mode brings the next wave of GameData.mapTable after 30 seconds. */
    static final int WAVE_TICKS = 600;

    /** Last tap in canvas coordinates; -1 when none is pending. */
    public static int pointerX = -1;
    /**
     * Cleared to -1 together with pointerX.
     */
    public static int pointerY = -1;
    /** 0 tutorial, 1..16 story levels, 17 endless mode. */
    public static int currentLevel;
    /** Channel code; "97" selects the other menu title. */
    public static String gameCode = "";
    /**
     * Set by holdFish and cleared when stillTicks reaches 0.
     */
    public static boolean fishHeld;
    /** 0: every hit fish is exempt from fleeing; 1: fish the current net holds are; else none. */
    public static int exemptMode = 1;
    /** Endless mode's wave: its row in GameData.mapTable. */
    public static int waveIndex;
    /** Set when a net touches a fish of kind 15 or 16; cleared when one of them is scored. */
    public static int kind15Hit;
    public static int kind16Hit;
    /**
     * Set by enterLevelFromTier only when currentLevel is 0.
     */
    public static boolean tutorialFlag;
    /** Multiplies a scored fish's value when not 0. */
    public static int scoreMultiplier;
    /** How the special weapon's area hits: 0 stuns (fish of spriteId 0-5 only pause); otherwise it catches (-1 after the first). */
    public static int hitMode;
    /** Set when the stun hit a fish: the fish freeze starts. */
    public static boolean stunHit;
    /** While a time stop runs, Hud shows timeStopSeconds of 10. */
    public static boolean timeStopActive;
    /**
     * Worked out each frame by tickWeapon as (stillTicks + 19) / 20.
     */
    public static int timeStopSeconds;
    /** The scene last entered by switchScene; the scripts' trigger events match it. */
    public static int switchedScene;
    /** The script's task id (op 7 sets it); scene headers and triggers match it. */
    public static int taskId;
    public static boolean sceneFlag;
    public static boolean pendingEffect;
    /**
     * While set in the script scene, the next key or tap clears it, closes the text box and
     * advances the script.
     */
    public static boolean inputReady;
    public static boolean lastLevelFlag;
    /**
     * Read by the result box: non-zero reads as cleared.
     */
    public static int levelResult;
    /**
     * Selected row of menuItems while the script waits for a choice.
     */
    public static int itemListCursor;
    public static boolean pendingStart;
    public static boolean instantMode;

    static {
        // Level 1 is open from the start, and a new player holds three of each special weapon.
        GameData.levelOpen[0] = 1;
        // One count for each footer skill: laser, time stop, fish freeze, bomb.
        for (int i = 0; i < 4; ++i) {
            GameData.skillCounts[i] = 3;
        }
    }

    public void run() {
        // Ends after the current frame once Midlet.gameLoop stops referring to this canvas.
        while (Midlet.gameLoop == this) {
            long start = System.currentTimeMillis();
            synchronized (lock) {
                // The frame's logic runs under the lock, so input callbacks wait until the tick is
                // done.
                tick();
            }
            repaint();
            serviceRepaints();
            // Aims for a 50 ms frame but always sleeps at least 10 ms; e.g. a frame that took 18
            // ms sleeps 32, and one that took 45 ms sleeps 10 rather than 5.
            sleepMs((int) Math.max(10, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** One frame of the current scene's logic. */
    static void tick() {
        // Presses from the callbacks become this frame's presses; newKeys starts over for the next
        // frame.
        frameKeys = newKeys;
        newKeys = 0;
        ++sceneTicks;
        switch (scene) {
        case SCENE_LOADING:
            tickLoading();
            break;
        case SCENE_MUSIC:
            // Music prompt. Fire, soft 1 or a tap in the left box (160..280, 200..260) turns music
            // on at volume 4; soft 2 or the right box turns it off. Either way the main menu
            // follows.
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
            // sceneTicks reaches 2 on the second tick, so the black loading frame is painted at
            // least once before endTransition starts its slow loading.
            if (sceneTicks == 2) {
                endTransition();
            }
            break;
        case SCENE_SCRIPT:
        case SCENE_PLAY:
            tickPlay();
            break;
        case SCENE_RESULT:
            // Any of these keys, or a tap anywhere, leaves the result box.
            if (isKeyPressed(MASK_FIRE | KEY_SOFT1 | KEY_SOFT2) || pointerX != -1) {
                leaveLevel();
            }
            break;
        case SCENE_SYSTEM:
            tickSystem();
            break;
        case SCENE_SETTINGS:
            tickSettings();
            break;
        case SCENE_PAGE:
            tickPage();
            break;
        case SCENE_SHOP:
            tickShop();
            break;
        }
        // A tap nothing used is dropped, unless a popup or dialog waits for it to close.
        if (!Hud.popupActive && !Hud.dialogActive) {
            resetPointer();
        }
    }

    private static void tickLoading() {
        // Each asset group loads on a different frame (1, 8, 16, 24, 32), so the loading bar moves
        // between loads; frame 40 goes on to the music prompt.
        switch (sceneTicks) {
        case 1:
            GameMain.loadIntroImages();
            break;
        case 8:
            GameMain.loadGlyphs();
            break;
        case 16:
            GameMain.loadButtonImages();
            break;
        case 24:
            loadHudImages();
            break;
        case 32:
            GameMain.loadShopImages();
            GameMain.loadShopAssets();
            break;
        case LOADING_TICKS:
            switchScene(SCENE_MUSIC);
            break;
        }
    }

    /** The HUD's images, which no GameMain loader sets. */
    private static void loadHudImages() {
        for (int i = 0; i < 3; ++i) {
            // Three number image sets, /u/num0 to /u/num2.
            GameMain.numberImages[i] = GameMain.loadPackedImage("/u/num" + i);
        }
        GameMain.topBarImage = GameMain.loadPackedImage("/u/top");
        GameMain.panelImage = GameMain.loadPackedImage("/u/bar");
        GameMain.goldImage = GameMain.loadPackedImage("/u/gold");
        GameMain.logoImage = GameMain.loadPackedImage("/u/corner");
        GameMain.menuButtonImage = GameMain.loadPackedImage("/u/menu");
        GameMain.pauseImage = GameMain.loadPackedImage("/u/pause");
        GameMain.hudImageA = GameMain.loadPackedImage("/u/skill0");
        GameMain.hudImageB = GameMain.loadPackedImage("/u/skill1");
        GameMain.hudImageC = GameMain.loadPackedImage("/u/skill2");
        GameMain.hudImageD = GameMain.loadPackedImage("/u/skill3");
        GameMain.rewardImageF = GameMain.loadPackedImage("/u/base");
        GameMain.netLevelImage = GameMain.loadPackedImage("/u/nets");
        GameMain.leftButtonImage = GameMain.loadPackedImage("/u/minus");
        GameMain.rightButtonImage = GameMain.loadPackedImage("/u/plus");
        GameMain.rankImage = GameMain.loadPackedImage("/u/rank");
        GameMain.starImage = GameMain.loadPackedImage("/u/star");
        GameMain.emptyStarImage = GameMain.loadPackedImage("/u/star0");
        GameMain.shopItemImageA = GameMain.loadPackedImage("/u/track");
    }

    private static void tickMenu() {
        // Row i covers y 115 + 55i to 165 + 55i; e.g. row 1 spans 170..220.
        for (int i = 0; i < 3; ++i) {
            if (isInside(pointerX, pointerY, 200, 115 + 55 * i, 240, 50)) {
                menuCursor = i;
                frameKeys |= KEY_FIRE;
            }
        }
        if (isKeyPressed(MASK_UP)) {
            // Adding 2 mod 3 moves up with wrap: 0 goes to 2.
            menuCursor = (menuCursor + 2) % 3;
        } else if (isKeyPressed(MASK_DOWN)) {
            menuCursor = (menuCursor + 1) % 3;
        } else if (isKeyPressed(MASK_FIRE) && menuCursor == 0) {
            switchScene(SCENE_LEVELS);
        } else if (isKeyPressed(MASK_FIRE) && menuCursor == 1) {
            currentLevel = 17;
            startTransition((byte) 7);
        } else if (isKeyPressed(MASK_FIRE)) {
            openSystem(-1);
        } else if (isKeyPressed(KEY_SOFT1) || isInside(pointerX, pointerY, 260, 292, 120, 36)) {
            openShop(SCENE_MENU);
        } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 545, 322, 90, 36)) {
            // The invite form; its back command brings the main menu again.
            Display.getDisplay(Midlet.instance).setCurrent(new SmsInviteScreen());
        }
    }

    /** The system menu; from a level (from = its scene) it is the pause menu. */
    static void openSystem(int from) {
        // -1 makes the system menu show its back and quit labels and lets its last row destroy the
        // app.
        pausedScene = from;
        systemCursor = 0;
        // enter, not switchScene, so nothing reloads and a paused level keeps all of its state.
        enter(SCENE_SYSTEM);
    }

    private static void tickSystem() {
        for (int i = 0; i < SYSTEM_ROWS.length; ++i) {
            // Row i covers y 70 + 45i, 38 px tall, matching the boxes paint draws.
            if (isInside(pointerX, pointerY, 200, 70 + 45 * i, 240, 38)) {
                systemCursor = i;
                frameKeys |= KEY_FIRE;
            }
        }
        if (isKeyPressed(MASK_UP)) {
            // Adds length - 1 to move up with wrap: row 0 goes to row 5.
            systemCursor = (systemCursor + SYSTEM_ROWS.length - 1) % SYSTEM_ROWS.length;
        } else if (isKeyPressed(MASK_DOWN)) {
            systemCursor = (systemCursor + 1) % SYSTEM_ROWS.length;
        } else if (isKeyPressed(KEY_SOFT2) || isKeyPressed(MASK_FIRE | KEY_SOFT1) && systemCursor == 0) {
            enter(pausedScene < 0 ? SCENE_MENU : pausedScene);
            pausedScene = -1;
        } else if (isKeyPressed(MASK_FIRE | KEY_SOFT1)) {
            switch (systemCursor) {
            case 1:
                openShop(SCENE_SYSTEM);
                break;
            case 2:
                enter(SCENE_SETTINGS);
                break;
            case 3:
                openPage(GameData.helpText);
                break;
            case 4:
                openPage(GameData.developerInfo);
                break;
            default:
                // From the main menu the last row quits the app; from a level it drops the paused
                // level and switchScene reloads the main menu.
                if (pausedScene < 0) {
                    Midlet.instance.destroyApp(true);
                } else {
                    pausedScene = -1;
                    switchScene(SCENE_MENU);
                }
            }
        }
    }

    private static void tickSettings() {
        // Left or down, or the minus button, lowers the volume; right or up, or the plus button,
        // raises it; setMusic clamps both.
        if (isKeyPressed(MASK_LEFT | MASK_DOWN) || isInside(pointerX, pointerY, 120, 150, 50, 50)) {
            setMusic(GameMain.musicMode - 1);
        } else if (isKeyPressed(MASK_RIGHT | MASK_UP) || isInside(pointerX, pointerY, 290, 150, 50, 50)) {
            setMusic(GameMain.musicMode + 1);
        } else if (isKeyPressed(MASK_FIRE | KEY_SOFT1 | KEY_SOFT2) || isInside(pointerX, pointerY, 584, 326, 56, 24)) {
            // Any of these keys, or the back button in the lower right, returns to the system
            // menu.
            enter(SCENE_SYSTEM);
        }
    }

    /** Music volume 0 (off) to MUSIC_MAX; GameMain.playMusic starts, stops or sets it. */
    static void setMusic(int mode) {
        // Clamped before the byte cast; e.g. 9 becomes 8 and -1 becomes 0.
        GameMain.musicMode = (byte) Math.max(0, Math.min(MUSIC_MAX, mode));
        GameMain.playMusic((byte) 0);
    }

    /** Help or about: the text wrapped as GameData.wrapText does, scrolled by up and down. */
    private static void openPage(String text) {
        // Wrapped to a 560 width, and shown from the first line.
        pageLines = GameData.wrapText(text, 560);
        pageTop = 0;
        enter(SCENE_PAGE);
    }

    private static void tickPage() {
        // The largest pageTop that still fills the box; e.g. 30 lines with lineHeight 20 show 14
        // at a time, so the last top is 16. A page shorter than the box gives 0.
        int last = Math.max(0, pageLines.length - 280 / GameData.lineHeight);
        // A tap above y 160 scrolls up. A tap lower down scrolls down unless it hits the back box;
        // that tap falls through to the last branch, which closes the page.
        if (isKeyPressed(MASK_UP) || pointerY >= 0 && pointerY < 160) {
            pageTop = Math.max(0, pageTop - 1);
        } else if (isKeyPressed(MASK_DOWN) || pointerY >= 160 && !isInside(pointerX, pointerY, 584, 326, 56, 24)) {
            pageTop = Math.min(last, pageTop + 1);
        } else if (isKeyPressed(MASK_FIRE | KEY_SOFT1 | KEY_SOFT2) || pointerX != -1) {
            enter(SCENE_SYSTEM);
        }
    }

    static void openShop(int from) {
        // Remembered so the shop's back button returns where it was opened.
        shopReturn = from;
        shopCursor = 0;
        enter(SCENE_SHOP);
    }

    private static void tickShop() {
        // While a popup shows, the shop takes no input; tick keeps the tap pending so the popup
        // can use it.
        if (Hud.popupActive) {
            return;
        }
        for (int i = 0; i < SHOP_NAMES.length; ++i) {
            // Item cell i spans x 40 + 115i, 100 wide, y 80..200. A tap only selects; buying needs
            // the buy button.
            if (isInside(pointerX, pointerY, 40 + 115 * i, 80, 100, 120)) {
                shopCursor = i;
            }
        }
        if (isKeyPressed(MASK_LEFT)) {
            shopCursor = (shopCursor + SHOP_NAMES.length - 1) % SHOP_NAMES.length;
        } else if (isKeyPressed(MASK_RIGHT)) {
            shopCursor = (shopCursor + 1) % SHOP_NAMES.length;
        } else if (isKeyPressed(MASK_FIRE | KEY_SOFT1) || isInside(pointerX, pointerY, 200, 290, 120, 44)) {
            // PayCanvas asks, sends the SMS and calls onPayResult, then shows this canvas again.
            PayCanvas pay = new PayCanvas(Midlet.instance, Midlet.gameLoop, "fish", "fish01", "android", "fishpay", 640, 360, true, false);
            // Set before the purchase starts so that onPayResult knows which row to grant.
            payItem = shopCursor;
            pay.startPurchase(false, shopCursor, SHOP_NAMES[shopCursor], SHOP_DETAILS[shopCursor], 2, 0, 0, '\n', "F" + shopCursor, "01", false, null);
            // PayCanvas takes the display until the purchase ends; this canvas's hideNotify runs
            // meanwhile.
            Display.getDisplay(Midlet.instance).setCurrent(pay);
        } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 340, 290, 120, 44)) {
            enter(shopReturn);
        }
    }

    /** PayCanvas's answer: 1 paid, so the item is granted; 0 closed unpaid; 2 one SMS of several sent. */
    public void onPayResult(int result) {
        // Holds the game lock, so a grant never lands in the middle of a tick or a paint.
        synchronized (lock) {
            if (result == 1 && payItem == 0) {
                addGold(1000);
            } else if (result == 1 && payItem > 0) {
                // Rows 1 to 4 map to skill slots 0 to 3: laser, time stop, fish freeze, bomb.
                GameData.skillCounts[payItem - 1] += 5;
            }
            if (result == 1) {
                Hud.showPopup("购买成功", 0);
            }
            // Result 2 keeps payItem, so a later result for the remaining messages still grants
            // the same row.
            if (result != 2) {
                payItem = -1;
            }
        }
    }

    /** Gold goes to the purse of the current mode: endlessGold in endless mode, else normalGold. */
    static void addGold(int n) {
        // Each purse is capped at 99999 (e.g. 99500 + 1000 gives 99999), and gold follows
        // whichever purse is active.
        if (currentLevel == 17) {
            GameMain.gold = GameMain.endlessGold = Math.min(99999, GameMain.endlessGold + n);
        } else {
            GameMain.gold = GameMain.normalGold = Math.min(99999, GameMain.normalGold + n);
        }
    }

    private static void enter(int next) {
        // Unlike switchScene, nothing loads and switchedScene stays unchanged, so script triggers
        // don't see this change.
        scene = next;
        sceneTicks = 0;
    }

    private static void tickLevels() {
        // First level of the eight-level page holding the cursor; e.g. cursor 11 gives 8.
        int page = levelCursor / 8 * 8;
        for (int i = 0; i < 8; ++i) {
            // Each button is a 70 x 70 box centred on its buttonPositions entry.
            if (isInside(pointerX, pointerY, GameData.buttonPositions[i][0] - 35, GameData.buttonPositions[i][1] - 35, 70, 70)) {
                levelCursor = page + i;
                frameKeys |= KEY_FIRE;
            }
        }
        if (isKeyPressed(MASK_LEFT)) {
            // Left and right move by one and can cross into the next or previous page; the range
            // is 0 to levelOpen.length - 1.
            levelCursor = Math.max(0, levelCursor - 1);
        } else if (isKeyPressed(MASK_RIGHT)) {
            levelCursor = Math.min(GameData.levelOpen.length - 1, levelCursor + 1);
        } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 560, 320, 80, 40)) {
            switchScene(SCENE_MENU);
        } else if (isKeyPressed(MASK_FIRE) && GameData.levelOpen[levelCursor] != 0) {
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
            GameMain.loadCurrentScript();
            GameView.seekEvent(false);
            // If the script moved to the script scene, it runs now; if the scene is still the
            // transition, free play starts directly.
            if (scene == SCENE_SCRIPT) {
                GameView.runScript();
            } else if (scene == SCENE_TRANSITION) {
                switchScene(SCENE_PLAY);
            }
            break;
        case 13:
            switchScene(SCENE_MENU);
            break;
        default:
            switchScene(SCENE_LEVELS);
        }
    }

    /** After a level: endless mode goes back to the main menu (13), a story level to level select (15). */
    private static void leaveLevel() {
        // 13 and 15 are endTransition's targets.
        startTransition((byte) (currentLevel == 17 ? 13 : 15));
    }

    private static void swimFish() {
        for (int i = 0; i < GameMain.fish.length; ++i) {
            Enemy fish = GameMain.fish[i];
            // A hidden fish whose capture is over (frozen 0) comes back in from a side.
            if (fish.hidden && fish.frozen == 0) {
                // A caught fish comes back from a side.
                fish.respawn();
                fish.setVisible(true);
            }
            // A fish the stun weapon hit (pauseState 2) stays still until the freeze ends.
            if (fish.pauseState != 2) {
                // Fish the stun hit (pauseState 2) do not steer until tickWeapon's freeze ends.
                fish.steer(GameData.state);
            }
        }
    }

    private static void tickPlay() {
        swimFish();
        if (scene == SCENE_SCRIPT) {
            // The script scene handles only script input: a choice list or the wait for any key.
            // Cannon and footer input are ignored there.
            GameView.tickTimedWait();
            if (menuItems != null) {
                for (int i = 0; i < menuItems.length; ++i) {
                    // Row i spans y 120 + 40i, 34 tall, the same boxes paintPlay draws.
                    if (isInside(pointerX, pointerY, 220, 120 + 40 * i, 200, 34)) {
                        itemListCursor = i;
                        frameKeys |= KEY_FIRE;
                    }
                }
                if (isKeyPressed(MASK_UP)) {
                    itemListCursor = (itemListCursor + menuItems.length - 1) % menuItems.length;
                } else if (isKeyPressed(MASK_DOWN)) {
                    itemListCursor = (itemListCursor + 1) % menuItems.length;
                } else if (isKeyPressed(MASK_FIRE)) {
                    // Cleared before advance, so the script can set a new list.
                    menuItems = null;
                    GameView.advance();
                }
            } else if (inputReady && (frameKeys != 0 || pointerX != -1)) {
                inputReady = false;
                GameView.textLines = null;
                GameView.hidePopup();
                GameView.advance();
            }
            // Runs every frame, after the input has been handled.
            GameView.runScript();
        } else if (!Hud.popupActive && !Hud.dialogActive) {
            // The pause box is in the lower left and the leave box in the lower right; both return
            // at once, so the rest of the frame is skipped.
            if (isKeyPressed(KEY_SOFT1) || isInside(pointerX, pointerY, 2, 326, 56, 24)) {
                openSystem(SCENE_PLAY);
                return;
            } else if (isKeyPressed(KEY_SOFT2) || isInside(pointerX, pointerY, 584, 326, 56, 24)) {
                leaveLevel();
                return;
            }
            for (int i = 0; i < SKILL_X.length; ++i) {
                // Skill icons are 62 x 50 boxes at y 308. The tap is cleared, so the cannon does
                // not also fire at it.
                if (isInside(pointerX, pointerY, SKILL_X[i], 308, 62, 50)) {
                    useSkill(i);
                    resetPointer();
                }
            }
            GameMain.cannon.handleInput();
        }
        tickWeapon();
        for (int i = 0; i < GameMain.entities.length; ++i) {
            GameMain.entities[i].update();
            // Mode 1 marks a shot in flight; only those are tested against fish.
            if (GameMain.entities[i].mode == 1) {
                BoardOverlay.collideShot(GameMain.entities[i]);
            }
        }
        for (int i = 0; i < GameMain.netSprites.length; ++i) {
            // Column 2 of a net's row is 1 while the net is open.
            if (GameMain.netInfo[i][2] == 1) {
                BoardOverlay.collideNet(GameMain.netSprites[i]);
            }
        }
        BoardOverlay.updateCaughtFish();
        // Coins fly to the money counter in 32 steps.
        for (int i = 0; i < GameMain.coinInfo.length; ++i) {
            // Coin rows: [2] active, [3] and [4] x and y step per frame (y upwards), [5] steps
            // taken.
            int[] coin = GameMain.coinInfo[i];
            if (coin[2] == 1) {
                GameMain.coinSprites[i].setPosition(GameMain.coinSprites[i].posX + coin[3], GameMain.coinSprites[i].posY - coin[4]);
                if (++coin[5] >= 32) {
                    coin[2] = 0;
                    coin[5] = 0;
                    GameMain.coinSprites[i].setVisible(false);
                }
            }
        }
        // Scores float up for 20 frames.
        for (int i = 0; i < GameMain.scorePopups.length; ++i) {
            // Popup rows: [0] active, [1] x, [2] y (rising one pixel a frame), [3] value, [4] age.
            if (GameMain.scorePopups[i][0] == 1) {
                --GameMain.scorePopups[i][2];
                if (++GameMain.scorePopups[i][4] >= 20) {
                    GameMain.scorePopups[i][0] = 0;
                    GameMain.scorePopups[i][4] = 0;
                }
            }
        }
        // The end checks run only in free play and only with no weapon running, so catches still
        // under way count first.
        if (scene == SCENE_PLAY && weapon < 0) {
            // A target of 0 never ends the level; e.g. level 2 ends once levelProgress reaches
            // 150.
            if (GameData.levelTarget > 0 && GameData.levelProgress >= GameData.levelTarget) {
                endLevel(1);
            } else if (GameMain.gold <= 0 && idle()) {
                // No gold left to fire, and nothing more on its way.
                endLevel(0);
            } else if (currentLevel == 17 && ++waveTicks >= WAVE_TICKS && idle() && waveIndex < GameData.mapTable.length - 1) {
                ++waveIndex;
                loadWave();
            }
        }
    }

    /** levelResult 1: cleared, and the next level opens; 0: lost. */
    static void endLevel(int result) {
        levelResult = result;
        // levelOpen[i] unlocks level i + 1, so clearing level 3 sets levelOpen[3] and opens level
        // 4; the bound check skips levels past the table.
        if (result == 1 && currentLevel < GameData.levelOpen.length) {
            GameData.levelOpen[currentLevel] = 1;
        }
        switchScene(SCENE_RESULT);
    }

    /** True when no shot flies, no net is open and no caught fish or coin is on its way. */
    private static boolean idle() {
        for (int i = 0; i < GameMain.entities.length; ++i) {
            if (GameMain.entities[i].mode == 1) {
                return false;
            }
        }
        for (int i = 0; i < GameMain.netInfo.length; ++i) {
            if (GameMain.netInfo[i][2] == 1) {
                return false;
            }
        }
        for (int i = 0; i < GameMain.fish.length; ++i) {
            // Uses index i for both fish and coinInfo, so coinInfo needs a row for every fish, as
            // loadWave's loadCoinSprites(wave.length) gives.
            if (GameMain.fish[i].frozen == 1 || GameMain.coinInfo[i][2] == 1) {
                return false;
            }
        }
        return true;
    }

    /** Endless mode's fish: row waveIndex of GameData.mapTable, each entry a fishTable row. */
    static void loadWave() {
        // Replaces the whole fish set: each wave entry is a row index into fishTable, and fishInfo
        // takes those rows as they are.
        int[] wave = GameData.mapTable[waveIndex];
        GameMain.fish = new Enemy[wave.length];
        GameMain.fishInfo = new int[wave.length][];
        for (int i = 0; i < wave.length; ++i) {
            GameMain.fishInfo[i] = GameData.fishTable[wave[i]];
        }
        GameMain.initFishSprites();
        GameMain.loadCoinSprites(wave.length);
        // Restarts the 30-second count for the new wave.
        waveTicks = 0;
    }

    /**
     * Special weapon i from the footer, if one is in stock: 0 laser (three beams catch the fish
     * they touch), 1 time stop (10 s, the "n/10" counter), 2 fish freeze (the stun, 5 s), 3 super
     * bomb (catches the fish the blast touches).
     */
    static void useSkill(int i) {
        // Nothing starts while a weapon runs; time stop and fish freeze also wait for any hold to
        // end, but laser and bomb may run during one.
        if (weapon >= 0 || stillTicks > 0 && (i == 1 || i == 2)) {
            return;
        }
        if (GameData.skillCounts[i] <= 0) {
            // Out of stock: help text 0 is split at its first full-width comma into the dialog's
            // title and body.
            String tip = GameData.getHelpText(0);
            Hud.showDialog(tip.substring(0, tip.indexOf('，')), tip.substring(tip.indexOf('，') + 1), 0);
            return;
        }
        --GameData.skillCounts[i];
        if (i == 1) {
            // 200 frames is 10 seconds. Moving fish get pauseState 1; stunned fish (2) keep
            // theirs.
            holdFish(200);
            timeStopActive = true;
            for (int j = 0; j < GameMain.fish.length; ++j) {
                if (GameMain.fish[j].pauseState == 0) {
                    GameMain.fish[j].pauseState = 1;
                }
            }
            return;
        }
        // Weapons other than the time stop use a hit area: the fish freeze stuns (hitMode 0) and
        // shows frame 1; the laser and bomb catch (hitMode 1) and show frame 0.
        weapon = i;
        weaponTicks = 0;
        hitMode = i == 2 ? 0 : 1;
        GameConstants area = weaponArea();
        area.place(320, 180, (byte) (i == 2 ? 1 : 0));
        area.setVisible(true);
    }

    private static void holdFish(int ticks) {
        fishHeld = true;
        stillTicks = ticks;
    }

    private static GameConstants weaponArea() {
        // The laser has its own sprite; fish freeze and bomb share sprite 1, told apart by the
        // frame that useSkill places.
        return GameMain.weaponSprites[weapon == 0 ? 0 : 1];
    }

    private static int[] weaponPlaces() {
        return weapon == 0 ? LASER_X : weapon == 2 ? FREEZE_X : BOMB_X;
    }

    private static void tickWeapon() {
        if (stillTicks > 0) {
            // The time stop's clock: seconds left, out of 10.
            timeStopSeconds = (stillTicks + 19) / 20;
            // When the hold ends, stunned fish get their own action back and every fish's
            // pauseState returns to 0.
            if (--stillTicks == 0) {
                fishHeld = false;
                timeStopActive = false;
                for (int i = 0; i < GameMain.fish.length; ++i) {
                    Enemy fish = GameMain.fish[i];
                    if (fish.pauseState == 2) {
                        fish.setAction(fish.spriteId);
                    }
                    fish.pauseState = 0;
                }
            }
        }
        if (weapon < 0) {
            return;
        }
        GameConstants area = weaponArea();
        // The area's boxes come from its first drawing. The stun hits once; the laser and the bomb
        // hit each frame, since a fish is scored on its fifth step (BoardOverlay.processDefeated).
        if (++weaponTicks >= 2 && (weapon != 2 || weaponTicks == 2)) {
            int[] places = weaponPlaces();
            for (int i = 0; i < places.length; ++i) {
                area.setPosition(places[i], 180);
                BoardOverlay.applyHitArea(area);
            }
        }
        if (stunHit) {
            // A stun hit during applyHitArea holds the fish for 100 frames (5 s) without
            // timeStopActive, so no counter shows.
            stunHit = false;
            holdFish(100);
        }
        // Weapons last 20 frames, one second.
        if (weaponTicks >= 20) {
            area.setVisible(false);
            weapon = -1;
        }
    }

    protected void paint(Painter g) {
        // Painting holds the same lock as tick, so it never draws a half-updated frame.
        synchronized (lock) {
            switch (scene) {
            case SCENE_LOADING:
                Hud.fillScreen(g, 0x000000);
                if (GameMain.introImage != null) {
                    Hud.drawImage(g, GameMain.introImage, 0, 320, 150, 3);
                }
                Hud.drawText(g, "载入中...", 320, 270, 17, 0xFFFFFF);
                Hud.fillRectColor(g, 170, 300, 300, 12, 0x404040);
                // Bar width is 300 * ticks / 40; e.g. 20 ticks gives 150 px, and the min keeps it
                // within 300.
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
                drawSprites(g, GameMain.fish);
                Hud.drawImage(g, GameMain.menuImages[1], 0, 320, 60, 3);
                for (int i = 0; i < 3; ++i) {
                    Hud.drawImage(g, GameMain.menuImages[2 + i], 0, 320, 140 + 55 * i, 3);
                }
                // The cursor marker sits left of the selected row, 55 px per row.
                Hud.drawImage(g, GameMain.menuImages[0], 0, 190, 140 + 55 * menuCursor, 3);
                GameMain.menuSprite.draw(g);
                GameMain.menuSpriteB.draw(g);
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
            case SCENE_RESULT:
                paintPlay(g);
                Hud.drawStyledBox(g, 170, 110, 300, 140, 5);
                // Endless mode, cleared and lost each have their own heading; the score is
                // endlessScore in endless mode, else levelProgress.
                Hud.drawText(g, currentLevel == 17 ? "无尽模式结束" : levelResult != 0 ? "恭喜过关！" : "金币用完，挑战失败", 320, 140, 3, 0x000000);
                Hud.drawText(g, "得分 " + (currentLevel == 17 ? GameData.endlessScore : GameData.levelProgress), 320, 180, 3, 0x000000);
                Hud.drawText(g, "点击继续", 320, 220, 3, 0x000000);
                break;
            case SCENE_SYSTEM:
                Hud.fillScreen(g, 0x0C3C78);
                Hud.drawImage(g, GameMain.sysziImage, 0, 320, 38, 3);
                for (int i = 0; i < SYSTEM_ROWS.length; ++i) {
                    // From the main menu, row 0 and the last row get other labels, matching what
                    // tickSystem does with pausedScene -1.
                    String row = i == 0 && pausedScene < 0 ? "返回" : i == SYSTEM_ROWS.length - 1 && pausedScene < 0 ? "退出游戏" : SYSTEM_ROWS[i];
                    Hud.drawStyledBox(g, 200, 70 + 45 * i, 240, 38, i == systemCursor ? 4 : 5);
                    Hud.drawText(g, row, 320, 89 + 45 * i, 3, 0x000000);
                }
                break;
            case SCENE_SETTINGS:
                Hud.fillScreen(g, 0x0C3C78);
                Hud.drawText(g, "音乐音量（0为关闭）", 230, 100, 3, 0xFFFFFF);
                Hud.drawImage(g, GameMain.leftButtonImage, 0, 120, 150, 20);
                Hud.drawNumber(g, GameMain.musicMode, 230, 175, 0, 0, 3);
                Hud.drawImage(g, GameMain.rightButtonImage, 0, 290, 150, 20);
                Hud.drawProgressBar(g, 400, 80, 184, MUSIC_MAX, MUSIC_MAX - GameMain.musicMode);
                Hud.drawImage(g, GameMain.pauseImage, 0, 640, 350, 40);
                break;
            case SCENE_PAGE:
                Hud.fillScreen(g, 0x0C3C78);
                Hud.drawStyledBox(g, 20, 20, 590, 300, 5);
                // Draws from pageTop while the next line still fits in 280 px, the same count
                // tickPage uses for its scroll limit.
                for (int i = pageTop; i < pageLines.length && (i - pageTop + 1) * GameData.lineHeight <= 280; ++i) {
                    Hud.drawText(g, pageLines[i], 40, 30 + (i - pageTop) * GameData.lineHeight, 20, 0x000000);
                }
                // The scrollbar has one stop per possible pageTop, at least 1.
                Hud.drawBarLine(g, 0, 25, 290, Math.max(1, pageLines.length - 280 / GameData.lineHeight + 1), pageTop);
                Hud.drawImage(g, GameMain.pauseImage, 0, 640, 350, 40);
                break;
            case SCENE_SHOP:
                Hud.drawImage(g, GameMain.shopBgImage, 0, 0, 0, 20);
                Hud.drawText(g, "商店", 320, 40, 3, 0xFFFFFF);
                for (int i = 0; i < SHOP_NAMES.length; ++i) {
                    // The selected item uses its highlighted image at i + 5.
                    Hud.drawImage(g, GameMain.shopImages[i == shopCursor ? i + 5 : i], 0, 40 + 115 * i, 80, 20);
                }
                Hud.drawText(g, SHOP_NAMES[shopCursor] + "：" + SHOP_DETAILS[shopCursor], 320, 225, 3, 0xFFFFFF);
                // Row 0 shows normalGold; the other rows show the stock of their skill slot.
                Hud.drawText(g, "现有 " + (shopCursor == 0 ? GameMain.normalGold : GameData.skillCounts[shopCursor - 1]), 320, 260, 3, 0xFFFFFF);
                Hud.drawImage(g, GameMain.queryImage, 0, 200, 290, 20);
                Hud.drawImage(g, GameMain.backImage, 0, 340, 290, 20);
                break;
            }
            // Popups and dialogs are drawn over every scene.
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
            // An icon is placed again only when its frame differs from the level's state (1 open,
            // 0 locked), as the page changes.
            if (icon.action != (GameData.levelOpen[page + i] != 0 ? 1 : 0)) {
                icon.place(x, y, (byte) (GameData.levelOpen[page + i] != 0 ? 1 : 0));
            }
            if (page + i == levelCursor) {
                Hud.drawStyledBox(g, x - 38, y - 38, 76, 76, 4);
            }
            icon.draw(g);
            // Shows the level number, which is one more than its levelOpen index.
            Hud.drawNumber(g, page + i + 1, x, y, 0, 0, 3);
        }
        Hud.drawBottomBar(g);
    }

    private static void paintPlay(Painter g) {
        Hud.fillScreen(g, 0x1E64B4);
        drawSprites(g, GameMain.fish);
        drawSprites(g, GameMain.netSprites);
        drawSprites(g, GameMain.coinSprites);
        for (int i = 0; i < GameMain.rewardSprites.length; ++i) {
            GameMain.rewardSprites[i].draw(g);
            // A reward sprite hides once waitTicks(4) reports its time is up.
            if (GameMain.rewardSprites[i].waitTicks(4)) {
                GameMain.rewardSprites[i].setVisible(false);
            }
        }
        if (weapon >= 0) {
            // The one weapon sprite is moved and drawn at each place, as tickWeapon applies it.
            GameConstants area = weaponArea();
            int[] places = weaponPlaces();
            for (int i = 0; i < places.length; ++i) {
                area.setPosition(places[i], 180);
                area.draw(g);
            }
        }
        GameMain.focusSprite.draw(g);
        if (GameMain.focusSprite.waitTicks(10)) {
            GameMain.focusSprite.setVisible(false);
        }
        GameMain.cannon.render(g);
        Hud.drawImage(g, GameMain.leftButtonImage, 0, 225, 310, 20);
        Hud.drawImage(g, GameMain.rightButtonImage, 0, 340, 310, 20);
        for (int i = 0; i < GameMain.scorePopups.length; ++i) {
            if (GameMain.scorePopups[i][0] == 1) {
                Hud.drawNumber(g, GameMain.scorePopups[i][3], GameMain.scorePopups[i][1], GameMain.scorePopups[i][2], 0, 0, 3);
            }
        }
        // The HUD is drawn after the clip is reset, so it is not cut by the sprites' clip.
        Hud.resetClip(g);
        if (currentLevel == 17) {
            Hud.drawRankPanel(g, 0, 0);
        } else {
            Hud.drawInfoPanel(g, 0, 0, 200);
        }
        Hud.drawTimeStopCountdown(g, 0, 0);
        Hud.drawFooter(g);
        Hud.drawBottomBar(g);
        if (GameView.textLines != null) {
            // The script's text box grows with its line count, lineHeight per line plus 24.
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
        // The menu reloads only when it is entered from another scene.
        if (next == SCENE_MENU && scene != SCENE_MENU) {
            GameMain.loadMenuSprites();
            GameMain.initFish();
            GameMain.playMusic((byte) 0);
            menuCursor = 0;
        } else if (next == SCENE_LEVELS) {
            GameMain.loadIconSprites();
            GameMain.loadPanelSprites();
            for (int i = 0; i < GameMain.panelSprites.length; ++i) {
                GameMain.panelSprites[i].place(GameData.columnX[i], 180, (byte) 0);
                GameMain.panelSprites[i].setVisible(true);
            }
            for (int i = 0; i < GameMain.iconSprites.length; ++i) {
                GameMain.iconSprites[i].place(GameData.buttonPositions[i][0], GameData.buttonPositions[i][1], (byte) 0);
                GameMain.iconSprites[i].setVisible(true);
            }
            // The cursor lands on the current level; e.g. level 5 gives 4, the tutorial gives 0,
            // and endless mode is clamped to the last index.
            levelCursor = Math.min(GameData.levelOpen.length - 1, Math.max(0, currentLevel - 1));
        }
        scene = next;
        // Recorded for the scripts' trigger events; enter and startTransition leave it unchanged.
        switchedScene = next;
        sceneTicks = 0;
    }

    /** Shows a black "loading" frame, then enters the transition's target. */
    public static void startTransition(byte target) {
        transition = target;
        // Sets scene directly, so neither switchScene's loading nor switchedScene happens here.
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
        // The shot pool is built from the first column of netPowerTable's row for the current net
        // level.
        GameMain.rebuildEntities(GameData.netPowerTable[GameData.netLevel][0], false);
        GameMain.fillNetRows(GameData.netSpriteId);
        GameMain.clearNetSprites();
        // Nets are built hidden; shots open them.
        GameMain.initNetSprites();
        for (int i = 0; i < GameMain.netSprites.length; ++i) {
            GameMain.netSprites[i].setVisible(false);
        }
        GameMain.loadRewardSprites();
        GameMain.focusSprite = GameMain.loadSprite(8);
        GameMain.focusSprite.setVisible(false);
        GameMain.cannon = new PlayerController();
        GameMain.loadWeaponSprites();
        // The level plays from the purse of its mode.
        GameMain.gold = currentLevel == 17 ? GameMain.endlessGold : GameMain.normalGold;
        // Op 60 clears tutorialFlag before this: the tutorial (level 0) sets it again.
        tutorialFlag = currentLevel == 0;
        // currentLevel must be 0 to 17 here, the range of LEVEL_TARGETS.
        GameData.levelTarget = LEVEL_TARGETS[currentLevel];
        weapon = -1;
        stillTicks = 0;
        fishHeld = false;
        timeStopActive = false;
        GameData.state = 0;
        GameData.levelProgress = 0;
        GameData.endlessScore = 0;
        hitMode = 0;
        kind15Hit = 0;
        kind16Hit = 0;
        for (int i = 0; i < GameMain.scorePopups.length; ++i) {
            GameMain.scorePopups[i][0] = 0;
        }
        // Tier 2 starts with no fish; endless mode then loads its first wave.
        if (tier == 2) {
            GameMain.fish = new Enemy[0];
            GameMain.fishInfo = new int[0][12];
            GameMain.loadCoinSprites(0);
            if (currentLevel == 17) {
                waveIndex = 0;
                loadWave();
            }
        }
    }

    /** Places the stage's fish at the x and y of their stage rows (columns 0 and 1). */
    public static void repositionFish() {
        for (int i = 0; i < GameMain.fish.length; ++i) {
            // Rows of two or fewer entries leave the fish where it is.
            if (GameMain.stageRows[i].length > 2) {
                GameMain.fish[i].setPosition(GameMain.stageRows[i][0], GameMain.stageRows[i][1]);
            }
        }
    }

    /** A big fish (kind 15 or 16) was scored: kind15Hit and kind16Hit start over. */
    public static void clearBigFishHits() {
        kind15Hit = 0;
        kind16Hit = 0;
    }

    /** The shot pool was rebuilt for a new net level: the tap that did it is used up. */
    public static void onNetChanged() {
        // Drops the pending tap.
        resetPointer();
    }

    public static void showText(String text, byte style) {
        // Wrapped to a 528 width; paintPlay draws it while textLines is set.
        GameView.textLines = GameData.wrapText(text, 528);
    }

    public static void setMenuItems(String[] items) {
        // Starts each new list on its first row.
        menuItems = items;
        itemListCursor = 0;
    }

    public static boolean isFlagClear(byte flag) {
        return !storyFlags[flag & 255];
    }

    /** True once a key or a tap came in since the script began to wait. */
    public static boolean checkExitKey(byte key) {
        // Any press this frame, or any pending tap.
        return frameKeys != 0 || pointerX != -1;
    }

    public static void sleepMs(int ms) {
        try {
            // An interrupt only ends the sleep early.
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
        // Edges are inclusive, so a box is w + 1 px wide; an unset pointer (-1) never falls inside
        // a box at non-negative coordinates.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static void resetInput() {
        // Clears this frame's presses and the tap, but not newKeys still waiting for the next
        // tick.
        resetPointer();
        frameKeys = 0;
    }

    private static void resetPointer() {
        pointerX = -1;
        pointerY = -1;
    }

    private static int keyBit(int keyCode) {
        // Codes -1 to -7 map to the directions, fire and the two soft keys, and digit characters
        // to the number pad; anything else gives 0 and is ignored.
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
            // Set in both: a press counts for one frame even when it is released before the next
            // tick.
            newKeys |= keyBit(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        heldKeys &= ~keyBit(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        synchronized (lock) {
            // Kept until a tick uses it or drops it.
            pointerX = x;
            pointerY = y;
        }
    }

    /** Hidden (another screen, or the app in the background): a level pauses in the system menu. */
    protected void hideNotify() {
        synchronized (lock) {
            // Held keys are cleared, since releases that come while hidden may not be seen.
            heldKeys = 0;
            // A level in progress pauses into the system menu, which remembers its scene for
            // resuming.
            if (scene == SCENE_PLAY || scene == SCENE_SCRIPT) {
                openSystem(scene);
            }
        }
        GameMain.stopMusicIfOn();
    }

    protected void showNotify() {
        // Music does not start during loading or the prompt, before the player has chosen.
        if (scene != SCENE_LOADING && scene != SCENE_MUSIC) {
            GameMain.playMusic((byte) 0);
        }
    }
}
