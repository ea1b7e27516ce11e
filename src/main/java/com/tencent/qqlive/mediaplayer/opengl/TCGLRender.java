/*
 * Takes YUV planes from a producer thread through CopyFrame2Render and draws them on the GL thread
 * through TCGLDisplayV2. The producer and the GL thread share one VideoData holder, which keeps
 * references to the caller's arrays and does not copy them. The display is built only in
 * onSurfaceCreated, so a frame that arrives earlier is dropped, though the semaphore is still
 * released. reset clears the held frame, so draws are skipped until a new complete frame arrives.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer for YUV frames. Every onDrawFrame call, a failed draw included, releases
 * mBufFreeSem once. That release is what lets the producer in DrawFrame hand over its next frame.
 */
public class TCGLRender implements GLSurfaceView.Renderer {
    private TCGLDisplayV2 mMyDisplay = null;
    private VideoData mRenderData = null;
    private boolean isUseGLV2 = true;
    /**
     * Supplied by the owner through setSemaphore. While it is null, frames still draw but no
     * permit is ever released.
     */
    private TCSemaphore mBufFreeSem = null;

    public TCGLRender(boolean isGLV2) {
        isUseGLV2 = isGLV2;
    }
    
    public void setSemaphore(TCSemaphore semaphore) {
        mBufFreeSem = semaphore;
    }

    public void reset() {
        try {
            mRenderData = null;
            if (null != mMyDisplay) {
                mMyDisplay.reset();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Without GLES2 there is no display to draw with, but the permit is still released so no
        // producer stays blocked.
        if (!isUseGLV2) {
            if (null != mBufFreeSem) {
                mBufFreeSem.sem_realse();
            }
            return;
        }
        try {
            // This covers the time before the first complete frame and after reset.
            if (null == mRenderData || !mRenderData.isValid()) {
                if (null != mBufFreeSem) {
                    mBufFreeSem.sem_realse();
                }
                return;
            }

            // mMyDisplay is null until onSurfaceCreated runs, so in that window the frame is
            // skipped and only the release below happens.
            if (isUseGLV2 && null != mMyDisplay) {
                mMyDisplay.draw(gl, mRenderData._ydatas, mRenderData._udatas,
                        mRenderData._vdatas, mRenderData._srcWidth,
                        mRenderData._srcHeight, mRenderData._dstWidth,
                        mRenderData._dstHeight, mRenderData._degree, mRenderData._isFull);
            }
            if (null != mBufFreeSem) {
                mBufFreeSem.sem_realse();
            }
        } catch (Exception e) {
            // A failing draw must still free the buffer, or the next DrawFrame would wait forever.
            if (null != mBufFreeSem) {
                mBufFreeSem.sem_realse();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (null != mMyDisplay) {
            mMyDisplay.SetViewWidthAndHeight(width, height);
            // The viewport is set only once a display exists to be told the new size.
            gl.glViewport(0, 0, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (isUseGLV2) {
            mMyDisplay = new TCGLDisplayV2();
        }
        gl.glClearColor(0, 0, 0, 1);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Runs on the producer thread and swallows any exception. If any plane is null, the previously
     * held frame stays in place.
     */
    public void CopyFrame2Render(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcWidth, int srcHeight, int dstWidth, int dstHeight, float degree, boolean isFull) {
        try {
            
            if (null == mRenderData) {
                mRenderData = new VideoData();
            }
            mRenderData.CopyAllData(ydatas, udatas, vdatas, srcWidth, srcHeight, dstWidth, dstHeight, degree, isFull);

        } catch (Exception e) {

        }

    }

    private class VideoData {
        public byte[] _ydatas = null;
        public byte[] _udatas = null;
        public byte[] _vdatas = null;
        public int _dstWidth = 0;
        public int _dstHeight = 0;
        public int _srcWidth = 0;
        public int _srcHeight = 0;
        public float _degree = 0;
        public boolean _isFull = false;

        public VideoData() {

        }
        

        /**
         * If any plane is null, the call does nothing, so a partial frame never replaces a
         * complete one.
         */
        public void CopyAllData(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcWidth, int srcHeight, int dstWidth, int dstHeight, float degree, boolean isFull) {
            if (null == ydatas || null == udatas || null == vdatas) {
                return;
            }
            _ydatas = ydatas;
            _udatas = udatas;
            _vdatas = vdatas;
            _dstWidth = dstWidth;
            _dstHeight = dstHeight;
            _srcWidth = srcWidth;
            _srcHeight = srcHeight;
            _degree = degree;
            _isFull = isFull;
        }

		public boolean isValid() {
			return !(null == _ydatas || null == _udatas || null == _vdatas);
		}
    }
}
