/*
 * Wraps one channel entry from the server. It resolves the channel's module ID, falling back to a
 * lookup by English name when the server's value is negative, and maps that ID to a local channel
 * ID through a fixed pair table. Filter categories are held as CategoryInfo objects: a locally
 * built sort category followed by categories that loadCategoryInfo fetches through a ContentLoader
 * with this object as the result binder. loadVideoGroupInfo reads the selected filter IDs and
 * builds and caches a video group that fits the channel kind. It rebuilds the group after a filter
 * selection changes.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.R;
import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.loader.VideoItemLoader;
import com.tencent.qqlivecore.protocol.Category;
import com.tencent.qqlivecore.protocol.ChannelItem;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.RecommendList;
import com.tencent.qqlivecore.protocol.TvStation;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对频道信息的封装
 * 
 * */
public class ChannelItemInfo implements ContentLoader.ILoaderResultBinder {

	private static final String TAG = "ChannelItemInfo";

	/** 未知的频道号 */
	public static final int CHANNEL_ID_UNKNOWN = -1;
	/** 为您推荐的频道号 */
	public static final int CHANNEL_ID_RECOMMEND = 1;
	/** 电视剧的频道号 */
	public static final int CHANNEL_ID_TVSERIES = 3;
	/** 电影的频道号 ***/
	public static final int CHANNEL_ID_MOVIE = 2;
	/** 动漫的频道号 ***/
	public static final int CHANNEL_ID_CARTOON = 6;
	/** 综艺的频道号 ***/
	public static final int CHANNEL_ID_VARIETYSHOW = 7;
	/** 体育的频道号 */
	public static final int CHANNEL_ID_SPORTS = 5;
	/** 财经的频道号 */
	public static final int CHANNEL_ID_FINANCE = 4;
	/** 娱乐的频道号 */
	public static final int CHANNEL_ID_ENTERTAINMENT = 9;
	/** 新闻的频道号 */
	public static final int CHANNEL_ID_NEWS = 8;
	/** 卫视直播的频道号 */
	public static final int CHANNEL_ID_TVSTATION = 10;
	/** 纪录片的频道号 */
	public static final int CHANNEL_ID_DOCUMENTARY = 11;
	/** 音乐的频道号 */
	public static final int CHANNEL_ID_MUSIC = 12;
	/** 欧洲杯的频道号 */
	public static final int CHANNEL_ID_EUROPEAN_CUP = 13;
	/** 奥运会的频道号 */
	public static final int CHANNEL_ID_OLYMPIC = 14;
	/** 课程的频道号 */
	public static final int CHANNEL_ID_COURSE = 15;
	/** 视频类型的分类标签 */
	public static final int CATEGORY_TYPE_VIDEO_TYPE = 1;
	/** 地区分类标签 */
	public static final int CATEGORY_TYPE_AREA = 2;
	/** 年限分类标签 */
	public static final int CATEGORY_TYPE_YEAR = 3;
	/** 排序分类标签 */
	public static final int CATEGORY_TYPE_SORT = 4;
	
	public static final int CHANNEL_TYPE_UNICAST = 1; //点播
	public static final int CHANNEL_TYPE_LIVE = 2; // 直播

	/**
	 * 用于将频道的英文名短字符串映射到moduleID map的内容为名字字符串，和moduleID字符串 Key：英文字符串 Value：
	 * moduleID字符串
	 */
	private static HashMap<String, String> CHANNEL_NAME_MAP = new HashMap<String, String>();
	/**
	 * Each row pairs a module ID with a channel ID; for example, {14, 2} links module 14 to
	 * CHANNEL_ID_MOVIE. Both lookups scan the rows in order and stop at the first match.
	 */
	private static int[][] CHANNEL_QUERY_MAP; //用于通过moduleID或者channelID查找另一个值

	/** 存储频道相关的二级目录,用于每个频道的筛选 */
	private ArrayList<CategoryInfo> mCategoryInfoList;

    private static final String SORT_CATEGORY_NAME ="sort";
    
