/*
 * Robolectric tests of the board game. Each test builds the host activity, creates a GameMIDlet,
 * and pulls its GameView and that view's game object out through private fields; painting the view
 * then steps the game and keys drive it. newFreeGame goes from the opening screens into a free
 * game on map 1, and playUntil keeps reading tips, leaving banks and shops and throwing the dice
 * until a condition holds, failing after 1500 steps. Tests rig the game directly, with fixed dice,
 * two players, set positions and money, to check turn order, buying and rent, the bank, saving and
 * loading, and the game's end; state codes such as 13 are taken as the game sets them.
 */
package board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

import java.lang.reflect.Field;
import java.util.Random;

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
    /**
     * All frames are painted onto one 240×320 off-screen image.
     */
    private final Painter g = Image.createImage(240, 320).getGraphics();

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        start();
    }

    private void start() throws Exception {
        // A new GameMIDlet gives a fresh game, so calling start() again begins from the splash.
        Field f = GameMIDlet.class.getDeclaredField("game");
        f.setAccessible(true);
        view = (GameView) f.get(new GameMIDlet());
        f = GameView.class.getDeclaredField("game");
        f.setAccessible(true);
        game = (SmsInviteScreen) f.get(view);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            // In these tests the view's paint is what moves the game on by one frame.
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
        // State 13 is the board in play; loading may take up to 200 short waits.
        for (int i = 0; i < 200 && game.state != 13; i++) {
            frames(1);
            Thread.sleep(2);
        }
        assertEquals(13, game.state);
        // The human, player 0, moves first.
        assertEquals(0, game.board.currentIndex);
        Thread.sleep(200); // GameView's loop notes every 80 ms that a game runs
    }

    /** Plays on: reads each tip, leaves banks and shops, answers other popups with select, throws the dice on the human's turn. */
    private void playUntil(java.util.function.BooleanSupplier done) {
        // The step limit keeps a stuck game from looping forever; the assert below then fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            if (game.state == 17) {
                // In state 17 the keys -1 to -5 are pressed in turn, one per step.
                press(new int[] {-1, -2, -3, -4, -5}[i % 5]);
            } else if (game.board.hintId == 0 && (game.board.landingAction == 4 || game.board.landingAction >= 6 && game.board.landingAction <= 8)) {
                press(-7);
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
        // Positions are copied so each player can be seen to have moved on their turn.
        int[] x = game.board.cellX.clone();
        int[] y = game.board.cellY.clone();
        playUntil(() -> game.board.currentIndex == 1);
        assertTrue(x[0] != game.board.cellX[0] || y[0] != game.board.cellY[0]);
        playUntil(() -> game.board.currentIndex == 2);
        assertTrue(x[1] != game.board.cellX[1] || y[1] != game.board.cellY[1]);
        // After a full round the turn is back with the human.
        playUntil(() -> game.board.roundCount == 2);
        assertEquals(0, game.board.currentIndex);
    }

    @Test
    public void theSystemMenuOpensOnlyAfterAPressItTook() throws Exception {
        newFreeGame();
        playUntil(() -> game.turnStarted && game.board.hintId == 0 && game.board.atTarget);
        // Two presses move to the third icon; with dirty set the select press is not taken, so the
        // menu stays shut.
        press(-4, -4);
        game.board.dirty = true;
        press(-5);
        assertFalse(game.hubOpen);
    }

    /** Two players in (seats 0 and 1), no gods on the map, and every throw of the dice a 1. */
    private void twoPlayersThrowingOnes() {
        // nextInt() always returns 0, which the game turns into a throw of 1.
        game.random = new Random() {
            @Override
            public int nextInt() {
                return 0;
            }
        };
        // Seats 2 and 3 drop out, and each god's third value is zeroed so none is on the map.
        game.board.alive[2] = game.board.alive[3] = false;
        for (int[] god : game.board.immortals) {
            god[2] = 0;
        }
    }

    /** Sets player p on the road cell col, row of map 1 (top road: row 3, plots above it), heading right. */
    private void put(int p, int col, int row) {
        // For example, col 2 and row 3 give x 80 and y 120.
        game.board.cellX[p] = col * 32 + 16;
        game.board.cellY[p] = row * 32 + 24;
        game.board.cellDirections[p] = 3;
    }

    @Test
    public void buyingAPlotAndPayingRent() throws Exception {
        newFreeGame();
        twoPlayersThrowingOnes();
        put(0, 2, 3);
        put(1, 2, 3);
        // With throws of 1 both players step onto the same plot; player 0 buys it for 600.
        playUntil(() -> game.board.currentIndex == 1);
        assertEquals(-1, game.gameScreen.owners[2][3]);
        assertEquals(150000 - 600, game.board.money[0]);
        playUntil(() -> game.board.currentIndex == 0);
        assertEquals(-1, game.gameScreen.owners[2][3]);
        // Player 1 pays 600 rent on it, which brings player 0 back to 150000.
        assertEquals(150000 - 600, game.board.money[1]);
        assertEquals(150000, game.board.money[0]);
    }

    @Test
    public void notEnoughMoneyBuysNothing() throws Exception {
        newFreeGame();
        twoPlayersThrowingOnes();
        put(0, 2, 3);
        // One short of the 600 price.
        game.board.money[0] = 599;
        playUntil(() -> game.board.landingAction == 14);
        playUntil(() -> game.board.currentIndex == 1);
        // The plot keeps 48, the value an unbought plot has, and no money is spent.
        assertEquals(48, game.gameScreen.owners[2][3]);
        assertEquals(599, game.board.money[0]);
    }

    @Test
    public void bankMovesMoneyToCash() throws Exception {
        newFreeGame();
        twoPlayersThrowingOnes();
        // One step from column 3 lands on the bank, landing action 4.
        put(0, 3, 3);
        playUntil(() -> game.board.landingAction == 4);
        while (game.board.hintId != 0) {
            press(-5);
        }
        // 1000, then the keypad's withdraw key (column 3, row 2), then leave.
        press('1', '0', '0', '0', -4, -4, -1, -5);
        frames(1);
        press(-7);
        // The 1000 moves from the balance into cash on hand.
        assertEquals(150000 - 1000, game.board.money[0]);
        assertEquals(1000, game.board.cashOnHand[0]);
        playUntil(() -> game.board.currentIndex == 1);
    }

    /** Opens the system menu (third icon), then its first row (save) or second (load), then the slot. */
    private void hub(int row, int slot) {
        // Waits until it is the human's settled turn with nothing else showing, so the menu press
        // is taken.
        playUntil(() -> game.board.currentIndex == 0 && game.turnStarted && !game.board.dirty && game.board.atTarget && game.board.hintId == 0);
        press(-4, -4, -5);
        assertTrue(game.hubOpen);
        for (int i = 0; i < row; i++) {
            press(-2);
        }
        press(-5);
        for (int i = 0; i < slot; i++) {
            press(-2);
        }
        press(-5);
    }

    @Test
    public void saveOverAFullSlotAndLoadIntoANewGame() throws Exception {
        newFreeGame();
        twoPlayersThrowingOnes();
        put(0, 2, 3);
        // Fills slot 2 first, so the second save below overwrites it.
        hub(0, 2);
        press(-7);
        assertEquals(13, game.state);
        press(-7, -3, -3);
        playUntil(() -> game.board.currentIndex == 1);
        playUntil(() -> game.board.currentIndex == 0);
        // A marked card shows that cards are saved too.
        game.playerCards[0][0] = 11;
        hub(0, 2);
        BoardOverlay saved = game.board;
        int[] x = saved.cellX.clone();
        int[] money = saved.money.clone();

        // A fresh game, entered through the load screen.
        start();
        frames(21);
        press(-7, -5, -2, -5);
        // Slot 2's summary shows level 1's heading.
        assertEquals("第1关", game.saveSummary[2]);
        press(-2, -2, -5);
        assertEquals(13, game.state);
        assertArrayEquals(x, game.board.cellX);
        assertArrayEquals(money, game.board.money);
        assertArrayEquals(saved.characterIds, game.board.characterIds);
        assertEquals(-1, game.gameScreen.owners[2][3]);
        // The plot next to the bought one is still unowned.
        assertEquals(48, game.gameScreen.owners[2][5]);
        assertEquals(11, game.playerCards[0][0]);
        assertEquals(false, game.board.alive[2]);
        assertEquals(false, game.storyMode);
        playUntil(() -> game.board.currentIndex == 1);
    }

    @Test
    public void victoryAndDefeatEndTheGame() throws Exception {
        newFreeGame();
        // A negative balance for the human leads to state 11, and 41 frames later to state 3.
        game.board.money[0] = -1;
        playUntil(() -> game.state == 11);
        frames(41);
        assertEquals(3, game.state);

        // From state 3 these keys start a new free game, loaded as newFreeGame does.
        press(-5, -4, -5, -5, -5);
        for (int i = 0; i < 200 && game.state != 13; i++) {
            frames(1);
            Thread.sleep(2);
        }
        // All three computer players go negative, which leads to state 22 and after 41 frames
        // again to state 3.
        game.board.money[1] = game.board.money[2] = game.board.money[3] = -1;
        playUntil(() -> game.state == 22);
        frames(41);
        assertEquals(3, game.state);
    }
}

