/*
 * Launches AppActivity and checks its view: a title from R.string.launcher above a list naming the
 * two MIDlets in order.
 */
package com.belbero.g6xjwqcnbest2;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchListsBothGames() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The content frame's first child holds the title TextView at index 0 and the ListView at
        // index 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.launcher), ((TextView) content.getChildAt(0)).getText().toString());
        ListView list = (ListView) content.getChildAt(1);
        assertEquals("Midlet", list.getAdapter().getItem(0));
        assertEquals("GameMIDlet", list.getAdapter().getItem(1));
    }
}
