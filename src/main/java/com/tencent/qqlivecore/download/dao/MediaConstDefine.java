/*
 * Constants shared by the download code: intent action strings, extra keys, service operation
 * codes, the SQLite database, table and column names, handler event codes, episode status values,
 * error codes, a retry limit and the storage root folder name. Classes such as MediaDatabaseHelper
 * and MediaNotifyCation implement the interface, so they can use these names without a prefix.
 */
package com.tencent.qqlivecore.download.dao;

/**
 * 
 * 记录medio定义各类常量参数
 */
public interface MediaConstDefine{
	
	public static final String ACTION_DOWNLOAD_SERVICE="com.tencent.qqlive.download";
	
	public static final String ACTION_SHUT_DOWN_SERVICE="com.tencent.qqlive.stop.download";
	
	/**
	 * Same string as Android's connectivity-change broadcast action, so a receiver registered with
	 * it hears network state changes.
	 */
	public static final String BROAD_CAST_NETWORK_LISTENER_ACTION="android.net.conn.CONNECTIVITY_CHANGE";
	
	//开始下载视频ACTION
	public static final String ACTION_START_DOWNLOAD_MEDIO="com.tencent.medio.startdownload";
	
	public static final String ACTION_STOP_DOWNLOAD_MEDIO="com.tencent.medio.stopdownload";
	
	public static final String ACTION_RESUME_DOWNLOAD_MEDIO="com.tencent.medio.resumedownload";
	
	public static final String KEY_OF_MEDIO_HASHCODE="medio_hashcode";
	
	public static final String KEY_OF_SERVICE_ACTION="service_action";
	
	//服务操作类型
	public static final int ACTION_OF_SHUTDOWN_SERVICE=1;
	
	public static final int ACTION_OF_START_CACHE=2;
	
	public static final int ACTION_OF_STOP_CACHE=3;
	
	public static final int ACTION_OF_RESUME_CACHE=4;
	
	//数据库及表名
	public static final String DB_NAME="mediodown.db";
	
	/**
	 * MediaDatabaseHelper uses this table name in both its CREATE TABLE and DROP TABLE statements.
	 */
	public static final String TB_NAME_EPISODE="mediod_episode";
	
	//表中各列名称
	public static final String COLOMN_ID="_id";
	
	public static final String COLOMN_MEDIO_ID="medio_id";
	
	public static final String COLOMN_MEDIO_NAME="medio_name";
	
	public static final String COLOMN_MEDIO_EPIOSDE_NAME="episode_name";
	
	/**
	 * MediaDatabaseHelper declares this column UNIQUE, so inserting a second row with the same
	 * episode id fails.
	 */
	public static final String COLOMN_MEDIO_EPISODE_ID="episode_id";
	
	public static final String COLOMN_MEDIO_EPISODE_IMAGE_URL="episode_image_url";
	
	public static final String COLOMN_MEDIO_EPIOSDE_STATUS="episode_status";
	
	public static final String COLOMN_MEDIO_EPIOSDE_URI="episode_url";
	
	public static final String COLOMN_MEDIO_SEASON_TIME="episode_season_time";
	
	public static final String COLOMN_MEDIO_FILE_SIZE="episode_file_size";
	
	public static final String COLOMN_MEDIO_SYSTEM_TIME="episode_system_time";
	
	public static final String COLOMN_MEDIO_SERIES_INDEX="episode_series_index";
	
	/**
	 * Last column of the CREATE TABLE; databases at schema version 1 gain it through ALTER TABLE
	 * during upgrade.
	 */
	public static final String COLOMN_MEDIO_VIDEO_TYPE="video_type";
	
	//创建各类消息列表
	public static final int EVENT_DISPATCH_LISTENER_PROGRESS=4657;//0x1231
	
	/**
	 * Event codes 257 to 260 are consecutive and differ from 4657, so they can share one handler's
	 * what field without clashing.
	 */
	public static final int EVENT_DOWNLOAD_MEDIO=257;//0x0101
	
	public static final int EVENT_PAUSE_MEDIO=258;//0x0102
	
	public static final int EVENT_STOP_MEDIO=259;//0x0103
	//下载并更新媒体
	public static final int EVENT_DOWNLOAD_AND_UPDTE_MEDIO=260;
	//流程中处于各种状态列表
	public static final int STATUS_OF_CACHING=1;//进入缓存状态，表示媒体文件已经进入了下载中状态。
	
	/**
	 * Status codes run from 1 to 13 with no gaps or repeats, and the episode_status column is
	 * declared INTEGER to hold such a value.
	 */
	public static final int STATUS_OF_CANCEL=2;//取消操作，由后台管理程序来设置；
	
	public static final int STATUS_OF_COMPLELTE=3;//缓存任务完成；
	
	public static final int STATUS_OF_EXCEPTION=4;//在缓存过程中出现异常，缓存停止；
	
	public static final int STATUS_OF_QUEUE=5;//等待状态，一般是媒体文件进入等待的对列，但还没有开始下载；
	
	public static final int STATUS_OF_GET_URL=6;//进入视频地址获取；	
	
	public static final int STATUS_OF_NO_NETWORK=7;//当网络不可用时，缓存停止，等待网络可用之后继续缓存媒体文件。
	
	public static final int STATUS_OF_PAUSE_ON_EXIT_SYSTEM=8;//系统退出时暂停
	
	public static final int STATUS_OF_PAUSE_ON_PLAY_VIDEO=9;//播放视频时暂停
	
	public static final int STATUS_OF_VERIFY_FAILED=10;//验证失败
	
	public static final int STATUS_OF_VERIFY_STATUS=11;//验证状态
	
	public static final int STATUS_OF_SPACE_NOT_ENGOUGH=12;//空间不足
	
	public static final int STATUS_OF_NOT_WIFI_CONDITION=13;//非WIFI情况下
	
	//关于调试的状态码，可通过handler来提示用户当前状态是处于什么样的状态。
	public static final int CODE_NETWORK_EXCEPTION=4097;//表示流程处于网路过程；
	
	/**
	 * Error codes are not in numeric order: 4105 sits between 4098 and 4101, and 65553 lies far
	 * outside the 4097 to 4112 band, so check new codes for clashes by value.
	 */
	public static final int CODE_CONNECT_TIME_OUT=4098;//url解析超时
	
	public static final int CODE_NOT_WIFI_NETWORK=4105;
	
	public static final int CODE_OF_VERIFY_FAILED=4101;//流程处于校验文件过程中最过程；
	
	public static final int CODE_REQUEST_URL_FAILED=4099;//根据发送到服务器端请求，根据返回的request判断当前状态；
	
	public static final int CODE_CLIENT_EXCEPTION=4112;//出现客户端异常问题，不能正常提供用户使用；
	
	public static final int CODE_SDCARD_NOT_ENOUGH=4100;//反馈空间不足信息给客户，在下载过程中出现；
	
	public static final int CODE_SDCARD_NO_EXISTS=4102;//磁盘从系统中断开，缓存任务中断。
	
	public static final int CODE_CACHE_EXCEPTION=65553;//在缓存过程中出现异常问题，例如，读取磁盘出现异常等情况；
	
	/**
	 * 重试次数常量值
	 */
	public static final int RETRY_TIME_LIMIT=10;
	/**
	 * sdcard中的根目录名称
	 */
	public static final String QQROOTPATH="QQliveHD";
	
	public static final long CACHED_LOW_LIMIT=256;
}
