/*
 * Checks two parsers: Configuration entries and ResourceUtils rectangles.
 */
package com.mobile.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void configurationSkipsEntriesWithoutColonAndKeepsTheLaterKey() {
        Configuration c = new Configuration("MIDlet-1:Midlet, broken ,url:sms://1:2,MIDlet-1:board.GameMIDlet");
        assertEquals("board.GameMIDlet", c.get("MIDlet-1"));
        assertEquals("sms://1:2", c.get("url"));
        assertNull(c.get("broken"));
    }

    @Test
    public void rectStringsGiveRectsAndAWrongCountIsRefused() {
        // The numbers are left, top, width and height, and spaces are allowed: 10,20 plus 30x40
        // gives right 40 and bottom 60; three numbers throw.
        assertEquals(new Rect(10, 20, 40, 60), ResourceUtils.parseRect("10, 20, 30, 40"));
        assertThrows(IllegalArgumentException.class, () -> ResourceUtils.parseRect("1,2,3"));
    }
}
