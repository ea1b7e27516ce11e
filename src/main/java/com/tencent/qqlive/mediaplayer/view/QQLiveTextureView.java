package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.view.TextureView;

/** The texture the system player draws into where the view scrolls. */
public class QQLiveTextureView extends TextureView {

	public QQLiveTextureView(Context context) {
		super(context);
	}
}
