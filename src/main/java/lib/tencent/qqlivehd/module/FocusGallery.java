/*
 * Builds a header view with a large image gallery and a row of small indicator dots, loads its
 * items in the background, and plays an item's video when it is clicked. The item list is parsed
 * off the UI thread, and the adapters for both widgets are created on the UI thread only after a
 * non-empty list arrives. Gallery positions are reduced modulo the item count, so the selection
 * listener keeps the dot row and image alpha on the same item, and the click listener plays only
 * the item already selected. A mask image shows while the gallery has focus.
 */
package lib.tencent.qqlivehd.module;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lib.component.NoAniGallery;
import lib.tencent.qqlivehd.R;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.adapter.FocusAdapter;
import lib.tencent.qqlivehd.adapter.StaticImageAdapter;
import lib.tencent.qqlivehd.controller.VODPlayer;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;

import org.json.JSONException;

public class FocusGallery
{
	/**
	 * Image size at an 800 px screen height; the constructor scales from these.
	 */
	public final static int		FOCUS_IMAGE_WIDTH_1280_800	= 630;
	public final static int		FOCUS_IMAGE_HEIGHT_1280_800	= 375;
	
	private View						view;
	private Context					mContext;
	int												FOCUS_IMAGE_WIDTH;
	private ImageView						imgMask;
	int												FOCUS_IMAGE_HEIGHT;
	private NoAniGallery					gallery;
	private GridView						gridView;
	private FocusAdapter				imgGAdapter;
	private StaticImageAdapter	imgGVAdapter;
	List<JSONSturct.FocusItem>							lstFocusItem	= new ArrayList<JSONSturct.FocusItem>();
	/**
	 * Activity class passed on to VODPlayer when playback starts.
	 */
	private Class													mClassObject;
	
	public FocusGallery(Context context,Class classObject)
	{
		this.mContext = context;
		this.mClassObject = classObject;
		
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_focusgallery,
		        null);
		
		FrameLayout lyContainer = (FrameLayout) view.findViewById(R.id.m_focusgallery_container);
		
		// Scales the height with the screen minus a fifth of the excess over 800 px, then keeps
		// the 630:375 ratio: 800 gives 375 x 630, 1080 gives 506 - 56 = 450 x 756, 600 gives 281 +
		// 40 = 321 x 539.
		FOCUS_IMAGE_HEIGHT = S.Activity.height * FOCUS_IMAGE_HEIGHT_1280_800 / 800 - (S.Activity.height - 800) / 5;
		FOCUS_IMAGE_WIDTH = FOCUS_IMAGE_HEIGHT * FOCUS_IMAGE_WIDTH_1280_800 / FOCUS_IMAGE_HEIGHT_1280_800;
		
		lyContainer.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, FOCUS_IMAGE_HEIGHT));
		
		// 创建遮罩层
		imgMask = (ImageView) view.findViewById(R.id.m_focusgallery_focusmask);
		imgMask.setVisibility(View.GONE);
		
		// 创建Gallery
		gallery = (NoAniGallery) view.findViewById(R.id.m_focusgallery_gallery);
		gallery.setOnItemSelectedListener(new GalleryItemSelectedEvent());
		gallery.setOnItemClickListener(new GalleryItemClickEvent());
		gallery.setOnFocusChangedEvent(new FocusChangedEvent());
		// 创建GridView
		gridView = (GridView) view.findViewById(R.id.m_focusgallery_girdview);
		gridView.setGravity(Gravity.CENTER);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		gridView.setSelector(new ColorDrawable(0));
		
		// Loading starts in the constructor, so the view from getView stays empty until the task's
		// progress update runs.
		new AsyncUpdate().execute();
		
	}
	
	class AsyncUpdate extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// lstFocusItem is replaced on the worker thread; a parse failure leaves the empty
				// initial list.
				lstFocusItem = JSONForQQLive.JSONToFocusItem(JSONSturct.cgi_focus_json);
				
				// publishProgress hands the rest to onProgressUpdate on the UI thread; with no
				// items neither adapter is set, so the listeners' modulo never runs against an
				// empty list.
				if(lstFocusItem.size()>0)
				{
					publishProgress();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values)
		{
			imgGAdapter = new FocusAdapter(mContext, FOCUS_IMAGE_WIDTH, FOCUS_IMAGE_HEIGHT);
			gallery.setAdapter(imgGAdapter);
			
			int[] unselArray = new int[lstFocusItem.size()];
			int[] selArray = new int[lstFocusItem.size()];
			for(int i = 0; i < lstFocusItem.size(); i++)
			{
				imgGAdapter.addItem(lstFocusItem.get(i).imgurl);
				unselArray[i] = R.drawable.m_focusgallery_item_unselect;
				selArray[i] = R.drawable.m_focusgallery_item_selected;
			}
			// Starts mid-adapter, rounded down to a multiple of the item count so the first
			// selection maps to item 0, e.g. count 100 with 3 items gives 50 - 2 = 48, and 48 % 3
			// = 0.
			int startIndex = imgGAdapter.getCount() / 2;
			startIndex = startIndex - startIndex % lstFocusItem.size();
			gallery.setSelection(startIndex);
			
			// Every dot starts unselected; the selected drawable given here is what setFocuseForBg
			// moves to the current index.
			imgGVAdapter = new StaticImageAdapter(mContext, unselArray, GRIDVIEW_ITEM_SIZE, GRIDVIEW_ITEM_SIZE,
			        R.drawable.m_focusgallery_item_selected, ImageView.ScaleType.CENTER_CROP);
			
			// Each dot cell is GRIDVIEW_ITEM_SIZE plus 12 px, e.g. 5 items give a 100 x 20 px
			// strip.
			int width = lstFocusItem.size() * (GRIDVIEW_ITEM_SIZE + 12);
			
			gridView.setNumColumns(lstFocusItem.size());
			gridView.setLayoutParams(new LinearLayout.LayoutParams(width, GRIDVIEW_ITEM_SIZE + 12));
			gridView.setAdapter(imgGVAdapter);
		}
	}
	
	public final static int	GRIDVIEW_ITEM_SIZE	= 8;
	/**
	 * Stays -1 until the first selection, so no click can match it before then.
	 */
	int												selGalleryIndex			= -1;
	
	class GalleryItemSelectedEvent implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Maps the gallery position to an item index so both highlights follow the same item.
			final int index = position % lstFocusItem.size();
			selGalleryIndex = index;
			imgGVAdapter.setFocuseForBg(index);
			imgGAdapter.setFocuseForAlpha(index);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}
	
	class GalleryItemClickEvent implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int index = position % lstFocusItem.size();
			// Plays only when the clicked image is the one already selected; other clicks do
			// nothing here.
			if(index == selGalleryIndex)
			{
				String videoId =  lstFocusItem.get(index).videoId;
				String videoName =  lstFocusItem.get(index).title;
				String imgUrl = JSONSturct.getImgCacheJPG(videoId, "s");
				VODPlayer.asynPlayVOD(mContext, mClassObject, -1, videoId, videoName, imgUrl);
			}
		}
	}
	
	public View getView()
	{
		return view;
	}
	
	class FocusChangedEvent implements NoAniGallery.onFocusChangedEvent
	{
		@Override
		public void onFocusChanged(boolean focus)
		{
			if(focus)
			{
				imgMask.setVisibility(View.VISIBLE);
			}
			else
			{
				imgMask.setVisibility(View.GONE);
			}
		}
		
	}
}
