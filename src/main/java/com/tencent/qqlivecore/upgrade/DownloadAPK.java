/*
 * Downloads one APK over HTTP into a local file on the calling thread and reports through
 * Observable. Observers receive Long values: positive running byte counts as data arrives, or the
 * negative CREATE_FILE_ERROR or DOWNLOAD_ERROR codes. Another object steers a running download
 * with setPause and interrupt, which the copy loop checks between reads; isFinished,
 * getTotalLength and getTotalBytesRead expose the outcome afterwards.
 */
package com.tencent.qqlivecore.upgrade;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadAPK extends Observable {
    public static final long CREATE_FILE_ERROR = -1L;
    public static final long DOWNLOAD_ERROR = -2L;
    public static final long FINISHED_DOWNLOAD = 0L;
    private String apkUrl; // apk文件下载地址
    private String filePath; //apk文件保存路径
    private File downloadedFile; //下载的apk文件
    private int totalBytesRead;
    private long totalLength;
    private boolean interrupted; //表示是否中断当前下载，设为true时，客户端中断下载，apk文件被删除
    private boolean pause;
    private boolean finish;

    public DownloadAPK(Observer observerClass, String url, String file) {
        this.apkUrl = url;
        this.filePath = file;
        this.totalBytesRead = 0;
        this.interrupted = false;
        this.pause = false;
        this.finish = false;
        this.addObserver(observerClass);
    }

    public void download() {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // A blank path or a false result from createNewFile stops here before any request; an
            // exception thrown while creating the file instead lands in the catch and reports
            // DOWNLOAD_ERROR.
            if (!this.creatFile()) {
                this.setChanged();
                this.notifyObservers(CREATE_FILE_ERROR);
                return;
            }
            HttpGet httpGet = new HttpGet(this.apkUrl);
            // 创建HttpClient，并执行httpGet
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            // Any status other than 200 skips the copy and falls through to DOWNLOAD_ERROR below.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                totalLength = (int) httpResponse.getEntity().getContentLength();
                //返回一个InputStream对象，就是连接上了
                inputStream = httpResponse.getEntity().getContent();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[2048];
                int offset = 0;
                totalBytesRead = 0;
                fos = new FileOutputStream(downloadedFile);
                // With a known length the loop ends once that many bytes are counted; with an
                // unknown, negative length it runs until the stream signals its end.
                while (totalLength < 0 || totalBytesRead < totalLength) {
                    // An interrupt removes the partial file and returns without notifying
                    // observers, so finish stays false.
                    if (isInterrupted()) {
                        downloadedFile.delete();
                        inputStream.close();
                        bufferedInputStream.close();
                        fos.close();
                        return;
                    }
                    // While paused the loop keeps spinning without reading, so the connection
                    // stays open and copying resumes from the same byte once pause is cleared.
                    if (isPaused()) {
                        continue;
                    }
                    //read(byte[])这个方法则是与write一起使用拷贝的时候一次一次的读过来
                    offset = bufferedInputStream.read(buffer);
                    if (offset < 0 && totalLength < 0) break;
                    fos.write(buffer, 0, offset);
                    // Each positive read adds to the count and notifies the new total; for a
                    // 5000-byte body read in full 2048-byte chunks, observers see 2048, 4096, then
                    // 5000.
                    if (offset > 0) {
                        totalBytesRead += offset;
                        this.setChanged();
                        this.notifyObservers(new Long(totalBytesRead));
                    } else {
                        break;
                    }
                }
                inputStream.close();
                bufferedInputStream.close();
                fos.close();
                // With a known length the last progress value already equals totalLength, so only
                // the unknown-length case needs this extra notification.
                if (totalLength < 0) {
                    // length now known: the observer takes the last count equal to it as done
                    totalLength = totalBytesRead;
                    this.setChanged();
                    this.notifyObservers(new Long(totalBytesRead));
                }
                finish = true;
                return;
            }
            this.setChanged();
            this.notifyObservers(DOWNLOAD_ERROR);
        } catch (Exception e) {
            closeQuietly(inputStream);
            closeQuietly(fos);
            this.setChanged();
            this.notifyObservers(DOWNLOAD_ERROR);
            e.printStackTrace();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Only valid after download has run creatFile, since downloadedFile is null until then.
     */
    public void delete() {
        downloadedFile.delete();
    }

    /**
     * 创建并初始化填充到此抽象路径名的数据流文件
     */
    private boolean creatFile() throws Exception {
        // Returns false for a blank path; otherwise removes any file already there and reports
        // whether a fresh empty file was created.
        boolean flag = false;
        if (!TextUtils.isEmpty((new String(this.filePath)).trim())) {
            downloadedFile = new File(this.filePath);
            if (downloadedFile.exists()) {
                downloadedFile.delete();
            }
            flag = downloadedFile.createNewFile();
        }
        return flag;
    }

    /**
     * 文件是否下载完毕
     */
    public boolean isFinished() {
        return finish;
    }

    // Returns the content length for the linked url, or -1 if it is unknown.
    public long getTotalLength() {
        // After a download of unknown length completes, this holds the number of bytes read
        // instead.
        return this.totalLength;
    }

    public long getTotalBytesRead() {
        return this.totalBytesRead;
    }

    private boolean isPaused() {
        return this.pause;
    }

    /**
     * 设置是否暂停下载
     */
    public void setPause(Boolean pause) {
        this.pause = pause;
    }

    private boolean isInterrupted() {
        return this.interrupted;
    }

    /**
     * 中断下载
     */
    public void interrupt() {
        this.interrupted = true;
    }

}
