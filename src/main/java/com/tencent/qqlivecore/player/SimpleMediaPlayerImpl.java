package com.tencent.qqlivecore.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Base for player backends. Subclasses must implement only the abstract methods. Every listener
 * setter is a no-op here, so a backend that does not override them never calls back. Duration and
 * position read 0, and seeks are ignored.
 */
public abstract class SimpleMediaPlayerImpl{	
	
	/**
	 * Codes for the what argument of OnErrorListener.onError. They are package-private, so code
	 * outside this package sees only the numbers.
	 */
	static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK	= 200;
	static final int MEDIA_ERROR_NO_NETWORK 				   			= 1000;	
	static final int MEDIA_ERROR_URL_INVALIADE 			   				= 1001;
	static final int MEDIA_ERROR_TIMEOUT 					   			= 1002;
	/**
	 * This may throw any of the listed exceptions. Callers must handle them as well as the
	 * returned int.
	 */
	abstract public int openVideo(final Context context, Uri videoUri)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException;
	abstract public void setDisplay(final SurfaceView surface) ;
    /**
     * This overload is optional. It does nothing unless a backend overrides it;
     * setDisplay(SurfaceView) is the required one.
     */
    public void setDisplay(final SurfaceHolder surface) {}
	abstract public void start();
	abstract public void pause();
	public void  setOnPreparedListener(OnPreparedListener listener){}
	public void  OnVideoSizeChangedListener(OnErrorListener l, int width, int height){}
	public void  setOnErrorListener(OnErrorListener l){}
	public void  setOnSeekCompleteListener(OnSeekCompleteListener l){}
	public void  setOnVideoSizeChangedListener(OnVideoSizeChangedListener mSizeChangedListener){}

	public void setOnCompletionListener(OnCompletionListener mCompletionListener) {
	}

	public void setOnBufferingUpdateListener(
			OnBufferingUpdateListener mBufferingUpdateListener) {
	}

	abstract public void stopPlayback();

	/**
	 * The default of 0 cannot be told apart from a real zero-length stream.
	 */
	public int getDuration() {
		return 0;
	}

	public int getCurrentPosition() {
		return 0;
	}

	/**
	 * The default ignores the seek, and no OnSeekCompleteListener is called.
	 */
	public void seekTo(int msec) {
	}

	abstract public boolean isPlaying();
	abstract public int getVideoWidth();
	abstract public int getVideoHeight();
	
	/**
	 * Register a callback to be invoked when the end of a media file
	 * has been reached during playback.
	 *
	 */
	public interface OnCompletionListener
	{
	    /**
	     * Called when the end of a media file has been reached during playback.
	     *
	     * @param mp the SimpleMediaPlayerImpl that reached the end of the file
	     */
	    void onCompletion(SimpleMediaPlayerImpl mp);
	}
	/**
	 * Register a callback to be invoked when the status of a network
	 * stream's buffer has changed.
	 *
	 */
	public interface OnBufferingUpdateListener 
	{
	    /**
	     * Called to update status in buffering a media stream received through
	     * progressive HTTP download. The received buffering percentage
	     * indicates how much of the content has been buffered or played.
	     *
	     * @param mp      the SimpleMediaPlayerImpl the update pertains to
	     * @param percent the percentage (0-100) of the content
	     *                that has been buffered or played thus far
	     */
	    void onBufferingUpdate(SimpleMediaPlayerImpl mp, int percent);
	}
	
	public interface OnPreparedListener
	{
	    /**
	     * Called when the media file is ready for playback.
	     *
	     * @param mp the SimpleMediaPlayerImpl that is ready for playback
	     */
	    void onPrepared(SimpleMediaPlayerImpl mp);
	}
	
	public interface OnErrorListener
	{
	    /*
	     * Called to indicate an error.
	     *
	     * @param mp      the SimpleMediaPlayerImpl the error pertains to
	     * @param what    the type of error that has occurred:
	     * <ul>
	     * <li>{@link #MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK}
	     * <li>{@link #MEDIA_ERROR_NO_NETWORK}
	     * </ul>
	     * @param extra an extra code, specific to the error. Typically
	     * implementation dependant.
	     */
	    boolean onError(SimpleMediaPlayerImpl mp, int what, int extra);
	}
	/**
	 * Interface definition of a callback to be invoked indicating the completion of a
	 * seek operation.
	 *
	 */
	public interface OnSeekCompleteListener
	{

	    /**
	     * Called to indicate the completion of a seek operation.
	     *
	     * @param mp the SimpleMediaPlayerImpl that issued the seek operation
	     */
		public void onSeekComplete(SimpleMediaPlayerImpl mp);
	}

	/**
	 * Interface definition of a callback to be invoked when the
	 * video size is first known or updated
	 */
	public interface OnVideoSizeChangedListener
	{
	    /**
	     * Called to indicate the video size
	     *
	     * @param mp the SimpleMediaPlayerImpl associated with this callback

	     */
	    public void onVideoSizeChanged(SimpleMediaPlayerImpl mp, int width, int height);
	}

}
