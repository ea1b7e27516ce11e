package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.view.SurfaceView;

/** The surface the system player draws into. */
public class QQLiveVideoViewer extends SurfaceView {

	public QQLiveVideoViewer(Context context) {
		super(context);
	}
}
