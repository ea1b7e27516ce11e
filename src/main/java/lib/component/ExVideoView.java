package lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the old player layouts.
 */
public class ExVideoView extends VideoView {

	public ExVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
