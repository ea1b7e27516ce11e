/*
 * Builds the left channel column, a one-column grid of channel icons. Clicking or selecting an
 * icon highlights it and broadcasts an intent naming the page to open. The constructor sizes the
 * panel from the selected-state drawable. It then narrows a fixed channel list to the channels
 * named in the channel JSON and wires the grid to an adapter and two listeners. Both listeners go
 * through one handler, which maps a grid position back to its index in the fixed list.
 */
package com.tencent.qqlivehd.module;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqlivehd.R;

import java.util.ArrayList;
import java.util.List;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.adapter.StaticImageAdapter;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.UIUtils;

public class LeftPart
{
	//静态参数
	private static int Width_Arrow = 0;
	private static int Width_NoArrow = 0;

	public static int getWidth_Arrow(){return Width_Arrow;}
	public static int getWidth_NoArrow(){return Width_NoArrow;}
	
	public static class Item
	{
		public Item(String item_name, int item_res_id)
		{
			name = item_name; resId = item_res_id;
		}

		public String name;
		public int resId;
	}
	
	//基本参数
	private Context mContext;
	private View view;
	private GridView gridView;
	/**
	 * Fixed order of candidate channels. An item's index here, not its grid position, is what gets
	 * broadcast.
	 */
	private Item[] preChannelArray = new Item[]
	{
		new Item("",R.drawable.m_leftpart_feature_unselect),
		new Item("movie",R.drawable.m_leftpart_movie_unselect),
		new Item("tv",R.drawable.m_leftpart_tv_unselect),
		new Item("variety",R.drawable.m_leftpart_variety_unselect),
		new Item("cartoon",R.drawable.m_leftpart_cartoon_unselect),
		new Item("live",R.drawable.m_leftpart_live_unselect)
	};
	private List<Item> actualChannelList = new ArrayList<Item>();
	private StaticImageAdapter leftImgAdapter;
	
	//构造函数
	public LeftPart(Context context)
	{
		mContext = context;
		// The first element of the drawable's size sets the panel width, and the no-arrow width is
		// 10 less, so 120 gives 110.
		Width_Arrow = UIUtils.getResImgSize(mContext,R.drawable.m_leftpart_selector_selected)[0];
		Width_NoArrow = Width_Arrow-10;
		
		//Layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.model_leftpart, null);
		{
			RelativeLayout lyContainer = (RelativeLayout)view.findViewById(R.id.m_leftpart_container);
			lyContainer.setLayoutParams(new LinearLayout.LayoutParams(Width_Arrow,LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		//真实的数据
		List<String> channelNames = JSONForQQLive.JSONToChannelNames(JSONSturct.cgi_channel_json);
		// Entry 0 is added with no name check, so the list is never empty and image_array[0] below
		// is always valid.
		actualChannelList.add(preChannelArray[0]);
		for(int x=1; x<preChannelArray.length; x++)
		{
			String itemName = preChannelArray[x].name;
			for(int y=0; y<channelNames.size(); y++)
			{
				// The match ignores case. A name listed twice in the channel JSON adds the item
				// twice.
				if (itemName.equalsIgnoreCase(channelNames.get(y)))
				{
					actualChannelList.add(preChannelArray[x]);
				}
			}
		}
		
		//GridView
		int[] image_array = new int[actualChannelList.size()];
		for(int i=0; i<image_array.length; i++)
		{
			image_array[i] = actualChannelList.get(i).resId;
		}
		// Every row takes its height from the first icon plus 8.
		int[] ButtongSize = UIUtils.getResImgSize(mContext,image_array[0]);
		leftImgAdapter = new StaticImageAdapter(context, image_array, Width_Arrow, ButtongSize[1]+8, R.drawable.m_leftpart_selector_selected, ImageView.ScaleType.CENTER);
		gridView = (GridView) view.findViewById(R.id.m_leftpart_gridview);
		gridView.setSelector(R.drawable.m_leftpart_selector);
		gridView.setNumColumns(1);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(D.ItemSpacing.SMALL);
		gridView.setAdapter(leftImgAdapter);
		gridView.setOnItemClickListener(new ItemClickEvent());
		gridView.setOnItemSelectedListener(new ItemSelectEvent());
		leftImgAdapter.setFocuseForBg(0);//默认是第一项
	}
	public void setFocus(boolean focus)
	{
		if (focus)
		{
			gridView.setFocusable(true);
			gridView.requestFocus();
		}
		else
		{
			gridView.setFocusable(false);
		}
	}
	
	//点击选择
	private void selectItem(AdapterView<?> parent, View view, int position)
	{
		StaticImageAdapter adapter = (StaticImageAdapter)parent.getAdapter();
		adapter.setFocuseForBg(position);
		
		//这里获取的频道名称 是有效的名称
		String itemName = actualChannelList.get(position).name;
		
		//获取index
		int index = 0;
		// The shown items are the same objects as in preChannelArray, so this recovers their
		// original index. If only tv and live are available, grid positions 0, 1 and 2 broadcast
		// 0, 2 and 5.
		for(int i=0; i<preChannelArray.length; i++)
		{//则使用预备的名称进行计算
			if (itemName.equals(preChannelArray[i].name)) index = i;
		}
		
		//进入下个页面
		Intent intent = new Intent("QQLiveHD.Action.OpenActivity");
		intent.putExtra("DEF_ACTIVITY_ID",index);
		mContext.sendBroadcast(intent);
	}
	class ItemClickEvent implements android.widget.AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			selectItem(parent,view,position);
		}
	}
	/**
	 * A selection change, such as moving with keys, broadcasts just like a click, so each
	 * highlight move opens a page.
	 */
	class ItemSelectEvent implements android.widget.AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			selectItem(parent,view,position);
		}
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
	}

	//参数
	public View GetView(){return view;}
}
