/*
 * Captures a still image from a media URL through the native player singleton. InitImageCapture
 * registers the listener and returns an id, and captureImage then asks for the frame at samplePos,
 * scaled to width by height and written to path.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;

import pi.Log;

public class PlayerImageCapture {
    
    private static final String FILE_NAME = "PlayerImageCapture.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * When this is null, CaptureImageWithPosition returns -1 without trying.
     */
    private PlayerNative mNativePlayer = null;
    
    public PlayerImageCapture() {
        mNativePlayer = PlayerNative.GetPlayerInstance();
    }
    
    /**
     * Returns the capture id, which is zero or more, on success. A negative id or a negative
     * capture result both become -1.
     */
    public int CaptureImageWithPosition(CaptureMediaImageListener lis,String url,int samplePos,int width,int height,String path){
        int ret = -1;
        if(mNativePlayer != null){
            ret = mNativePlayer.InitImageCapture(lis,url);
            if(ret >= 0){
            	int captureResult = mNativePlayer.captureImage(ret,samplePos, width, height, path);
            	if (captureResult < 0) {
					Log.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, captureImage failed, id: " + ret);
					ret = -1;
				}
            } else {
            	Log.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, apply id failed");
            	ret = -1;
            }
        }
        return ret;        
    }
    
    
    public interface CaptureMediaImageListener
    {
        void onCaptureSucceed(int playerIdx,int width,int height,String path ,int datalen);
        void onCaptureFailed(int playerIdx,int errorId);
    }

}
