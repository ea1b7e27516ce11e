/*
 * Builds diagnostic text and mails a problem report. reportToServer runs on a new thread and
 * assembles a time header, the user's text, the stored exam result, the ELog dump and device info.
 * It also pulls any e-mail addresses out of the user's text as extra receivers and sends with an
 * image attachment from internal storage. The outcome is shown as a toast on the UI thread.
 * getNetworkResInfo reports local and internet status, and only when both are up does it probe
 * URLs logged by ELog; the probe lines collect in the static buffer that outputText fills.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qqlivecore.component.detection.tool.ELog;
import com.tencent.qqlivecore.protocol.JniReport;
import com.tencent.qqlivecore.protocol.Statistic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class ExamManager {

	/**
	 * These markers wrap the "not connected" text for failed checks in getNetworkResInfo.
	 */
	public static final String ERROR_START = "<error>";
	public static final String ERROR_END = "</error>";

	// ------类相关
	private static ExamManager theInstance = null;

	/**
	 * Clears the static instance, so the next getInstance call builds a new one.
	 */
	public void cleanUp() {
		theInstance = null;
	}

	/**
	 * The instance is created on the first call and reused until cleanUp; every other member is
	 * static.
	 */
	public static ExamManager getInstance() {
		if( theInstance == null ){
			theInstance = new ExamManager();
		}
		return theInstance;
	}

	// ----邮件相关

	private static final String DEFAULT_RECEIVER_NAME = "reporter@mail.example";
	private static final String USER_NAME = "reporter@mail.example";
	private static final String USER_PASSWORD = "YOUR_MAIL_PASSWORD";

	private static final String MAIL_SUBJECT = "Android 报错";
	private static final String MAIL_ATTACHMENT_FILEPATH_SDCard = ImageTool.IMAGEPATH_STRING + 
			"shotEdited.png";
	// 附件
	private static final String MAIL_ATTACHMENT_FILEPATH_INTERNAL = "shotEdited.png";// 内部存储中的文件名
	
	private ExamManager() {

	}

	/**
	 * The activity serves for toasts, display metrics, the internal file path and the mail sender.
	 */
	public static void reportToServer(final Activity activity,	final String inputString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sysTimeString = getDateTime();
				String receiversStr = "";
				String[] strings = ( inputString + ';').split(";");
				//收件箱
				for (String string : strings) {
					if( isEmail(string) ){
						// Each match is prefixed with a comma so the list can follow the default
						// receiver directly.
						receiversStr = receiversStr + "," + string;
					}
				}
				// The full user text, addresses included, also goes into the body.
				String errorDescrp = "------用户错误描述------\n" + inputString + "\n\n";
				
				// If setExamResult was never called, string concatenation puts the text "null"
				// here.
				String mailBodyString = getExamResult() + "\n------ELog描述------\n" + 
						ELog.getInstance().toString()+ "\n+-" + DeviceFun.getDeviceInf(activity);
				MailSender mSender = new MailSender(USER_NAME, USER_PASSWORD,
						activity);
				try {
					// The attachment is the fixed file name inside the directory returned by
					// ImageTool.getInternalFilePath.
					String filePath = ImageTool.getInternalFilePath(activity) + MAIL_ATTACHMENT_FILEPATH_INTERNAL;
					mSender.sendMail(MAIL_SUBJECT, sysTimeString + 
							"\n\n" + errorDescrp + mailBodyString, 
							DEFAULT_RECEIVER_NAME, DEFAULT_RECEIVER_NAME + receiversStr, filePath);
					// Toasts go through showToast because this code runs off the UI thread.
					showToast(activity, "信息成功发送，谢谢您的反馈！");
				} catch (AddressException e) {
					showToast(activity, "信息发送失败。\n原因：地址异常。\n请检查网络");
				} catch (MessagingException e) {
					showToast(activity, "信息发送失败。\n原因：信息异常。\n" + e.getMessage());
				}
			}
		}).start();
	}
	
	
	// ----网络状态检测相关
	protected static String getNetworkResInfo(Activity activity) {

		// The result has a local network line, an internet line and, when both are connected, the
		// URL probe lines.
		String networkResInfoStr = "";
		NetworkExam mNetworkExam = NetworkExam.getInstance(activity);
		
		// 本机网络状态
		NetworkExam.NetworkExamResult result = mNetworkExam.getNetworkInf(activity);
		String isConnectNetStr = "本地网络状态：";
		// When connected this shows the network type; otherwise the failure text is wrapped in the
		// error markers.
		isConnectNetStr += (result.isNetworkAvailable() ? "连通\t类型：" + result.getNetTypeString() : ERROR_START + "未连通" + ERROR_END);
		networkResInfoStr += isConnectNetStr + "\n";
		
		// Internet状态
		String internetStatusStr = "Internet状态： ";
		// The public IP is only queried when the internet check succeeds.
		internetStatusStr += (NetworkExam.isInternetAvailable() ? "连通。" + mNetworkExam.getInternetIP()
				.getPublicIPString() : ERROR_START + "未连通" + ERROR_END);
		networkResInfoStr += internetStatusStr + "\n";

		// 服务器资源状态
		sOutPutTextString = "";
		// When either check fails, no URL is probed and the buffer stays empty, so only the two
		// status lines are returned.
		if (result.isNetworkAvailable() && NetworkExam.isInternetAvailable()) {
			networkResInfoStr += "服务器资源状态：\n";
			// Probe lines are added to the report in this order: text, image, video.
			textURLExam();// URL srv检查
			imageURLExam();
			videoURLExam();
		}
		return networkResInfoStr + sOutPutTextString;
	}

	protected static String getDateTime(){    
		// A new formatter is built on each call; the pattern ends with spaces that appear in the
		// output.
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss     ");     
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		return "------当前系统时间------\n" + formatter.format(curDate);
	}
	
	/**
	 * Joins the statistics, device and memory-check sections, each followed by a blank line.
	 */
	private static String getSystemInfo(Context context) {
		String infoString = "";
		String caidanString = getCaidanShowInfo(context);
		infoString += caidanString + "\n\n";
		
		infoString += DeviceFun.getDeviceInf() + "\n\n";
		MemoryExam mCheck  = MemoryExam.getInstance(context);
		String mCheckResultStr = mCheck.memoryCheck().getDescripString();//检测结果描述
		infoString += mCheckResultStr + "\n\n";
		return infoString;
	}

	/**
	 * The activity must be non-null; posting to the UI thread lets worker threads call this.
	 */
	protected static void showToast(final Activity activity,final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Probes the video URLs ELog returns, measures their download speeds, then adds an average and
	 * a status line.
	 */
	private static void videoURLExam() {
		List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(
				ELog.URL_TYPE.URL_VIDEO, 15);
		int size = urllogList.size();
		if (0 == size) {
			return;
		}
		int speed = 0;
		
		
		String url = "";//某行
		StringBuilder conncetionSB = new StringBuilder();
		for (ELog.URLLog urlLog : urllogList) {
			// The builder is cleared so each output line holds only the current URL's probe text.
			conncetionSB.delete(0, conncetionSB.length());
			url= urlLog.getUrlString();
			int downloadSpeed = NetworkExam.examDownloadSpeed(url,conncetionSB);       
			// A speed of zero or less counts as a failure: it is logged and adds nothing to the
			// sum.
			if(downloadSpeed > 0){
				speed +=downloadSpeed;
			}else{
				Log.i("error", url+"[connection failure]");
			}
			outputText(conncetionSB.toString());
		}
		// The divisor counts every URL, failures included, with integer division: speeds 12,
		// failed and 6 give 18/3 = 6 KB/S.
		speed = speed / urllogList.size();
		outputText("平均速度：" + speed + " KB/S");
		// The threshold is strict, so an average of exactly 5 is reported as slow.
		if (speed > 5) {
			outputText(getHTMLBoldCenterString("网络状态：良好"));
		} else {
			outputText(getHTMLBoldCenterString("网络状态：缓慢"));
		}
	}

	/**
	 * Returns the text unchanged, so the status line is plain text.
	 */
	private static String getHTMLBoldCenterString(String text) {
		return text;
	}

	/**
	 * This buffer is reset only in getNetworkResInfo; the exam methods append to whatever it
	 * already holds.
	 */
	private static String sOutPutTextString = "";

	/**
	 * Every call adds exactly one line.
	 */
	private static void outputText(String text) {
		sOutPutTextString += text + "\n";
	}

	private static void imageURLExam() {
		List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(
				ELog.URL_TYPE.URL_IMAGE, 30);
		int size = urllogList.size();
		if (0 == size) {
			return;
		}
		String url;//某行
		StringBuilder conncetionSB = new StringBuilder();
		for (ELog.URLLog urlLog : urllogList) {
			conncetionSB.delete(0, conncetionSB.length());
			url= urlLog.getUrlString();
			// The probe writes its connection text into the builder; a failure is logged, and the
			// text is still output.
			boolean res = NetworkExam.examImageUrl(url,conncetionSB);
			if (!res) {
				Log.i("error", url+"[connection failure]");
			}
			outputText(conncetionSB.toString());
		}
	}

	private static void textURLExam() {
		List<ELog.URLLog> urllogList = ELog.getInstance().getURLLogListForTest(
				ELog.URL_TYPE.URL_TEXT, 45);
		int size = urllogList.size();
		if (0 == size) {
			return;
		}
		
		String url ;//某行
		StringBuilder conncetionSB = new StringBuilder();
		for (ELog.URLLog urlLog : urllogList) {
			conncetionSB.delete(0, conncetionSB.length());
			url= urlLog.getUrlString();
			// Same flow as the image probe, using the text-URL check.
			boolean res = NetworkExam.examTextUrl(url,conncetionSB);
			if (!res) {
				Log.i("error", url+"[connection failure]");
			}
			outputText(conncetionSB.toString());
		}
	}

	
	
	// ----------------统计相关----------------
	public static String getCaidanShowInfo(Context context) {
		// Each formatting helper turns one statistics field into text, appended in a fixed order
		// after the heading.
		StringBuffer mBuffer = new StringBuffer("Statistic Info : \n");
		JniReport mJniReport = Statistic.getInstance(context).getJniReport();
		mBuffer.append(TencentInfoUtils.change2DeviceID(mJniReport.getDeviceId()))
		.append(TencentInfoUtils.change2DeviceType(mJniReport.getDeviceType()))
		.append(TencentInfoUtils.change2AppVer(mJniReport.getAppVer()))
		.append(TencentInfoUtils.change2QQ(mJniReport.getQQ()))
		.append(TencentInfoUtils.change2StartTime(mJniReport.getLaunchTime()))
		.append(TencentInfoUtils.change2ServerIp4VideoList(mJniReport.getVideoListServerIp()))
		.append(TencentInfoUtils.change2ServerIP4VideoDetail(mJniReport.getVideoDetailServerIp()))
		.append(TencentInfoUtils.change2ServerIP4TVService(mJniReport.getTvStationServerIp()))
		.append(TencentInfoUtils.change2ServerHost4VideoList(mJniReport.getVideoListServerHost()))
		.append(TencentInfoUtils.change2ServerHost4VideoDetail(mJniReport.getVideoDetailServerHost()))
		.append(TencentInfoUtils.change2ServerHost4TVService(mJniReport.getTvStationServerHost()))
		.append(TencentInfoUtils.change2ServerHost4MediaUrl(mJniReport.getTvStationServerHost()))
		.append(TencentInfoUtils.change2ReqTime(mJniReport.getReqDurationOfVideoServer()))
		.append(TencentInfoUtils.change2ModuleReqDuration(mJniReport.getModuleId(), mJniReport.getModuleReqDuration()))
		.append(TencentInfoUtils.change2ClickPlay(mJniReport.getClickPlayButtonTime()))
		.append(TencentInfoUtils.change2FirstPlay(mJniReport.getFirstLoadingDuration()))
		.append(TencentInfoUtils.change2CdnId(mJniReport.getCdnId()))
		.append(TencentInfoUtils.change2ProgramType(mJniReport.getProgramType()))
		.append(TencentInfoUtils.change2PlayNum(mJniReport.getPlaySequence()))
		.append(TencentInfoUtils.change2PlayId(mJniReport.getPlayerId()))
		.append(TencentInfoUtils.change2VideoFormat(mJniReport.getVideoFormat()))
		.append(TencentInfoUtils.change2BreakCount(mJniReport.getTotalBufferingTimes()))
		.append(TencentInfoUtils.change2BreakWaitTime(mJniReport.getTotalBufferingDuration()))
		.append(TencentInfoUtils.change2BreakPlayPos(mJniReport.getBufferingPosition()))
		.append(TencentInfoUtils.change2DragCount(mJniReport.getTotalDragTimes()))
		.append(TencentInfoUtils.change2DragWaitTime( mJniReport.getTotalBufferingDurationAfterDrag()))
		.append(TencentInfoUtils.change2DragStartTime( mJniReport.getDragStartTime()))
		.append(TencentInfoUtils.change2DragEndTime(mJniReport.getDragEndTime()))
		.append(TencentInfoUtils.change2PlayTime(mJniReport.getTotalPlayDuration()))
		.append(TencentInfoUtils.change2PlayError(mJniReport.getLastPlayErrorNumber()))		
		.append(TencentInfoUtils.change2PlayUrl(mJniReport.getCurrentPlayUrl()))
		.append(TencentInfoUtils.change2PlayNetType(mJniReport.getNetworkType()))
		.append(TencentInfoUtils.change2NetStrenght(mJniReport.getSignalStrength()))
		.append(TencentInfoUtils.change2NetMcc(mJniReport.getMcc()))
		.append(TencentInfoUtils.change2NetMnc(mJniReport.getMnc()))
		.append(TencentInfoUtils.changeExceptionDesc(mJniReport.getExceptionModuleId(),mJniReport.getExceptionUrl(),mJniReport.getExceptionDesc()))
		.append(TencentInfoUtils.change2BufferInfo(mJniReport.getTotalBufferingTimes(), mJniReport.getTotalBufferingDuration()));
		return mBuffer.toString();
	}
	// ----------------变量相关----------------
	// 检测结果描述
	private static String mExamResult;

	/**
	 * Static state shared by all callers, read when reportToServer builds the mail body.
	 */
	public static String getExamResult() {
		return mExamResult;
	}

	/**
	 * Set this before calling reportToServer so the mail includes the result.
	 */
	public static void setExamResult(String examResult) {
		ExamManager.mExamResult = examResult;
	}

	// ---------------功能方法---------------- 
	// ----------检测是否是邮箱----------
	public static boolean isEmail(String strEmail) {  
        String strPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";  
        Pattern p = Pattern.compile(strPattern);  
        Matcher m = p.matcher(strEmail);  
        // matches() needs the whole string to fit, so leading or trailing spaces make the check
        // fail.
        return m.matches();  
    } 
}
