/*
 * Adapts ChannelPageStore entries to grid cells. ChannelGridLayoutListener calls updateSizes with
 * the column width before setAdapter, so itemWidth, imageHeight and infoHeight are set before
 * getView first inflates a cell; until then they are zero. getView builds each cell's layout once
 * and caches its views in a VideoViewHolder tag. It then calls bindItem for every position, which
 * fills the texts by item type and sets or clears the corner badges through bindImages. Count and
 * items come straight from the shared store, so notifyDataSetChanged after a page fills is enough
 * to show new data.
 */
package com.tencent.qqlivetv.model.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.SeriesItem;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.ArrayList;

public class ChannelVideoAdapter2 extends BaseAdapter {
    private Context context;
    private int infoHeight;   //文字区域的高度
    private int itemWidth;
    private int imageHeight;   // 图像区域的高度
    /**
     * Height of the image area as a fraction of itemWidth, applied in updateSizes.
     */
    private final float imageRatio = 0.567F;
    /**
     * Height of the text area as a fraction of imageHeight; updateSizes adds margin on top.
     */
    private float infoRatio = 0.411F;
    private ChannelPageStore pageList;  // 页数据缓存
    private final int margin;  //间隔margin

    /**
     * The margin is final and is chosen here from the display width in pixels, so every cell uses
     * the same spacing.
     */
    public ChannelVideoAdapter2(Activity activity, ChannelPageStore pageList) {
        this.pageList = pageList;
        this.context = activity;
        //根据屏幕分辨率设定间隔
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Both recognised widths read the same dimension resource; any other width falls back to
        // 15 pixels.
        if (width == 1920) {
            margin = this.context.getResources().getDimensionPixelSize(R.dimen.channel_item_margin);
        } else if (width == 1280) {
            margin = this.context.getResources().getDimensionPixelSize(R.dimen.channel_item_margin);
        } else {
            margin = 15;
        }
    }

