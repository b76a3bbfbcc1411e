/*
 * Robolectric tests of the fishing game beyond plain shooting: level scripts and the tutorial, the
 * four special weapons, winning and losing a level, the rank badge of endless mode, pause and the
 * system menu, the shop's purchase screen and the SMS invite form. Each test builds the host
 * activity with a 640×360 DisplayView and sets the canvas as Midlet.gameLoop. It then runs frames
 * by calling the static FishingCanvas.tick and painting to an off-screen image, with key and tap
 * helpers between frames. The game keeps its state in static fields, so load() and tearDown()
 * clear popups, dialogs, leftover shots and nets, gold, music and the SMS stub's permission around
 * every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.PayCanvas;
import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.DisplayView;
import com.mobile.api.ui.Image;
import com.mobile.stub.SmsService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fishing game's scripts, special weapons, level end, endless mode, system menu, pause, shop
 * and invite form, driven through FishingCanvas as its loop and the host drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class FishingJobsTest {

    private final FishingCanvas canvas = new FishingCanvas();
    private final Image screen = Image.createImage(640, 360);
    private Activity activity;

    @Before
    public void load() {
        // setup() takes the activity through creation and resume; the invite test later looks
        // through this window for the form's views.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.setContentView(new DisplayView(activity, 640, 360));
        // tearDown() sets this back to null.
        Midlet.gameLoop = canvas;
        while (FishingCanvas.scene == FishingCanvas.SCENE_LOADING) {
            FishingCanvas.tick();
        }
        Hud.popupActive = false;
        Hud.dialogActive = false;
        // Shots and nets another test left in play.
        for (int i = 0; i < GameMain.entities.length; ++i) {
            if (GameMain.entities[i] != null) {
                GameMain.entities[i].recycle();
            }
            GameMain.netInfo[i % GameMain.netInfo.length][2] = 0;
        }
        GameMain.normalGold = 1000;
        GameMain.musicMode = 0;
    }

    @After
    public void tearDown() {
        // Back to refusing, the state the purchase and invite tests start from.
        SmsService.allow(false);
        Hud.popupActive = false;
        Hud.dialogActive = false;
        Midlet.gameLoop = null;
    }

    private void frame() {
        FishingCanvas.tick();
        canvas.paint(screen.getGraphics());
    }

    /**
     * One full key stroke followed by one frame, so the game sees the key before the next check.
     */
    private void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frame();
    }

    private void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        frame();
    }

    /**
     * Whatever scene the last test left, the menu is always entered by a switch from the level
     * list.
     */
    private static void menu() {
        FishingCanvas.scene = FishingCanvas.SCENE_LEVELS;
        FishingCanvas.switchScene(FishingCanvas.SCENE_MENU);
    }

    /**
     * Unlike FishingGameTest.startLevel this waits for no cooldown, and it presses -5 until the
     * script is done, with no limit on the count.
     */
    private void startLevel(int level) {
        FishingCanvas.currentLevel = level;
        FishingCanvas.startTransition((byte) 7);
        frame();
        frame();
        while (FishingCanvas.scene == FishingCanvas.SCENE_SCRIPT) {
            press(-5);
        }
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
    }

    @Test
    public void levelOneShowsItsTextAndMenuAndTheTutorialWaits() {
        FishingCanvas.currentLevel = 1;
        FishingCanvas.startTransition((byte) 7);
        frame();
        frame();
        assertEquals(FishingCanvas.SCENE_SCRIPT, FishingCanvas.scene);
        String[] text = GameView.textLines;
        // The first text line begins with level 1's heading.
        assertTrue(text[0].startsWith("第1关"));
        frame();
        // Frames alone never advance the text; the same array stays until a key is pressed.
        assertSame("waits for a key", text, GameView.textLines);
        press(-5);
        // The text is gone and level 1's two-row menu is up.
        assertNull(GameView.textLines);
        assertEquals(2, FishingCanvas.menuItems.length);
        // Moves to row 1.
        press(-2);
        press(-5); // row 1: the tutorial, level 0
        frame();
        frame();
        assertEquals(0, FishingCanvas.currentLevel);
        assertTrue(FishingCanvas.tutorialFlag);
        // The tutorial stage has 6 fish.
        assertEquals(6, GameMain.fish.length);
        assertEquals("捕鱼教学", GameView.textLines[0]);
        // Five presses take the tutorial through its text to its own two-row menu.
        for (int i = 0; i < 5; ++i) {
            press(-5);
        }
        assertEquals(2, FishingCanvas.menuItems.length);
        press(-5); // row 0: practice, after its text and a one-second wait
        press(-5);
        // At 20 frames a second the one-second wait spans 20 frames, and the 21st enters play.
        for (int i = 0; i < 20; ++i) {
            frame();
            assertEquals(FishingCanvas.SCENE_SCRIPT, FishingCanvas.scene);
        }
        frame();
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
    }

    @Test
    public void laserAndBombCatchTheFishTheyTouch() {
        startLevel(16);
        GameData.levelTarget = 0; // no level end on the way
        // Weapon slots 0 and 3 are the laser and the bomb, each tested on a fish held at its own
        // x.
        int[] skills = {0, 3};
        int[] places = {160, 320};
        for (int k = 0; k < 2; ++k) {
            Enemy fish = GameMain.fish[k];
            int gold = GameMain.normalGold;
            GameData.skillCounts[skills[k]] = 1;
            // Skill buttons sit along y 330; SKILL_X gives each one's left edge.
            tap(FishingCanvas.SKILL_X[skills[k]] + 30, 330);
            for (int i = 0; i < 20; ++i) {
                // Fish 0 or 1 is held in place every frame so the weapon's path meets it.
                fish.setPosition(places[k], 180);
                frame();
            }
            // At least the fish's value, since other fish in the way may be caught too.
            assertTrue(GameMain.normalGold >= gold + GameMain.fishInfo[k][0]);
            // One use was stocked and one used.
            assertEquals(0, GameData.skillCounts[skills[k]]);
        }
    }

    @Test
    public void timeStopHoldsEveryFishForTenSeconds() {
        startLevel(16);
        GameData.levelTarget = 0; // no level end on the way
        // Two uses are stocked, so tapping leaves 1.
        GameData.skillCounts[1] = 2;
        tap(FishingCanvas.SKILL_X[1] + 30, 330);
        assertEquals(1, GameData.skillCounts[1]);
        Enemy fish = GameMain.fish[0];
        fish.setPosition(300, 150);
        for (int i = 0; i < 20; ++i) {
            frame();
        }
        // After 20 frames, one second, the fish has not moved and 9 seconds are shown.
        assertEquals(300, fish.posX);
        assertTrue(FishingCanvas.timeStopActive);
        assertEquals(9, FishingCanvas.timeStopSeconds);
        // 180 more frames make 200, ten seconds, and the stop ends.
        for (int i = 0; i < 180; ++i) {
            frame();
        }
        assertFalse(FishingCanvas.timeStopActive);
        assertFalse(FishingCanvas.fishHeld);
        frame();
        // The fish swims again on the frame after.
        assertNotEquals(300, fish.posX);
    }

    @Test
    public void fishFreezeStunsTheFishForFiveSeconds() {
        startLevel(16);
        GameData.levelTarget = 0; // no level end on the way
        GameData.skillCounts[2] = 1;
        Enemy fish = GameMain.fish[0];
        tap(FishingCanvas.SKILL_X[2] + 30, 330);
        fish.setPosition(320, 180);
        frame();
        // pauseState 2 and action 6 or 7 mark a stunned fish.
        assertEquals(2, fish.pauseState);
        assertTrue(fish.action == 6 || fish.action == 7);
        int x = fish.posX;
        for (int i = 0; i < 50; ++i) {
            frame();
        }
        // Still in place after 51 frames.
        assertEquals(x, fish.posX);
        for (int i = 0; i < 50; ++i) {
            frame();
        }
        // After 101 frames, about five seconds, the stun is over and the fish's action returns to
        // its spriteId.
        assertEquals(0, fish.pauseState);
        assertEquals(fish.spriteId, fish.action);
    }

    @Test
    public void aWeaponOutOfStockSaysToBuyMore() {
        startLevel(16);
        GameData.skillCounts[3] = 0;
        tap(FishingCanvas.SKILL_X[3] + 30, 330);
        // With no stock a dialog opens and the weapon's sprite stays hidden.
        assertTrue(Hud.dialogActive);
        assertTrue(GameMain.weaponSprites[1].hidden);
    }

    @Test
    public void aWonLevelOpensTheNextOne() {
        startLevel(2);
        // levelOpen[2] is the flag a win of level 2 sets.
        GameData.levelOpen[2] = 0;
        // One point short of the target keeps play going; reaching it ends the level as a win,
        // levelResult 1.
        GameData.levelProgress = GameData.levelTarget - 1;
        frame();
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
        GameData.levelProgress = GameData.levelTarget;
        frame();
        assertEquals(FishingCanvas.SCENE_RESULT, FishingCanvas.scene);
        assertEquals(1, FishingCanvas.levelResult);
        assertEquals(1, GameData.levelOpen[2]);
        // A tap and two frames leave the result screen for the level list.
        tap(320, 200);
        frame();
        frame();
        assertEquals(FishingCanvas.SCENE_LEVELS, FishingCanvas.scene);
    }

    @Test
    public void aLevelIsLostWhenTheGoldRunsOut() {
        startLevel(2);
        GameData.levelOpen[2] = 0;
        GameMain.gold = 0;
        // With no gold the level stays in play while any net is open, since it may still pay.
        GameMain.netInfo[0][2] = 1;
        frame();
        assertEquals("a net is still open", FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
        GameMain.netInfo[0][2] = 0;
        frame();
        assertEquals(FishingCanvas.SCENE_RESULT, FishingCanvas.scene);
        assertEquals(0, FishingCanvas.levelResult);
        // A loss leaves levelOpen[2] unchanged.
        assertEquals(0, GameData.levelOpen[2]);
    }

    @Test
    public void endlessModeRanksItsScoreInSixTiers() throws Exception {
        menu();
        // Row 1 of the main menu leads into endless mode, entered as level 17, one past the last
        // stage, with map 0's fish.
        press(-2);
        press(-5);
        frame();
        frame();
        press(-5);
        assertEquals(17, FishingCanvas.currentLevel);
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
        assertEquals(GameData.mapTable[0].length, GameMain.fish.length);
        // Score thresholds of the six tiers; tier i is the 37-pixel strip starting at y 37·i of
        // rankImage, so 6500 is tier 3 and its pixel sits at y 114, drawn at screen point 283,5.
        int[] tiers = {0, 2000, 4000, 6500, 9500, 13500};
        for (int i = 0; i < tiers.length; ++i) {
            GameData.endlessScore = tiers[i];
            canvas.paint(screen.getGraphics());
            assertEquals(pixel(GameMain.rankImage, 3, 37 * i + 3), pixel(screen, 283, 5));
        }
    }

    private static int pixel(Image image, int x, int y) throws Exception {
        // Reads Image's private bitmap by reflection, since the test compares drawn pixels.
        Field f = Image.class.getDeclaredField("bitmap");
        f.setAccessible(true);
        return ((Bitmap) f.get(image)).getPixel(x, y);
    }

    @Test
    public void hidingPausesALevelAndTheSystemMenuResumesIt() {
        startLevel(16);
        Enemy fish = GameMain.fish[0];
        fish.setPosition(300, 150);
        // Hiding the host while in play opens the system menu and freezes the fish.
        canvas.hideNotify();
        frame();
        assertEquals(FishingCanvas.SCENE_SYSTEM, FishingCanvas.scene);
        assertEquals(300, fish.posX);
        press(-5); // row 0: resume
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
        press(-6); // the soft key pauses too; the last row leaves for the main menu
        // Up from row 0 wraps to the last row.
        press(-1);
        press(-5);
        assertEquals(FishingCanvas.SCENE_MENU, FishingCanvas.scene);
    }

    @Test
    public void systemMenuOpensSettingsHelpAndAboutAndReturns() {
        menu();
        // Taps the system menu's button; its rows then sit at y 180, 225 and 270.
        tap(320, 250);
        assertEquals(FishingCanvas.SCENE_SYSTEM, FishingCanvas.scene);
        tap(320, 180); // settings
        assertEquals(FishingCanvas.SCENE_SETTINGS, FishingCanvas.scene);
        GameMain.musicMode = 1;
        // Two presses of -3 bring musicMode from 1 back to 0.
        press(-3);
        press(-3);
        assertEquals(0, GameMain.musicMode);
        // -7 leaves settings for the system menu, where the next tap picks help.
        press(-7);
        tap(320, 225); // help
        assertEquals(FishingCanvas.SCENE_PAGE, FishingCanvas.scene);
        press(-5);
        tap(320, 270); // about
        assertEquals(FishingCanvas.SCENE_PAGE, FishingCanvas.scene);
        press(-7);
        assertEquals(FishingCanvas.SCENE_SYSTEM, FishingCanvas.scene);
        press(-7);
        assertEquals(FishingCanvas.SCENE_MENU, FishingCanvas.scene);
    }

    /** Opens the shop from the main menu and asks to buy the laser. */
    private PayCanvas buyLaser() {
        menu();
        tap(320, 310);
        assertEquals(FishingCanvas.SCENE_SHOP, FishingCanvas.scene);
        press(-4);
        press(-5);
        return (PayCanvas) Display.getDisplay(null).getCurrent();
    }

    private static void payKey(PayCanvas pay, int key) throws InterruptedException {
        pay.keyPressed(key);
        pay.keyReleased(key);
        // The condition is always false, so this always spends all 5 steps, about 100 ms, letting
        // the purchase thread and main looper work.
        waitFor(() -> false, 5);
    }

    @Test
    public void aRefusedPurchaseGrantsNothing() throws Exception {
        GameData.skillCounts[0] = 1;
        PayCanvas pay = buyLaser();
        // -6 once, then -7 until the game canvas is back, with at most 20 tries.
        payKey(pay, -6);
        for (int i = 0; i < 20 && Display.getDisplay(null).getCurrent() != canvas; ++i) {
            payKey(pay, -7);
        }
        assertSame(canvas, Display.getDisplay(null).getCurrent());
        // A refused purchase leaves the stock at 1 and returns to the shop.
        assertEquals(1, GameData.skillCounts[0]);
        assertEquals(FishingCanvas.SCENE_SHOP, FishingCanvas.scene);
    }

    @Test
    public void aPurchaseTheSmsServiceTakesGrantsTheItem() throws Exception {
        // The SMS stub now accepts, so the purchase goes through.
        SmsService.allow(true);
        GameData.skillCounts[0] = 1;
        PayCanvas pay = buyLaser();
        for (int i = 0; i < 40 && GameData.skillCounts[0] == 1; ++i) {
            payKey(pay, -6);
        }
        // The purchase adds 5 uses to the 1 in stock.
        assertEquals(6, GameData.skillCounts[0]);
        for (int i = 0; i < 20 && Display.getDisplay(null).getCurrent() != canvas; ++i) {
            payKey(pay, -6);
        }
        assertSame(canvas, Display.getDisplay(null).getCurrent());
    }

    @Test
    public void theInviteFormChecksTheNumberAndSaysWhetherItWasSent() throws Exception {
        menu();
        // A tap near the bottom-right corner of the main menu opens the invite screen.
        tap(590, 340);
        assertTrue(Display.getDisplay(null).getCurrent() instanceof SmsInviteScreen);
        // Runs pending main-looper work so the form's views are attached.
        idle();
        EditText number = find(activity.getWindow().getDecorView(), EditText.class);
        ViewGroup form = (ViewGroup) number.getParent();
        // The label, back and send buttons are found by their places next to the number field, so
        // this depends on the form's child order.
        TextView label = (TextView) form.getChildAt(form.indexOfChild(number) - 1);
        Button back = (Button) form.getChildAt(form.indexOfChild(number) + 1);
        Button send = (Button) form.getChildAt(form.indexOfChild(number) + 2);
        // Ten digits: the form rejects the number.
        number.setText("1380013800");
        send.performClick();
        idle();
        assertEquals("非正确的手机号码,\n请重新输入", label.getText().toString());
        // Eleven digits pass the check, but the stub still refuses the SMS.
        number.setText("13800138000");
        send.performClick();
        idle();
        assertEquals("发送失败,请重新发送", label.getText().toString());
        SmsService.allow(true);
        int sent = SmsService.accepted().size();
        send.performClick();
        idle();
        assertTrue(label.getText().toString().startsWith("发送成功"));
        // Exactly one more message reached the stub.
        assertEquals(sent + 1, SmsService.accepted().size());
        back.performClick();
        // Back returns to the game canvas at the main menu.
        assertSame(canvas, Display.getDisplay(null).getCurrent());
        assertEquals(FishingCanvas.SCENE_MENU, FishingCanvas.scene);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs all tasks waiting on the main looper at the current fake time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the purchase thread and the main looper run, for at most 20 ms a step. */
    private static boolean waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        // Each step moves the main looper 20 ms on in fake time and sleeps 20 ms of real time so
        // other threads advance; the result is the condition checked once more.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
