/*
 * Represents one downloadable video episode and runs its download on a thread as a Runnable. When
 * the manager's cache mode is on, run copies a fixed local test file. Otherwise it opens a ranged
 * HTTP GET and streams the body into a ".mp4.temp" file under the cache root, resuming from the
 * offset that prepareStorage reads from disk. Afterwards onServiceNotify rechecks the network,
 * renames the temp file to ".mp4" when complete, verifies its MD5 against the series info and
 * reports to the listener. run then saves the entity through the database accessor unless it was
 * removed, records a statistic, and closes the stream and file. Progress lives in the shared
 * mDownloadStatus field, and the copy loops poll mRunning to know when to stop.
 */
package com.tencent.qqlivecore.download.entity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.qqlivecore.content.SeriesInfo;
import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.dao.OnServiceVideoDownloadListener;
import com.tencent.qqlivecore.download.exception.HttpConnectClientException;
import com.tencent.qqlivecore.download.exception.HttpConnectException;
import com.tencent.qqlivecore.download.exception.HttpConnectServerException;
import com.tencent.qqlivecore.download.exception.NetworkNotAvaliableException;
import com.tencent.qqlivecore.download.imp.MediaDownloadDBAceessImpl;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.download.util.DownloadUtils;
import com.tencent.qqlivetv.download.Md5Utils;
import com.tencent.qqlivecore.protocol.Statistic;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;

/**
 * 多媒体文件下载实体
 */

public class MediaEpisode implements Runnable, MediaConstDefine,Serializable {

	private static final long serialVersionUID = 3178172993734248856L;

	/**
	 * Public, static and not final, so setTAG changes the log tag for every instance.
	 */
	public static String TAG = "MediaEpisode";
	private String mMediaId;
	private String mMediaName;
	private int mVideoType;

	private String mMedioEpisodeName;
	private String mMedioEpisodeId;

	private String mRootPath;

	/**
	 * Holds the HTTP stream from connect, or the FileInputStream in local mode; run closes it in
	 * its finally block.
	 */
	private InputStream is;
	/**
	 * Writer over the temp file; run closes it in its finally block.
	 */
	private RandomAccessFile mRaf;

	/**
	 * Holds the last path chosen by getActureFilePath. startDownloadFromLocal opens it directly,
	 * so prepareStorage must run first.
	 */
	private String mAbsolutePath = null;

	private String mImageUrl;



	/**
	 * Number of bytes already on disk. It is the Range start, the seek position and the running
	 * byte count, and it grows by each chunk written.
	 */
	private long mCurrentDownloadSize;



	/**
	 * Formatter with one decimal place, used by getStringProgress.
	 */
	private DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Full file length in bytes. connect sets it only while it is still 0, so later resumes keep
	 * the first value.
	 */
	private long mTotalSize;

	/**
	 * Time connect began, which excuteStatistic subtracts from the current time to get the elapsed
	 * duration.
	 */
	private long mStartDuration;



	public MediaEpisode(String mMediaId, String mMediaName,
			String mMedioEpisodeId, String mMedioEpisodeName,
			String mResUri,String mImageUri,int mDownLoadStatus) {

		this.mMediaId = mMediaId;
		this.mMediaName = mMediaName;

		this.mVideoUrl = mResUri;

		this.mMedioEpisodeId = mMedioEpisodeId;
		this.mMedioEpisodeName = mMedioEpisodeName;
		this.mImageUrl = mImageUri;

		this.mDownloadStatus = mDownLoadStatus;

		// Replaces a null episode name with "", so the concatenation in getComplexName never
		// appends the text "null".
		this.mMedioEpisodeName = mMedioEpisodeName == null ? ""
				: mMedioEpisodeName;

		// Read here and read again in prepareStorage before any file is touched.
		mRootPath = DownloadUtils.getCacheRootPath();

		QQLiveLog.e(TAG,"this.mImageUrl->"+this.mImageUrl);
	}

	public MediaEpisode(String mMediaId, String mMediaName,
			String mMedioEpisodeId, String mMedioEpisodeName,
			String mResUri, String mImageUri) {

		// A task built without a status starts queued.
		this(mMediaId, mMediaName, mMedioEpisodeId, mMedioEpisodeName, mResUri, mImageUri, STATUS_OF_QUEUE);
	}

	public MediaEpisode(String mMediaId, String mMediaName,
			String mMedioEpisodeId, String mMedioEpisodeName,
			String mImageUri) {
		// With no resource URL, connect throws FileNotFoundException until setResUril supplies
		// one.
		this(mMediaId, mMediaName, mMedioEpisodeId, mMedioEpisodeName, null, mImageUri, STATUS_OF_QUEUE);
	}


	public int getSeriesIndex() {
		return mSeriesIndex;
	}

	public void setSeriesIndex(int mSeriesIndex) {
		this.mSeriesIndex = mSeriesIndex;
	}

	public boolean isRetryStatus(){
		// connect resets the count to 0 as soon as data arrives, so this is true only between a
		// failure and the next good response.
		return this.mRetyTimes > 0;
	}

	public void setStatistic(Statistic statistic){
		this.mStatistic = statistic;
	}

