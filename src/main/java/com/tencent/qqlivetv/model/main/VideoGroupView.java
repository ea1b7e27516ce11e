/*
 * RelativeLayout that gets a LayoutInflater from its Context in the constructor and holds a
 * default template layout id. onFinishInflate only defers to RelativeLayout.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.qqlivehd.R;

public class VideoGroupView extends RelativeLayout {
    private LayoutInflater inflater = null;
    private Context context = null;
    private int layoutResId = R.layout.template_videogroup_1_2;


    public VideoGroupView(Context context, AttributeSet attributeSet) {
        // Delegates with defStyle 0, so both constructors set up the context and inflater.
        this(context, attributeSet, 0);
    }

    public VideoGroupView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
