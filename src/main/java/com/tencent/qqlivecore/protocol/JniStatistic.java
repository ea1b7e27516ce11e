/*
 * Exposes a statistics reporter whose work is done in native code. Every method is static native,
 * so a library providing them must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError. The short constants form two sets: command types passed to setCommand, and
 * field ids passed as the first argument of setStringKV, setLongKV and setIntKV. report takes a
 * host, port, transport flag and timeout. The Java side holds no state beyond constants, so any
 * required order between setting fields, choosing a command and sending is enforced in the native
 * implementation.
 */
package com.tencent.qqlivecore.protocol;

public class JniStatistic {
	// command types
	public final static short CMD_UV               = 4;    //上报用户击实,上传 PlayID,CGUID,应用包名,当前时间戳,当前播放帖子ID,mcc,mnc,平台,功能
	public final static short CMD_DEFAULT          = 5;    //默认类型
	public final static short CMD_REQUEST_DURATION = 6;    //上报HTTP请求信息
	public final static short CMD_EXCEPTION        = 7;    //崩溃、异常上报
	public final static short CMD_LIVE             = 9;    //直播上报，包括直播缓冲
	public final static short CMD_VOD              = 8;    //点播上报
	public final static short CMD_BEHAVE           = 12;   //上报用户行为,点播播放完毕后上传 PlayID,帖子ID,播放次数,播放的用户id,播放的开始时间,播放的结束时间
	public final static short CMD_VV               = 13;   //上报用户播放行为,点击播放时，判断本地是否已经缓存数据，上传 PlayID,CGUID,当前点击帖子ID,播放状态
	public final static short CMD_CRASH            = 14;   //客户端崩溃感知,上传 PlayID,CGUID,崩溃时的栈信息,崩溃时当前acitivity,崩溃时内存信息,crash信息提取是否成功，堆栈情况

	/**
	 * An int in milliseconds per its comment (3000 = 3 seconds), matching report's int timeout
	 * parameter.
	 */
	public final static int DEFAULT_TCP_TIMEOUT    = 3000; //3秒钟
	/**
	 * Ports are shorts to fit report's short port parameter. Both 8000 and 80 are under the short
	 * maximum of 32767, so a higher port could not be held here without a narrowing cast.
	 */
	public final static short DEFAULT_UDP_PORT     = 8000;
	public final static short DEFAULT_TCP_PORT     = 80;
	


	/**
	 * Field ids share one short key space across the set*KV methods, and no two ids here reuse a
	 * value. An id may equal a command number, such as enumReportTypeStartTime 12 and CMD_BEHAVE
	 * 12, because commands go through a separate parameter.
	 */
	public final static short enumReportTypeQQ = 218;	
	public static final short enumReportTypeUserComeFrom = 25;	
	public final static short enumReportTypeGUID = 7;
	public final static short enumReportTypeDeviceModel = 9;
	public final static short enumReportTypeDeviceType = 11;	
	public final static short enumReportTypeDeviceResolution = 222;	
	public final static short enumReportTypeDeviceID = 10;
	public final static short enumReportTypePlayID = 19;	
	public final static short enumReportTypeCdnId = 16;
	/**
	 * Module request fields take the contiguous run 140 to 144; later groups use the runs 198 to
	 * 229 and 299 to 310.
	 */
	public static final short enumReportTypeModuleId = 140;
    public static final short enumReportTypeModuleReqDuration = 141;
    public static final short enumReportTypeModuleReqUrl = 142;
    public static final short enumReportTypeModuleServerIp = 143;
    public static final short enumReportTypeModuleReqConnectionDuration = 144;
	public static final short enumReportTypeProgramType = 17;
	
	public final static short enumReportTypeCurrentPlayUrl = 215;
	
	public final static short enumReportTypeDataQuantity = 220;

	public final static short enumReportAppVersion = 217;
	public final static short enumReportTypeStartTime = 12;
	
	public final static short enumReportTypeServer1_host = 80;
	public final static short enumReportTypeServer1_ip = 50;
	public final static short enumReportTypeServer1_ReqDuration = 110;
	
	public final static short enumReportTypeServer1_RetError = 170;
	
	public final static short enumReportTypeFirstPlay = 15;
	public final static short enumReportTypeOsVersion = 219;
	public final static short enumReportTypeNetType = 211;
	public static final short enumReportTypeNetMnc= 214;
	public static final short enumReportTypeNetMcc= 213;
	public final static short enumReportTypeNetStrength= 212;
	public static final short enumReportTypeAwakeFromNotificationCenter = 221;
	public final static short  enumReportTypePlayedUsingDlna= 216;
	public final static short  enumReportTypeCrashStackInfo=26;
	public final static short  enumReportTypeDragRelease=27;
	
	public final static short  enumReportTypeNetworkOKWhenClickPlay=23;
	public final static short  enumReportTypePlayVideoSource=21;
	public final static short  enumReportTypeClickPlay=14;
	