    /**
     * 图片设定
     */
    private void bindImages(BaseItem item ,VideoImageViewTag imageView) {
        if(item==null){
            //设定左上角空图片
            imageView.setTopLeftCover((HotTag)null);
            //设定右上角空图片
            imageView.setTopRightCover((HotTag)null);

        }else {
            // Entries are cast to HotTag when read, so the list may hold only HotTag objects.
            ArrayList related = (ArrayList) item.related;
            if (related != null) {
                //有值1
                int count = related.size();
                if (count >0) {
                    HotTag left = (HotTag) related.get(0);
                    if (!TextUtils.isEmpty(left.getParam())) {

                        if (left.getParam().contains("http://")) {
                            //设定左上角图片
                            imageView.setTopLeftCoverSized(left, 2);
                        } else {
                            imageView.setTopLeftCover((HotTag) null);
                        }
                    } else {
                        //设定左上角空图片
                        imageView.setTopLeftCover((HotTag) null);
                    }
                } else{
                    //设定左上角空图片
                    imageView.setTopLeftCover((HotTag)null);
                    //设定右上角空图片
                    imageView.setTopRightCover((HotTag)null);
                }
                //有值2
                if (count >1) {
                    // Reached only with at least two entries; with exactly one, the right corner
                    // is cleared in the else branch.
                    HotTag right = (HotTag) related.get(1);
                    if (!TextUtils.isEmpty(right.getParam())) {
                        if (right.getParam().contains("http://")) {
                            //设定右上角图片
                            imageView.setTopRightCoverSized(right, 4);
                        } else {
                            imageView.setTopRightCover((HotTag) null);
                        }
                    } else{
                        //设定右上角空图片
                        imageView.setTopRightCover((HotTag)null);
                    }
                } else{
                    //设定右上角空图片
                    imageView.setTopRightCover((HotTag)null);
                }
            } else {
                //设定左上角空图片
                imageView.setTopLeftCover((HotTag)null);
                //设定右上角空图片
                imageView.setTopRightCover((HotTag)null);
            }
        }
    }
    /**
     * 数据设定
     */
    private void bindItem(VideoViewHolder holder, int position, View view) {
        // The item may be null; the checks below handle that case.
        BaseItem item = (BaseItem) this.pageList.getItemAt(position);
        //无效数据区
        boolean invalid = this.isInvalid(item);
        // Only a title of exactly "invalid" hides the cell. Nothing else is rebound, so the hidden
        // view keeps its old texts.
        if (invalid) {
            //不显示
            view.setVisibility(View.GONE);
        } else {
            //有无内容
            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                //分类
                if (item instanceof SeriesItem) {
                    // The first instanceof test that matches decides which texts are shown, so
                    // branch order matters for an object that matches more than one type. Series
                    // cells show the episode count, the link and the description.
                    SeriesItem series = (SeriesItem) item;
                    holder.infoText.setText(series.getEpisodeCount() + "");
                    holder.mainText.setText(item.link);
                    holder.profileText.setText(series.description);
                } else if (item instanceof SingleVideo) {
                    SingleVideo video = (SingleVideo) item;
                    // Single videos clear the info and profile texts so that values from a
                    // recycled cell do not remain.
                    holder.infoText.setText("");
                    holder.mainText.setText(video.link);
                    holder.profileText.setText("");
                } else if (item instanceof BaseSection) {
                    BaseSection section = (BaseSection) item;
                    holder.infoText.setText(section.subtitle);
                    holder.mainText.setText(item.link);
                    holder.profileText.setText(section.description);
                } else if (item instanceof ContentItem) {
                    ContentItem content = (ContentItem) item;
                    holder.infoText.setText(content.rating + "");
                    holder.mainText.setText(content.link);
                    holder.profileText.setText(content.description);
                } else {
                    holder.profileText.setText("");
                    holder.infoText.setText("");
                    holder.mainText.setText(item.link);
                }
            } else {
                //无内容区域
                holder.mainText.setText("");
                // A null item, or one with an empty title, gets all three texts cleared. An
                // EmptyVideoItem falls here because its title is always null.
                holder.profileText.setText("");
                holder.infoText.setText("");
            }
            // Same test as above, repeated to choose between loading the item's image with its
            // badges and clearing both.
            if(item!=null && !TextUtils.isEmpty(item.getTitle())){
                //有内容时设定图片
                holder.imageView.setVideoIcon(item.getImageUrl());
                //设定角标
                this.bindImages(item, holder.imageView);
            }else {
                //无内容时设空图片
                holder.imageView.setVideoIcon((String)null);
                //清除角标
                this.bindImages(null, holder.imageView);
            }

            // Needed because a recycled view may have been set GONE for an invalid item.
            view.setVisibility(View.VISIBLE);
        }
    }

    public void updateSizes(int width) {
        // Worked example with width 300 and margin 15: itemWidth = 300 - 30 = 270, imageHeight =
        // (int)(270 * 0.567) = 153, and infoHeight = (int)(153 * 0.411) + 15 = 62 + 15 = 77.
        this.itemWidth = width - margin * 2;
        this.imageHeight = (int) (itemWidth * imageRatio);
        this.infoHeight = (int) (imageHeight * infoRatio) + margin;

    }

    public boolean isInvalid(BaseItem item) {
        return item != null && TextUtils.equals(item.getTitle(), "invalid");
    }

    @Override
    public int getCount() {
        // Returns whatever total the store reports, so the count can change after updateData
        // resizes the store.
        return this.pageList.getTotal();
    }

    @Override
    public Object getItem(int position) {
        return this.pageList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        // All sizing below runs only when a cell is first inflated. A recycled convertView keeps
        // the sizes it was built with, so updateSizes must run before the first getView.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_topic_video, null);
            // The holder is stored as the view's tag so that the else branch can reuse it without
            // calling findViewById again.
            holder = new VideoViewHolder(this);
            holder.mainText = (TextView) convertView.findViewById(R.id.item_text);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            holder.profileText = (TextView) convertView.findViewById(R.id.item_profile);
            holder.imageView = (VideoImageViewTag) convertView.findViewById(R.id.item_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);

            //设定图片的大小和位置
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth, imageHeight);
            // With the updateSizes example this is 270 by 153.
            convertView.findViewById(R.id.item_image_layout).setLayoutParams(imageLayoutParams);
            //设定图片区域的大小和位置
            RelativeLayout.LayoutParams imageBgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight+margin*2);
            convertView.findViewById(R.id.item_image_bg).setLayoutParams(imageBgLayoutParams);
            //设定区域的大小和位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            // With a margin on every side, one cell spans itemWidth + 2 * margin, which equals the
            // width passed to updateSizes.
            layoutParams.setMargins(margin, margin, margin, margin);
            convertView.findViewById(R.id.item_layout).setLayoutParams(layoutParams);

            //设定背景大小和位置
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight + margin*2 + infoHeight);
            // The background covers the image, two margins and the text area: 153 + 30 + 77 = 260
            // in the example.
            convertView.findViewById(R.id.item_bg).setLayoutParams(bgLayoutParams);

            // 标题区域
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            titleLayoutParams.leftMargin = margin;
            holder.titleText.setLayoutParams(titleLayoutParams);

            // 文本说明框的大小
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, infoHeight);
            textLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_image_layout);
            convertView.findViewById(R.id.item_text_layout).setLayoutParams(textLayoutParams);

            // 图片下边的填充框
            RelativeLayout.LayoutParams imageTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView view = new ImageView(this.context);
            view.setBackgroundResource(R.drawable.bg_videoitem_bottomtext);
            view.setLayoutParams(imageTextLayoutParams);

            RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_image_layout);
            // Index 1 inserts the strip after the layout's first child, so it draws over that
            // child. The layout must already hold at least one child.
            imageLayout.addView(view, 1);

            holder.titleText.setVisibility(View.GONE);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled cells, which is why bindItem resets every field
        // it sets.
        bindItem(holder, position, convertView);
        return convertView;
    }
}
