package lib.tencent.qqlivehd;

/**
 * Manual Config
 * 
 */
public class ManualConfig {
	public static boolean showLog = false;
	public static int DevelopYear = 2011;
	/**
	 * Both are mutable statics, and QQLiveHD.onCreate logs them at startup. They default to the
	 * pad values and are sent as the ostype= and cgitype= values.
	 */
	public static String OSTYPE = OS_TYPE.OSTYPE_PAD;
	public static String CGITYPE = CGI_TYPE.CGITYPE_PAD;

	/**
	 * 客户端----CGI接口<br>
	 * ostype=
	 * 
	 */
	public class OS_TYPE {
		/* for mobile cgi */
		public static final String OSTYPE_PAD = "2";
		/* for TV */
		public static final String OSTYPE_TV_HISENSE = "14"; // 海信
		public static final String OSTYPE_TV_SKYWORTH = "13"; // 创维
		public static final String OSTYPE_TV_KONKA = "12";// 康佳
		public static final String OSTYPE_TV_TCL = "11";// TCL
	}

	/**
	 * 客户端----CGI接口<br>
	 * cgitype=
	 * 
	 */
	public class CGI_TYPE {
		/** for mobile cgi */
		public static final String CGITYPE_PAD = "6";
		/** for TV */
		public static final String CGITYPE_TV = "10";
	}

}
