/*
 * Builds a popup panel of filter rows, each a title followed by a horizontally scrolling one-line
 * grid of item names. Tapping an item stores its value in one of four filter fields chosen by row
 * index and passes all four to a callback. setCatalog fills the panel and computes its height, so
 * it must run before show, which wraps the same content view in a new PopupWindow placed under a
 * button. The filter fields are shared by setCatalog, which resets them, and the click listener,
 * which updates them.
 */
package lib.tencent.qqlivehd.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.tencent.component.AutoFocuseItem;
import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.TextAdapter;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.L;
import lib.tencent.utils.UIUtils;

public class Catalog
{
	private Context					mContext;
	private LinearLayout			lyContent;
	/**
	 * Outer index is the row, inner index the item position; clicks read .value from here.
	 */
	private List<List<JSONSturct.CatalogItem>>	mCatalog;
	private LinearLayout[] 			lyRows;
	private static final float	FONTSIZE	= 18f;	// 设定该栏目的字体大小
	
	private static final int	PADDING		= 8;
	private static final int	ITEM_HEIGHT	= 50;
	private static final int	MIN_ITEM_WIDTH = 60;

	private PopupWindow     popupWin;
	 /**
	  * Stays 0 until setCatalog runs, so a show before it gives a popup only 2 * PADDING tall.
	  */
	 private int popupWinHeight = 0;
	public Catalog(Context context)
	{
		this.mContext = context;

		lyContent = new LinearLayout(mContext);
		lyContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lyContent.setOrientation(LinearLayout.VERTICAL);
		lyContent.setBackgroundColor(0xcc000000);
		// This top and bottom padding is why show adds PADDING * 2 to the rows' height.
		lyContent.setPadding(0, PADDING, 0, PADDING);
	}
	
