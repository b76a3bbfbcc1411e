/*
 * Runs PayCanvas on a Robolectric AppActivity whose content is a 640x360 DisplayView, with a Shop
 * canvas that collects every result passed to onPayResult. Keys go through the activity as Android
 * key events. The screen is read by drawing the decor view into a bitmap, and counts of red pixels
 * locate the text. SmsService refuses messages unless allow(true) was called, so the refused
 * purchase runs with the default and the allowed one switches it on; tearDown switches it off
 * again because the flag is static. waitFor advances both the main looper and real time while the
 * purchase thread works.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belbero.g6xjwqcnbest2.AppActivity;
import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.DisplayView;
import com.mobile.api.ui.Font;
import com.mobile.api.ui.Painter;
import com.mobile.rms.DeviceRecord;
import com.mobile.stub.SmsService;

import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A purchase through PayCanvas shown by the host (640x360 game on a 640x480 screen, so the game's
 * row y is the screen's row y + 60), driven by the keys a player presses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-mdpi")
public class PayCanvasTest {

    /**
     * The background colour expected at both top corners of the game area.
     */
    static final int BACK = 0xFF084E93;

    /**
     * A MIDlet with nothing to start, used only as PayCanvas's first argument.
     */
    static class Game extends MIDlet {
        @Override
        protected void startApp() {
        }
    }

    /** The game screen that opens the purchase. */
    static class Shop extends Canvas implements SmsPay {
        /**
         * A Vector is synchronized, since waitFor polls results while the purchase is running.
         */
        final List<Integer> results = new Vector<Integer>();

        @Override
        protected void paint(Painter g) {
        }

        public void onPayResult(int result) {
            results.add(result);
        }
    }

    Activity activity;
    Shop shop = new Shop();
    PayCanvas pay;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.setContentView(new DisplayView(activity, 640, 360));
        // The sizes match the 640x360 DisplayView; G1, P1 and M1 reappear in the first SMS text
        // checked below.
        pay = new PayCanvas(new Game(), shop, "G1", "P1", "M1", "pay", 640, 360, false, false);
        Display.getDisplay(null).setCurrent(pay);
        // Idling the main looper lets setCurrent take effect before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        SmsService.allow(false);
    }

    @Test
    public void refusedPurchaseEndsUnpaidAndSaysSo() throws Exception {
        pay.startPurchase(false, 0, "金币", "1000金币", 2, 0, 0, '\n', "C1", "E1", false, null);
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        Font font = Font.getFont(0, 0, 8);
        int w = font.stringWidth("操作失败");
        // The text is centred in the 580-pixel band that starts at x 30, and vertically in 360
        // rows less the font height and a 40-row strip, then shifted down 60 rows for the screen;
        // with w = 64, x = 30 + 258 = 288.
        int x = 30 + (580 - w) / 2;
        int y = 60 + (360 - font.getHeight() - 40) / 2;
        assertTrue("failure text", waitFor(() -> count(screen(), x, y, w, font.getHeight()) > 0, 300));
        Bitmap s = screen();
        assertEquals(BACK, s.getPixel(0, 60));
        assertEquals(BACK, s.getPixel(639, 60));
        // No red pixels above the text row, nor to its left or right, down to the rows just above
        // the soft-key labels.
        assertEquals(0, count(s, 0, 60, 640, y - 60));
        assertEquals(0, count(s, 0, 60, x - 1, 360 - font.getHeight() - 2));
        assertEquals(0, count(s, x + w + 1, 60, 639 - x - w, 360 - font.getHeight() - 2));
        // The soft-key labels sit on the game's last rows: game row 359 is screen row 419, the
        // left label starts at x 1 and the right one ends at x 639.
        assertTrue("left label", count(s, 1, 419 - font.getHeight(), font.stringWidth("继续"), font.getHeight()) > 0);
        assertTrue("right label", count(s, 639 - font.stringWidth("退出"), 419 - font.getHeight(), font.stringWidth("退出"), font.getHeight()) > 0);

        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertTrue(waitFor(() -> Display.getDisplay(null).getCurrent() == shop, 300));
        // Result 0 reaches the shop, and the record store counts no sent message.
        assertEquals(List.of(0), shop.results);
        assertEquals(0, sentCount());
    }

    @Test
    public void allowedPurchaseIsCountedAndReported() throws Exception {
        SmsService.allow(true);
        // The accepted list is static and kept across tests, so only the messages after this index
        // are checked.
        int before = SmsService.accepted().size();
        pay.startPurchase(true, 0, "金币", "1000金币", 2, 0, 0, '\n', "C1", "E1", false, null);
        // The two-step payment: the first SMS, a wait, then the second on the player's confirmation.
        for (int i = 0; i < 40 && !shop.results.contains(1); i++) {
            press(KeyEvent.KEYCODE_SOFT_LEFT);
            // Each press gets up to 10 waiting steps, about 200 ms, and at most 40 presses are
            // tried.
            waitFor(() -> shop.results.contains(1), 10);
        }
        assertEquals(List.of(1), shop.results);
        List<String[]> sent = SmsService.accepted().subList(before, SmsService.accepted().size());
        assertEquals(2, sent.size());
        assertEquals("1065800810115775", sent.get(0)[0]);
        // The first text joins P1, M1 and G1 from the constructor with C1 and E1 from
        // startPurchase, after a fixed prefix.
        assertEquals("020#P1 M1 G1 C1 E1", sent.get(0)[1]);
        assertEquals("1065800810125775", sent.get(1)[0]);
        // The pay store's counter now holds 2, one for each accepted message.
        assertEquals(2, sentCount());

        // After success, the left soft key returns to the shop without reporting a second result.
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        assertTrue(waitFor(() -> Display.getDisplay(null).getCurrent() == shop, 300));
        assertEquals(List.of(1), shop.results);
    }

    private void press(int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    private int sentCount() throws Exception {
        DeviceRecord db = DeviceRecord.open("pay", true);
        // The first byte of record 1 in the pay store, read as a signed byte.
        int n = db.getRecord(1)[0];
        db.closeStore();
        return n;
    }

    private Bitmap screen() {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** The pixels of the text colour (red over half, on the blue background) in a rectangle. */
    private static int count(Bitmap b, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // Bits 16 to 23 of an ARGB pixel hold red; a value above 0x80 counts as text.
                n += (b.getPixel(i, j) >> 16 & 0xFF) > 0x80 ? 1 : 0;
            }
        }
        return n;
    }

    /** Lets the purchase thread and the main looper run until done, for at most 20 ms a step. */
    private static boolean waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            // Advancing the looper's clock runs posted work, and the real sleep gives other
            // threads time; the wait lasts at most steps times 20 ms, so 300 steps is about 6 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
