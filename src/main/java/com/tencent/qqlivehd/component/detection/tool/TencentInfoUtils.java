/*
 * Turns raw diagnostic values (ids, codes, counters, millisecond durations and epoch timestamps)
 * into labelled, human-readable report lines. Every method is static and reads no shared state
 * except the date formatter and the line terminator. Almost every method returns label, value and
 * a trailing newline, so a caller can build a report by concatenating results. Timestamps pass
 * through one shared SimpleDateFormat, while durations and counts are printed as raw numbers.
 */
package com.tencent.qqlivehd.component.detection.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TencentInfoUtils {
	/**
	 * Shared by every timestamp method; formats epoch milliseconds as year-month-day
	 * hour:minute:second in the default time zone.
	 */
	public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Appended by every method except startBufferTime and endBufferTime, so concatenated results
	 * land on separate lines.
	 */
	public static String NEXT_LINE = "\n";
	
	public static String change2DeviceID(String deviceID) {
		return "设备标示符 : " + deviceID + NEXT_LINE;
	}
	
	/**
	 * Codes 0 to 6 map to fixed client-type labels; any other value, negatives included, gets the
	 * unknown-device label.
	 */
	public static String change2DeviceType(int deviceType) {
		String deviceString = new String("设备类型 : ");
		switch (deviceType) {
		case 0: 
			deviceString += "ipd html5";
			break;
		case 1:
			deviceString += "PC flash";
			break;
		case 2:
			deviceString += "Android phone app";
			break;
		case 3:
			deviceString += "ipad app";
			break;
		case 4:
			deviceString += "iphone app";
			break;
		case 5:
			deviceString += "Android pad app"; // Android 平板
			break;
		case 6:
			deviceString += "QQLive PC client";
			break;
		default:
			deviceString += "Unknow Device";
			break;
		}
		
		return deviceString + NEXT_LINE;
	}
	
	public static String change2AppVer(String appVer) {
		return "应用版本号号:" + appVer + NEXT_LINE;
	}
	
	public static String change2QQ(String qq) {
		return "QQ号:" + qq + NEXT_LINE;
	}

	public static String change2StartTime(long mills) {
		return "程序启动时间： " + mSimpleDateFormat.format(new Date(mills)) + NEXT_LINE;
	}
	
	public static String change2ActiveTime(long mills) {
		return "程序激活时间： " + mSimpleDateFormat.format(new Date(mills)) + NEXT_LINE;
	}
	
	public static String change2ClickPlay(long mills) {
		return "最近一次点击播放时间： " + mSimpleDateFormat.format(new Date(mills)) + NEXT_LINE;
	}
	
	/**
	 * Unlike its neighbours, this value is a duration and is printed as a plain number of
	 * milliseconds, not passed through the date formatter.
	 */
	public static String change2FirstPlay(long mills) {
		return "最近一次播放出现第一帧画面的时长： " + mills + "毫秒 " + NEXT_LINE;
	}
	
	public static String change2CdnId(int id) {
		return "CDN标示符： " + id + NEXT_LINE;
	}
	
	public static String change2ProgramType(int program_type) {
		return "节目类型 : " + program_type + NEXT_LINE;
	}
	
	public static String change2PlayNum(int play_num) {
		return "播放序号: " + play_num + NEXT_LINE;
	}
	
	public static String change2PlayId(String playID) {
		return "最近一次节目播放ID: " + playID + NEXT_LINE;
	}
	
	/**
	 * Code 0 prints the raw code itself, 2 prints the standard-definition mp4 label, and every
	 * other value, negative ones too, prints the transcoded-format label.
	 */
	public static String change2VideoFormat(int format) {
		String ret;
		if (format == 0) {
			ret = "视频格式：" + format + NEXT_LINE;
		} else switch (format) {
		case 2: 
			ret = "视频格式: 标清mp4格式(PC版的视频格式）" + NEXT_LINE;
			break;
		default:
			ret = "视频格式：手机转码视频格式" + NEXT_LINE;
			break;
		}
		return ret;
	}
	
	public static String change2ServerIp4VideoList(String ip) {
		return "获取视频列表服务器IP: " + ip + NEXT_LINE;
	}
	
	public static String change2ServerIP4VideoDetail(String ip) {
		return "获取视频详情服务器IP: " + ip + NEXT_LINE;
	}
	
	public static String change2ServerIP4TVService(String ip) {
		return "获取电视台节目信息的服务器IP: " + ip + NEXT_LINE;
	}
	
	public static String change2ServerHost4VideoList(String host) {
		return "获取视频列表服务器域名: " + host + NEXT_LINE;
	}
	
	public static String change2ServerHost4VideoDetail(String host) {
		return "获取视频详情服务器域名: " + host + NEXT_LINE;
	}
	
	public static String change2ServerHost4TVService(String host) {
		return "获取电视台节目信息的服务器域名: " + host + NEXT_LINE;
	}
	
	public static String change2ServerHost4MediaUrl(String host) {
		return "当前播放链接的服务器: " + host + NEXT_LINE;
	}
	
	public static String change2ReqTime(long mills) {
		return "最近请求dataout cgi的耗时： " + mills + "毫秒" + NEXT_LINE;
	}

	
	/**
	 * Module 0 yields an empty string, so a caller's concatenation adds nothing; 2 and 3 get their
	 * own labels, and every other id, 1 included, uses the detail-page label.
	 */
	public static String change2ModuleReqDuration(int moduleId, long mills) {
		String duaration = "";
		switch (moduleId) {
		case 0:
			break;
		/* --默认是detail模块--*/
		default:
			duaration = "最近一次请求详情页的耗时：" + mills + "毫秒" + NEXT_LINE;
			break;
		case 2:
			duaration = "请求焦点图数据的耗时：" + mills + "毫秒" + NEXT_LINE;
			break;
		case 3:
			duaration = "请求推荐页数据的耗时：" + mills + "毫秒" + NEXT_LINE;
			break;
		}
		return duaration;
	}
	
	public static String change2AckTime(long mills) {
		return "收到服务器应答的时间： " + mSimpleDateFormat.format(new Date(mills)) + NEXT_LINE;
	}
	
	public static String change2AckError(int error) {
		return "服务器的错误码： " + error + NEXT_LINE;
	}
	
	public static String change2BreakCount(int count) {
		return "播放的缓冲次数（卡的次数）： " + count + NEXT_LINE;
	}
	
	public static String change2BreakWaitTime(long time) {
		return "卡的总等待时长： " + time + "毫秒" + NEXT_LINE;
	}
	
	/**
	 * Play position and stall duration here are printed as raw numbers, with no unit and no date
	 * formatting.
	 */
	public static String change2BreakPlayPos(long playPos) {
		return "缓冲时播放时间： " + playPos + NEXT_LINE;
	}
	
	public static String change2BreakStartTime(long waitTime) {
		return "出现卡的缓冲时长： " + waitTime + NEXT_LINE;
	}
	
	public static String change2BreakEndTime(long time) {
		return "出现卡的结束时间： " + mSimpleDateFormat.format(new Date(time)) + NEXT_LINE;
	}
	
	public static String change2DragCount(int dragcount) {
		return "拖动的次数： " + dragcount + NEXT_LINE;
	}
	
	public static String change2DragWaitTime(long waitTime) {
		return "拖动后的总等待时长： " + waitTime + NEXT_LINE;
	}
	
	public static String change2DragStartTime(long startTime) {
		return "拖动后的总开始时间： " + mSimpleDateFormat.format(new Date(startTime)) + NEXT_LINE;
	}
	
	public static String change2DragEndTime(long endTime) {
		return "拖动后的总结束时间： " + mSimpleDateFormat.format(new Date(endTime)) + NEXT_LINE;
	}
	
	public static String change2PlayTime(long playTime) {
		return "连续播放时间： " + playTime + NEXT_LINE;
	}
	
	public static String change2PlayError(int playError) {
		return "最近一次播放类错误码： " + playError + NEXT_LINE;
	}
	
	public static String change2PlayUrl(String url) {
		return "最近一次播放链接地址： " + url + NEXT_LINE;
	}
	
	/**
	 * Code 3 has no case, so it and any other unlisted value print the same unknown label as code
	 * 0.
	 */
	public static String change2PlayNetType(int type) {
		String netType = new String("当前网络类型： ");
		switch (type) {
		case 1:
			netType += "wifi";
			break;
		case 0:
			netType += "unkown";
			break;
		case 2:
			netType += "3G";
			break;
		case 4:
			netType += "gprs";
			break;
		case 5:
			netType += "line";
			break;
		default:
			netType += "unkown";
			break;
		}
		return  netType + NEXT_LINE;
	}
	
	public static String change2NetStrenght(int strenght) {
		return "信号强度： " + strenght + NEXT_LINE;
	}
	
	public static String change2NetMcc(int mcc) {
		return "移动网络的MCC值： " + mcc + NEXT_LINE;
	}
	
	public static String change2NetMnc(int mnc) {
		return "移动网络的MNC值： " + mnc + NEXT_LINE;
	}
	
	public static String changeExceptionDesc(int moduleId, String url, String exception) {
		return "最近一次的异常请求信息 : " + moduleId + " " + url + " " + exception + NEXT_LINE;
	}
	
	/**
	 * The average uses integer division and is added only when count is positive, which keeps a
	 * zero count from dividing by zero; e.g. 3 buffers totalling 1000 ms print an average of 333.
	 */
	public static String change2BufferInfo(int count, long totalTime) {
		String bufferString = "总缓冲次数：" + count + "次 " + "总缓冲时间:" + totalTime +
				"毫秒";
		if (count > 0) {
			bufferString += "平均缓冲时间" + (totalTime / count) + "毫秒";
		}
		return bufferString + NEXT_LINE;
	}
	
	/**
	 * This method and endBufferTime omit NEXT_LINE, so a caller must add its own separator after
	 * them.
	 */
	public static String startBufferTime(long time) {
		return "开始缓冲的时间" + mSimpleDateFormat.format(new Date(time));
	}
	
	public static String endBufferTime(long time) {
		return "缓冲结束的时间" + mSimpleDateFormat.format(new Date(time));
	}
}
