/*
 * Downloads a URL through NetManager and streams the response body into memory, a file, or both,
 * reporting progress, chunk timing, pauses, failures and completion to a StatReporter.
 * startDownload submits a request that names this object as its callback, and the dispatcher later
 * calls onResponseReceived or onBodyReceived. setOutputFilePath has to run before the body is
 * read, because the read loop uses storeFlags and fileStream. The state field goes from 0 on
 * submit to 1 (paused), 2 (failed) or 3 (finished), and while it is negative the read loop does
 * not run.
 */
package com.tencent.qqlivetv.download;

import android.content.Context;

import com.tencent.qqlive.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class FileHttpEngine implements HttpCallback {

	private final String tag = "FileHttpEngine";
	private StatReporter listener = null;
	private NetManager dispatcher = null;
	private int state = -1;
	/**
	 * Default storeFlags for each new engine; the value 1 stores received data in memory only.
	 */
	private static int memoryMode = 1;
	/**
	 * Bytes gathered before a chunk is reported and the buffers are reset: 320 * 1024 = 327680, or
	 * 16 full reads of the 20480-byte buffer.
	 */
	private static int saveThreshold = 320 * 1024;
	/**
	 * Running sum of Content-Length over every response this engine handles, so an unknown length
	 * of -1 is added as it is.
	 */
	int totalLength = 0;
	private String outputPath = null;
	private FileOutputStream fileStream;
	// 0x1: keep received data in memory, 0x10: write it to fileStream
	private int storeFlags;

	private Context context;

	
	public FileHttpEngine(StatReporter listener, Context context) {
		this.listener = listener;
		dispatcher = new NetManager(context,1);
		storeFlags = memoryMode;
		this.context = context;
	}

	/**
	 * Builds the path one segment at a time below the app cache directory and runs chmod 775 on
	 * each step. For example, cache/a/b.mp4 gives chmod on cache/a and then on cache/a/b.mp4.
	 * Paths outside the cache directory are ignored, and exceptions are only printed.
	 */
	private void chmodCacheDirs(String localPath) {
		try {
			String saveDirPath = context.getCacheDir().getAbsolutePath()
					+ File.separator;
			if (localPath.startsWith(saveDirPath)) {
				String[] singleDirs = localPath.substring(saveDirPath.length())
						.split(File.separator);
				Runtime runtime = Runtime.getRuntime();
				if (singleDirs != null && singleDirs.length > 0) {
					for (int i = 0; i < singleDirs.length; i++) {
						saveDirPath += singleDirs[i];
						String command = " chmod 775 " + saveDirPath;
						runtime.exec(command);
						saveDirPath += File.separator;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int startDownload(String url, int start) {
		Logger.logWarn(tag, "sendDownloadFile " + url);
		// Builds the request with this engine as its callback, which brings the response back into
		// onResponseReceived.
		HttpRequest req = new HttpRequest(url, false, 1, null, this);
		req.setPriority(2);
		// A positive start asks the server to resume; start 1000 sends "bytes=1000-".
		if (start > 0) {
			req.setHeader("Range", "bytes=" + start + "-");
			req.setRangeStart(start);
		}
		dispatcher.submit(req);
		// Setting state to 0 here lets the read loop in onResponseReceived run.
		state = 0;
		return req.getSerialNumber();
	}
	
	/**
	 * Forwards the error code and body to the listener, but only for requestType 1.
	 */
	@Override
	public void onBodyReceived(int requestType, HashMap headers, int errorCode,
                               String rspBody, HttpRequest request) {
		Logger.logWarn(tag, "onDealHttpError:" + requestType);
		if(requestType == 1 && listener != null) {
			listener.reportBlobWithType(request.url, null, errorCode, rspBody);
		}
    }
	
	@Override
	public void onResponseReceived(int requestType, HashMap headers,
                                   HttpResponse res, HttpRequest req) {
		byte[] bytes = new byte[20480];
		InputStream stream = null;
		int receiveLen = 0;
		int cacheLen = 0;
		ByteArrayOutputStream outStream = null;
		Exception error = null;
		long start = 0;
		HttpEntity entity = res.getEntity();
		// An unknown length of -1 makes the read loop run until end of stream.
		int totalLen = (int) entity.getContentLength();
		totalLength += totalLen;
		Logger.logVerbose(tag, "totalLen = " + totalLen + " total:" + totalLength);
		Logger.logVerbose(tag, "totalLen:" + totalLen + " url:" + req.url);
		// A request cancelled before any read returns without opening the body stream.
		if(req.cancelled) {
			return;
		}
		
		try {
			stream = entity.getContent();
			outStream = new ByteArrayOutputStream();
			if(requestType == 1) {
				Logger.logWarn(tag, "----------state loading");
				if(listener != null) {
					start = System.currentTimeMillis();
					listener.reportValue(req.url, start);
				}
			}
			long lastRecordTime = 0;
			//对于saveCache的统计
			int saveCacheNum = 0;
			// Stops after totalLen bytes (when known), at end of stream, or when state goes negative.
			while ((totalLen < 0 || receiveLen < totalLen) && state >= 0) {
				int ret = stream.read(bytes);
				if (ret == -1) {
					break;
				}
				req.dataReceived = true;
				receiveLen += ret;
				cacheLen += ret;
				// File mode needs fileStream to have been opened by setOutputFilePath.
				if((storeFlags & 0x10) > 0) {
					fileStream.write(bytes, 0, ret);
				}
				if((storeFlags & 0x1) > 0) {
					outStream.write(bytes, 0, ret);
				}
				// Responses other than requestType == 1 store data but skip progress, pause and chunk
				// handling.
				if(requestType != 1) {
					continue;
				}
				// Progress reports are throttled to at most one per second.
				if(listener != null && System.currentTimeMillis() - lastRecordTime > 1000) {
					listener.reportRange(req.url, totalLen, receiveLen);
					lastRecordTime = System.currentTimeMillis();
				}
				// Cancellation is checked after each read. If the request is also paused, the
				// partial chunk, its timing and the in-memory bytes go to the listener, state
				// becomes 1 and a fresh buffer is started; the loop ends in either case.
				if(req.cancelled) {
					if(req.paused) {
						Logger.logWarn(tag, "----------state pause");
						if(listener != null) {
							long end = System.currentTimeMillis();
							listener.reportTiming(req.url, cacheLen, start, end);
							listener.recordLong(req.url, end - start);
							start = System.currentTimeMillis();
							listener.reportCount(req.url, 1);
							state = 1;
							if((storeFlags & 0x1) > 0) {
								listener.reportBlob(req.url, outStream.toByteArray());
							} else if((storeFlags & 0x10) > 0) {
								listener.reportBlob(req.url, null);
							}
						}
						if((storeFlags & 0x1) > 0) {
							if(outStream != null) {
								outStream.close();
							}
							outStream = new ByteArrayOutputStream();
						}
						cacheLen = 0;
					}
					break;
				}
				// Once a chunk fills, its timing and bytes go to the listener (null when nothing
				// is kept in memory), the file is flushed and the counters start over.
				if(cacheLen >= saveThreshold) {
					if(listener != null) {
						long end = System.currentTimeMillis();
						listener.reportTiming(req.url, cacheLen, start, end);
						listener.recordLong(req.url, end - start);
						start = System.currentTimeMillis();
				        if((storeFlags & 0x1) > 0) {
				        	listener.reportBlob(req.url, outStream.toByteArray());
				        } else {
				        	listener.reportBlob(req.url, null);
				        }
					}
					if((storeFlags & 0x10) > 0) {
						fileStream.flush();
					}
					if((storeFlags & 0x1) > 0) {
						if(outStream != null) {
							outStream.close();
						}
						outStream = new ByteArrayOutputStream();
					}
					Logger.logWarn(tag, "savecache receiveLen:" + receiveLen + " num:" + saveCacheNum + " cacheLen:" + cacheLen);
					saveCacheNum++;
					cacheLen = 0;
				}
			}
			// Sends the final progress figure after the loop; listener is not null-checked on this
			// path.
			if(requestType == 1) {
				listener.reportRange(req.url, totalLen, receiveLen);
			}
		} catch (Exception e) {
			error = e;
			e.printStackTrace();
			Logger.logInfo(tag, "Exception " + e.toString());
			Logger.logWarn(tag, "----------state fail");
			// State becomes 2 only when a listener is present.
			if(listener != null) {
				listener.reportCount(req.url, 2);
				state = 2;
			}
			if(requestType == 1 && listener != null) {
				long end = System.currentTimeMillis();
				// Timing is reported only if part of a chunk was received; the empty-typed blob
				// call then signals the failure.
				if(cacheLen > 0) {
					listener.reportTiming(req.url, cacheLen, start, end);
				}
				listener.recordLong(req.url, end - start);
				start = System.currentTimeMillis();
				listener.reportBlobWithType(req.url, null, 0, "");
			}
		} finally {
			try  {
				if (stream != null) {
					// A cancelled request's stream is left open rather than closed.
					if(!req.cancelled) {
						stream.close();
					}
				}
				if(outStream != null) {
					outStream.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if(requestType != 1) {
			return;
		}
		if(req.cancelled) {
			// A plain cancel is reported as an event here, while a pause was already reported
			// inside the loop.
			if(!req.paused && listener != null) {
				listener.reportEvent(req.url);
			}
			return;
		}
		// On success, the last partial chunk is delivered. ByteArrayOutputStream.close has no
		// effect, so toByteArray still returns the bytes after the finally block.
		if(error == null) {
			Logger.logWarn(tag, "----------state finish");
			if(listener != null) {
				long end = System.currentTimeMillis();
				listener.recordDuration(req.url,  end);
				listener.recordLong(req.url, end - start);
				listener.reportTiming(req.url, cacheLen, start, end);
				try {
					if((storeFlags & 0x10) > 0) {
						// In file mode the listener gets null, because the data is already on
						// disk, and the file stream is closed.
						listener.recordBlob(req.url, null);
						fileStream.close();
					} else {
						listener.recordBlob(req.url, outStream.toByteArray());
					}
					if(outStream != null) {
						outStream.close();
					}
				} catch (IOException e1) {
				}
				listener.reportCount(req.url, 3);
				state = 3;
			}
			return;
		}
	}

	/**
	 * Switches storage to file only and turns memory buffering off. If asked to, it deletes an
	 * existing file, then creates the file and makes the folders along its path group-accessible.
	 * It opens an append stream in place of any earlier one, so new bytes land after what the file
	 * already holds. A null path leaves the flags unchanged.
	 */
	public void setOutputFilePath(String outputPath, boolean overwrite) {
		this.outputPath = outputPath;
		Logger.logWarn(tag, "----------state loading" + this.outputPath);
		if (this.outputPath != null) {
			storeFlags = 0x10;
			File outputFile = new File(this.outputPath);
				try {
					if (overwrite) {
						if (outputFile != null && outputFile.exists()) {
							outputFile.delete();
						}
					}
					if (outputFile != null && !outputFile.exists()) {
						outputFile.createNewFile();
						chmodCacheDirs(outputPath);
					}
				} catch (Exception e) {
					Logger.logInfo(tag, "setOutputFilePath.create or delete exception="
							+ e.getMessage());
				}
				if (fileStream != null) {
					try {
						fileStream.close();
					} catch (IOException e) {
					}
				}
				try {
					fileStream = new FileOutputStream(outputFile, true);
				} catch (FileNotFoundException e) {
					Logger.logInfo(tag, "setOutputFilePath.new file outputstream exception="
							+ e.getMessage());
				}
		}
	}
}
