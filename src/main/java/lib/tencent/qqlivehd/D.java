/*
 * Holds app-wide constants and small data holders: request defaults, UI sizing, selector alpha and
 * colours, intent action and extra names, the account and player-item records, and per-channel
 * catalog settings. Each channel class pairs header labels (CATALOG_KEY_NAME) with query keys
 * (CATALOG_KEY_VALUE) and a fixed set of sort options (CATALOG_SORT_KEY). AsynUpdateCatalog takes
 * these three arrays, fetches one filter row per query key, and prepends the sort options as row
 * 0. The header labels therefore hold one more entry than the query keys.
 */
package lib.tencent.qqlivehd;

import java.io.Serializable;

import lib.tencent.qqlivehd.json.JSONSturct;

/**
 * 应用程序数据结构
 * 
 */
public class D {

	/**
	 * the RID key name
	 * 
	 */
	public final static String RENDERER_ID = "RID";

	/**
	 * default value
	 * 
	 */
	public final static int DEFAULT = -1;

	/**
	 * request timeout [ms]
	 * 
	 */
	public final static int TIMEOUT = 9000;

	public static final String EPISODE = "episode";

	/**
	 * 默认排序值
	 * 
	 */
	public static final int CATALOG_SORT_DEFAULT = 1;

	/**
	 * 应用程序ID
	 * 
	 */
	public static long APPID = 3000501;

	/**
	 * 默认的设备尺寸
	 * 
	 */
	public static final class DefaultDeviceSize {
		public static final int WIDTH = 1280;
		public static final int HEIGHT = 800;
		public static final int PAD_WIDTH = 1024;
		public static final int PAD_HEIGHT = 600;
	}

	/**
	 * ListView和GridView每项的间距
	 * 
	 */
	public static final class ItemSpacing {
		public static final int SMALL = 8;
		public static final int MEDIUM = 15;
		public static final int BIG = 20;
	}

	/**
	 * ListView和GridView预先保存的数目
	 * 
	 */
	public static final class ItemCacheSize {
		public static final int SMALL = 10;
		public static final int BIG = 50;
	}

	/**
	 * UI上选中和未选中的透明度<br>
	 * 0~255
	 * 
	 */
	public static final class Selector {
		/**
		 * On the 0~255 scale this is 80/255, about 31% opacity for unselected items.
		 */
		public static final int UNSEL_ALPHA = 80;

		/**
		 * unsel text color
		 * 
		 */
		public static final int UNSEL_TEXT_COLOR = 0xffe0e0e0;

		/**
		 * select text color
		 * 
		 */
		public static final int SEL_TEXT_COLOR = 0xff000000;
	}

	/**
	 * Account<br>
	 * 为保护内存，访问私有信息时，确保变量非NULL<br>
	 * 
	 */
	public static class Account {
		/**
		 * QQ号
		 * 
		 */
		public String account = "";

		/**
		 * 密码
		 * 
		 */
		public String password = "";

		/**
		 * 昵称
		 * 
		 */
		public String _nickname = "";
		/**
		 * 登录Key
		 * 
		 */
		public String _lsKey = "";
		/**
		 * 登录St
		 * 
		 */
		public String _stKey = "";
	}

	/**
	 * popup activity<br>
	 * 1、搜索<br>
	 * 2、进入播放页面<br>
	 * 3、直播
	 * 
	 */
	public final static class Action {

		/**
		 * Action strings that name the operations; the DEF_ constants below are the names of
		 * values passed along with them.
		 */
		public final static String ACTION_OPEN = "QQLiveHD.Action.OpenActivity";
		public final static String ACTION_SEARCH = "QQLiveHD.Action.Search";
		public final static String ACTION_SEARCH_BACK = "QQLiveHD.Action.SearchBack";

		public static final String DEF_ACTIVITY_ID = "DEF_ACTIVITY_ID";
		public static final String DEF_CHANNEL_PLAYER_URL = "DEF_CHANNEL_PLAYER_URL";
		public static final String DEF_SEARCH_TEXT = "DEF_SEARCH_TEXT";
		public static final String DEF_PLAYER_VIDEO_ITEM = "DEF_PLAYER_VIDEO_ITEM";
		public static final String DEF_PLAYER_START_INDEX = "DEF_PLAYER_START_INDEX";

	}

