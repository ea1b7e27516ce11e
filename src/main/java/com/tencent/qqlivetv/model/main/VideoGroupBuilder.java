/*
 * Builds a grid of BaseVideoItemView tiles in a RelativeLayout from a list of ItemGroup objects as
 * soon as it is constructed, after removing the children that follow the history list view.
 * layoutRows walks each group and, for the first three items of a group whose header is "1+3+3",
 * "3+3+1" or "3+3+3", creates big or small tiles chained to earlier tiles by RIGHT_OF and BELOW
 * rules. The fields prevId, topAnchorId and midAnchorId carry those anchor ids between steps and
 * groups, and createItemView reads topAnchorId directly, so it must be set before each call. Each
 * tile is filled by bindItem and bindImages, and clicks and D-pad keys on it reach the listener
 * set through setItemClickListener.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.widget.BaseVideoItemView;

import java.util.ArrayList;

public class VideoGroupBuilder implements View.OnClickListener {
    private RelativeLayout container = null;
    private Context context = null;
    private ArrayList groups = null;
    /**
     * Id of the view the first group's first column sits to the right of; createItemView also
     * compares anchors against it to choose the left margin.
     */
    private int anchorId = -1;
    /**
     * Id of the tile the next column is placed RIGHT_OF; it carries over from one group to the
     * next.
     */
    private int prevId = -1;
    /**
     * createItemView adds a BELOW rule to this id when it is positive; -1 means the tile gets no
     * vertical anchor.
     */
    private int topAnchorId = -1;
    private ImageLoader imageLoader = null;
    /**
     * Package-private so ItemKeyListener can read it; it is looked up only when an event occurs,
     * so it may be set after the constructor has laid out the tiles.
     */
    ItemClickListener2 itemClickListener = null;
    /**
     * Id of the tile that the next tile in the same row is placed RIGHT_OF; -1 when unused.
     */
    private int midAnchorId = -1;

    public VideoGroupBuilder(Context context,
                             RelativeLayout container,
                             ArrayList list,
                             int anchorId) {
        this.context = context;
        this.container = container;
        this.groups = list;
        this.anchorId = anchorId;
        this.imageLoader = AppServices.getImageLoader();
        layoutRows();
    }

    /**
     * 根据group 的布局类型创建分组布局
     */
    private void layoutRows() {
        // A null or empty list returns before the container is touched, so tiles already present
        // after the history list stay in place.
        if (groups == null || groups.size() <= 0) {
            return;
        }

        // remove all views that follow the history list
        View historyView = container.findViewById(R.id.container_historylist);
        // indexOfChild returns -1 when the history view is absent; that case and a history view at
        // index 0 both fail the test below, and nothing is removed.
        int childAddIndex = container.indexOfChild(historyView);
        if (childAddIndex > 0 && container.getChildCount() > (childAddIndex + 1)) {
            container.removeViews(childAddIndex + 1, container.getChildCount() - childAddIndex - 1);
        }


        int groupCount = groups.size();
        for (int i = 0; i < groupCount; i++) {
            if (i == 0) {
                // Only the first group starts from the external anchor; each later group continues
                // from the prevId left by the group before it, so a group with an unknown header
                // leaves the chain where it was.
                prevId = anchorId;
            }

            ItemGroup group = (ItemGroup) groups.get(i);
            int size = group.getSize();
            //生成under view
            for (int j = 0; j < size; j++) {
                // Ids are (group + 1) * 1000 + 1 + item, e.g. group 0 item 0 gives 1001 and group
                // 2 item 1 gives 3002, keeping ids distinct across groups for the layout rules.
                int viewId = (i + 1) * 1000 + 1 + j;

                BaseVideoItemView item = null;
                // Only items 0 to 2 of a group with one of these three headers get a tile; any
                // further item, or a group with another header, leaves item null and is not bound.
                if ("1+3+3".equals(group.getHeader())) {
                    if (j == 0) {
                        // Cleared before createItemView reads it so the big tile gets no BELOW
                        // rule.
                        topAnchorId = -1;
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_big_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_big_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20), 0);
                        item.setPosition(1);
                        item.setType(4);
                        item.setDisplayMode(1);
                        topAnchorId = item.getId();
                        // With fewer than three items the j == 2 branch never runs, so the next
                        // column is chained off the big tile here.
                        if (group.getSize() < 3) {
                            prevId = item.getId();
                        }
                    } else if (j == 1) {
                        // Placed RIGHT_OF the same prevId as the big tile and BELOW it through
                        // topAnchorId, so it starts the row under the big tile.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20));
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        midAnchorId = item.getId();
                    } else if (j == 2) {
                        // Placed RIGHT_OF the previous small tile and still BELOW the big tile,
                        // finishing that row; the anchors are then reset and prevId moves here for
                        // the next column.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                midAnchorId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin12),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20));
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        topAnchorId = -1;
                        midAnchorId = -1;
                        prevId = item.getId();
                    }
                    // A short group clears both anchors after its last item so they do not leak
                    // into the next group.
                    if (group.getSize() < 3 && j == group.getSize() - 1) {
                        midAnchorId = topAnchorId = -1;
                    }
                } else if ("3+3+1".equals(group.getHeader())) {
                    if (j == 0) {
                        // The first small tile sits RIGHT_OF prevId and becomes the horizontal
                        // anchor for the second.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20), 0);
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        midAnchorId = item.getId();
                        topAnchorId = -1;
                    } else if (j == 1) {
                        // With topAnchorId at -1 no BELOW rule is added, so this tile sits on the
                        // same row RIGHT_OF the first; it then becomes the vertical anchor for the
                        // big tile.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                midAnchorId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin12),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20), 0);
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        topAnchorId = item.getId();
                        midAnchorId = -1;
                    } else if (j == 2) {
                        // The big tile goes RIGHT_OF the same prevId as the first small tile and
                        // BELOW the second, so it sits under that row; prevId then moves to it.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_big_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_big_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20));
                        item.setPosition(1);
                        item.setType(4);
                        item.setDisplayMode(1);
                        topAnchorId = -1;
                        prevId = item.getId();
                    }
                    // In a short group the last created tile becomes prevId, e.g. a one-item group
                    // chains the next column off its single small tile.
                    if (group.getSize() < 3 && j == group.getSize() - 1) {
                        topAnchorId = -1;
                        prevId = item.getId();
                    }
                } else if ("3+3+3".equals(group.getHeader())) {
                    // Three small tiles stack in one column: each goes RIGHT_OF the same prevId
                    // and BELOW the tile the step before stored in topAnchorId.
                    if (j == 0) {
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20), 0);
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        topAnchorId = item.getId();
                    } else if (j == 1) {
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20), 0);
                        item.setPosition(2);
                        item.setType(4);
                        item.setDisplayMode(3);
                        topAnchorId = item.getId();
                    } else if (j == 2) {
                        // The last tile uses a different top margin dimension, then clears
                        // topAnchorId and becomes prevId for the next column.
                        item = this.createItemView(viewId, context.getResources().getDimensionPixelSize(R.dimen.width_videoitem_small_normal),
                                context.getResources().getDimensionPixelSize(R.dimen.height_videoitem_small_normal),
                                prevId, context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin18),
                                context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_last_group_edge_margin20));
                        item.setPosition(1);
                        item.setType(4);
                        item.setDisplayMode(3);
                        topAnchorId = -1;
                        prevId = item.getId();
                    }
                    if (group.getSize() < 3 && j == group.getSize() - 1) {
                        topAnchorId = -1;
                        prevId = item.getId();
                    }
                }
                // The group and item indexes stored here are what onClick and ItemKeyListener pass
                // to the listener; binding runs after setPosition and setType so bindImages reads
                // those values.
                if (item != null) {
                    item.selectedIndex = i;
                    item.highlightIndex = j;
                    bindItem(item, group.getItem(j));
                }
            }


        }


    }

    /**
     * 绑定数据
     */
    private void bindItem(BaseVideoItemView item, BaseItem data) {
        String subscriptBottomLeft = data.link;
        int markPoint = subscriptBottomLeft.length();
        if (data instanceof BaseSection) {
            BaseSection section = (BaseSection) data;
            if (!TextUtils.isEmpty(section.extraInfo)) {
                subscriptBottomLeft += " " + section.extraInfo;
            }
        } else if (data instanceof ContentItem) {
            if (data instanceof ContentItem) {
                ContentItem cItem = (ContentItem) data;
                if (2 == data.getType() || 3 == data.getType()) {
                    subscriptBottomLeft += " " + cItem.shareUrl;
                }
            }
        }

        // markPoint is the length of the link alone, so the text grew only if a suffix was
        // appended; e.g. link "Ep 12" (markPoint 5) plus extraInfo "HD" gives "Ep 12 HD", and the
        // spans run from index 6 to 8, covering "HD" without its leading space.
        if (subscriptBottomLeft.length() > markPoint) {
            SpannableString spannable = new SpannableString(subscriptBottomLeft);
            spannable.setSpan(new RelativeSizeSpan(0.8f), markPoint+1, subscriptBottomLeft.length(), 0);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.channel_item_info_text));
            spannable.setSpan(colorSpan, markPoint + 1, subscriptBottomLeft.length(), 0);
            item.setSubscriptBottomLeft(spannable);
        } else {
            item.setSubscriptBottomLeft(subscriptBottomLeft);
        }
        item.getCoverImage().setImageUrl(data.getImageUrl(), imageLoader);
        this.bindImages(data, item);
    }

    /**
     * Reads up to two HotTag entries from data.related: the first sets the top-left subscript
     * using the tile's position, and the second sets the top-right one using its type.
     */
    public void bindImages(BaseItem data, BaseVideoItemView item) {
        ArrayList images = (ArrayList) data.related;
        if (images != null) {
            if (images.size() > 0) {
                HotTag tag = (HotTag) images.get(0);
                if (!TextUtils.isEmpty(tag.getParam())) {
                    if (tag.getParam().contains("http://")) {
                        item.setSubscriptTopLeft(tag, item.getPosition());
                    }
                }
            }
            if (images.size() > 1) {
                HotTag tag = (HotTag) images.get(1);
                if (!TextUtils.isEmpty(tag.getText())) {
                    if (tag.getParam() != null && tag.getParam().contains("http://")) {
                        item.setSubscriptTopRight(tag, item.getType());
                    }
                }

            }
        }
    }

    /**
     * 返回布局view
     */
    private BaseVideoItemView createItemView(int id, int width, int height,
                                             int anchor, int leftMargin,
                                             int topMargin, int bottomMargin) {
        // The returned tile is already added to the container with its id, size and layout rules;
        // callers read its id afterwards to anchor later tiles.
        BaseVideoItemView item = new BaseVideoItemView(context);
        item.setImageSize(width, height);
        item.setId(id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.leftMargin = leftMargin;
        // A tile chained directly to the external anchor gets the margin_left20 dimension in place
        // of the passed leftMargin.
        if (anchor != anchorId) {
            params.addRule(RelativeLayout.RIGHT_OF, anchor);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, anchorId);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.main_view_creator_margin_left20);
        }

        // topAnchorId comes from the field, not a parameter, so layoutRows must set or clear it
        // before each call; ids above 0 add a BELOW rule.
        if (topAnchorId > 0) {
            params.addRule(RelativeLayout.BELOW, topAnchorId);
        }
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        item.setLayoutParams(params);
        item.setFocusable(true);
        item.setClickable(true);
        item.setOnClickListener(this);
        item.setOnKeyListener(new ItemKeyListener(this));

        container.addView(item);
        return item;
    }

    public void setItemClickListener(ItemClickListener2 listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Clicks reach the listener with the same group and item indexes as the D-pad path in
        // ItemKeyListener; with no listener set, a click does nothing.
        if (this.itemClickListener != null && v instanceof BaseVideoItemView) {
            BaseVideoItemView item = (BaseVideoItemView) v;
            this.itemClickListener.onItemClick(item, item.selectedIndex, item.highlightIndex);
        }
    }

}
