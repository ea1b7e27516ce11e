/*
 * Adapter for an expandable episode list: each group header shows a label and an arrow for its
 * expansion state, and each group has a single child row that lays its episode labels out in lines
 * of up to four. groupStatus, indexed by group position, is set by onGroupExpanded and
 * onGroupCollapsed and read when drawing headers. The constructor and addData resize it to the
 * group count. Child layout measures each label with an unattached TextView's paint, sizes the
 * label to a quarter of the packing width or to its measured width if larger, and packs labels
 * into lines until the width or the four-per-line limit is reached. Tapping a non-empty label
 * plays that episode through the UnicastVideoInfo given to setVideoInfo.
 */
package com.tencent.qqlivehd.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivecore.content.UnicastVideoInfo;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.QQLivePlayerActivity;
import com.tencent.qqlivehd.utils.QQLiveHDUtils;

import java.util.List;

public class EpisodeExpandableListViewAdapter extends BaseExpandableListAdapter {

  private Activity context; // /分集的上下文

  private List<String> group_list;
  private List<List<String>> child_list;
  private boolean[] groupStatus;
  /**
   * Result of dip2px(context, 300), used as the packing width for each line of labels.
   */
  private int width;
  private UnicastVideoInfo videoInfo;
  private final int LINE_NUM = 4;
  /**
   * Minimum label width, equal to width / 4; for example, 600 px gives 150 px per label.
   */
  private int columnWidth;
  /**
   * Screen density; a value of exactly 1.5 selects the smaller text size.
   */
  private float density;

  public EpisodeExpandableListViewAdapter(Activity context, List<String> group_list, List<List<String>> child_list) {
    this.context = context;
    this.group_list = group_list;
    this.child_list = child_list;
    // One flag per group, and a null group list gives an empty array.
    groupStatus = new boolean[this.group_list == null ? 0 : this.group_list.size()];
    width = QQLiveHDUtils.dip2px(context, 300);
    columnWidth = width / LINE_NUM;

    DisplayMetrics metric = new DisplayMetrics();
    this.context.getWindowManager().getDefaultDisplay().getMetrics(metric);
    density = metric.density;
  }

  public boolean[] getGroupStatus() {
    return groupStatus;
  }

  /**
   * Replaces the expansion flags outright, so the array must have an entry for every group that
   * getGroupView draws.
   */
  public void setGroupPosition(boolean[] groupStatus) {
    this.groupStatus = groupStatus;
  }

  public void setVideoInfo(UnicastVideoInfo videoInfo) {
    this.videoInfo = videoInfo;
  }

  public void addData(List<String> group_list, List<List<String>> child_list) {
    this.group_list = group_list;
    this.child_list = child_list;
    // New data resets every group's flag to collapsed.
    groupStatus = new boolean[this.group_list == null ? 0 : this.group_list.size()];
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {

    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {

    return childPosition;
  }

  // /获取子节点的布局样式
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {

    // A recycled child view is cleared and rebuilt by dynamicCreateChildView2, so nothing from its
    // earlier group remains.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_child, null);
    }
    List<String> episodes = child_list.get(groupPosition);

    // 使用LinearLayout分列创建
    dynamicCreateChildView2((LinearLayout) convertView, episodes, groupPosition, width);

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Each group whose index has an entry in child_list has exactly one child, the row holding all
    // of its episodes, and groups past the end of child_list have none.
    if (child_list == null || !(child_list.size() - 1 >= groupPosition)) {
      return 0;
    }
    return 1;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return null;
  }

  @Override
  public int getGroupCount() {
    return group_list == null ? 0 : group_list.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  // /获取父节点的布局样式
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    GroupViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_group, null);
      holder = new GroupViewHolder();
      holder.mImageView = (ImageView) convertView.findViewById(R.id.group_icon);
      holder.mTextView = (TextView) convertView.findViewById(R.id.episode_group_txt);

      convertView.measure(0, 0);
      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }

