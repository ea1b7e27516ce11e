/*
 * Both static helpers take a player and a surface view and return a Bitmap, but both return null;
 * the root variant first starts a shell command that reads /dev/graphics/fb0 and then destroys it.
 */
package com.tencent.qqlive.microblog;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoSnapshotBuilder {
	
	public static Bitmap getCurrFrame(MediaPlayer player,SurfaceView surfaceView){
		
		return null;
	}
	
	
	public static Bitmap getCurrFrameAsRoot(MediaPlayer player,SurfaceView surfaceView){
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
			        "cat /dev/graphics/fb0");
		} catch (IOException e1) {
			// If the command cannot start, the exception is printed and null returned before the
			// process is touched.
			e1.printStackTrace();
			return null;
		}
		process.getInputStream();
		process.destroy();
		return null;
	}
}
