/*
 * Builds the top bar: catalog, history, search and back buttons, plus an auto-complete search box.
 * The constructor pads the bar on the left by the left panel's arrow width and wires the
 * listeners. A search can start from Enter, the search button or a drop-down pick. All three go
 * through one listener, which checks the input and the network before broadcasting a search
 * intent. Each text change can start a background thread that fetches suggestions. The back button
 * broadcasts its own intent, and the history button opens a popup list below itself.
 */
package com.tencent.qqlivehd.module;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlivehd.HomeActivityGroup;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.VODPlayerActivity;

import java.util.List;

import lib.component.Dialog;
import lib.component.ExAutoCompleteTextView;
import lib.component.QQToast;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.module.HistoryPopupList;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.NetUtils;

public class TopPart
{
	//静态参数
	public static int Height = 0;
	
	//基本参数
	private Context mContext;
	private View view;
	private ImageView btnCatalog,btnBack,btnHistory,btnSearch;
	private TextView tvResult;
	private LinearLayout lySearchContainer;
	private ExAutoCompleteTextView edtSearch;
	
	//构造函数
	public TopPart(Context context)
	{
		mContext = context;
		
		//Layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.model_toppart, null);
		{
			RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.m_toppart_container);
			// The left padding keeps the bar clear of the left panel. It is 0 if no LeftPart has
			// been constructed yet.
			layout.setPadding(LeftPart.getWidth_Arrow(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
		}
		
		//控件
		btnCatalog = (ImageView)view.findViewById(R.id.m_toppart_catalogbutton);
		btnCatalog.setOnClickListener(new ButtonClickEvent());
		btnHistory = (ImageView)view.findViewById(R.id.m_toppart_historybutton);
		btnHistory.setOnClickListener(new ButtonClickEvent());
		lySearchContainer = (LinearLayout)view.findViewById(R.id.m_toppart_searchcontainer);
		btnBack = (ImageView)view.findViewById(R.id.m_toppart_backbutton);
		btnBack.setOnClickListener(new ButtonClickEvent());
		tvResult = (TextView)view.findViewById(R.id.m_toppart_searchresult);
		btnSearch = (ImageView)view.findViewById(R.id.m_toppart_searchbutton);
		btnSearch.setOnClickListener(new ButtonClickEvent());
		edtSearch = (ExAutoCompleteTextView)view.findViewById(R.id.m_toppart_searchbox);
		
		//输入框
		edtSearch = (ExAutoCompleteTextView)view.findViewById(R.id.m_toppart_searchbox);
		edtSearch.setDropDownHeight(400);
		edtSearch.setDropDownStyle(R.drawable.drawable_corner_rectangle_thin,R.drawable.drawable_selector,R.drawable.drawable_divider);
		// Java runs field initializers before the constructor body, so watcher and
		// itemClickListener are already set here even though they are declared lower down.
		edtSearch.setOnItemClickedListener(itemClickListener);
		edtSearch.addTextChangedListener(watcher);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// A key event for Enter or an editor action arriving with a null event triggers
				// the search. This always returns true.
				if (event==null || event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
				{
					itemClickListener.onItemClickListener();
				}
				return true;
			}
		});
	}
	public void setHistoryButtonVisibility(int visible){btnHistory.setVisibility(visible);}
	public void setCatalogButtonVisibility(int visible){btnCatalog.setVisibility(visible);}
	public void setSearchContainerVisibility(int visible){lySearchContainer.setVisibility(visible);}
	public void setSearchResultText(String text){tvResult.setText(text);}
	/**
	 * The history button takes precedence over the back button. If neither is visible, focus is
	 * requested nowhere.
	 */
	public void requestFocus()
	{
		edtSearch.setFocusable(true);
		
		if (btnHistory.getVisibility() == View.VISIBLE)
		{
			btnHistory.requestFocus();
		}
		else if (lySearchContainer.getVisibility() == View.VISIBLE)
		{
			btnBack.requestFocus();
		}
	}

	//输入框事件
	private TextWatcher watcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
			final String key = s.toString();
			if (key.length() > 0)
			{
				// Suggestions are fetched only when isShownIn1s returns true. Each qualifying
				// change starts its own thread, and that thread hands the results to the box.
				if (edtSearch.isShownIn1s())
				{
					new Thread()
					{
						public void run()
						{
							List<String> lstSearchKey = JSONForQQLive.JSONToAutoComplete(key);
							if (lstSearchKey != null)
							{
								edtSearch.asynSetDropDownList(lstSearchKey);
							}
						}
					}.start();
				}
			}
			else
			{
				// Emptying the box clears focus after a delay instead of fetching suggestions.
				if (key.length() == 0) edtSearch.delayClearFocus();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{

		}
		public void afterTextChanged(Editable s)
		{

		}
	};
	private class ItemClickListener implements ExAutoCompleteTextView.OnDropDownItemClickListener
	{
		public void onItemClickListener()
		{
			// Every path ends by clearing focus and hiding the keyboard, even after a toast or a
			// dialog.
			String name = edtSearch.getText().toString();
			if (name.length() == 0)
			{
				QQToast.show(mContext,"请输入搜索关键字");
			}
			else
			{
				//根据当前网络运行情况 决定是否进行搜索
				String networkStatus = NetUtils.checkNetwork(mContext);
				// Only these two status strings block the search. Any other status lets the search
				// intent go out.
				if (networkStatus.equals("网络未连接") || networkStatus.equals("读取数据超时"))
				{
					Dialog.ShowDialog(mContext, 0, S.getStr(mContext, R.string.dialog_title), networkStatus);
				}
				else
				{//正常情况
					Intent intent = new Intent("QQLiveHD.Action.Search");
					intent.putExtra("DEF_SEARCH_TEXT", name);
					mContext.sendBroadcast(intent);
				}
			}

			edtSearch.clearFocus();
			AppUtils.hideInputPad(mContext);//提前把键盘消除
		}
	}
	private ItemClickListener itemClickListener = new ItemClickListener();
	
	//点击事件
	public class ButtonClickEvent implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (v == btnCatalog)
			{
				// The catalog popup is as wide as the left panel without its arrow.
				int catalogListViewWidth = LeftPart.getWidth_NoArrow();
				HomeActivityGroup.topCatalog.show(view, catalogListViewWidth, btnCatalog);
			}
			else if (v == btnSearch)
			{
				itemClickListener.onItemClickListener();
			}
			else if (v == btnHistory)
			{
				// The list takes 90% of the space below the bar. An activity height of 800 and a
				// Height of 80 give (800 - 80) * 0.9 = 648. Height starts at 0 in this class.
				int listHeight = (int)((S.Activity.height-TopPart.Height)*0.9);
				HistoryPopupList historyPopupList = new HistoryPopupList(mContext,VODPlayerActivity.class,btnHistory,listHeight);
				{
					// Screen coordinates let the popup line up with the button wherever the bar is
					// placed.
					int[] location = new int[2];
					btnHistory.getLocationOnScreen(location);
					int x = location[0];int y = location[1]+btnHistory.getHeight();//显示在按钮的下方
					historyPopupList.showAtLocation(btnHistory, Gravity.NO_GRAVITY, x,y);
				}
			}
			else if (v == btnBack)
			{
				// Back carries no extras, only the action string.
				Intent intent = new Intent("QQLiveHD.Action.SearchBack");
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	//参数
	public View getView(){return view;}
}
