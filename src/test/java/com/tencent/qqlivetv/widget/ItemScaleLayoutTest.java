/*
 * Tests ItemScaleLayout set to three items per column, fed by a ChannelAdapter with six channels,
 * the last of them the search page. It checks that items fill columns top to bottom and that
 * columns run left to right. D-pad and enter presses must pick positions that the click listener
 * reports. The selected item must turn invisible while its scaled copy is shown. After a channel
 * is removed and the adapter notifies, the items must be rebuilt.
 */
package com.tencent.qqlivetv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.main.ChannelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemScaleLayoutTest {

    /**
     * Creates a channel holding just a title and a display name.
     */
    private static Channel channel(String title, String name) {
        Channel c = new Channel();
        c.title = title;
        c.name = name;
        return c;
    }

    /**
     * Sends a full key press, down then up, straight to the layout.
     */
    private static void key(ItemScaleLayout layout, int code) {
        layout.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        layout.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void laysOutItemsInColumnsAndClicksTheDpadSelection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        // three items per column, as a layout sets it through app:columns
        ItemScaleLayout layout = new ItemScaleLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.columns, "3").build());
        // A fixed 1000x600 size gives the layout room for two columns of three items.
        root.addView(layout, new FrameLayout.LayoutParams(1000, 600));
        activity.setContentView(root);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ArrayList channels = new ArrayList();
        for (int i = 0; i < 6; i++) {
            channels.add(channel("c" + i, "Channel " + i));
        }
        // The search-page entry has no name; its image view is the one checked as visible below.
        channels.set(5, channel("search_page", ""));
        ChannelAdapter adapter = new ChannelAdapter(activity);
        adapter.setChannels(channels, false);
        layout.setAdapter(adapter);
        final int[] clicked = {-1};
        final View[] clickedView = {null};
        layout.setOnItemScaleClickListener(new OnItemScaleClickListener() {
            @Override
            public void onItemClick(ItemScaleLayout parent, View view, int position, long id) {
                clicked[0] = position;
                clickedView[0] = view;
            }
        });
        // Lets the layout build and position its children from the adapter.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // columns of three, left to right
        assertEquals(6, layout.getChildCount());
        View first = layout.getChildAt(0);
        assertTrue(first.getHeight() > 0);
        for (int i = 1; i < 6; i++) {
            View child = layout.getChildAt(i);
            View above = layout.getChildAt(i - 1);
            // Indexes 3, 6, ... start a new column: further right, back at the first item's top.
            // Any other index sits below the previous item in the same column.
            if (i % 3 == 0) {
                assertTrue(child.getLeft() > above.getLeft());
                assertEquals(first.getTop(), child.getTop());
            } else {
                assertEquals(above.getLeft(), child.getLeft());
                assertTrue(child.getTop() > above.getTop());
            }
        }
        assertEquals("Channel 1", ((TextView) layout.getChildAt(1).findViewById(R.id.textv_topicchannel)).getText().toString());
        assertEquals(View.VISIBLE, layout.getChildAt(5).findViewById(R.id.image_topicchannel).getVisibility());

        // the first key selects item 0, down moves within the column, right to the next column
        key(layout, KeyEvent.KEYCODE_DPAD_DOWN);
        key(layout, KeyEvent.KEYCODE_DPAD_DOWN);
        key(layout, KeyEvent.KEYCODE_ENTER);
        assertEquals(1, clicked[0]);
        assertSame(layout.getChildAt(1), clickedView[0]);
        // Right keeps the row and moves one column, from 1 to 4 (1 + 3).
        key(layout, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(layout, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(4, clicked[0]);
        // the item's scaled overlay stands in for the selected item
        assertEquals(View.INVISIBLE, layout.getChildAt(4).getVisibility());

        // a data change rebuilds the items
        channels.remove(5);
        // Removing the entry from the list is not enough; the notify tells the layout to rebuild
        // its children.
        adapter.notifyDataSetChanged();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, layout.getChildCount());
    }
}