	static {
		// Values are stored as strings and parsed back in getModuleIDByEnName. Every module ID
		// listed here also appears in CHANNEL_QUERY_MAP, so each name listed here resolves to a
		// channel ID; for example, "movie" gives 14, which gives channel 2.
		CHANNEL_NAME_MAP.put("movie", Integer.toString(14));
		CHANNEL_NAME_MAP.put("tv", Integer.toString(15));
		CHANNEL_NAME_MAP.put("finance", Integer.toString(23)); // 财经
		CHANNEL_NAME_MAP.put("cartoon", Integer.toString(16));
		CHANNEL_NAME_MAP.put("sports", Integer.toString(20));
		CHANNEL_NAME_MAP.put("variety", Integer.toString(17));
		CHANNEL_NAME_MAP.put("news", Integer.toString(22));
		CHANNEL_NAME_MAP.put("music", Integer.toString(18));
		CHANNEL_NAME_MAP.put("doco", Integer.toString(19));
		CHANNEL_NAME_MAP.put("ent", Integer.toString(21));
		CHANNEL_NAME_MAP.put("live", Integer.toString(24));
		CHANNEL_NAME_MAP.put("ecup", Integer.toString(31));
		CHANNEL_NAME_MAP.put("olympic", Integer.toString(35));
		CHANNEL_NAME_MAP.put("course", Integer.toString(37));
		CHANNEL_QUERY_MAP = new int[][]{
				{ 3, 1 },
				{ 14, 2 },
				{ 15, 3 },
				{ 23, 4 },
				{ 16, 6 },
				{ 20, 5 },
				{ 17, 7 },
				{ 22, 8 },
				{ 21, 9 },
				{ 24, 10 },
				{ 19, 11 },
				{ 18, 12 },
				{ 31, 13 },
				{ 35, 14 },
				{ 37, 15 }
		};
	}

	public static int getModuleIDByEnName(String name) {
		// An unknown name makes get return null, and -1 is returned for it.
		String moduleID = CHANNEL_NAME_MAP.get(name);
		return moduleID == null ? -1 : Integer.parseInt(moduleID);
	}

	/**
	 * @param channelId
	 * @return 返回channelId对应的moduleID
	 * @throws IllegalArgumentException
	 *             当传入的channelID无效时候抛出异常
	 */
	public static int getModuleIDByChannelId(int channelId)
			throws IllegalArgumentException {
		// -1 marks "not found" and no row holds it, so it survives the loop only for an unknown
		// channelId. Example: channel 5 finds row {20, 5} and returns 20, while channel 0 throws.
		int moduleID = -1;
		
		for (int i = 0; i < CHANNEL_QUERY_MAP.length; i++) {
			if (channelId == CHANNEL_QUERY_MAP[i][1]) {
				moduleID = CHANNEL_QUERY_MAP[i][0];
				break;
			}
		}
		
		if (moduleID == -1) {
			throw new IllegalArgumentException(
					"error channelID:" + channelId);
		}
		return moduleID;
	}
	
	public static int getChannelIdByModuleID(int moduleID) {
	  // Unlike getModuleIDByChannelId, this method does not throw: an unknown module ID is logged
	  // and returned as CHANNEL_ID_UNKNOWN.
	  int channelID = CHANNEL_ID_UNKNOWN;
	  for (int i = 0; i < CHANNEL_QUERY_MAP.length; i++) {
	    if(moduleID == CHANNEL_QUERY_MAP[i][0]) {
	      channelID = CHANNEL_QUERY_MAP[i][1];
	      break;
	    }
	  }
	  if (channelID == CHANNEL_ID_UNKNOWN) {
	    QQLiveLog.e(TAG, "not surport this moduleID:"+moduleID);
	  }
	  return channelID;
	}

	/** 频道号 */
	private final int mChannelID;
	/** 用于缓存返回过来的视频 */
	private VideoGroupInfo mVideos;

	// //////////////////////////////////////////////////////
	// 频道数据,当返回的moduleID小于0时，通过它的英文名获取模块ID
	private ChannelItem mChannelItem;

	/** 加载频道分类列表 **/
	ContentLoader<ArrayList<Category>> mCategoryLoader;

	/** 专门的构造函数 */
	public ChannelItemInfo(ChannelItem mItem, ArrayList<Category> categoryList) {
		this.mChannelItem = mItem;
		// 若返回的moduelID小于0,则通过英文名获取
		int moduleID = mChannelItem.getModuleId();
		// A negative module ID is replaced by the English-name lookup and written back into the
		// ChannelItem, so getModuleID later returns the resolved value. An unknown name gives -1,
		// and so CHANNEL_ID_UNKNOWN.
		if (moduleID < 0) {
			moduleID = getModuleIDByEnName(mChannelItem.getEnglishName());
			mChannelItem.setModuleId(moduleID);
		}
		this.mChannelID = getChannelIdByModuleID(moduleID);
		// The -1 initializer of mCategoryId is declared further down but runs before this
		// constructor body, so this assignment is the value that stays.
		mCategoryId = mChannelItem.getCategoryId();
	}

