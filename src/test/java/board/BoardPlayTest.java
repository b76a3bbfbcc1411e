package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The board game in play, driven through GameView's keys and paint: a free game on map 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardPlayTest {

    private GameView view;
    private SmsInviteScreen game;
    private final Painter g = Image.createImage(240, 320).getGraphics();

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        start();
    }

    private void start() throws Exception {
        Field f = GameMIDlet.class.getDeclaredField("game");
        f.setAccessible(true);
        view = (GameView) f.get(new GameMIDlet());
        f = GameView.class.getDeclaredField("game");
        f.setAccessible(true);
        game = (SmsInviteScreen) f.get(view);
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
            frames(1);
        }
    }

    /** Splash, no music, logo, menu, new game, free mode, first character, first map, loading. */
    private void newFreeGame() throws Exception {
        frames(21);
        press(-7, -5, -5, -4, -5, -5, -5);
        for (int i = 0; i < 200 && game.state != 13; i++) {
            frames(1);
            Thread.sleep(2);
        }
        assertEquals(13, game.state);
        assertEquals(0, game.board.currentIndex);
    }

    /** Plays on: reads each tip, answers each popup with select, throws the dice on the human's turn. */
    private void playUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            BoardOverlay b = game.board;
            if (i % 50 == 0) System.out.println("DBG " + i + " st=" + game.state + " cur=" + b.currentIndex + " hint=" + b.hintId + " nr=" + b.needsRedraw + " dirty=" + b.dirty + " lock=" + game.actionLock + " busy=" + game.busy + " at=" + b.atTarget + " dm=" + b.drawMode[b.currentIndex] + " mb=" + b.moveBudget + " cr=" + game.confirmRequested + " xy=" + b.cellX[b.currentIndex] + "," + b.cellY[b.currentIndex] + " la=" + b.landingAction + " ac=" + b.awaitingChoice + " ts=" + game.turnStarted + " cam=" + game.cameraX + "," + game.cameraY+" as="+b.actionStates[b.currentIndex]);
            if (game.state == 17) {
                press(new int[] {-1, -2, -3, -4, -5}[i % 5]);
            } else if (game.board.hintId != 0 || game.board.awaitingChoice || game.board.needsRedraw || game.board.currentIndex == 0 && !game.board.dirty && !game.actionLock) {
                press(-5);
            } else {
                frames(1);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void humanAndComputerTakeTurns() throws Exception {
        newFreeGame();
        int[] x = game.board.cellX.clone();
        int[] y = game.board.cellY.clone();
        playUntil(() -> game.board.currentIndex == 1);
        assertTrue(x[0] != game.board.cellX[0] || y[0] != game.board.cellY[0]);
        playUntil(() -> game.board.currentIndex == 2);
        assertTrue(x[1] != game.board.cellX[1] || y[1] != game.board.cellY[1]);
        playUntil(() -> game.board.roundCount == 2);
        assertEquals(0, game.board.currentIndex);
    }
}
