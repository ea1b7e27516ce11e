/*
 * Keeps a time label floating above a seek bar's thumb. The constructor inflates the label layout
 * hidden and shows it while the bar has focus or is being touched. seekTime positions the label
 * for a progress value and sets its text. getView returns the inflated view for the caller to
 * place; seekTime reads screen positions, so it needs that view to be on screen.
 */
package lib.tencent.qqlivehd.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.tencent.qqlivehd.R;
import lib.tencent.utils.AppUtils;

public class CtrlSlider {

    private Context mContext;
    private SeekBar mSkbProgress;

    private TextView tvTime;
    /**
     * -1 means the horizontal offset between the bar and the label container has not been measured
     * yet.
     */
    private int leftMargin = -1;
    private View view;

    public CtrlSlider(Context context, SeekBar skbProgress) {
        mContext = context;
        mSkbProgress = skbProgress;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.controller_slider, null);
        tvTime = (TextView) view.findViewById(R.id.ctrl_slider_text);
        view.setVisibility(View.INVISIBLE);
        mSkbProgress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    CtrlSlider.this.view.setVisibility(View.VISIBLE);
                }
                else {
                    CtrlSlider.this.view.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Returns false so that the SeekBar still handles the touch and the drag itself.
        skbProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    CtrlSlider.this.view.setVisibility(View.VISIBLE);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    CtrlSlider.this.view.setVisibility(View.INVISIBLE);
                return false;
            }
        });
    }

    /**
     * @param progress
     * @Title: seekTime
     * @Description: 拖动或快进快退至progress时间
     */
    public void seekTime(int progress) {
        // 只需定位一次,保证跑马灯位置准确
        if (this.leftMargin == -1) {
            // Measures the bar's screen x minus the label container's screen x once, and reuses
            // that offset on every later call.
            int[] location = new int[2];
            mSkbProgress.getLocationOnScreen(location);
            int xSkb = location[0];
            view.getLocationOnScreen(location);
            int xView = location[0];
            this.leftMargin = xSkb - xView;
        }
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tvTime.getLayoutParams();
        // Multiplies as long so that width times a millisecond progress cannot overflow an int;
        // e.g. width 800 at progress 30000 of 120000 gives 200, minus half a text width of 40
        // gives 160, plus an offset of 20 gives 180.
        lp.x = (int) (((long) mSkbProgress.getWidth() * progress) / mSkbProgress.getMax());
        lp.x = lp.x - tvTime.getWidth() / 2;
        lp.x = lp.x + leftMargin;
        tvTime.setLayoutParams(lp);
        // The text is the progress value formatted by AppUtils.stringForTime.
        tvTime.setText(AppUtils.stringForTime(progress));
    }

    public View getView() {
        return this.view;
    }
}