	public final static short  enumReportTypePlayNum=18;	
	public final static short enumReportTypeFetchedPlayUrlTime = 198;
	public final static short enumReportTypeFetchedPlayUrlStatusCode = 199;
	public final static short enumReportTypeFetchFormatUrl= 223;
	public final static short enumReportTypeFetchPlayUrl= 224;
	public final static short enumReportTypeBufferingList= 225;
	
	
	public final static short  enumReportTypeDownloadedData=229;
	public final static short  enumReportTypeVideoDuraion=226;
	public final static short  enumReportTypeVideoFormat =20;
	public final static short  enumReportTypeSwitchDefinitionNum =227;
	public final static short  enumReportTypeSwitchDefinitionSequence =228;

	
	public final static short enumReportTypePlayError = 210;
	public final static short enumReportTypePlayEndDuration = 209;
	
	public final static short enumReportTypeActiveTime = 13;
	public static final short enumReportTypeAppStartOrExit= 8;
	public static final short  enumReportTypeAppActiveDuration= 24;
	/**
	 * Break fields use 200 for the count and 201 to 204 for the first break; the Drag fields below
	 * continue with 205 for the count and 206 to 208 for the first drag.
	 */
	public final static short  enumReportTypeBreak1_StartTime=203;
	public final static short  enumReportTypeBreak1_EndTime=204;
	public final static short  enumReportTypeBreak1_WaitTime=202;
	public final static short  enumReportTypeBreak1_PlayPos=201;
	public final static short  enumReportTypeBreak_Count=200;
	
	
	public final static short enumReportTypeDrag1_StartTime=207;
	public final static short enumReportTypeDrag1_EndTime=208;
	public final static short enumReportTypeDrag1_Count=205;
	public final static short enumReportTypeDrag1_WaitTime=206;
	public final static short enumReportTypeUserBehavior= 22;	
	/**
	 * Exception fields run from 299 to 302 and live fields from 303 to 310; enumLivePlayAd 306 is
	 * declared after 307.
	 */
	public static final short enumReportExceptioErrorNo = 299;
	public  static final short enumReportExceptionModuleId = 300;  
	public static final short enumReportExceptionUrl = 301; 
	public static final short enumReportExceptionDescription= 302; 
	
	public static final short enumLiveProgId  = 303; 
	public final static short enumLiveErrorCode= 304;
	public final static short enumLiveDownSpeed= 305;
	public final static short enumLiveMaxSpeed= 307;
	public final static short enumLivePlayAd= 306;
	public final static short enumLiveCnnTime= 308;
	public final static short enumLiveReCnnCount= 309;
	public final static short enumLivePlayBlocking = 310;
	
	/**
	 * The three set*KV methods differ only in value type (String, long or int); each is a separate
	 * native method, so pick the one matching the value's Java type.
	 */
	public native static int setStringKV(short field, String value);

	public native static int setLongKV(short field, long value);

	public native static int setIntKV(short field, int value);

	/**
	 * These take no arguments, so any time they record must come from the native side.
	 */
	public native static void setLastDragStartTime();
	public native static void setLastDragEndTime();
	/**
	 * CMD_UV               = 4;    //上报用户击实,上传 PlayID,CGUID,应用包名,当前时间戳,当前播放帖子ID,mcc,mnc,平台,功能
	 * CMD_DEFAULT          = 5;    //默认类型
	 * CMD_REQUEST_DURATION = 6;    //上报HTTP请求信息
	 * CMD_EXCEPTION        = 7;    //崩溃、异常上报
	 * CMD_LIVE             = 9;    //直播上报
	 * 12,   //上报用户行为,点播播放完毕后上传 PlayID,帖子ID,播放次数,播放的用户id,播放的开始时间,播放的结束时间
	 * 13,   //上报用户播放行为,点击播放时，判断本地是否已经缓存数据，上传 PlayID,CGUID,当前点击帖子ID,播放状态
	 * 14,   //客户端崩溃感知,上传 PlayID,CGUID,崩溃时的栈信息,崩溃时当前acitivity,崩溃时内存信息,crash信息提取是否成功，堆栈情况
	 * @param cmd
	 */
	public native static void setCommand(short cmd);

	/**
	 * The short port and int timeout parameters match the types of DEFAULT_UDP_PORT,
	 * DEFAULT_TCP_PORT and DEFAULT_TCP_TIMEOUT above.
	 */
	public native static int report( String strIP, short port, boolean bUseUdp, int timeout);	

	public native static void setStartTime();

	public native static void setPlayTime();

	public native static void setActiveTime();

	public native static int setSavePath(boolean clear, String path);

	public native static int saveReportData(String path);


	/**
	 * Takes a short id, the same type as the field constants.
	 */
	public native static void setTime(short id);

	public native static int clear();
	
	/**
	 * Same transport arguments as report, plus an extra String addr.
	 */
	public native static int reportUnSuccedData(String strIP, short port,boolean bUseUdp, int timeout, String addr);
}
