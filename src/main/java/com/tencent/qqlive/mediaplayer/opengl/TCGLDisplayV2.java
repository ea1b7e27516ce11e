/*
 * Renders planar YUV frames with one shader program and three luminance textures, created on the
 * first draw after construction or after reset(). Each draw uploads the Y, U and V planes and
 * derives a letterbox or pillarbox scale from the view size and the frame's display size. It then
 * rotates the quad in the vertex shader. As with any GL call, it runs on the thread that holds the
 * current context.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a YUV 4:2:0 frame with OpenGL ES 2: the three planes go to three textures that a fragment
 * shader turns into RGB. The picture is rotated by the given degrees and either fills the view or
 * keeps its aspect ratio.
 */
public class TCGLDisplayV2 {
	private static final String VERTEX_SHADER = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
			+ "uniform mat4 uRot;void main(){gl_Position=uRot*aPos;vTex=aTex;}";
	/**
	 * U and V are centred by subtracting 0.5 and combined with the BT.601 coefficients; Y is used
	 * unscaled, that is, as full range.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;varying vec2 vTex;"
			+ "uniform sampler2D sY;uniform sampler2D sU;uniform sampler2D sV;void main(){"
			+ "float y=texture2D(sY,vTex).r;float u=texture2D(sU,vTex).r-0.5;float v=texture2D(sV,vTex).r-0.5;"
			+ "gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";
	/**
	 * Paired with the strip order bottom-left, bottom-right, top-left, top-right, so the first
	 * uploaded row lands at the top of the screen.
	 */
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private int mProgram = 0;
	private final int[] mTextures = new int[3];
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * GLES20 attribute pointers need a direct, native-order buffer, which floats() builds.
	 */
	private final FloatBuffer mTexBuffer = floats(TEX_COORDS);

	public void SetViewWidthAndHeight(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
	}

	/** Forgets the GL objects; the next draw makes them again. */
	public void reset() {
		mProgram = 0;
	}

	public void draw(GL10 gl, byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth,
			int dstHeight, float degree, boolean isFull) {
		if (mProgram == 0) {
			mProgram = buildProgram();
			GLES20.glGenTextures(3, mTextures, 0);
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(mProgram);
		upload(0, "sY", ydata, srcWidth, srcHeight);
		// The chroma planes are half size in both axes; for example, 1280x720 gives two 640x360
		// planes, and an odd width drops the last column.
		upload(1, "sU", udata, srcWidth / 2, srcHeight / 2);
		upload(2, "sV", vdata, srcWidth / 2, srcHeight / 2);

		float sx = 1f, sy = 1f;
		// With isFull set, or before the view or frame size is known, the quad spans the whole
		// view.
		if (!isFull && mViewWidth > 0 && mViewHeight > 0 && dstWidth > 0 && dstHeight > 0) {
			float view = (float) mViewWidth / mViewHeight;
			float video = (float) dstWidth / dstHeight;
			// Example: a 1920x1080 view (1.78) and a 4:3 frame (1.33) give video < view, so sx =
			// 0.75 and bars appear left and right. A wider frame shrinks sy instead.
			if (video > view) {
				sy = view / video;
			} else {
				sx = video / view;
			}
		}
		// The position buffer is rebuilt every frame because the scale can change from one draw to
		// the next.
		FloatBuffer pos = floats(new float[] { -sx, -sy, sx, -sy, -sx, sy, sx, sy });
		int aPos = GLES20.glGetAttribLocation(mProgram, "aPos");
		int aTex = GLES20.glGetAttribLocation(mProgram, "aTex");
		GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, pos);
		GLES20.glEnableVertexAttribArray(aPos);
		GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
		GLES20.glEnableVertexAttribArray(aTex);
		float[] rot = new float[16];
		// Rotates about the z axis, applied in clip space after the aspect scaling.
		android.opengl.Matrix.setRotateM(rot, 0, degree, 0f, 0f, 1f);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uRot"), 1, false, rot, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private void upload(int unit, String sampler, byte[] data, int width, int height) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Plane rows are tightly packed, so an alignment of 1 keeps widths that are not multiples
		// of 4 from being misread.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// Reallocates texture storage at the plane's size on every frame, so size changes need no
		// extra handling. data must hold at least width*height bytes.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
		// Points the sampler at the same unit the texture was bound to, for example sU to unit 1.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, sampler), unit);
	}

	private static int buildProgram() {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		return program;
	}

	private static int shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}
}
