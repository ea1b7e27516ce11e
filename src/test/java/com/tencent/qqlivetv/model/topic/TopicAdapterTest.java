/*
 * Builds an HListView with a TopicAdapter in each of three layout modes. Each time it checks the
 * item widths, that the items touch, and which fields of a ContentItem and a SingleVideo fill the
 * title and corner labels. On the last list built, a D-pad right press followed by the release of
 * center must select item 1. It must also hand the clicked item and its view to the
 * OnItemClickListener.
 */
package com.tencent.qqlivetv.model.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.HListView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopicAdapterTest {

    /**
     * Reads the text of the TextView with the given id inside an item view.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItemsInEachLayoutMode() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Converts dp to pixels for the width check below.
        float density = activity.getResources().getDisplayMetrics().density;

        ArrayList items = new ArrayList();
        ContentItem film = new ContentItem();
        film.name = "cover1";
        film.link = "Film A";
        // The film's actor field is expected in the bottom-right label and its shareUrl in the
        // bottom-left one.
        film.actor = "8.5";
        film.shareUrl = "01:30:00";
        items.add(film);
        SingleVideo clip = new SingleVideo();
        clip.title = "c1";
        clip.link = "Clip C";
        // 125 seconds, expected to be shown as 02:05.
        clip.playCount = 125;
        items.add(clip);
        // An item with no name, expected to show an empty title.
        ContentItem blank = new ContentItem();
        blank.link = "no name";
        items.add(blank);

        // Each pair is a layout mode and that mode's cover width in dp.
        int[][] modes = {{2, 180}, {1, 300}, {3, 300}};
        for (int[] mode : modes) {
            root.removeAllViews();
            HListView list = new HListView(activity);
            // A new list and adapter for each mode, so no views are reused from the previous mode.
            root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TopicAdapter adapter = new TopicAdapter(activity);
            list.setAdapter(adapter);
            adapter.setLayoutMode(mode[0]);
            adapter.setItems(items);
            // Runs the pending layout passes so the children exist and have sizes.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, list.getChildCount());
            View first = list.getChildAt(0);
            // the cover's width (and 10dp padding on either side) tells the mode's layout
            assertEquals("mode " + mode[0], Math.round((mode[1] + 20) * density), first.getWidth());
            // No gap between items: the second starts where the first ends.
            assertEquals(first.getRight(), list.getChildAt(1).getLeft());
            assertEquals("Film A", text(first, R.id.videoitem_title));
            assertEquals("8.5", text(first, R.id.subscript_bottom_right));
            assertEquals("01:30:00", text(first, R.id.subscript_bottom_left));
            View second = list.getChildAt(1);
            assertEquals("Clip C", text(second, R.id.videoitem_title));
            assertEquals("02:05", text(second, R.id.subscript_bottom_left));
            // A SingleVideo has nothing in the bottom-right label.
            assertEquals("", text(second, R.id.subscript_bottom_right));
            assertEquals("", text(list.getChildAt(2), R.id.videoitem_title));
        }

        // in the list, the D-pad picks an item and enter hands it to the click listener
        HListView list = (HListView) root.getChildAt(0);
        // Slot 0 receives the item and slot 1 the view; an array lets the anonymous listener write
        // them.
        final Object[] clicked = new Object[2];
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = parent.getAdapter().getItem(position);
                clicked[1] = view;
            }
        });
        // Selection goes from item 0 to item 1.
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Only the key-up of center is sent, and it is enough to fire the click on the selected
        // item.
        list.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(1, list.getSelectedItemPosition());
        assertSame(clip, clicked[0]);
        assertSame(list.getChildAt(1), clicked[1]);
    }
}
