/*
 * Turns D-pad center and Enter presses on a BaseVideoItemView into the owning VideoGroupBuilder's
 * click callback, passing the item's group and item indexes.
 */
package com.tencent.qqlivetv.model.main;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqlivetv.widget.BaseVideoItemView;

class ItemKeyListener implements View.OnKeyListener {
  final VideoGroupBuilder owner;

  ItemKeyListener(final VideoGroupBuilder builder) {
    super ();
    this.owner = builder;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean isHandle = false;

    // Key-up returns false at once, so only the other key actions can fire the callback.
    if (event.getAction() == KeyEvent.ACTION_UP) {
      return isHandle;
    } else {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          // With no listener or a view that is not an item, false is returned and the key falls
          // through to default handling.
          if (this.owner.itemClickListener != null && v instanceof BaseVideoItemView) {
            BaseVideoItemView item = (BaseVideoItemView) v;
            this.owner.itemClickListener.onItemClick(item, item.selectedIndex, item.highlightIndex);
            isHandle = true;
          }
          break;
        default:
          isHandle = false;
      }
    }

    return isHandle;
  }

}
