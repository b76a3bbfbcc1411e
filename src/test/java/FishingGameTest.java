/*
 * Robolectric tests of the fishing game's play. Each frame is a call to the static
 * FishingCanvas.tick() followed by a paint onto a 640×360 off-screen image, and key and pointer
 * events go to a canvas instance between frames. The tests cover the music prompt and level
 * select, the gold cost and cooldown of shots, a net catching a fish, wrapping of the net level,
 * the shipped data loaders, the sine and cosine tables, and the fallback for unknown stage rows.
 * The game keeps its state in static fields of FishingCanvas, GameMain, GameData and Hud, so tests
 * set those fields directly to stage a case, and load() resets gold and net level first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mobile.api.ui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fishing game's play, driven through FishingCanvas as its loop drives it. */
@RunWith(RobolectricTestRunner.class)
public class FishingGameTest {

    /**
     * Receives input events; the game step itself is the static tick().
     */
    private final FishingCanvas canvas = new FishingCanvas();
    private final Image screen = Image.createImage(640, 360);

    @Before
    public void load() {
        // Ticks until loading finishes; once the static scene has left loading, later tests skip
        // this loop.
        while (FishingCanvas.scene == FishingCanvas.SCENE_LOADING) {
            FishingCanvas.tick();
        }
        // The 1000-gold baseline behind the later checks, such as 995 after one shot.
        GameMain.normalGold = 1000;
        // At this net level a shot costs 5 gold, as shotsFireByKeyAndByTapAndCostGold checks.
        GameData.netLevel = 2;
    }

    private void startLevel(int level) throws InterruptedException {
        FishingCanvas.currentLevel = level;
        // Transition 7 is the one these tests use to enter currentLevel; the two frames after it
        // bring the level's script on screen.
        FishingCanvas.startTransition((byte) 7);
        frame();
        frame();
        // The level's script: its text, and level 1's menu (row 0 starts fishing), each by a key.
        for (int i = 0; i < 3 && FishingCanvas.scene == FishingCanvas.SCENE_SCRIPT; ++i) {
            canvas.keyPressed(-5);
            canvas.keyReleased(-5);
            frame();
        }
        // Fails if the script needs more than three keys.
        assertEquals(FishingCanvas.SCENE_PLAY, FishingCanvas.scene);
        Thread.sleep(900); // the cannon's fire cooldown
    }

    /**
     * Paints after each tick so the drawing code also runs every frame, as it does in the real
     * loop.
     */
    private void frame() {
        FishingCanvas.tick();
        canvas.paint(screen.getGraphics());
    }

    /**
     * Sums each entity's mode; the assertions count bullets in flight this way, so a flying shot
     * has mode 1 and an idle entity 0.
     */
    private static int flying() {
        int n = 0;
        for (Bullet b : GameMain.entities) {
            n += b.mode;
        }
        return n;
    }

    @Test
    public void musicPromptMenuAndLevelSelectLeadToLevelOneOnly() {
        FishingCanvas.switchScene(FishingCanvas.SCENE_MUSIC);
        // Coordinates in these tests are tap targets on the 640×360 screen.
        canvas.pointerPressed(420, 230); // no music
        frame();
        assertEquals(FishingCanvas.SCENE_MENU, FishingCanvas.scene);
        assertEquals(0, GameMain.musicMode);
        canvas.pointerPressed(320, 140); // start
        frame();
        assertEquals(FishingCanvas.SCENE_LEVELS, FishingCanvas.scene);
        // A tap on a locked level leaves the list open.
        canvas.pointerPressed(160, 180); // level 2, still locked
        frame();
        assertEquals(FishingCanvas.SCENE_LEVELS, FishingCanvas.scene);
        canvas.pointerPressed(160, 270); // level 1
        // Three frames carry the transition into level 1's script.
        frame();
        frame();
        frame();
        assertEquals(FishingCanvas.SCENE_SCRIPT, FishingCanvas.scene);
        assertEquals(1, FishingCanvas.currentLevel);
    }

    @Test
    public void shotsFireByKeyAndByTapAndCostGold() throws Exception {
        startLevel(16); // no misfires on level 16
        canvas.keyPressed(-5);
        // The key press alone fires, with no release needed.
        frame();
        assertEquals(1, flying());
        // 1000 − 5 at net level 2; a second shot brings it to 990.
        assertEquals(995, GameMain.gold);
        // Waits out the cooldown so the tap below can fire again.
        Thread.sleep(900);
        canvas.pointerPressed(600, 200);
        frame();
        assertEquals(2, flying());
        assertEquals(990, GameMain.gold);
        // A tap on the right half of the 640-wide screen turns the cannon right of its middle aim
        // index.
        assertTrue("aimed right", GameData.aimIndex > 7);
        // pointerX goes back to -1 once the tap has been used.
        assertEquals(-1, FishingCanvas.pointerX);
    }

