/*
 * Builds one single-line TextView per string up front and hands them out by position, so every
 * list row is a fixed view that the adapter keeps. makeTextView sets each view's height to the
 * font's text height plus the top and bottom padding. setFocuseForText restyles these same views
 * in place to mark one row as selected.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.utils.UIUtils;

/**
 * 默认TextAdapter的字体模式设置，可在构造函数中定制
 * padding[0] 左, padding[1] 上, padding[2] 右, padding[3] 下
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private TextView[] txtItems;

	public static final String TYPE = "TextAdapter";
	
	public final static float SmallFontSize = 18;
	public final static float MediumFontSize = 20;
	public final static float BigFontSize = 24;
	

	/**
	 * 构造函数1 四边内边距默认为 4
	 */
	public TextAdapter(Context context, List<String> textlist,
			float fontSize, int viewWidth, int textGravity) {
			// A fresh array is made for each adapter, which matters because makeTextView may write
			// into it.
			this(context, textlist, fontSize, viewWidth, textGravity, new int[] { 4,4,4,4 });
	}

	/**
	 * 构造函数2 指定内边距
	 */
	public TextAdapter(Context context, List<String> textlist,
			float fontSize, int viewWidth, int textGravity, int[] padding) {
		mContext = context;
		txtItems = new TextView[textlist.size()];
		// Every row gets the same padding array, so a left gravity zeroes padding[0] for all rows
		// and in the caller's array.
		for (int i = 0; i < textlist.size(); i++) 
			txtItems[i] = makeTextView(context, textlist.get(i), fontSize, viewWidth,
					D.Selector.UNSEL_TEXT_COLOR, textGravity,
					padding);
	}

	/**
	 * 自定义 TextView 模板, 
	 */
	public static TextView makeTextView(Context context,
			String text, float fontSize, int viewWidth, int textColor, int textGravity, int[] padding) {
		
		int viewHeight = UIUtils.getTextHeight(context, fontSize);
		TextView textview = new TextView(context);
		// Example: a text height of 24 with padding 4 above and below gives a row 32 high.
		textview.setLayoutParams(new AbsListView.LayoutParams(viewWidth, padding[1] + viewHeight + padding[3]));
		textview.setSingleLine(true);
		textview.setEllipsize(TextUtils.TruncateAt.END);//超长时在末尾显示省略号
		textview.setText(text);
		// 左对齐时不留左内边距
		if((textGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
			padding[0] = 0;
		textview.setPadding(padding[0], padding[1], padding[2], padding[3]);
		textview.setGravity(textGravity);
		textview.setTextColor(textColor);
		// setTextSize(float) takes the size in scaled pixels (sp).
		textview.setTextSize(fontSize);

		return textview;
	}

	@Override
	public int getCount() {
		return txtItems.length;
	}

	@Override
	public TextView getItem(int position) {
		return txtItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 高亮选中项，选中项以 R.drawable.drawable_selector_highlight_selected 作背景，其余项恢复默认
	 * @param pos
	 */
	public void setFocuseForText(int pos) {
		for (int i = 0; i < txtItems.length; i++) {
			if (i != pos) {
				txtItems[i].setTextColor(D.Selector.UNSEL_TEXT_COLOR);
				txtItems[i].setBackgroundResource(0);
			}
		}
		// pos must be a valid index; every other row loses its background and gets the unselected
		// color.
		txtItems[pos].setTextColor(Color.BLACK);
		txtItems[pos].setBackgroundResource(R.drawable.drawable_selector_highlight_selected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return txtItems[position];
	}
}