	public void show(View parent, int x, final View btnCatalog)
	{
		
		// Height is the rows' total plus the content padding, e.g. 4 rows give 50 * 4 + 16 = 216
		// px; the width spans the whole activity.
		popupWin = new PopupWindow(lyContent, S.Activity.width, popupWinHeight + PADDING * 2, true);		
		popupWin.setAnimationStyle(R.style.PopupAnimation);
		popupWin.setBackgroundDrawable(new ColorDrawable(0));	
		popupWin.setFocusable(true); 
		
		int[] location = new int[2];
		btnCatalog.getLocationOnScreen(location);		
		// Places the popup 2 px below the button's bottom edge in screen coordinates, at the
		// caller's x.
		int y = location[1] + btnCatalog.getHeight() + 2;
		popupWin.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		
		popupWin.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Clears the button's background whenever the popup closes, through close or any
				// other dismissal.
				btnCatalog.setBackgroundResource(0);
			}
		});
	}
	
	public void close()
	{
		// Does nothing if show was never called.
		if(popupWin!=null)
		{
			popupWin.dismiss();
		}
	}
	
	public static interface CatalogItemClickCallBack
	{
		public void execute_tay(int sortValue,int typeValue,int areaValue,int yearValue);
	}
	
	private CatalogItemClickCallBack callBack;
	public void setCatalog(String[] titlesName,List<List<JSONSturct.CatalogItem>> catalog,CatalogItemClickCallBack callBack)
	{
		// Rebuilding starts from an empty panel and default filter values, so a new catalog keeps
		// no selections from the previous one.
		lyContent.removeAllViews();
		sortValue = D.CATALOG_SORT_DEFAULT;
		areaValue = -1;
		typeValue = -1;
		yearValue = -1;
		this.callBack = callBack;
		
		this.mCatalog = catalog;
		List<List<String>> lstTexts = new ArrayList<List<String>>();
		
		//================================================
		// 取得内容信息
		//================================================
		
		// 取得每行中项目的最大长度
		int maxItemWidth = 0;
		// Each title needs a list at the same index in catalog; catalog.get(i) throws if catalog
		// has fewer lists than titles.
		for(int i = 0;i<titlesName.length;i++)
		{
			List<String> texts = new ArrayList<String>();
			
			for(int x = 0;x<catalog.get(i).size();x++)
			{
				String text = catalog.get(i).get(x).name;
				texts.add(text);
				maxItemWidth = Math.max(maxItemWidth, UIUtils.getTextWidth(mContext, FONTSIZE, text));
			}
			lstTexts.add(texts);
		}
		
		// 设定每项的最大长度
		maxItemWidth =  Math.max(MIN_ITEM_WIDTH, maxItemWidth) + PADDING;
		
		//================================================
		// 组装View
		//================================================
		lyRows = new LinearLayout[titlesName.length];
		GridView[] gvMenus = new GridView[titlesName.length];
	
		for(int i = 0;i<titlesName.length;i++)
		{
			HorizontalScrollView hScrollView = new HorizontalScrollView(mContext);
			//默认不显示滚动条
			hScrollView.setHorizontalScrollBarEnabled(false);
			
			
			lyRows[i] = new LinearLayout(mContext);
			lyRows[i].setOrientation(LinearLayout.HORIZONTAL);
			lyRows[i].setGravity(Gravity.CENTER_VERTICAL);
			
			TextView tv = TextAdapter.makeTextView(mContext, titlesName[i],
			        FONTSIZE, UIUtils.getTextWidth(mContext, FONTSIZE, titlesName[i]), 0xffe0e0e0,
			        Gravity.CENTER, new int[] { 20, 0, 8, 0 });
			lyRows[i].addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT));
			
			List<String> texts = lstTexts.get(i);
				TextAdapter  txtAdapter = new TextAdapter(mContext,texts, FONTSIZE, maxItemWidth,Gravity.CENTER);
				// Highlights the first item of each row at the start.
				txtAdapter.setFocuseForText(0);
				
				gvMenus[i] = new GridView(mContext);
				// One column per item keeps each row on one line; the grid is count * maxItemWidth
				// wide, e.g. 5 items at 68 px give 340 px, and the scroll view lets it exceed the
				// screen.
				gvMenus[i].setNumColumns(texts.size());
				gvMenus[i].setLayoutParams(new LinearLayout.LayoutParams(texts.size() * maxItemWidth,
				        LinearLayout.LayoutParams.WRAP_CONTENT));
				gvMenus[i].setAdapter(txtAdapter);
				gvMenus[i].setSelector(R.drawable.drawable_catalog_selector);
				// The listener keeps its row index so a click knows which filter field to update.
				gvMenus[i].setOnItemClickListener(new CatalogItemClickEvent(i));
				// Selection changes go to AutoFocuseItem together with this row's scroll view.
				gvMenus[i].setOnItemSelectedListener(new AutoFocuseItem(hScrollView, null));
			
				LinearLayout hScrollViewContaienr = new LinearLayout(mContext);
				hScrollViewContaienr.addView(gvMenus[i]);
				
				hScrollView.addView(hScrollViewContaienr);
				
			lyRows[i].addView(hScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT));
			
			
			
			
			// TableLayout.LayoutParams is a LinearLayout.LayoutParams subclass, so lyContent
			// accepts it; every row gets the fixed ITEM_HEIGHT that popupWinHeight below assumes.
			lyContent.addView(lyRows[i], new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, ITEM_HEIGHT));
			
		}
		
		// E.g. 4 rows give 200.
		popupWinHeight = ITEM_HEIGHT * lyRows.length;
		
		L.E("popupWinHeight",popupWinHeight+"h");
	}
	
	private class CatalogItemClickEvent implements AdapterView.OnItemClickListener
	{
		
		private int rowIndex = 0;
		
		public CatalogItemClickEvent(int rowIndex)
		{
			this.rowIndex = rowIndex;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			TextAdapter adapter  = (TextAdapter)parent.getAdapter();
			adapter.setFocuseForText(position);
			adapter.setFocuseForText(position);
			
			// Row 0 sets sort, 1 type, 2 area, 3 year; rows past 3 change nothing but still fire
			// the callback with the current values.
			if(rowIndex==0)
			{
				sortValue = mCatalog.get(rowIndex).get(position).value;
			}
			else if(rowIndex == 1)
			{
				typeValue = mCatalog.get(rowIndex).get(position).value;
			}
			else if(rowIndex == 2)
			{
				areaValue = mCatalog.get(rowIndex).get(position).value;
			}
			else if(rowIndex == 3)
			{	
				yearValue = mCatalog.get(rowIndex).get(position).value;
			}
			
			// callBack is set in setCatalog, the only place these listeners are created.
			callBack.execute_tay(sortValue,typeValue,areaValue,yearValue);
		}
	}
	
	/**
	 * Shared with CatalogItemClickEvent; the three -1 fields stay -1 until an item in their row is
	 * clicked, and setCatalog resets all four.
	 */
	int sortValue = D.CATALOG_SORT_DEFAULT;
	int typeValue = -1;
	int areaValue = -1;
	int yearValue = -1;
}