	public ChannelItemInfo(ChannelItem mItem) {
		this(mItem, null);
	}

	public String getName() {
		return mChannelItem.getName();
	}

	// 标记是否需要重新重新封装一个VideoGroupInfo
	private boolean isClearVideos = false;

	// 频道的分类ID
	private int mCategoryId = -1;

	/**
	 * 加入type Category
	 * **/
	public void addCategoryList(ArrayList<Category> categoryList) {
		// Appends rather than replaces, so after a fetch the list holds the local sort category
		// first and the fetched ones after it. getCategoryInfo returns the first match for each
		// type, so the local sort entry wins over a fetched one named sort.
		if (mCategoryInfoList == null) {
			mCategoryInfoList = new ArrayList<CategoryInfo>();
		}
		for (Category category : categoryList) {
			mCategoryInfoList.add(new CategoryInfo(category));
		}
	}

	public CategoryInfo getCategoryInfo(int categoryType) {
		if (mCategoryInfoList != null) {
			for (CategoryInfo category : mCategoryInfoList) {
				if (categoryType == category.mCategoryType) {
					return category;
				}
			}
		}
		return null;
	}

	/**
	 * 根据筛选条件，构建视频分组信息 。这里需要注意的是，如果用户切换了筛选条件，这时候需要将之前的视频信息删除。
	 * 
	 * @param context 上下文
	 * @param listner 加载监听器
	 * **/
	public int loadVideoGroupInfo(Context context,
			ILoaderListner listner, int loadCode) {
		// A missing filter falls back to -1, and a missing sort falls back to 1, the ID of the
		// by-update item in initSortCategory. Example: on an ordinary channel with no filter
		// changed, each category is at index 0, and the sort list starts with the hot item, so
		// sortyby is 2.
		int videoType = -1, areaType = -1, yearType = -1, sortyby = 1;
		CategoryInfo categoryInfo = getCategoryInfo(CATEGORY_TYPE_VIDEO_TYPE);
		if (categoryInfo != null) {
			videoType = categoryInfo.getId();
		}
        categoryInfo = getCategoryInfo(CATEGORY_TYPE_AREA);
        if (categoryInfo != null) {
        	areaType = categoryInfo.getId();
        }
        categoryInfo = getCategoryInfo(CATEGORY_TYPE_YEAR);
        if (categoryInfo != null) {
        	yearType = categoryInfo.getId();
        }
        categoryInfo = getCategoryInfo(CATEGORY_TYPE_SORT);
        if (categoryInfo != null) {
        	sortyby = categoryInfo.getId();
        }
		
		// A filter change sets isClearVideos, so the cached group is dropped and rebuilt with a
		// new loader and the new filter IDs. The flag is then cleared, so later loads keep the
		// rebuilt group.
		if (isClearVideos && mVideos != null) {
			mVideos.clearVideoInfo();
			mVideos = null;
		}
		isClearVideos = false;
		return loadVideoGroupInfoInner(context, listner, loadCode, sortyby, videoType, areaType, yearType);
		
	}

	private int loadVideoGroupInfoInner(Context context,
			ILoaderListner listner, int loadCode, int sortyby, int videoType, int areaType, int yearType) {

		// A cached group is reused as it is: only its listener is swapped, and the filter IDs
		// passed in are ignored. This is why a filter change must first drop mVideos in
		// loadVideoGroupInfo.
		if (mVideos == null) {
			// Recommendation and TV-station groups get plain ContentLoaders and take no filter
			// IDs. Every other channel gets a VideoItemLoader that carries the area, type, year
			// and sort IDs.
			if (mChannelID == CHANNEL_ID_RECOMMEND) {
				mVideos = new RecommendGroupInfo((new ContentLoader<RecommendList>(
						context, loadCode, listner)), getName());
			} else if (mChannelID == CHANNEL_ID_TVSTATION) { // 卫视直播
				mVideos = new TelevisionGroupInfo("",
						(new ContentLoader<ArrayList<TvStation>>(context, loadCode,
								listner)));
			} else { // 点播
				VideoItemLoader oldLoader = mVideos == null ? null : (VideoItemLoader) mVideos.getContentLoader();
				if (oldLoader !=  null && oldLoader.isLoading()) {
					QQLiveLog.e(TAG, "!!!!!!!!! an loader is loading somethign!");
				}
				mVideos = new ProgressiveVideos(
						20, (new VideoItemLoader(
								context, loadCode, listner)), getName());
				
				VideoItemLoader videoLoader = (VideoItemLoader) ((ProgressiveVideos) mVideos)
						.getContentLoader();
				videoLoader.setAreaId(areaType);
				videoLoader.setTypeId(videoType);
				videoLoader.setYearId(yearType);
				videoLoader.setSortBy(sortyby);
			}
			// The channel ID is set on each newly built group before its first loadChildren call
			// below.
			mVideos.setChannelId(getChannelID());
		} else {
			mVideos.getContentLoader().setLoaderListner(listner);
			QQLiveLog.e(TAG, "--setLoaderListner");
		}
		QQLiveLog.e(TAG, "mVideoType->" + mChannelItem.getModuleId());
		// loadChildren runs on each call, for new and cached groups alike, and the method then
		// returns 0.
		mVideos.loadChildren();
		return 0;
	}
	
