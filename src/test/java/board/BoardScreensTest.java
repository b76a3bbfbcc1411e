/*
 * Drives the board game's screens outside play by building a GameMIDlet, pulling out its GameView
 * and that view's SmsInviteScreen by reflection, then sending key codes to the view and calling
 * paint on an off-screen Painter once per frame. Assertions read the screen's fields directly:
 * state numbers, music and volume, menu and page indexes, and save summaries. Each press is a
 * key-down, a key-up and one painted frame, so a state change caused by a key is visible as soon
 * as press returns. Calling start() again builds a fresh MIDlet, which is how the tests check that
 * settings persist.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The board game's screens outside play, driven through GameView's keys and paint.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardScreensTest {

    private Activity activity;
    private GameView view;
    private SmsInviteScreen game;
    /**
     * Off-screen target for paint; the game draws into it as onto a 240x320 screen, and no
     * assertion reads its pixels.
     */
    private final Painter g = Image.createImage(240, 320).getGraphics();

    @Before
    public void setUp() throws Exception {
        // Robolectric's MediaPlayer plays any file it is told the length of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // exitEndsTheMidlet later checks this same activity for isFinishing.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        start();
    }

    private void start() throws Exception {
        // Both fields are private, hence reflection; the names must match the declared fields, or
        // getDeclaredField throws NoSuchFieldException.
        view = (GameView) field(new GameMIDlet(), "game");
        game = (SmsInviteScreen) field(view, "game");
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            view.paint(g);
        }
    }

    private void press(int... keys) {
        for (int k : keys) {
            view.keyPressed(k);
            view.keyReleased(k);
            // One frame after each key lets the game act on it before the next key or assertion.
            frames(1);
        }
    }

    /** Splash, music prompt (left soft key yes, right no), logo, main menu. */
    private void toMenu(int answer) {
        // Twenty frames stay on state 0 and the 21st reaches the prompt (state 2), as the first
        // test shows; the answer leads to state 1, and the fire key -5 then leads to the menu,
        // state 3.
        frames(21);
        press(answer, -5);
    }

    @Test
    public void musicPromptYesPlaysNoLeavesItOff() throws Exception {
        frames(20);
        assertEquals(0, game.state);
        frames(1);
        assertEquals(2, game.state);
        press(-6);
        assertEquals(1, game.state);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.player.getState());
        press(-5);
        assertEquals(3, game.state);

        // A fresh MIDlet shows the prompt again, and answering with the right soft key -7 leaves
        // music off.
        start();
        frames(21);
        press(-7);
        assertEquals(1, game.state);
        assertFalse(game.musicOn);
        assertTrue(game.player.getState() != Player.STARTED);
    }

    @Test
    public void eachMenuRowOpensItsScreenAndReturns() {
        toMenu(-7);
        assertEquals(3, game.state);
        // These are the states opened by menu rows 0 to 4, in order; going back resets menuIndex
        // to 0, so row r is reached each time by r presses of down (-2) from the top.
        int[] screens = {14, 20, 4, 5, 6};
        for (int row = 0; row < screens.length; row++) {
            for (int i = 0; i < row; i++) {
                press(-2);
            }
            press(-5);
            assertEquals(screens[row], game.state);
            press(-7);
            assertEquals(3, game.state);
            assertEquals(0, game.menuIndex);
        }
        // Up from row 0 wraps to the last row, which opens state 7.
        press(-1, -5);
        assertEquals(7, game.state);
    }

    @Test
    public void settingsChangeVolumeAndMusicAndAreKept() throws Exception {
        toMenu(-6);
        press(-2, -2, -5);
        assertEquals(4, game.state);
        // After music was chosen at the prompt, one right press (-4) sets volume 60, and the
        // player's volume control reports the same level; seven left presses (-3) then bring it to
        // 0.
        press(-4);
        assertEquals(60, game.volume);
        assertEquals(60, SmsInviteScreen.createVolumeBar(game.player).getLevel());
        press(-3, -3, -3, -3, -3, -3, -3);
        assertEquals(0, game.volume);
        // Down moves to the music row, where right turns music off and left turns it back on; the
        // left soft key (-6) then leaves settings for the menu.
        press(-2, -4);
        assertFalse(game.musicOn);
        assertTrue(game.player.getState() != Player.STARTED);
        press(-3);
        assertEquals(Player.STARTED, game.player.getState());
        press(-6);
        assertEquals(3, game.state);

        // A new MIDlet reads back volume 0 with music on, so the settings are stored outside the
        // instance.
        start();
        assertEquals(0, game.volume);
        assertTrue(game.musicOn);
    }

    @Test
    public void helpStaysOnItsOnePageAndReturns() {
        toMenu(-7);
        press(-2, -2, -2, -5);
        assertEquals(5, game.state);
        // Help has one page, so right and left both keep pageIndex at 0.
        assertEquals(1, game.pageCount);
        press(-4);
        assertEquals(0, game.pageIndex);
        press(-3);
        assertEquals(0, game.pageIndex);
        press(-6);
        assertEquals(3, game.state);
    }

    @Test
    public void exitEndsTheMidlet() {
        toMenu(-7);
        press(-1, -5);
        // Once in state 7, the activity starts finishing on the 15th frame and not before.
        frames(14);
        assertFalse(activity.isFinishing());
        frames(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidingPausesAndRightSoftKeyResumes() throws Exception {
        toMenu(-6);
        Thread.sleep(200); // GameView's loop notes the state it runs in every 80 ms
        // Hiding moves the game to state 8 and stops the music; in that state fire (-5) does
        // nothing, and the right soft key (-7) returns to the menu and restarts the music.
        view.hideNotify();
        assertEquals(8, game.state);
        assertTrue(game.player.getState() != Player.STARTED);
        Thread.sleep(200);
        press(-5);
        assertEquals(8, game.state);
        press(-7);
        assertEquals(3, game.state);
        assertEquals(Player.STARTED, game.player.getState());
    }

    @Test
    public void loadingAnEmptySlotReadsNothing() {
        toMenu(-7);
        press(-2, -5);
        assertEquals(20, game.state);
        assertEquals("空", game.saveSummary[0]);
        // Money is changed before fire is pressed on the empty slot 0; it stays 1234 and stage
        // stays 0, so nothing was read into the board.
        game.board.money[0] = 1234;
        press(-5);
        assertEquals(20, game.state);
        assertEquals(1234, game.board.money[0]);
        assertEquals(0, game.stage);
    }
}