	/**
	 * 传递给播放器的Json videoitems信息<br>
	 * 
	 * 
	 */
	public static class PlayerVideoItems implements Serializable {
		/**
		 * A fixed serialVersionUID keeps objects of this class readable after serialization as
		 * long as the field layout stays the same.
		 */
		private static final long serialVersionUID = 1L;
		public String videoId;
		public String vids[];
		public String vnames[];
	}

	/**
	 * 动漫频道的常量<br>
	 * 
	 */
	public static final class CARTOON {
		public static final String TAG = "动漫频道";
		public static final int CATALOG_ID = 6;
		public static final int TYPE_ID = 16;
		/**
		 * Three labels for two query keys: label 0 ("排序") titles the sort row that
		 * AsynUpdateCatalog inserts at index 0, so label i+1 goes with query key i ("类别" with
		 * "type", "地区" with "area").
		 */
		public static final String[] CATALOG_KEY_NAME = { "排序", "类别", "地区" };
		public static final String[] CATALOG_KEY_VALUE = { "type", "area" };
		/**
		 * Sort options carry the values 1 (CATALOG_SORT_DEFAULT), 2 and 3, and each passes DEFAULT
		 * (-1) as its first constructor argument.
		 */
		public static final JSONSturct.CatalogItem[] CATALOG_SORT_KEY = {
				new JSONSturct.CatalogItem(DEFAULT, "按更新", CATALOG_SORT_DEFAULT),
				new JSONSturct.CatalogItem(DEFAULT, "按热度", 2),
				new JSONSturct.CatalogItem(DEFAULT, "按评分", 3) };
	}

	/**
	 * 电视剧频道的常量<br>
	 * 
	 */
	public static final class TV {
		public static final String TAG = "电视剧频道";
		public static final int CATALOG_ID = 5;
		public static final int TYPE_ID = 15;
		/**
		 * Four labels against three query keys; "时间" lines up with "year" once the sort row takes
		 * label 0.
		 */
		public static final String[] CATALOG_KEY_NAME = { "排序", "类别", "地区",
				"时间" };
		public static final String[] CATALOG_KEY_VALUE = { "type", "area",
				"year" };
		public static final JSONSturct.CatalogItem[] CATALOG_SORT_KEY = {
				new JSONSturct.CatalogItem(DEFAULT, "按更新", CATALOG_SORT_DEFAULT),
				new JSONSturct.CatalogItem(DEFAULT, "按热度", 2),
				new JSONSturct.CatalogItem(DEFAULT, "按评分", 3) };
	}

	/**
	 * 综艺频道的常量<br>
	 * 
	 */
	public static final class VARIETY {
		public static final String TAG = "综艺频道";
		public static final int CATALOG_ID = 7;
		public static final int TYPE_ID = 17;
		/**
		 * With two labels and one query key, the catalog shows only the sort row and the "type"
		 * row.
		 */
		public static final String[] CATALOG_KEY_NAME = { "排序", "类别" };
		public static final String[] CATALOG_KEY_VALUE = { "type" };
		/**
		 * Only one sort option here, the default ordering with value 1.
		 */
		public static final JSONSturct.CatalogItem[] CATALOG_SORT_KEY = { new JSONSturct.CatalogItem(
				DEFAULT, "按更新", CATALOG_SORT_DEFAULT) };
	}

	/**
	 * 电影频道的常量<br>
	 * 
	 */
	public static final class MOVIE {
		public static final String TAG = "电影频道";
		public static final int CATALOG_ID = 4;
		public static final int TYPE_ID = 14;
		public static final String[] CATALOG_KEY_NAME = { "排序", "类别", "地区",
				"时间" };
		public static final String[] CATALOG_KEY_VALUE = { "type", "area",
				"year" };
		public static final JSONSturct.CatalogItem[] CATALOG_SORT_KEY = {
				new JSONSturct.CatalogItem(DEFAULT, "按更新", CATALOG_SORT_DEFAULT),
				new JSONSturct.CatalogItem(DEFAULT, "按热度", 2),
				new JSONSturct.CatalogItem(DEFAULT, "按评分", 3) };
	}

	/**
	 * 直播频道的常量<br>
	 * 
	 */
	public static final class CHANNEL {
		public static final String TAG = "直播频道";
		/**
		 * Holds only a tag and a type id, with none of the catalog arrays the other channels
		 * provide.
		 */
		public static final int TYPE_ID = 24;
	}

}
