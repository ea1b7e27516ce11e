/*
 * Checks the tiles VideoGroupBuilder adds to a RelativeLayout for each ItemGroup, using the
 * group's header as the template name. It also checks how tile clicks reach ItemClickListener2. As
 * the assertions show, a tile's id is its 1-based group number times 1000 plus its 1-based index.
 * Tiles are placed by RIGHT_OF and BELOW rules chained from the anchor id given to the builder and
 * from the previous group's tiles. The group helper gives each item the link "header/index" and
 * makes the second item a BaseSection with extra info, so subscript text can be checked. A last
 * part inflates the 1+2 template to check how its covers are sized.
 */
package com.tencent.qqlivetv.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.BaseVideoItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoGroupBuilderTest {
    /**
     * The id of the view the first group's tiles are placed to the right of.
     */
    private static final int ANCHOR = 77;

    private static ItemGroup group(String header, int size) {
        ItemGroup g = new ItemGroup();
        g.setHeader(header);
        for (int i = 0; i < size; i++) {
            BaseItem item;
            // Only index 1 is a BaseSection, so only tiles x002 show the extra info.
            if (i == 1) {
                BaseSection s = new BaseSection();
                s.extraInfo = "12 new";
                item = s;
            } else {
                item = new ContentItem();
            }
            item.link = header + "/" + i;
            g.addItem(item);
        }
        return g;
    }

    private static int[] rules(RelativeLayout container, int id) {
        View v = container.findViewById(id);
        int[] r = ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules();
        // getRules holds 0 for any rule that is not set, so a below value of 0 means the tile sits
        // at the container's top.
        return new int[] {r[RelativeLayout.RIGHT_OF], r[RelativeLayout.BELOW], ((BaseVideoItemView) v).getDisplayMode()};
    }

    private static void assertTile(RelativeLayout container, int id, int rightOf, int below, int mode) {
        int[] r = rules(container, id);
        assertEquals("right of, tile " + id, rightOf, r[0]);
        assertEquals("below, tile " + id, below, r[1]);
        assertEquals("display mode, tile " + id, mode, r[2]);
    }

    @Test
    public void buildsEachGroupTemplateAndReportsClicks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout container = new RelativeLayout(activity);
        View anchor = new View(activity);
        anchor.setId(ANCHOR);
        container.addView(anchor);
        View history = new View(activity);
        history.setId(R.id.container_historylist);
        container.addView(history);
        // This view has no id. The builder drops it but keeps the anchor and the history
        // container, which gives the 2 in the count below.
        container.addView(new View(activity)); // left over from an earlier build: removed

        ArrayList groups = new ArrayList();
        groups.add(group("1+3+3", 3));
        groups.add(group("3+3+1", 3));
        groups.add(group("3+3+3", 3));
        groups.add(group("1+3+3", 2));
        groups.add(group("unknown", 3));
        VideoGroupBuilder builder = new VideoGroupBuilder(activity, container, groups, ANCHOR);

        // 11 tiles: 3 + 3 + 3 + 2, and the group with the unknown header adds none.
        assertEquals(2 + 11, container.getChildCount());
        // 1+3+3: the big tile, then two small ones below it side by side
        assertTile(container, 1001, ANCHOR, 0, 1);
        assertTile(container, 1002, ANCHOR, 1001, 3);
        assertTile(container, 1003, 1002, 1001, 3);
        // 3+3+1: two small tiles side by side, the big one below them
        assertTile(container, 2001, 1003, 0, 3);
        assertTile(container, 2002, 2001, 0, 3);
        // The big tile lines up with the first small tile's left edge, right of 1003, and sits
        // below 2002.
        assertTile(container, 2003, 1003, 2002, 1);
        // 3+3+3: a column of three small tiles
        assertTile(container, 3001, 2003, 0, 3);
        assertTile(container, 3002, 2003, 3001, 3);
        assertTile(container, 3003, 2003, 3002, 3);
        // a short 1+3+3 group: the big tile, and one small tile chained to it
        assertTile(container, 4001, 3003, 0, 1);
        // With only two items, the second tile is placed both right of and below 4001, and no tile
        // 4003 is made.
        assertTile(container, 4002, 4001, 4001, 3);
        assertNull(container.findViewById(4003));
        assertNull(container.findViewById(5001));

        BaseVideoItemView section = (BaseVideoItemView) container.findViewById(1002);
        // The subscript joins the link and the section's extra info with a space. A plain item at
        // 533 shows only its link.
        assertEquals("1+3+3/1 12 new", section.subscriptBottomLeft.getText().toString());
        assertEquals("1+3+3/0", ((BaseVideoItemView) container.findViewById(1001)).subscriptBottomLeft.getText().toString());

        final Object[] clicked = new Object[3];
        builder.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(BaseVideoItemView view, int selectGroupId, int selectIndex) {
                clicked[0] = view;
                clicked[1] = selectGroupId;
                clicked[2] = selectIndex;
            }
        });
        activity.setContentView(container);
        // Attaching the container and running the looper lets the tile take focus before the key
        // event is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BaseVideoItemView tile = (BaseVideoItemView) container.findViewById(2003);
        assertTrue(tile.requestFocus());
        tile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertSame(tile, clicked[0]);
        // The listener gets 0-based numbers: tile 2003 reports group 1 and index 2, and tile 3001
        // at 555 reports group 2 and index 0.
        assertEquals(1, clicked[1]);
        assertEquals(2, clicked[2]);
        View other = container.findViewById(3001);
        // A plain click reaches the same listener as DPAD_CENTER on a focused tile.
        other.performClick();
        assertSame(other, clicked[0]);
        assertEquals(2, clicked[1]);
        assertEquals(0, clicked[2]);

        // the 1+2 template sizes its tiles through the cover attributes
        View template = activity.getLayoutInflater().inflate(R.layout.template_videogroup_1_2, null);
        BaseVideoItemView big = (BaseVideoItemView) ((ViewGroup) template).getChildAt(0);
        // Child 0's cover takes the big-width dimension and child 2's cover the small-height
        // dimension, both from the template's attributes.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.width_videoitem_big_normal),
                big.getCoverImage().getLayoutParams().width);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                ((BaseVideoItemView) ((ViewGroup) template).getChildAt(2)).getCoverImage().getLayoutParams().height);
    }
}
