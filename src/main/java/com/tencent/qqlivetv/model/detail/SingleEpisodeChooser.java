/*
 * Shows one group of ten episode buttons from an EpisodeGroups in a horizontal row, and slides
 * between groups with an animation. setEpisodes must come first: it inflates ten items for the
 * current group, which refreshGroupViews and selectEpisode later rebind in place. Left and right
 * keys the row cannot handle reach onKeyDown, which at the row's ends animates to the adjacent
 * group and reports it to the page listener. Clicks report a 0-based episode index. mGroupIndex is
 * the group on screen; selectedGroup and selectedEpisode mark the highlighted item.
 */
package com.tencent.qqlivetv.model.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.ColorTextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SingleEpisodeChooser extends LinearLayout implements View.OnClickListener, EpisodeChooserListener {

	// 索引为0的item
	private final int zeroIndex = 0;

	// 索引为1的item
	private final int oneIndex = 1;

	// 所有分页数据的集合
	private EpisodeGroups episodes = null;

	// 单个组选择索引，从 1 开始
	private int mGroupIndex = oneIndex;
	
	/**
	 * This is the group holding the highlighted episode, and it differs from mGroupIndex while
	 * other groups are browsed.
	 */
	private int selectedGroup = oneIndex;

	// 某一组中,当前被选择的的item
	private int selectedEpisode = zeroIndex;

	// 集数被单击之后的回调接口
	private OnIndexSelectedListener mEpisodeListener = null;

	private LayoutInflater inflater = null;

	Context context = null;

	/**
	 * 1 when the last switch moved forward, 0 when it moved back, and -1 before any switch.
	 */
	int animDirection = -1;
	/**
	 * Set when a group animation starts; right-key handling is skipped while it is true.
	 */
	boolean animating = false;
	private OnPageSelectedListener mGroupChangeListener = null;

	public SingleEpisodeChooser(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleEpisodeChooser(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	/**
	 * index is the slot 0-9 and episodeNum is the 1-based episode it shows. Slots past the group's
	 * size are hidden and unfocusable, so a final group of 3 keeps slots 3-9 hidden. The highlight
	 * is drawn only when both the slot and the group match the selection.
	 */
	private View createEpisodeView(int size, int index, int episodeNum, boolean isFree) {
		View episodeItem = inflater.inflate(R.layout.item_detail_single_episode, null);
		ColorTextView selectedTextView = (ColorTextView) episodeItem.findViewById(R.id.detail_episode_textview);
		View iconView = episodeItem.findViewById(R.id.detail_icon_tailer);
		if (isFree) {
			iconView.setVisibility(VISIBLE);
		} else {
			iconView.setVisibility(GONE);
		}
		bindEpisodeText(selectedTextView, episodeNum, index);
		selectedTextView.setOnClickListener(this);

		// 超出本组集数的位置隐藏且不可获得焦点
		if (index > (size - 1)) {
			episodeItem.setVisibility(View.GONE);
			episodeItem.setFocusable(false);
		} else {
			episodeItem.setVisibility(View.VISIBLE);
			episodeItem.setFocusable(true);
		}
		if (selectedEpisode == index && selectedGroup == mGroupIndex) {
			selectedTextView.setSelected(true);
		}
		LayoutParams params = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.detail_singel_episode_item_width),
				context.getResources().getDimensionPixelSize(R.dimen.detail_singel_episode_item_height));
		params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_singel_episode_item_margin_right);
		params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.detail_singel_episode_item_margin_bottom);
		episodeItem.setLayoutParams(params);
		return episodeItem;
	}

	/**
	 * 分页视图的动画移动
	 * 
	 * @param group
	 * @param isRightOrLeftKeyEvent
	 */
	private void animateToGroup(int group, boolean isRightOrLeftKeyEvent) {
		// A switch to the group already shown does nothing. Otherwise the row is doubled in width
		// and the new group's ten items are added beside the old ones: appended when moving
		// forward, inserted at the front when moving back. mGroupIndex is updated first so the new
		// items get the new episode numbers.
		if (mGroupIndex != group) {
			clearAnimation();
			int width = getMeasuredWidth();
			LayoutParams layoutParams = new LayoutParams(width * 2,
					LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(
					R.dimen.detail_bottomView_title_padding_left43);
			layoutParams.rightMargin = context.getResources().getDimensionPixelSize(
					R.dimen.detail_bottomView_title_padding_left43);
			// 动画方向
			if (group > mGroupIndex) {
				mGroupIndex = group;
				fillGroupViews(1);
				animDirection = 1;
				setLayoutParams(layoutParams);
			} else {
				mGroupIndex = group;
				fillGroupViews(0);
				animDirection = 0;
				setLayoutParams(layoutParams);
			}
			Animation animation = null;
			// Forward slides from 0 to -width to reveal the appended items. Backward starts at
			// -width, with the old items on the right, and slides to 0 to reveal the inserted
			// ones.
			if (animDirection == 1) {
				animation = new TranslateAnimation(0, -width, 0, 0);
			} else {
				animation = new TranslateAnimation(-width, 0, 0, 0);
			}
			animation.setDuration(300);
			animation.setAnimationListener(new EpisodeRowAnimationListener(this, width, isRightOrLeftKeyEvent));

			// 动画开始
			startAnimation(animation);
			animating = true;
		}
	}
	
	
	/*
	 * UI绑定数据 选集视图
	 */
	private void bindEpisodeText(TextView selectedTextView, int episodeNum, int index) {
		// episodeNum is 1-based; EpisodeGroups is indexed from 0, hence episodeNum - 1.
		selectedTextView.setText(EpisodeGroups.episodeLabel(
				episodes.getVideo(episodeNum - 1), episodeNum - 1));
		// 当前选集的索引
		selectedTextView.setTag(episodeNum);
	}

	/**
	 * pos is 1-based. An index past the list yields a null item, whose label falls back to pos and
	 * whose trial icon is hidden.
	 */
	private void bindEpisodeItem(TextView selectedTextView, View iconView, int pos, int selected) {

		BaseItem item = episodes.getVideo(pos - 1);
		selectedTextView.setText(EpisodeGroups.episodeLabel(item, pos - 1));
		// 当前选集的索引
		selectedTextView.setTag(pos);
		// 显示试看标识
		if (item != null && item.free) {
			iconView.setVisibility(VISIBLE);
		} else {
			iconView.setVisibility(GONE);
		}

	}

	/*
	 * 填充布局和展示数据
	 */
	private void fillGroupViews(int mode) {
		// Always builds ten items, with episodeNum = (group - 1) * 10 + slot + 1, so group 3 slot
		// 4 shows episode 25. Mode 0 inserts each item at its slot index so the new items stay in
		// order at the front; any other mode appends them.
		if (episodes != null && episodes.getGroupCount() > 0) {
			int size = episodes.getGroupSize(mGroupIndex);

			for (int i = 0; i < 10; i++) {
				// each episode in one line.
				int episodeNum = (mGroupIndex - 1)
						* 10 + i + 1;
				Video video = episodes.getVideo(episodeNum - 1);
				boolean isFree = false;
				if (video != null) {
					isFree = video.free;
				}
				View episodeItem = createEpisodeView(size, i, episodeNum, isFree);
				if (mode == 0) {
					addView(episodeItem, i);
				} else {
					addView(episodeItem);
				}
				
			}
		}
	}

	/**
	 * 刷新当前组的视图
	 * 
	 * @param group
	 */
	private void refreshGroupViews(int group) {
		// Rebinds the first ten children in place instead of inflating, so fillGroupViews must
		// have added them already. Only as many slots as the group holds stay visible.
		mGroupIndex = group;
		if (this.episodes.getGroupCount() > 0) {
			int size = this.episodes.getGroupSize(mGroupIndex);
			for (int i = 0; i < 10; i++) {
				View episodeItem = this.getChildAt(i);
				ColorTextView selectedTextView = (ColorTextView) episodeItem.findViewById(R.id.detail_episode_textview);
				View iconView = episodeItem.findViewById(R.id.detail_icon_tailer);
				int episodeNum = (mGroupIndex - 1)
						* 10 + i + 1;
				bindEpisodeItem(selectedTextView, iconView, episodeNum, episodeNum);
				selectedTextView.setFocusable(true);
				if (selectedEpisode == i  && selectedGroup == mGroupIndex) {
					selectedTextView.setSelected(true);
				}
				if (i > (size - 1)) {
					episodeItem.setVisibility(View.GONE);
				} else {
					episodeItem.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public int getCurrentGroupSize() {
		// Returns 1 before setEpisodes has been called.
		return episodes != null ? episodes.getGroupSize(mGroupIndex) : 1;
	}

	/**
	 * 外部切换直接调用动画展示
	 * 
	 * @param group
	 */
	public void switchGroup(final int group) {
		// The animation listener is told that this switch did not come from a left or right key.
		animateToGroup(group, false);
	}
	
	/*
	 * 向单集视图设置所有数据 并展示
	 */
	public void setEpisodes(EpisodeGroups episodes) {
		this.episodes = episodes;
		fillGroupViews(1);
	}

	/**
	 * set the episode click listener.
	 * 
	 * @param l
	 */
	public void setEpisodeListener(OnIndexSelectedListener l) {
		this.mEpisodeListener = l;
	}


	public void setGroupChangeListener(OnPageSelectedListener l) {
		mGroupChangeListener = l;
	}
	
	/**
	 * pos is 0-based: pos 24 gives slot 4 in group 3, and pos 19 gives slot 9 in group 2. The old
	 * highlight is cleared through the previous slot before the row is rebound. The page listener
	 * is called without a null check, so it must be set first.
	 */
	public void selectEpisode(int pos) {
		int group = 0;
		View selectedView = getChildAt(selectedEpisode);
		if (selectedView != null) {
			TextView selectedTextView = (TextView) selectedView.findViewById(R.id.detail_episode_textview);
			selectedTextView.setSelected(false);
		}
		selectedEpisode = (pos) % 10;
		pos++;
		if (pos == 1) {
			group = 1;
		} else {
			if (pos % 10 == 0) {
				group = pos / 10;
			} else {
				group = pos / 10 + 1;
			}
		}
		selectedGroup = group;
		refreshGroupViews(selectedGroup);
		mGroupChangeListener.onPageSelected(mGroupIndex);

		selectedView = getChildAt(selectedEpisode);
		if (selectedView != null) {
			TextView selectedTextView = (TextView) selectedView.findViewById(R.id.detail_episode_textview);
			selectedTextView.setSelected(true);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-downs that the children leave unhandled while one of them has focus reach
		// onKeyDown, so group switching happens when focus cannot move further inside the row.
		boolean handled = super.dispatchKeyEvent(event);
		if (!handled && getFocusedChild() != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return onKeyDown(event.getKeyCode(), event);
			}
		}
		return handled;
	}
	
	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			int index = 0;
			// The tag holds the 1-based episode number set at binding, so tag 25 reports index 24.
			// Without a tag, digit-only text is parsed instead, and any other text is logged and
			// ignored.
			if (view.getTag() != null && view.getTag() instanceof Integer) {
				index = (Integer) view.getTag();
			} else {
				TextView textView = (TextView) view;
				if (!TextUtils.isDigitsOnly(textView.getText())) {
					Logger.logInfo("View", "selected item is no digit");
					return;
				}
				String content = (String) textView.getText();
				index = Integer.parseInt(content);

			}
			if (this.mEpisodeListener != null) {
				this.mEpisodeListener.onIndexSelected(index - 1);
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.onKeyDown(keyCode, event);
        }
		View focusView = findFocus();
		// The focused view is the text inside an item, so its parent gives the item's slot among
		// the row's children.
		View focusParent = (View) focusView.getParent();
		int focusIndex = indexOfChild(focusParent);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left on the first slot of group 1 is consumed so that focus stays in the row.
			if ((mGroupIndex == oneIndex) && (focusIndex == zeroIndex)) {
				Logger.logVerbose("SingleEpisodeChooser", "keyEvent left.the first one.");
				return true;
			}
			if (focusIndex == zeroIndex && mGroupChangeListener != null
					&& mGroupIndex > oneIndex) {
				int preGroup = mGroupIndex - 1;
				animateToGroup(preGroup, true);
				mGroupChangeListener.onPageSelected(preGroup);
				mGroupIndex = preGroup;
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right on the last real slot of the last group is consumed: with 23 episodes, that is
			// slot 2 of group 3.
			if (mGroupIndex == episodes.getGroupCount() && focusIndex == episodes.getGroupSize(mGroupIndex) - 1) {
				Logger.logVerbose("SingleEpisodeChooser", "keyEvent right.the last one.");
				return true;
			}
			if (animating) {
				Logger.logVerbose("SingleEpisodeChooser", "keyEvent right.view is animating.");
				return true;
			}
			// Right from slot 9 moves to the next group if one exists. Otherwise the key falls
			// through to the default handling.
			if ((focusIndex == 9)
					&& mGroupChangeListener != null) {
				if (mGroupIndex < episodes.getGroupCount()) {
					int nextGroup = mGroupIndex + 1;
					animateToGroup(nextGroup, true);
					mGroupChangeListener.onPageSelected(nextGroup);
					mGroupIndex = nextGroup;
					Logger.logVerbose("SingleEpisodeChooser", "keyEvent right.change group.mGoupIndex="  + mGroupIndex);
					return true;
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
