/*
 * Connects Java to a native player core. A static block loads the codec and player-core libraries,
 * and one shared instance hands out integer IDs that come from native code: player IDs for
 * callbacks and capture IDs for image-capture listeners. InitPlayer stores the caller's callback
 * under a new player ID and sends device details to native code on a background thread. Native
 * code then calls the on* methods with that ID, and they look up the right listener in two
 * SparseArrays. The hardware-decoding wrappers return -1 without reaching native code, because the
 * static block leaves isCanTryHWDec false on both paths.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.Util;
import com.tencent.qqlive.mediaplayer.logic.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.player.PlayerImageCapture;
import com.tencent.updata.jni.TSystemLoad;

import java.io.UnsupportedEncodingException;

public class PlayerNative
{

	private final String TAG = "MediaPlayerMgr";
	private final String FILE_NAME = "PlayerNative.java";

	/**
	 * Stays empty unless changed elsewhere and is passed as the qq argument of setExtraInfo.
	 */
	private static String QQstr = "";
	static String playCoreVersion;
	static String hwDecVersion;
	private VcSystemInfo sysInfo = null;
	private Context mContext = null;
	/**
	 * Maps each player ID to its callback. InitPlayer adds entries and unInitPlayer removes them;
	 * native callbacks for an unknown ID are dropped.
	 */
	private SparseArray<IPlayerNativeCallBack> cbArray = null;
	/**
	 * Maps each capture ID to its listener. An entry is removed after its first success or failure
	 * callback, so each listener fires at most once.
	 */
	private SparseArray<PlayerImageCapture.CaptureMediaImageListener> cpLisArray = null;

	private static boolean isUseCVersion = TVK_MediaPlayerConfig.PlayerConfig.isPlayer_use_C_Version();
	private static boolean isCanTryHWDec = false;
	/**
	 * Set to true only by the catch of the first static try.
	 */
	private static boolean isTryLoadHwDecAndFail = false;
	/**
	 * Ensures setVersion runs once per process, on the first InitPlayer.
	 */
	private static boolean isUpdated = false;
	private static PlayerNative gInstance = null;

	private static int nUpdateHWDecVersion = 0;
	private static int nUpdatePlayCoreVer = 0;

	/**
	 * Runs once at class load, before any native method here can be called. The codec library
	 * loads before the player core, and a caught failure resets nUpdatePlayCoreVer to 0 and only
	 * logs it, so the class still loads.
	 */
	static
	{
		try
		{
			// hardware decoding is disabled
			nUpdateHWDecVersion = 0;
			isCanTryHWDec = false;
		}
		catch (Exception e)
		{
			Log.e("SamLee", "Load HWDec so error:" + e.toString());
			nUpdateHWDecVersion = 0;
			isCanTryHWDec = false;
			isTryLoadHwDecAndFail = true;
		}
		try
		{
			// load codec and player core so files
			nUpdatePlayCoreVer = 2;
			TSystemLoad.LoadLibrary("TxCodec_neon");
			TSystemLoad.LoadLibrary("PlayerCore_neon");
		}
		catch (Exception e)
		{
			nUpdatePlayCoreVer = 0;
			Log.e("SamLee", "Load so error:" + e.toString());
		}
	}
	
	/**
	 * getCallbackMethods runs here, so it completes before this instance can apply for any player
	 * ID.
	 */
	private PlayerNative()
	{
		cbArray = new SparseArray<IPlayerNativeCallBack>();
		cpLisArray = new SparseArray<PlayerImageCapture.CaptureMediaImageListener>();
		sysInfo = new VcSystemInfo();
		getCallbackMethods();		
	}

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static PlayerNative GetPlayerInstance()
	{
		if (gInstance == null)
		{
			gInstance = new PlayerNative();
		}

		return gInstance;
	}
	
	
	// java call native
	public int InitPlayer(IPlayerNativeCallBack cb, Context context, int playerType, boolean isOnlyAudio)
	{
		// The callback is stored under whatever ID native code returns. Callers must pass this ID
		// to every native method and to unInitPlayer.
		int playID = applyPlayerID(playerType, isOnlyAudio);
		// A single field shared by all players, replaced by each InitPlayer call. The background
		// thread and getNetStrength read whichever value is current.
		mContext = context.getApplicationContext();
		cbArray.put(playID, cb);
		
		if (isUpdated == false)
		{
			setVersion(context); // log version info once
			isUpdated = true;
		}

		// Device info is gathered off the caller's thread, so InitPlayer returns at once. The
		// maximum CPU frequency is divided by 1000 before it is sent, so 1800000 becomes 1800.
		new Thread(new Runnable()
		{
			public void run()
			{
				setExtraInfo("", QQstr, VcSystemInfo.getDeviceIMEI(mContext), VcSystemInfo.getDeviceID(mContext), VcSystemInfo.getDeviceMacAddr(mContext), APP_TYPE_ANDROID_PHONE_APP,
						VcSystemInfo.getOsVersion(), VcSystemInfo.getDeviceNameForConfigSystem(), VcSystemInfo.getRomInfo(), VcSystemInfo.getCpuArchitecture(),
						VcSystemInfo.getNumCores(),

						(int) (VcSystemInfo.getMaxCpuFreq() / 1000), VcSystemInfo.GetNetAP(mContext));
			}
		}).start();

		return playID;
	}

	public void unInitPlayer(int playID)
	{
		cbArray.delete(playID);
	}

	public int InitImageCapture(PlayerImageCapture.CaptureMediaImageListener lis, String filePath)
	{
		int captureID = applyCaptureImageID(filePath);
		// A negative ID means native code refused the capture. No listener is stored, and the
		// caller gets the negative value.
		if (captureID >= 0)
			cpLisArray.put(captureID, lis);
		return captureID;
	}

	public void setVersion(Context context)
	{
		pi.Log.printTag(FILE_NAME, 0, 40, TAG, "playerCoreVer=" + playCoreVersion + "; " + "hwDecVer=" + hwDecVersion);
	}

	public int setHWDecoder(int playID)
	{
		int ret = -1;
		// Without hardware decoding the result is -1 and native code is not called.
		if (isCanTryHWDec)
		{
			ret = setHWDecoder(playID, VcSystemInfo.getOsVerInt());
		}
		return ret;
	}

	public int setSurfaceWidthAndHeight(int playID, Surface surface, int nDispWidth, int nDispHeight)
	{
		// The display size is passed as both the display size and the surface size, with the last
		// argument 0.
		return isCanTryHWDec ? setSurfaceForHW(playID, surface, nDispWidth, nDispHeight, nDispWidth, nDispHeight, 0) : -1;
	}
	
	
	// native call java
	public void onVideoData(int playID, byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
	{
		// Each frame is delivered only if its player is still registered; otherwise one log line
		// is written and the frame is dropped.
		IPlayerNativeCallBack cb = cbArray.get(playID);
		if (null == cb)
		{
			pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onVideoData, playerID: " + playID);
		}
		else
		{
			cb.onVideoData(ydata, udata, vdata, srcWidth, srcHeight, dstWidth, dstHeight);
		}
	}
	
	public void onExtraVideoData(int playID, byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
	{
		IPlayerNativeCallBack cb = cbArray.get(playID);
		// Unlike video, audio and events, extra video and subtitle data are dropped silently when
		// no callback exists.
		if(null != cb)
		{
			cb.onExtraVideoData(ydata, udata, vdata, srcWidth, srcHeight, dstWidth, dstHeight);
		}
	}

	public void onAudioData(int playID, byte[] audioData, int size)
	{
		IPlayerNativeCallBack cb = cbArray.get(playID);
		if (null == cb)
		{
			pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onAudioData, playerID: " + playID);
		}
		else
		{
			// Only the array is forwarded, so the listener sees its full length and not the size
			// argument.
			cb.onAudioData(audioData);
		}
	}

	public void onSubtitleData(int playID, byte[] audioData, int size)
	{
		IPlayerNativeCallBack cb = cbArray.get(playID);
		if(null != cb)
		{
			cb.onSubtitleData(audioData, size);
		}
	}

	public void onEvent(int playID, int eventID, byte[] data, int param1, int param2)
	{
		IPlayerNativeCallBack cb = cbArray.get(playID);

		if (null == cb)
		{
			pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onEvent, playerID: " + playID + " eventID: " + eventID);
		}
		else
		{
			cb.onEvent(eventID, data, param1, param2);
		}
	}

	public void onCaptureSucceed(int capID, int position, int width, int height, byte[] path)
	{
		PlayerImageCapture.CaptureMediaImageListener lis = cpLisArray.get(capID);
		if (null == lis)
		{
			pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onCaptureSucceed, but lis is null, capID: " + capID);
		}
		else
		{
			// If decoding fails, imagePath stays null and the listener is still called with null.
			// Java guarantees UTF-8 support.
			String imagePath = null;
			try
			{
				imagePath = new String(path, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onCaptureSucceed, byte to string failed, capID: " + capID);
				e.printStackTrace();
			}
			lis.onCaptureSucceed(capID, width, height, imagePath, position);
			// Removing the entry after delivery means a later callback for the same ID only logs.
			cpLisArray.delete(capID);
		}
	}

	public void onCaptureFailed(int capID, int errCode)
	{
		PlayerImageCapture.CaptureMediaImageListener lis = cpLisArray.get(capID);
		if (null == lis)
		{
			pi.Log.printTag(FILE_NAME, 0, 10, TAG, "onCaptureSucceed, but lis is null, capID: " + capID);
		}
		else
		{
			lis.onCaptureFailed(capID, errCode);
			// The listener is released after a failure too, so a capture ID is single-use.
			cpLisArray.delete(capID);
		}
	}
	
	/**
	 * Called from native code. The bytes are decoded as US-ASCII, and every line goes to Log.e
	 * whatever level is passed.
	 */
	private void onPrintLog(byte[] log, int level)
	{
		try
		{
			String logString = new String(log, "US-ASCII");
			Log.e("JNI_PlayerCore", logString);
		}
		catch (UnsupportedEncodingException e)
		{
			Util.e(TAG, e);
		}
		
	}
	
	
	//native to java for report
	private int getCPUUsing()
	{
		// The float usage is truncated toward zero, so 37.9 becomes 37.
		float using = sysInfo.readUsage();
		return (int) using;
	}

	private int getNetStrength()
	{
		// Reads the context from the most recent InitPlayer, so it is null before any player has
		// been created.
		return VcSystemInfo.getWifiNetStrength(mContext);
	}
	
	
	// player event and error codes
	public static final int EV_PLAYER_PREPARED = 0;
	public static final int EV_PLAYER_COMPLETED = 1;
	public static final int EV_PLAYER_SEEK_COMPLETED = 2;
	public static final int EV_PLAYER_SIZE_CHANGE = 3;
	public static final int EV_PLAYER_INFO = 4;
	public static final int EV_PLAYER_BUFFER_PERCENT = 5;
	public static final int EV_PLAYER_START_BUFFERING = 6;
	public static final int EV_PLAYER_ENDOF_BUFFERING = 7;
	public static final int EV_PLAYER_NOMORE_DATA = 8;

	public static final int EV_PLAYER_ERR_UNKNOW = 50;
	public static final int EV_PLAYER_URL_ERROR = 51;
	public static final int EV_PLAYER_NET_ERROR = 52;
	public static final int EV_PLAYER_OPEN_FAILED = 53;
	public static final int EV_PLAYER_ERR_TIMEOUT = 54;
	public static final int EV_PLAYER_HW_DEC_FAIL = 55;

	// application type for report
	public static final int APP_TYPE_IPAD_HTML5 = 0;
	public static final int APP_TYPE_PC_FLASH = 1;
	public static final int APP_TYPE_ANDROID_PHONE_APP = 2;
	public static final int APP_TYPE_ANDROID_IPAD_APP = 3;
	public static final int APP_TYPE_IPHONE_APP = 4;
	public static final int APP_TYPE_ANDROID_PAD_APP = 5;
	public static final int APP_TYPE_PC_CLIENT = 6;
	public static final int APP_TYPE_TENCENTNEWS_IPHONE_APP = 7;
	public static final int APP_TYPE_WAP = 8;
	public static final int APP_TYPE_ANDROID_TV = 9;
	public static final int APP_TYPE_ANDROID_HTML5 = 10;
	

	// the type of video source to play
	public static final int PLAYER_LIVE = 1;
	public static final int PLAYER_VOD = 2;
	public static final int PLAYER_LOCAL = 3;
	public static final int PLAYER_EXTERNL_URL = 4;

	// seek mode to use
	public static final int SEEK_MODE_FILEPOSITION = 1;
	public static final int SEEK_MODE_TIMESTAMP = 2;
	public static final int SEEK_MODE_PERCENT = 4;

	private static native void getCallbackMethods();

	
	public native int applyPlayerID(int playerType, boolean isOnlyAudio);

	public native int applyCaptureImageID(String filePath);
	
	public native int setUserInfo(String userID, String guidText, String token, String region);

	/**
	 * The argument order must match the call in InitPlayer: cores go in CPUSize, the scaled
	 * frequency in CPUSpeed, and GetNetAP in netOperator.
	 */
	public native int setExtraInfo(String guidText, String qq, String IMEI, String androidID, String macAddr, int appType, String osVersion, String deviceName,
			String romRAMInfo, int CPUArch, int CPUSize, int CPUSpeed, int netOperator);

	public native int setStartPosition(int playID, int startPosition);

	public native String getPlayerCoreVersion();

	public native String getHWDecVersion(int playID);

	public native long getCurrentPosition(int playID);

	public native long getDuration(int playID);

	public native int getPlayingSliceNO(int playID);

	public native long getPlayerBufferLen(int playID);

	public native int captureImage(int playID, int time, int width, int height, String filePath);

	public native int setDataSource(int playID, String dataSource, String domain, int userFlag, int currentTime, boolean isRawFile);
	
	public native int prepareAsync(int playID);
	
	public native int start(int playID);
	
	public native int stop(int playID);

	public native int pause(int playID);

	public native int seekTo(int playID, int seekType, int seekParam);
	
	public native int setBufferSize(int playID, int bufferSize, int bufferTimeMS);

	public native int setTcpTimeoutAndRetry(int playID, int timeoutSec, int retryCount);

	public native void setExtraDownloadInfo(int playID, int downloadedSize, int fileSize, int downloadSpeed, int cdnType, int errCode, int totalRetryCount);

	public native int getAudioSampleRate(int playID);

	/**
	 * Reached only through the one-argument overload, which supplies the OS version as an int.
	 */
	public native int setHWDecoder(int playID, int osVersion);

	public native int setSurfaceForHW(int playID, Surface surface, int dispWidth, int dispHeight, int surfaceWidth, int surfaceHeight, int bAutoAdjust);

	public static boolean isCanTryHwDec()
	{
		return isCanTryHWDec;
	}

	/**
	 * True only if the first static try threw and was caught.
	 */
	public static boolean isTryLoadHwDecAndFail()
	{
		return isTryLoadHwDecAndFail;
	}
	
	public native int resume(int playID);

}
