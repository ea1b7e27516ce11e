package com.tencent.qqlivetv.model.main;

import com.tencent.qqlivetv.widget.BaseVideoItemView;

/**
 * The group and slot indices come from VideoGroupBuilder's outer and inner loop counters.
 */
public abstract interface ItemClickListener2 {
  /* 菜单项被点击回调
   * @param view 点击的view
   * @param selectGroupId 选中的组
   * @param selectIndex 选中的节点
   */
  public abstract void onItemClick(BaseVideoItemView view, int selectGroupId, int selectIndex);
}