    // The arrow follows the stored flag rather than isExpanded, so the flags must stay in step
    // through onGroupExpanded and onGroupCollapsed.
    if (groupStatus[groupPosition]) {
      holder.mImageView.setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.drawable_expandablelistview_arrow_select));
    } else {
      holder.mImageView.setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.drawable_expandablelistview_arrow_unselect));
    }
    // A header beyond the end of group_list shows empty text.
    if (group_list != null && group_list.size() > groupPosition) {
      holder.mTextView.setText(group_list.get(groupPosition));
    } else {
      holder.mTextView.setText("");
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {

    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  @Override
  public void onGroupCollapsed(int groupPosition) {
    super.onGroupCollapsed(groupPosition);
    groupStatus[groupPosition] = false;
  }

  @Override
  public void onGroupExpanded(int groupPosition) {
    super.onGroupExpanded(groupPosition);
    groupStatus[groupPosition] = true;
  }

  // 获取线性布局
  private LinearLayout getLinearLayout() {
    LinearLayout mLinearLayout = new LinearLayout(context);
    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-1, -1);
    mParams.weight = 1;
    mLinearLayout.setLayoutParams(mParams);
    mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
    return mLinearLayout;
  }

  // 获取textView
  private TextView getTextView(String text, final int position, LinearLayout.LayoutParams mParams) {
    TextView mTextView = new TextView(context);
    mTextView.setSingleLine(true);
    mTextView.setEllipsize(TextUtils.TruncateAt.END);
    mTextView.setLayoutParams(mParams);
    mTextView.setText(text);
    mTextView.setGravity(Gravity.CENTER);
    // Text size is 14 on 1.5-density screens and 18 otherwise, and getTempTextView uses the same
    // rule so that measured widths match the drawn text.
    if (density == 1.5f) {
      mTextView.setTextSize(14);
    } else {
      mTextView.setTextSize(18);
    }
    mTextView.setTextColor(Color.parseColor("#999999"));
    // Null or empty labels get no click listener, so tapping a blank cell does nothing.
    if (text != null && !"".equals(text)) {

      mTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, QQLivePlayerActivity.class);
          // Reads videoInfo at click time, so setVideoInfo must have been called before a label is
          // tapped. position is the episode index computed in dynamicCreateChildView2.
          videoInfo.play(context, position, false, intent);
        }
      });
    }

    return mTextView;
  }

  /**
   * Never added to a layout; only its paint is used, to measure label text at the same size as the
   * real labels.
   */
  private TextView getTempTextView() {
    TextView mTextView = new TextView(context);
    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
    mParams.gravity = Gravity.CENTER;

    mTextView.setSingleLine(true);
    mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    mTextView.setLayoutParams(mParams);
    mTextView.setGravity(Gravity.CENTER);

    if (density == 1.5f) {
      mTextView.setTextSize(14);
    } else {
      mTextView.setTextSize(18);
    }
    mTextView.setTextColor(Color.WHITE);
    return mTextView;
  }

  /**
   * temp carries the measured width in and the width the label occupies out. With columnWidth 150,
   * a label measuring 90 gets width 150 and temp becomes 150, while one measuring 200 gets width
   * 200 with 5 px side margins and temp becomes 210.
   */
  private LinearLayout.LayoutParams getLayoutParams(float[] temp) {
    LinearLayout.LayoutParams mParams;
    if (temp[0] > columnWidth) {
      mParams = new LinearLayout.LayoutParams(Math.round(temp[0]), -1);
      mParams.topMargin = 5;
      mParams.bottomMargin = 5;
      mParams.rightMargin = 5;
      mParams.leftMargin = 5;
      temp[0] += 10;
    } else {
      mParams = new LinearLayout.LayoutParams(columnWidth, -1);
      mParams.topMargin = 5;
      mParams.bottomMargin = 5;
      mParams.gravity = Gravity.CENTER;
      temp[0] = columnWidth;
    }
    return mParams;
  }

  private void dynamicCreateChildView2(LinearLayout convertView, List<String> episodes, int groupPosition, float parentWidth) {
    // Old lines are removed because this runs on every bind, including for recycled views.
    convertView.removeAllViews();
    int j = 0;
    LinearLayout linearLayout = null;
    convertView.setOrientation(LinearLayout.VERTICAL);
    TextView mTempTextView = getTempTextView();
    // The for header advances only j, the line index, while i is advanced inside the body once per
    // placed label.
    for (int i = 0; i < episodes.size(); j++) {
      // 添加父LinearLayout
      linearLayout = getLinearLayout();
      convertView.addView(linearLayout, j, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
      String text = episodes.get(i);
      // Episode index passed to play: it is i in group 0 and groupPosition * 16 + i otherwise, so
      // group 2, label 3 gives 35.
      int position = groupPosition > 0 ? groupPosition * 16 + i : i;
      // The first label on each line is placed without a width check, even if it is wider than
      // parentWidth.
      float[] ftempWidth = {mTempTextView.getPaint().measureText(text)};
      TextView mTextView = getTextView(episodes.get(i), position, getLayoutParams(ftempWidth));
      float textWidth = ftempWidth[0];
      linearLayout.addView(mTextView);

      // Fill the row with following episodes while they fit
      int next = i + 1;
      // Labels keep joining the line while the running width is under parentWidth, the line holds
      // fewer than four labels, and episodes remain.
      while (textWidth < parentWidth && linearLayout.getChildCount() < LINE_NUM && next != episodes.size()) {
        text = episodes.get(next);
        // The check uses the width the label takes once placed. A label that does not fit ends the
        // line and starts the next one.
        float nextTextWidth = mTempTextView.getPaint().measureText(text) + 10;
        // With columnWidth 150, a label measuring 195 enters as 205, gets width 205 and counts as
        // 215, while one measuring 90 enters as 100 and counts as 150.
        ftempWidth[0] = nextTextWidth;
        LinearLayout.LayoutParams nParams = getLayoutParams(ftempWidth);
        if (!(ftempWidth[0] + textWidth <= parentWidth)) {
          break;
        }
        i++;
        next++;
        position = groupPosition > 0 ? groupPosition * 16 + i : i;

        TextView nTextView = getTextView(episodes.get(i), position, nParams);
        textWidth += ftempWidth[0];
        linearLayout.addView(nTextView);

      }
      // Steps past the last label placed on this line, so the next line starts with the first
      // label that was left out.
      i++;
    }
  }

  private static class GroupViewHolder {
    ImageView mImageView;
    TextView mTextView;
  }
}
