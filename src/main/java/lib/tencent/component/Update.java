/*
 * Checks a remote version file for a newer release and, once the user confirms, downloads the APK
 * with a progress dialog and opens the package installer. UpdateAppcation reads the file on a
 * worker thread, then posts to checkVersion through a Handler bound to the caller's thread, so it
 * must be called from a thread with a Looper. Confirming creates an Update instance. Its
 * asynUpdate runs download on another thread, which reports progress, completion, cancellation or
 * error to downloadHandler. The dialog's Cancel button sets isStop, which the download loop checks
 * after each chunk.
 */
package lib.tencent.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.qqlivehd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import lib.component.Dialog;
import lib.component.QQToast;
import lib.tencent.qqlivehd.S;
import lib.tencent.qqlivehd.json.JSONForQQLive;
import lib.tencent.qqlivehd.json.JSONSturct;
import lib.tencent.utils.AppUtils;
import lib.tencent.utils.L;

import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("deprecation")
public class Update {

	/**
	 * These codes travel in Message.what to downloadHandler.
	 */
	private static final int STATE_DOWNLOADING = 0;
	private static final int STATE_FINISHED = 1;
	private static final int STATE_STOPED = 2;
	private static final int STATE_ERROR = 3;
	
	/**
	 * 102400 bytes. A Content-Length at or below this, including -1 for an unknown length, ends
	 * the download with an error.
	 */
	private static final int APK_MIN_SIZE = 100*1024;
	
	
	private boolean isStop = false;
	/**
	 * Written by the download thread and read by downloadHandler to compute the percentage shown.
	 */
	private int fileSize;
	private int downLoadFileSize;
	
    private ProgressDialog progressDialog;
    private Context mContext;
    
    private Update(Context mContext, int iconID) {
        this.mContext = mContext;
        this.progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("程序更新");
        progressDialog.setMessage("正在连接服务器...");
        progressDialog.setIcon(iconID);
        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(
					DialogInterface dialog, int which) {
            	isStop = true;
            }
        });
        isStop = false;
    }
	
    /**
     * The version file is read on a worker thread (Android forbids network I/O on the UI thread);
     * the answer is handled on the caller's thread.
     */
    public static void UpdateAppcation(final Context context,final boolean showToastTipsSameVer){
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
			final JSONSturct.Version mUpgradeVersion = JSONForQQLive.JSONToVersion("https://update.example/json/android/upgradeHD.json");
				handler.post(new Runnable() {
					@Override
					public void run() {
						checkVersion(context, showToastTipsSameVer, mUpgradeVersion);
					}
				});
			}
		}.start();
    }

    private static void checkVersion(final Context context, boolean showToastTipsSameVer, final JSONSturct.Version mUpgradeVersion) {
			String curVersion = AppUtils.getAppVersionName(context);
			if(mUpgradeVersion!=null){
				// cmp is negative only when the installed version is older. An equal or newer
				// version shows a toast only when requested. A null version, as the worker thread
				// may have produced, shows nothing.
				int cmp = compareVersion(curVersion, mUpgradeVersion.ver);
				L.E("现在版本:"+curVersion,"网络版本"+mUpgradeVersion.ver);
				if(cmp>=0 && showToastTipsSameVer){
					QQToast.show(context, "已经是最新版本");
				}
				if(cmp<0){
					DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each confirmation builds a fresh Update with its own progress
							// dialog, writing to a fixed file name in the cache directory.
							String fileName = S.getCacheDir() +"/" + "QQLiveHD.apk";
							new Update(context,
									R.drawable.icon_small).asynUpdate(mUpgradeVersion.url,fileName);
						}};
					Dialog.ShowDialog(context, R.drawable.icon_small, "升级提示",S.getStr(context, 
								R.string.app_name)+" v"+mUpgradeVersion.ver+" 已发布，需要立即下载吗？", 
								Dialog.MODE_YES_NO, okButton, null, null);
				}
			}
    }
    
    /**
     * Compares dot-separated parts numerically, so "2.10" beats "2.9". A missing part counts as 0,
     * so "1.2" equals "1.2.0".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = leadingNumber(i < x.length ? x[i] : "");
            long q = leadingNumber(i < y.length ? y[i] : "");
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /**
     * Reads only the leading digits: "3b" gives 3, while "" and "b2" give 0.
     */
    private static long leadingNumber(String s) {
        long n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    private void asynUpdate(final String url,final String fileName){
        // Any earlier file at this path is deleted before the new download starts.
        new File(fileName).delete();
        progressDialog.show();
		new Thread() {
            @Override
            public void run() {
                try {
                	download(url, fileName);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                	// Any I/O failure, including the size check, is reported with its message text
                	// and shown as a toast once the dialog closes.
                	Message msg = new Message();
                	msg.obj = e.getMessage();
                	msg.what = STATE_ERROR;
                	downloadHandler.sendMessage(msg);
                }
            }
        }.start();
    }
	
	private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == STATE_DOWNLOADING) {
            	// The multiplication is done in long because downloaded bytes times 100 exceeds
            	// int for files over about 21 MB. For example, 51200 of 204800 bytes gives 25%.
            	int result = (int) (downLoadFileSize * 100L / fileSize);
                progressDialog.setMessage("正在下载..." + result + "%");
            } else if (msg.what == STATE_FINISHED) {
                progressDialog.dismiss();
                String fileName = (String)msg.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(fileName)),"application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } else if (msg.what == STATE_STOPED) {
            	progressDialog.dismiss();
            	String fileName = (String)msg.obj;
            	QQToast.show(mContext, "停止升级");
                // A cancelled download leaves a partial file, which is deleted here.
                new File(fileName).delete();
            } else if (msg.what == STATE_ERROR) {
            	progressDialog.dismiss();
            	String error = (String)msg.obj;
            	QQToast.show(mContext, error);
            }
        }
    };
    
    private void download(String url, String dstFileName) throws IOException {
        // One message carries the file name and is sent only after both streams close. Its what
        // becomes STATE_FINISHED at end of stream, but a set cancel flag overrides that with
        // STATE_STOPED.
        Message msg = new Message();
    	msg.obj = dstFileName;
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        FileOutputStream fos = null;
        try {
        fileSize = conn.getContentLength();

        // Thrown inside the try, so the finally block still closes the input stream while fos is
        // still null.
        if (fileSize <= APK_MIN_SIZE) {
            throw new IOException("文件下载失败");
        }
        fos = new FileOutputStream(dstFileName);
        L.E("dstFileName",dstFileName);
        byte[] buf = new byte[1024];
        downLoadFileSize = 0;
        do {
            int numread = is.read(buf);
            if (numread == -1) {
                msg.what = STATE_FINISHED;
                break;
            }
            fos.write(buf, 0, numread);
            downLoadFileSize += numread;
            // One progress message is sent per chunk read, up to 1 KB each.
            downloadHandler.sendEmptyMessage(STATE_DOWNLOADING);
            if (isStop) {
                break;
            }
        } while (true);
        } finally {
        // Each stream is closed in its own try, so a failure closing one still lets the other
        // close.
        try {
            is.close();
        } catch (Exception ex) {
            Log.e("tag", "error: " + ex.getMessage(), ex);
        }
        try {
            if (fos != null) fos.close();
        } catch (Exception ex) {
            Log.e("tag", "error: " + ex.getMessage(), ex);
        }
        }
        if (isStop) {
            msg.what = STATE_STOPED;
        }
        downloadHandler.sendMessage(msg);
    }
}