	public boolean onVideoVerifyFailed(){
		return mDownloadStatus == STATUS_OF_VERIFY_FAILED;
	}

	@Override
	public void run() {
		try {

			// connect may return null (not on wifi, or no sdcard mounted); startDownloadFromServer
			// then does nothing and the status stays as it was.
			if(MediaDownloadManager.getCacheMode()){
				startDownloadFromLocal();
			}else{
				is = connect();
				startDownloadFromServer(is);

			}
		} catch (FileNotFoundException e1) {
			// This catch must come before IOException, its superclass. It covers a 404, a missing
			// URL or test file, and a transfer that ended short; all of them mark the task as an
			// exception rather than a network loss.
			e1.printStackTrace();
			this.mDownloadStatus = STATUS_OF_EXCEPTION;
		} catch (IOException e1) {
			e1.printStackTrace();
			// Any other I/O failure, including a malformed URL, is treated as loss of network.
			this.mDownloadStatus = STATUS_OF_NO_NETWORK;
		}
		catch (TimeoutException e1) {
			this.mDownloadStatus = STATUS_OF_NO_NETWORK;
			e1.printStackTrace();
		}catch (HttpConnectServerException e1){
			e1.printStackTrace();
			this.mDownloadStatus = STATUS_OF_EXCEPTION;
		}catch (HttpConnectClientException e1){
			e1.printStackTrace();
			this.mDownloadStatus = STATUS_OF_EXCEPTION;
		}catch (HttpConnectException e1){
			this.mDownloadStatus = STATUS_OF_EXCEPTION;
			e1.printStackTrace();
		}catch (NetworkNotAvaliableException e1){
			e1.printStackTrace();
			this.mDownloadStatus = STATUS_OF_NO_NETWORK;
		}finally {
			// Notification runs first so the status reaches its final value (network recheck,
			// rename, MD5 result) before it is saved and counted.
			onServiceNotify();

			// A task cancelled through the three-argument cancelDownload is not written back to
			// the database.
			if(mMedioDownloadDBAccess != null && !mRemoved){
				QQLiveLog.e(TAG,"start update entity to database!");
				mMedioDownloadDBAccess.updatedMediaEpisodeEntity(this);
			}else{
				QQLiveLog.e(TAG,"dbhelper is null value! not to update entity status!");
			}

			excuteStatistic();

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mRaf != null) {

				try {
					mRaf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	private void checkNetworkAvalible(){
		// Once complete, the status is left alone.
		if(mDownloadStatus == STATUS_OF_COMPLELTE) return;

		boolean wifiNetwork  = DownloadUtils.isWifiNetwork(this.mContext);
		boolean networkAvalib = DownloadUtils.isNetworkAvailable(this.mContext);

		QQLiveLog.e(TAG,"Network status changed!->wifiNetwork:"+wifiNetwork+";networkAvalib->"+networkAvalib);

		// On mobile data this overwrites whatever the transfer set with NOT_WIFI_CONDITION, and
		// offline it becomes NO_NETWORK. For example, an exception on wifi stays EXCEPTION, while
		// the same failure on mobile data becomes NOT_WIFI_CONDITION.
		if(networkAvalib == true){
			if(wifiNetwork == false){//pause on not the wifi network!
				setDownloadStatus(STATUS_OF_NOT_WIFI_CONDITION);
			}
		}else{
			setDownloadStatus(STATUS_OF_NO_NETWORK);
		}
	}
	private void onServiceNotify(){
		//notify
		checkNetworkAvalible();
		// The rename must happen before the switch so the MD5 step below reads the final ".mp4"
		// file.
		onDownloadOverProccess();

		switch (mDownloadStatus) {

			case STATUS_OF_COMPLELTE:
				// The verifying state is pushed to the listener before hashing starts, since
				// hashing a large file takes time.
				this.mDownloadStatus = STATUS_OF_VERIFY_STATUS;
				if(mOnVideoDownloadListener != null){
					mOnVideoDownloadListener.onVideoUpdatePrgress(this);
				}

				// Series info must be set before a download completes, because this call sits
				// outside the try.
				String md5FromServer = this.getSeriesInfo().getMD5(mChildIndex);

				QQLiveLog.e(TAG,"md5 from seriese->"+md5FromServer+"; mChildIndex->"+mChildIndex);


				try {
					String localMD5 = Md5Utils.md5OfFile(getCachedFile().getPath());

					QQLiveLog.e(TAG,"md5 from local->"+localMD5);

					// In cache mode the test copy is accepted without any comparison.
					if(MediaDownloadManager.getCacheMode()){//debug setting
						this.mDownloadStatus = STATUS_OF_COMPLELTE;

					}
					else if(md5FromServer != null && localMD5 != null){
						// Compares the two hashes trimmed and ignoring case. On a mismatch the
						// final file is deleted, so the next attempt starts from zero.
						if(!md5FromServer.trim().equalsIgnoreCase(localMD5.trim())){
							this.mDownloadStatus = STATUS_OF_VERIFY_FAILED;
							String finalPath = mRootPath + mMedioEpisodeId + ".mp4";
							File f = new File(finalPath);
							if(f.exists()){
								f.delete();
								QQLiveLog.e(TAG,"md5 checked failed,to remove video file!");
							}
							QQLiveLog.e(TAG,"md5 checked failed...**");
						}
						else{
							this.mDownloadStatus = STATUS_OF_COMPLELTE;
							QQLiveLog.e(TAG,"md5 checked success...");
						}

					}else{
						//md5 is null,but file exist and completed,etc,to verify file integration
						checkVideoStatusOnError();
						// With either hash missing, completion is decided by comparing byte counts
						// in checkVideoStatusOnError.
						QQLiveLog.e(TAG,"md5 checked success,md5 from both is null,default success...***");

					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while hashing falls back to the same byte-count check.
					checkVideoStatusOnError();
					QQLiveLog.e(TAG,"md5 check failed...****");
				}

				if(mOnVideoDownloadListener != null){
					// Called whatever the verification outcome, so the listener must read the
					// status to know the result.
					mOnVideoDownloadListener.onVideoDownloadOver(this);
				}

				break;
			case STATUS_OF_EXCEPTION:

				if(mOnVideoDownloadListener != null){
					// A transfer exception is reported with CODE_CACHE_EXCEPTION.
					mOnVideoDownloadListener.onError(CODE_CACHE_EXCEPTION, "CODE_NETWORK_EXCEPTION",this);
				}

				break;
			// Reached only when the status was already VERIFY_FAILED on entry. A failure found
			// inside the COMPLELTE branch above does not come here, because the switch value was
			// read before that branch ran.
			case STATUS_OF_VERIFY_FAILED:

				if(mOnVideoDownloadListener != null){
					mOnVideoDownloadListener.onError(CODE_OF_VERIFY_FAILED, "CODE_OF_VERIFY_FAILED",this);
				}

				break;
			case STATUS_OF_NO_NETWORK:

				if(mOnVideoDownloadListener != null){
					mOnVideoDownloadListener.onError(CODE_NETWORK_EXCEPTION, "CODE_NETWORK_EXCEPTION",this);
				}

				break;
			default:
				// Cancelled, not-wifi, caching and other statuses produce no callback from here.
				QQLiveLog.e(TAG,"current download status not to notify service!status:"+mDownloadStatus);
				break;
		}
	}



	private void checkVideoStatusOnError() {

		// Example: 1048576 bytes of 1048576 counts as complete, and 1000 of 1048576 as
		// verify-failed. Two zero values also count as complete.
		if(mCurrentDownloadSize == mTotalSize){
			this.mDownloadStatus = STATUS_OF_COMPLELTE;
			QQLiveLog.e(TAG,"checkVideoStatusOnError->complete; mCurrentSize->"+mCurrentDownloadSize+";mtotal->"+mTotalSize);

		}else{
			this.mDownloadStatus = STATUS_OF_VERIFY_FAILED;
			QQLiveLog.e(TAG,"checkVideoStatusOnError->verfify failed; mCurrentSize->"+mCurrentDownloadSize+";mtotal->"+mTotalSize);
		}

	}
	private void excuteStatistic(){
		// Only these four outcomes are recorded; NO_NETWORK and NOT_WIFI_CONDITION record nothing.
		switch (mDownloadStatus) {

			case STATUS_OF_COMPLELTE:
				staticstic(System.currentTimeMillis() - mStartDuration,
						Statistic.DownloadState.success);
				break;
			case STATUS_OF_VERIFY_FAILED:
				staticstic(System.currentTimeMillis() - mStartDuration,
						Statistic.DownloadState.verify_failed);

				break;
			case STATUS_OF_CANCEL:
				staticstic(System.currentTimeMillis() - mStartDuration,
						Statistic.DownloadState.mannual_stop);
				break;
			case STATUS_OF_EXCEPTION:
				staticstic(System.currentTimeMillis() - mStartDuration,
						Statistic.DownloadState.request_failed);
				break;
			default:
				break;
		}
	}
	public  String getSeasonDate(){
		return this.getSeriesInfo().getDate();
	}

	public  String getStringProgress(long hasCachedFileSize,long totalFileSize) {

		// Uses float division. Example: 512 of 2048 gives "25.0%".
		return this.df.format(((float) hasCachedFileSize * 100 / totalFileSize)) + "%";
	}

	public  long getIntegerProgress(long hasCachedFileSize,long totalFileSize) {

		// Integer percent that truncates and returns 0 for a zero total. Example: 1023 of 2048
		// gives 49.
		long result = totalFileSize == 0 ? 0
				:(totalFileSize == 0 ? 0 : (hasCachedFileSize * 100 / totalFileSize));

		// Clamps negative results to 0.
		if(result < 0) result = 0;
		return result;
	}

	private InputStream connect() throws IOException, FileNotFoundException,TimeoutException,HttpConnectServerException,
			HttpConnectClientException,HttpConnectException,NetworkNotAvaliableException {

		boolean wifiNetwork  = DownloadUtils.isWifiNetwork(this.mContext);

		// Returns null without throwing, so run ends quietly and later network checks set the
		// status.
		if(wifiNetwork == false){
			return null;
		}

		// Marks the task as running and stamps the start time that the statistics use.
		mRunning = true;

		mStartDuration = System.currentTimeMillis();

		if(!isExistSdcard()){
			if(mOnVideoDownloadListener != null){
				mOnVideoDownloadListener.onSdcardDeviceUnmount();
			}
			return null;
		}
		if (getResUril() == null) {
			throw new FileNotFoundException("file no find exception!");
		}

		// Reads the resume offset from disk before the Range header below is built from it.
		prepareStorage();

		this.setDownloadStatus(STATUS_OF_GET_URL);

		URL url = new URL(getResUril());

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept-Encoding", "identity");
		// Asks for the bytes from the offset to the end. Example: offset 1000 sends "bytes=
		// 1000-".
		conn.setRequestProperty("Range", "bytes= "	+ mCurrentDownloadSize + "-");

		QQLiveLog.e(TAG,"download start from ["+mCurrentDownloadSize+"]");


		int resCode = conn.getResponseCode();

		QQLiveLog.e(TAG,"request return code is==>" + resCode);

		// 404 and 408 are handled before the range checks below, so they get their own exception
		// types.
		switch (resCode) {
			case 404:
				throw new FileNotFoundException(
						"file not find? sdcard is not avalib?");

			case 408:
				throw new TimeoutException("network connect time out!");
			default:break;
		}
		//判断http状态码是否属于客户端异常
		if(resCode >= 400 && resCode <=500){
			// Any other status from 400 to 500 resets the offset, so the next attempt requests
			// from byte 0.
			mCurrentDownloadSize = 0;
			throw new HttpConnectClientException("http connect client occured exception!request code is->"+resCode);
		}
		//判断http状态码是否属于服务端异常
		else if(resCode > 500 && resCode <=600){
			// For 501 to 600 the offset is kept, so the next attempt resumes where this one
			// stopped.
			throw new HttpConnectServerException("http connect server occured exception!request code is->"+resCode);
		}
		// getResponseCode has already opened the connection, so this call has no further effect.
		conn.connect();

		// A plain 200 carries the whole file, so writing starts again from byte 0.
		if(resCode == HttpURLConnection.HTTP_OK){
			mCurrentDownloadSize = 0;
		}

		InputStream is = conn.getInputStream();

		// getContentLength gives the length of this response only, and -1 when it is unknown.
		// Example: offset 1000 and a content length of 9000 give a total of 10000.
		long mTotalNet = conn.getContentLength();

		long  mTotalAll = mTotalNet + this.mCurrentDownloadSize;

		if(mTotalSize == 0) mTotalSize = mTotalAll;

		// Rejects an unknown length (-1 at offset 0 gives -1), a null stream, or a shorter body
		// than expected. Example: a stored total of 10000 at offset 1000 with 8000 bytes coming
		// gives 9000 and throws; run maps this to NO_NETWORK.
		if(mTotalSize <= 0 || is == null || mTotalAll < this.mTotalSize){
			QQLiveLog.e(TAG,"mTotalNet=>"+mTotalNet + ";mTotalAll=>"+mTotalAll+";mTotalSize=>"+mTotalSize);
			if(is != null) is.close();
			throw new NetworkNotAvaliableException("net work exception,cound't get file total size!");
		}

		QQLiveLog.e(TAG,"download file size is ["+mTotalSize+"]");

		this.mDownloadStatus = STATUS_OF_CACHING;

		if(this.mOnVideoDownloadListener != null){
			this.mOnVideoDownloadListener.onVideoUpdatePrgress(this);
		}

		// The retry count is cleared only after a usable response.
		this.setRetyTimes(0);//收到数据,重置重试次数为0

		return is;
	}

	private void prepareStorage() {

		// Refreshed so that the paths built afterwards use the current cache root.
		mRootPath = DownloadUtils.getCacheRootPath();

		if (isExistSdcard()) {
			File file = new File(mRootPath);

			if (!file.exists()){
				file.mkdirs();
			}

		}

		// Which file sets the offset depends on the status: the final ".mp4" when complete,
		// otherwise the temp file.
		initFileSize(this.getActureFilePath());
	}

	public boolean detectFileExist(){
		return getCachedFile().exists();
	}

	private File getCachedFile() {
		// Built from the current root on every call, not from mRootPath.
		String finalPath = DownloadUtils.getCacheRootPath() + mMedioEpisodeId + ".mp4";
		return new File(finalPath);
	}

	private File getCacheTempFile() {
		String tempPath = DownloadUtils.getCacheRootPath() + mMedioEpisodeId + ".mp4.temp";
		return new File(tempPath);
	}

	private void initFileSize(String path) {
		File f = new File(path);

		if (f.exists()) {
			// The resume offset becomes the length of the existing file.
			mCurrentDownloadSize = f.length();
			//如果该文件为.mp4文件,则设置下载状态为缓存完成("cache over")
			if(f.getName().endsWith("mp4")){
				// Only the final name ends in "mp4"; the temp name ends in ".temp" and never
				// matches.
				setDownloadStatus(STATUS_OF_COMPLELTE);
			}
		} else {
			// A missing file means the download starts from byte 0.
			mCurrentDownloadSize = 0;
		}
	}

	public String getActureFilePath(){
		String path = null;
		// Besides returning the path, this stores it in mAbsolutePath as a side effect.
		if(this.mDownloadStatus == STATUS_OF_COMPLELTE){
			mAbsolutePath =  mRootPath + mMedioEpisodeId + ".mp4";
			path = mAbsolutePath;
		}else{
			mAbsolutePath =  mRootPath + mMedioEpisodeId + ".mp4.temp";
			path = mAbsolutePath;
		}

		return path;

	}
	/**
	 * If the status says complete but the final file is gone, the task is demoted to queued (5)
	 * and the temp size is reported. A finished download keeps its temp name until
	 * onDownloadOverProccess renames it, so the temp file is looked at first.
	 */
	public long getActureFileSize(){
		String finalPath = mRootPath + mMedioEpisodeId + ".mp4";
		String temppath =  mRootPath + mMedioEpisodeId + ".mp4.temp";

		long size = 0;
		if(mDownloadStatus == STATUS_OF_COMPLELTE && getFileSize(temppath) == 0){
			File f = new File(finalPath);
			if(this.detectFileExist()){
				this.mDownloadStatus = STATUS_OF_COMPLELTE;
				size = f.length();
			}else{
				this.mDownloadStatus = STATUS_OF_QUEUE;
				size = this.getFileSize(temppath);
			}
		}else{
			// Otherwise the temp file's length is reported, or 0 when it is absent.
			size = this.getFileSize(temppath);
		}

		return size;
	}

	public String getSizePercent(){
		// Can change the status as a side effect, through getActureFileSize.
		long currentFileSize = getActureFileSize();

		long total = this.getSeriesInfo().getTotalFileSize();
		// Prefers the size from the series info and falls back to the size learned in connect when
		// that is 0.
		if(total == 0){
			total = mTotalSize;
		}

		//取出来的size为Byte,要转化为MB,此处进行了转换
		return DownloadUtils.getMBSizeLong(currentFileSize)+"/"+DownloadUtils.getMBSizeLong(total)+"MB";
	}

	public boolean isCachedFileExist(){
		// Uses mRootPath, while detectFileExist uses DownloadUtils' root; the two differ only if
		// the root changed since the last refresh.
		String cachedPath = this.mRootPath + mMedioEpisodeId + ".mp4";
		File f = new File(cachedPath);
		return  f.exists();
	}
	private long getFileSize(String path){
		File f = new File(path);
		long size = 0;
		if(f.exists()){
			// A missing file counts as size 0.
			size = f.length();
		}

		return size;
	}

	/**
	 * Appends the HTTP body to the temp file from the resume offset. Only when still running and
	 * the byte count equals the total does the status become 3. Otherwise, unless paused for
	 * storage, the temp file is deleted and FileNotFoundException is thrown, which run maps to
	 * status 4.
	 */
	private void startDownloadFromServer(InputStream is) throws IOException {

		if (is != null) {

			//验证文件是否下载完成
			File f = new File(mRootPath + this.mMedioEpisodeId + ".mp4");
			// A final file that already has the series size needs no fetch. The open stream is
			// left for run to close.
			if(f.exists() && f.length() == this.getSeriesInfo().getTotalFileSize()){
				this.mDownloadStatus = STATUS_OF_COMPLELTE;
				return;
			}

			mAbsolutePath = this.getActureFilePath();
			// Mode "rw" creates the file if it is missing and does not truncate it, so the seek
			// continues after the bytes already there.
			mRaf = new RandomAccessFile(mAbsolutePath, "rw");

			mRaf.seek(mCurrentDownloadSize);

			byte[] buf = new byte[1024];

			// Starts at 0 so that the first chunk always triggers a progress callback.
			long mLastSystemMinutes = 0;

			int  numread;

			QQLiveLog.e(TAG,"donwload task begain!");

			if(mRunning){

				while((numread = is.read(buf)) != -1) {

					// Checked before writing, so a chunk that arrives after the total is overshot
					// is dropped and the task fails.
					if (mCurrentDownloadSize > mTotalSize) {
						setDownloadStatus(STATUS_OF_EXCEPTION);
						break;
					}
					if (mRunning == false) {
						// A stop from cancelDownload applies the target status that it stored in
						// mVarStatus.
						setDownloadStatus(mVarStatus);
						Log.e(TAG,"exit donwload task!");
						break;
					}
					// A missing card or low space ends the loop as paused, keeping the temp file
					// for a later resume.
					if(!checkSdcardStatus()){
						setDownloadStatus(STATUS_OF_CANCEL);
						break;
					}

					mRaf.write(buf, 0, numread);
					mCurrentDownloadSize += numread;
					setDownloadStatus(STATUS_OF_CACHING);
					long currentSystem = System.currentTimeMillis();
					//notify listener to update UI,three seconds every time
					if(currentSystem-mLastSystemMinutes >= 3000){

						if(this.mOnVideoDownloadListener != null){
							this.mOnVideoDownloadListener.onVideoUpdatePrgress(this);
						}
						mLastSystemMinutes = currentSystem;

						QQLiveLog.e(TAG,"progress-->"+this.getStringProgress(getActureFileSize(),mTotalSize)+"; number reader->"+numread);
					}
				}

			}else{
				QQLiveLog.e(TAG,"donwload task canceled!");
			}

			QQLiveLog.e(TAG,"mCurrent Size->"+mCurrentDownloadSize+"; mTotal Size->"+mTotalSize);

			// A stop through cancelDownload or a storage pause skips this check, so the partial
			// file is kept. Anything else that falls short of the total is deleted.
			if(mRunning && mDownloadStatus != STATUS_OF_CANCEL){
				if(mCurrentDownloadSize == this.getTotalSize()){
					setDownloadStatus(STATUS_OF_COMPLELTE);
					QQLiveLog.e(TAG,"---download finished normal!");
				}else{
					setDownloadStatus(STATUS_OF_EXCEPTION);

					//删除当前的非法文件
					File file = new File(mAbsolutePath);
					if(file.exists()){
						file.delete();
					}
					throw new FileNotFoundException( "file not find? sdcard is not avalib?");
				}
			}
		}
	}

	/**
	 * 检查当前SD卡是且可用,且内容大小足够继续存放<br>
	 * 如果空间不足则设置下载状态为暂停
	 */
	private boolean checkSdcardStatus(){

		boolean sdcardenough = DownloadUtils.sdcardSpaceEnough();

		boolean sdcardavalib = DownloadUtils.isExistSdcard();

		if(!sdcardenough){
			setDownloadStatus(STATUS_OF_CANCEL);
		}

		// Low space sets the paused status as a side effect; a missing card only makes this return
		// false.
		return sdcardenough && sdcardavalib;
	}

	public String getComplexName() {
		String nameStr = "";
		// Example: media "Show" with episode "Ep1" gives "ShowEp1", while equal names give "Show"
		// once. A null media name is stored as "".
		if(mMediaName != null && mMediaName.equals(this.mMedioEpisodeName)){
			nameStr = mMediaName;
		}else{
			if(mMediaName == null){
				mMediaName = "";
			}
			nameStr = mMediaName+this.mMedioEpisodeName;
		}
		return nameStr;
	}


	/**
	 * Used by the wifi and availability checks, so setContext should be called before run.
	 */
	private Context mContext;

	/**
	 * Written both by the download thread and by callers such as cancelDownload, with no locking.
	 */
	private int mDownloadStatus;

	/**
	 * resumeDownload calls notify only while this is true.
	 */
	private boolean mWaiting = false;

	private boolean mSelected;

	/**
	 * Cleared by cancelDownload, restored by connect and resetAttributes, and polled by both copy
	 * loops.
	 */
	private boolean mRunning = true;

	public void setTaskQueued(){
		this.mDownloadStatus = 2;
	}

	public void resumeDownload(){
		if(mWaiting){
			mWaiting = false;
			// notify must be called while holding this object's monitor, which is why the block is
			// synchronized.
			synchronized (this) {
				Log.e(TAG,"download resumed...");
				notify();
			}
		}
	}

	public  void cancelDownload(boolean show,int targetStatus){
		// The target status is stored in mVarStatus so the server loop applies it on exit, and it
		// is also set at once so callers see it immediately. The listener is told only when show
		// is true.
		mRunning = false;
		mVarStatus = targetStatus;
		mDownloadStatus = targetStatus;

		if(mOnVideoDownloadListener != null && show){
			mOnVideoDownloadListener.onVideoDownloadStoped(this);
		}
	}

	public  void cancelDownload(boolean show,int targetStatus,boolean isRemove){
		// Marks the task as removed so run's finally block skips the database update; this flag is
		// never cleared in this class.
		mRemoved = true;
		cancelDownload(show,targetStatus);
	}


	public static boolean isExistSdcard() {
		String sdcard = Environment.getExternalStorageState();

		// Only the mounted state counts as available; read-only media does not.
		return Environment.MEDIA_MOUNTED.equals(sdcard);
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(o != null && o instanceof MediaEpisode){
			MediaEpisode me = (MediaEpisode)o;
			// A null mMediaId or mMedioEpisodeId on this object throws here.
			if(this.mMediaId.equals(me.mMediaId) && this.mMedioEpisodeId.equals(me.mMedioEpisodeId)){
				isEqual = true;
			}
		}
		return isEqual;
	}

	/**
	 * Equality compares both ids, so both ids must be non-null.
	 */
	@Override
	public int hashCode() {
		// Adds the hashes of the same two ids that equals compares, so equal episodes hash alike.
		return this.mMediaId.hashCode() + this.mMedioEpisodeId.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public void resetAttributes() {
		// Leaves the task paused with the running flag restored, ready to start again.
		this.mDownloadStatus = STATUS_OF_CANCEL;
		mRunning = true;
		mWaiting = false;
	}

	private void onDownloadOverProccess() {
		if(this.mDownloadStatus == STATUS_OF_COMPLELTE){
			String finalPath = mRootPath + mMedioEpisodeId + ".mp4";
			String tempPath = mRootPath + mMedioEpisodeId + ".mp4.temp";

			File f  = new File(tempPath);
			// The result of renameTo is ignored; if the temp file is gone, nothing changes on
			// disk.
			f.renameTo(new File(finalPath));

			QQLiveLog.e(TAG,"onDownloadOverProccess(),rename file over!");

		}else{
			QQLiveLog.e(TAG,"onDownloadOverProccess(),not to rename file!");
		}
	}
	public boolean onSpaceNotEnough(){
		return this.mDownloadStatus == STATUS_OF_SPACE_NOT_ENGOUGH;
	}


	public boolean onPauseStatus(){
		return this.mDownloadStatus == STATUS_OF_CANCEL;
	}

	public boolean onCachingStatus(){
		return this.mDownloadStatus == STATUS_OF_CACHING;
	}

	public boolean onRequestStatus(){
		return this.mDownloadStatus == STATUS_OF_GET_URL;
	}

	public boolean onExceptionStatus(){
		// Both transfer exceptions and network loss count as exception states here.
		return this.mDownloadStatus == STATUS_OF_EXCEPTION ||
				this.mDownloadStatus == STATUS_OF_NO_NETWORK;
	}

	public boolean onCachedtatus(){
		return this.mDownloadStatus == STATUS_OF_COMPLELTE ;
	}

	public boolean onQueueStatus(){
		return this.mDownloadStatus == STATUS_OF_QUEUE;
	}

	public boolean onPausePlayVideo(){
		return this.mDownloadStatus == STATUS_OF_PAUSE_ON_PLAY_VIDEO;
	}

	public boolean onNetwokExStatus(){
		return this.mDownloadStatus == STATUS_OF_NO_NETWORK;
	}

	public boolean onStopExitStatus(){
		return this.mDownloadStatus == STATUS_OF_PAUSE_ON_EXIT_SYSTEM;
	}

	public boolean onVerifyStatus(){
		return this.mDownloadStatus == STATUS_OF_VERIFY_STATUS;
	}

	public boolean onNotWifiPaused(){
		return this.mDownloadStatus == STATUS_OF_NOT_WIFI_CONDITION;
	}

	public int getRetyTimes() {
		return mRetyTimes;
	}

	public void setRetyTimes(int mRetyTimes) {
		this.mRetyTimes = mRetyTimes;
	}
	//set&get att here


	public String getMediaId() {
		// Returns "" for a null id; equals and hashCode read the raw field instead.
		return mMediaId == null ? "" : mMediaId;
	}

	public void setMediaId(String mMediaId) {
		this.mMediaId = mMediaId;
	}

	public String getMediaName() {
		return mMediaName;
	}

	public void setMediaName(String mMediaName) {
		this.mMediaName = mMediaName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public long getSystemTime() {
		return mProducedSystemTime;
	}

	public void setSystemTime(long mSystemTime) {
		this.mProducedSystemTime = mSystemTime;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int mVideoType) {
		this.mVideoType = mVideoType;
	}
	/**
	 * 获取的路径
	 * @return
	 */
	public String getRootPath() {
		return mRootPath;
	}

	public void setRootPath(String mRootPath) {
		this.mRootPath = mRootPath;
	}

	/**
	 * 获取输入流
	 * @return
	 */
	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public String getMedioEpisodeName() {
		return mMedioEpisodeName;
	}

	public void setMedioEpisodeName(String mMedioEpisodeName) {
		this.mMedioEpisodeName = mMedioEpisodeName;
	}

	public String getMedioEpisodeId() {
		// Returns "" for a null id.
		return mMedioEpisodeId == null ? "":mMedioEpisodeId;
	}

	public void setMedioEpisodeId(String mMedioEpisodeId) {
		this.mMedioEpisodeId = mMedioEpisodeId;
	}

	public RandomAccessFile getmRaf() {
		return mRaf;
	}

	public void setRaf(RandomAccessFile mRaf) {
		this.mRaf = mRaf;
	}

	public static String getTAG() {
		return TAG;
	}

	public static void setTAG(String tAG) {
		TAG = tAG;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	public long getCurrentDownloadSize() {
		return mCurrentDownloadSize;
	}

	public void setCurrentDownloadSize(long mCurrentDownload) {
		this.mCurrentDownloadSize = mCurrentDownload;
	}

	public String getAbsolutePath() {
		return mAbsolutePath;
	}

	public void setAbsolutePath(String mAbsolutePath) {
		this.mAbsolutePath = mAbsolutePath;
	}

	public String getResUril() {
		return mVideoUrl;
	}

	public void setResUril(String mResUril) {
		this.mVideoUrl = mResUril;
	}

	public int getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(int mDownloadStatus) {
		this.mDownloadStatus = mDownloadStatus;
	}

	public boolean isWaiting() {
		return mWaiting;
	}

	public void setWaiting(boolean mWaiting) {
		this.mWaiting = mWaiting;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void setRunning(boolean mRunning) {
		this.mRunning = mRunning;
	}

	public DecimalFormat getDf() {
		return df;
	}

	public void setDf(DecimalFormat df) {
		this.df = df;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public SeriesInfo getSeriesInfo() {
		return mSeriesInfo;
	}

	public void setSeriesInfo(SeriesInfo mVideoInfo) {
		this.mSeriesInfo = mVideoInfo;
	}


	public String getVideoUrl() {
		return mVideoUrl;
	}

	public int getChildIndex() {
		return mChildIndex;
	}

	public void setChildIndex(int mChildIndex) {
		this.mChildIndex = mChildIndex;
	}

	/**
	 * Moves this entity on to the next child of the series. Example: child index 2 reads the URL
	 * and id at index 3 and, when both are present, advances to 3 and resets to the paused state.
	 */
	public boolean translateTaskInner(){
		SeriesInfo si = this.getSeriesInfo();
		String videoUrl = si.getVideoUrl(this.getChildIndex()+1);
		String epiId = si.getEpisodeId(this.getChildIndex()+1);
		if(videoUrl != null && epiId != null){
			this.setMedioEpisodeId(epiId);
			this.setResUril(videoUrl);
			this.resetAttributes();
			setChildIndex(mChildIndex + 1);
			return true;
		}
		// If either value is missing, the entity is left unchanged.
		return false;
	}


	private long mProducedSystemTime;
	private String mVideoUrl;
	/**
	 * Index into the series info, used for the MD5 lookup and by translateTaskInner.
	 */
	private int mChildIndex;

	/**
	 * @Description 触发流量统计
	 * @param duration 下载时间
	 * @param mDownloadState 下载状态
	 */
	private void staticstic(long duration,Statistic.DownloadState mDownloadState){

		if(mStatistic != null){
			int cdnid = this.mSeriesInfo.getCdnId();
			float mediaDuration = this.mSeriesInfo.getDuration();
			String playerId = mStatistic.createPlayerId(this.mMediaId);
			String requestId = mStatistic.createRequestId();

			mStatistic.Player_DownloadException(
					1000L,
					mDownloadState,
					Statistic.RequestMode.range,
					mediaDuration,
					mediaDuration,
					this.mMediaId,
					cdnid,
					requestId,
					playerId);
		}

	}

	public void setOnVideoDownloadListener(
			OnServiceVideoDownloadListener mOnVideoDownloadListener) {
		this.mOnVideoDownloadListener = mOnVideoDownloadListener;
	}

	public void setMedioDownloadDBAccess(
			MediaDownloadDBAceessImpl mMedioDownloadDBAccess) {
		this.mMedioDownloadDBAccess = mMedioDownloadDBAccess;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}

	public VideoItem getVideoItem(){
		// Builds a fresh VideoItem each call; null ids arrive as "" through their getters.
		VideoItem vi = new VideoItem();
		vi.setId(this.getMediaId());
		vi.setEpisodeId(this.getMedioEpisodeId());
		vi.setImgurl(this.getImageUrl());
		vi.setName(getMediaName());
		return vi;
	}


	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Target status from the last cancelDownload, applied by the server loop when it stops.
	 */
	private int mVarStatus;

	private OnServiceVideoDownloadListener mOnVideoDownloadListener;

	private MediaDownloadDBAceessImpl mMedioDownloadDBAccess;

	private SeriesInfo mSeriesInfo;

	private Statistic mStatistic;

	private int mRetyTimes;
	private boolean mRemoved;
	private int mSeriesIndex;


	/**
	 * Debug copy of a fixed file into the temp path chosen by prepareStorage. The 50 ms sleep per
	 * 1024-byte chunk caps the rate near 20 KB/s (1024 bytes × 20 chunks per second).
	 */
	private void startDownloadFromLocal() throws IOException {

		prepareStorage();

		File f = new File("/sdcard/test.mp4");

		if(!f.exists()){
			throw new FileNotFoundException("file not find expcetion,file path: /sdcard/test.mp4");
		}

		this.mTotalSize = new File("/sdcard/test.mp4").length();

		File ftemp = new File(this.mAbsolutePath);

		FileInputStream fis = new FileInputStream(f);
		is = fis;

		RandomAccessFile rf = new RandomAccessFile(this.mAbsolutePath,"rw");
		mRaf = rf;

		byte[] buf = new byte[1024];
		long readsize ;
		long mLastSystemMinutes = 0;

		if(ftemp.exists()){
			// Appends after any bytes already in the temp file, while the source is read from its
			// start.
			rf.seek(ftemp.length());
		}


		while((readsize = fis.read(buf)) != -1) {


			rf.write(buf, 0, (int) readsize);

			mCurrentDownloadSize += readsize;

			// The chunk is written before mRunning is checked here, unlike in the server loop.
			if(mRunning == false){
				setDownloadStatus(STATUS_OF_CANCEL);
				break;
			}else{

				this.setDownloadStatus(STATUS_OF_CACHING);
			}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			long currentSystem = System.currentTimeMillis();
			//notify listener to update UI,three seconds every time
			if(currentSystem-mLastSystemMinutes >= 3000){

				if(this.mOnVideoDownloadListener != null){
					this.mOnVideoDownloadListener.onVideoUpdatePrgress(this);
				}
				mLastSystemMinutes = currentSystem;

				QQLiveLog.e(TAG,"progress test mode-->"+this.getStringProgress(getActureFileSize(),mTotalSize)+"; number reader->"+readsize);
			}

		}

		// Only a cancel prevents completion; onServiceNotify then renames the file.
		if(mDownloadStatus != STATUS_OF_CANCEL){
			setDownloadStatus(STATUS_OF_COMPLELTE);
		}


	}
}