	public VideoGroupInfo getVideos() {
		return mVideos;
	}
	
	public ArrayList<LiveVideoInfo> getLiveVideoInfos() {
		// The cast holds only on a TV-station channel after loadVideoGroupInfo has built its
		// TelevisionGroupInfo.
		return ((TelevisionGroupInfo) mVideos).getLiveVideoInfos();
	}

	/**
	 * @return 是否有筛选条件
	 * */
	public boolean hasCategoryInfo() {
		return mCategoryInfoList != null && mCategoryInfoList.size() != 0;
	}


	public class CategoryInfo {
		private final int mCategoryType; // 筛选的分类
		private Category mCategory; // 记录返回的分类
		private int mCurrIndex; // 当前所选的分类索引;

		public CategoryInfo(Category category) {
			this.mCategory = category;
			this.mCurrIndex = 0;
			String cName = category.getName();
			// Names match case-insensitively. Any other name gets type -1, which no
			// getCategoryInfo call in this class asks for, so such a category is stored but never
			// used as a filter.
			if ("type".equalsIgnoreCase(cName)) {
		         mCategoryType = CATEGORY_TYPE_VIDEO_TYPE;
			} else if ("area".equalsIgnoreCase(cName)) {
		         mCategoryType = CATEGORY_TYPE_AREA;
			} else if ("year".equalsIgnoreCase(cName)) {
		         mCategoryType = CATEGORY_TYPE_YEAR;
			} else if ("sort".equalsIgnoreCase(cName)) {
		         mCategoryType = CATEGORY_TYPE_SORT;
			} else {
				mCategoryType = -1;
			}
			
		}

		public void setCurrIndex(int index) {
			// An index at or past the item count falls back to 0; for example, index 3 with three
			// items selects item 0. Setting the outer isClearVideos makes the next
			// loadVideoGroupInfo discard the cached group.
			this.mCurrIndex = index >= mCategory.getCount() ? 0 : index;
			isClearVideos = true;
		}

		public int getId() {
			Category.CategoryItem item = mCategory
					.getCategoryItem(mCurrIndex);
			// A null item at the current index gives -1, the same value loadVideoGroupInfo uses
			// for a missing filter.
			return item != null ? item.getTypeId() : -1;
		}

		public String getName() {
			return mCategory.getName();
		}

		public void getTypeList(ArrayList<String> typeList) {
			// Clears and refills the caller's list with the item names in index order, so each
			// position matches the index that setCurrIndex takes. A null list is left alone.
			if (typeList != null) {
				typeList.clear();
				for (int i = 0; i < mCategory.getCount(); i++) {
					typeList.add(mCategory
							.getCategoryItem(i)
							.getTypeName());
				}
			}
		}
	}

	public ArrayList<String> getSortType() {
		return null;
	}

	public int getChannelType() {
		// Only the TV-station channel counts as live. Every other channel, including an unknown
		// one, counts as on-demand.
		return mChannelID == CHANNEL_ID_TVSTATION ? CHANNEL_TYPE_LIVE : CHANNEL_TYPE_UNICAST;
	}

	public int getChannelID() {
		return mChannelID;
	}

	public int getModuleID() {
		return mChannelItem.getModuleId();
	}
	