    @Test
    public void noShotWithoutGold() throws Exception {
        startLevel(16);
        GameMain.gold = 0;
        canvas.keyPressed(-5);
        frame();
        assertEquals(0, flying());
        // Without gold no bullet leaves and a popup opens instead.
        assertTrue(Hud.popupActive);
        // Cleared by hand, since the static flag would otherwise carry into other tests.
        Hud.popupActive = false;
    }

    @Test
    public void aShotOnAFishOpensANetThatCatchesItAndPaysItsValue() throws Exception {
        startLevel(1);
        Enemy fish = GameMain.fish[0];
        int value = GameMain.fishInfo[0][0];
        for (int i = 1; i < GameMain.fish.length; ++i) {
            // Every other fish is moved far off-screen so that only fish[0] can be caught.
            GameMain.fish[i].setPosition(-1000, 100);
        }
        fish.setPosition(320, 150);
        // Fires entities[0] through its own method, so no gold is spent and normalGold changes
        // only by the catch.
        GameMain.entities[0].fire(320, 160, 90);
        // Stops at the frame the payout lands, or after 12 frames.
        for (int i = 0; i < 12 && GameMain.normalGold == 1000; ++i) {
            frame();
        }
        // For example, a fish worth 20 leaves 1020, and the same value is added to level progress.
        assertEquals(1000 + value, GameMain.normalGold);
        assertEquals(GameMain.normalGold, GameMain.gold);
        assertEquals(value, GameData.levelProgress);
        assertEquals(0, fish.frozen);
    }

    @Test
    public void netLevelWrapsAtBothEnds() throws Exception {
        startLevel(1);
        GameData.netLevel = 0;
        // The left button steps down from 0 and wraps to 4, so five net levels 0 to 4 exist.
        canvas.pointerPressed(250, 335);
        frame();
        assertEquals(4, GameData.netLevel);
        assertEquals(-1, FishingCanvas.pointerX);
        // The right button steps up from 4 and wraps back to 0.
        canvas.pointerPressed(365, 335);
        frame();
        assertEquals(0, GameData.netLevel);
    }

    @Test
    public void loadersReadTheShippedData() {
        // Each glyph takes 24 entries in glyphBitmaps, so every index in glyphTexts must land
        // inside the array.
        assertEquals(0, GameMain.glyphBitmaps.length % 24);
        assertTrue(GameMain.glyphTexts.length > 23);
        for (short[] row : GameMain.glyphTexts) {
            for (short glyph : row) {
                assertTrue(glyph * 24 < GameMain.glyphBitmaps.length);
            }
        }
        assertNotNull(GameMain.numberImages[2]);
        assertEquals(220, GameMain.numberImages[2].getWidth());
        // Each of levels 1 to 16 gives one fish per stage row, each with 8 actions, and its script
        // opens the script scene at its first event.
        for (int level = 1; level <= 16; ++level) {
            GameMain.loadStage(level);
            assertEquals(GameMain.stageRows.length, GameMain.fish.length);
            for (Enemy fish : GameMain.fish) {
                assertEquals(8, fish.actionTable.length);
                assertNotNull(fish.graphicsSet);
            }
            FishingCanvas.currentLevel = level;
            GameMain.loadCurrentScript();
            GameView.seekEvent(false);
            assertEquals(FishingCanvas.SCENE_SCRIPT, FishingCanvas.scene);
        }
        GameMain.loadDefaultEntities();
        // Row 4 of netPowerTable is the highest net level; rebuilding with it gives entities of 15
        // actions.
        GameMain.rebuildEntities(GameData.netPowerTable[4][0], false);
        assertEquals(15, GameMain.entities[0].actionTable.length);
    }

    @Test
    public void negativeAnglesMirrorThePositiveOnes() {
        // Checks angles -180 to -30 in steps of 30: cosine is even and sine is odd.
        for (int a = -180; a < 0; a += 30) {
            assertEquals(LevelLoader.cosine(-a), LevelLoader.cosine(a));
            assertEquals(-LevelLoader.sine(-a), LevelLoader.sine(a));
        }
    }

    @Test
    public void aStageRowOfAnUnknownKindBecomesTheFirstFish() {
        // Stage 99 has a row of a kind the loader does not know; it still yields fish 0's data,
        // placed at x 300 and visible.
        GameMain.loadStage(99);
        assertSame(GameData.fishTable[0], GameMain.fishInfo[0]);
        assertEquals(300, GameMain.fish[0].posX);
        assertFalse(GameMain.fish[0].hidden);
    }
}
