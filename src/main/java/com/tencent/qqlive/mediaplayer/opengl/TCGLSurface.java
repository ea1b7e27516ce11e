/*
 * A GLSurfaceView that chooses GLES2 when the device reports it and drives a TCGLRender in
 * render-when-dirty mode. A one-permit semaphore paces the producer: DrawFrame takes the permit
 * before handing over a frame and requesting a render, and the renderer returns it after each
 * onDrawFrame. As a result, at most one frame waits to be drawn. stopRender blocks further frames
 * until prepareRender sets the running state again.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class TCGLSurface extends GLSurfaceView {
    /**
     * One permit means DrawFrame blocks until the previous frame has gone through onDrawFrame.
     */
    private static final int TC_OPENGL_RENDER_BUFFER_LEN = 1;

    private static final int STATE_IDLE = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOP = 3;
    private TCGLRender mMyGLRender;
    private int mVideoWidth;
    private int mVideoHeight;
    private TCSemaphore mBufFreeSem = null;
    private boolean mIsSupportGLV2 = false;
    private int mState = STATE_IDLE;

    public TCGLSurface(Context context) {
        super(context);
        // If the device lacks GLES2, the context keeps its default version and DrawFrame ignores
        // every frame.
        if (TCGLSurface.getGLVersion(context) == 2) {
            this.mIsSupportGLV2 = true;
        }

        if (this.mIsSupportGLV2) {
            this.setEGLContextClientVersion(2);
        }
        CreateRender();
    }

    public TCGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TCGLSurface.getGLVersion(context) == 2) {
            this.mIsSupportGLV2 = true;
        }

        if (this.mIsSupportGLV2) {
            this.setEGLContextClientVersion(2);
        }
        CreateRender();
    }
    
    public TCGLSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        if (TCGLSurface.getGLVersion(context) == 2) {
            this.mIsSupportGLV2 = true;
        }

        if (this.mIsSupportGLV2) {
            this.setEGLContextClientVersion(2);
        }
        CreateRender();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void DrawFrame(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcWidth, int srcHeight, int dstWidth, int dstHeight, float degree, boolean isFull) {
        // Frames are accepted in the idle state as well as the running state; only the stop state
        // or a device without GLES2 rejects them.
        if ((this.mIsSupportGLV2) && (STATE_STOP != mState)) {
            this.mVideoWidth = dstWidth;
            this.mVideoHeight = dstHeight;
            // Blocks the caller until the renderer releases the permit after its previous draw.
            this.mBufFreeSem.sem_acquire();
            mMyGLRender.CopyFrame2Render(ydatas, udatas, vdatas, srcWidth, srcHeight, dstWidth, dstHeight, degree, isFull);
            this.requestRender();
        }
    }

    /**
     * reqGlEsVersion holds the major version in its high 16 bits, so 0x20000 is 2.0. For example,
     * 0x30000 returns 2 and 0x10001 returns 1. A null info also returns 1.
     */
    public static int getGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        if ((null == info) || (info.reqGlEsVersion < 0x20000)) {
            return 1;
        }
        return 2;
    }

    public void prepareRender() {
        this.mState = STATE_RUNNING;
        // The constructors already built the renderer, so this call only recreates what is still
        // null.
        CreateRender();
    }
    
    public void stopRender() {
        this.mState = STATE_STOP;
        // Releasing a permit lets a producer that is waiting in sem_acquire move on.
        mBufFreeSem.sem_realse();
        mMyGLRender.reset();
    }

    /**
     * The null guards keep setRenderer to a single call, which GLSurfaceView permits only once.
     * The semaphore is created first so that the renderer receives a non-null one.
     */
    private void CreateRender() {
        if (null == mBufFreeSem) {
            mBufFreeSem = new TCSemaphore(TC_OPENGL_RENDER_BUFFER_LEN);
        }
        if (null == mMyGLRender) {
            mMyGLRender = new TCGLRender(mIsSupportGLV2);
            mMyGLRender.setSemaphore(mBufFreeSem);
            setRenderer(mMyGLRender);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is UNSPECIFIED; otherwise the
        // spec's size applies. Before any frame the video size is 0.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