	private void initSortCategory(Context context) {
	  // Recommendation, TV-station and variety channels, and calls with a null context, get no
	  // local sort category; their list keeps what it held before.
	  if (context == null || mChannelID == CHANNEL_ID_RECOMMEND || 
	      mChannelID == CHANNEL_ID_TVSTATION || mChannelID == CHANNEL_ID_VARIETYSHOW) {
	    return;
	  }
	  Category.CategoryItem updateType = new Category.CategoryItem();
	  updateType.setTypeName(context.getString(R.string.sortyby_update));
	  updateType.setTypeId(1);
	  
	  Category.CategoryItem hotType = new Category.CategoryItem();
	  hotType.setTypeName(context.getString(R.string.sortyby_hot));
      hotType.setTypeId(2);
      
      Category.CategoryItem ratetype = new Category.CategoryItem();
      ratetype.setTypeName(context.getString(R.string.sortyby_rating));
      ratetype.setTypeId(3);
      
      
      Category sessionCategory = new Category();
      sessionCategory.setName(SORT_CATEGORY_NAME);
      
      // European Cup, documentary and Olympic channels get by-update then by-hot with no rating
      // item, so their index 0 sorts by update (ID 1). All other channels list hot, update,
      // rating, so their index 0 sorts by hot (ID 2).
      switch (mChannelID) {
      case ChannelItemInfo.CHANNEL_ID_EUROPEAN_CUP:
    	  // 不可以根据评分排序，跳过
    	  sessionCategory.addCategoryItem(updateType);
	      sessionCategory.addCategoryItem(hotType);
          break;
      case ChannelItemInfo.CHANNEL_ID_DOCUMENTARY:
      case ChannelItemInfo.CHANNEL_ID_OLYMPIC:
    	  // 不可以根据评分排序
    	  sessionCategory.addCategoryItem(updateType);
	      sessionCategory.addCategoryItem(hotType);
    	  break;
      default:
    	  // 所有可以一起排序的模块
    	  sessionCategory.addCategoryItem(hotType);
    	  sessionCategory.addCategoryItem(updateType);
    	  sessionCategory.addCategoryItem(ratetype);
      } 
      // Replaces the whole list and drops earlier categories, so the categories that
      // bindLoaderResult appends come after this single sort entry.
      mCategoryInfoList = new ArrayList<CategoryInfo>();
      mCategoryInfoList.add(new CategoryInfo(sessionCategory)); 
	}
	
	
	/**
	 * 加载某个频道当前已经筛选出来的标签
	 */
	public void loadCategoryInfo(Context context, int loadCode, ILoaderListner loaderListner) {
		// These two channels have no categories. No loader is created, so the listener is never
		// called for them.
		if (mChannelID == CHANNEL_ID_RECOMMEND || mChannelID == CHANNEL_ID_TVSTATION) {
			QQLiveLog.e(TAG, "not categoryInfo!!!");
			return;
		}
		// 加载地区，类型等信息 
		mCategoryLoader = new ContentLoader<ArrayList<Category>>(context, loadCode);
		mCategoryLoader.setLoaderListner(loaderListner);
		
		
		// More than one entry means fetched categories were already appended after the sort entry,
		// so success is reported at once without a request. A list with only the sort entry, or no
		// list, leads to a new fetch.
		if (mCategoryInfoList != null && mCategoryInfoList.size() > 1) {
			// 不用重新请求，直接返回成功
			mCategoryLoader.postLoadProcessDone();
			return; 
		} else { //需要新请求
			initSortCategory(context);
		}
		// Passes this object as the binder, whose onSubmitLoaderTask sends the category request
		// and whose bindLoaderResult takes the returned list.
		mCategoryLoader.submitLoaderTask(this);
		return;
	}

	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object result) {
		// A loader with a different load code is ignored; both callbacks need the mCategoryLoader
		// that loadCategoryInfo created. Clearing isClearVideos here means a cached video group is
		// kept after the categories arrive.
		if (mCategoryLoader.getLoadCode() == loader.getLoadCode()) {
			ArrayList<Category> categoryList = (ArrayList<Category>) result;
			addCategoryList(categoryList);
			isClearVideos = false;
		}
		return 0;
	}

	@Override
	public void onSubmitLoaderTask(Context context,
			IVideoManager videoManager, ContentLoader<?> loader,
			DataResponse<?> response) {
		// The request carries the category ID copied in the constructor and the item's version
		// index, which falls back to 0 when there is no item.
		int version = mChannelItem == null ? 0 : mChannelItem.getVersionIndex();
		if (mCategoryLoader.getLoadCode() == loader.getLoadCode()) {
			videoManager.getChannelCategory((DataResponse<ArrayList<Category>>)response, mCategoryId, version, loader);
		}
	}
}
