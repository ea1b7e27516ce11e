/*
 * Draws a row of program entries as columns on top of the normal TextView drawing, with each
 * entry's time on an upper line and its name on a lower one. setDisplayContent supplies the items
 * and whether they are for today. onDraw lays them out left to right, and when the total differs
 * from the view's width it notifies the listener and posts a setWidth call through a handler, so
 * the view resizes to fit its content.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlivecore.protocol.ProgramItem;

import java.util.List;

public class TableTextView
    extends TextView
{

    /**
     * Receives the content width computed in onDraw each time it differs from the current view
     * width.
     */
    public interface TextWidthChangeListener
    {
        void onChanged(int textWidth);
    }

    private int visibleContentWidth = -1;
    /**
     * left is the running x position, reset on every draw; line1Y and line2Y are fixed by the
     * first draw that has items.
     */
    private float left, line1Y, line2Y, textSize;
    private List<ProgramItem> list;
    private Paint mPaint, mCurrentPaint;
    /**
     * Stays -1 until the first draw with items, when the baselines are computed once from the view
     * height; later height changes do not move them.
     */
    private int height = -1;
    private boolean isToday;

    private TextWidthChangeListener mTextWidthChangeListener;
    private int scrollState;

    public TableTextView(Context context)
    {
        super(context);
        initPaint();
    }

    public TableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public TableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * Both paints copy the view's text size at construction, so later text size changes do not
     * reach them; grey is for ordinary items and white for the highlighted one.
     */
    private void initPaint()
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#999999"));
        textSize = this.getTextSize();
        mPaint.setTextSize(textSize);
        
        mCurrentPaint = new Paint();
        mCurrentPaint.setAntiAlias(true);
        mCurrentPaint.setColor(Color.WHITE);
        mCurrentPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (list != null && list.size() > 0)
        {
            if (height == -1)
            {
                height = this.getHeight();
                // The height is split into two halves, and the space left in each half beside the
                // text is halved again as a margin: height 80 and text size 20 give margin 10,
                // line1Y 27 and line2Y 67.
                int margin = Math.round(((height / 2 - textSize) / 2));
                line1Y = (textSize + margin) - 3;
                line2Y = (textSize * 2 + 3 * margin) - 3;
            }
            left = 0;
            int count = 0;
            if(list.size() > 0)
            {
                count = list.size();
            }
            for (int i = 0; i < count; i++)
            {
                ProgramItem item = list.get(i);
                float timewidth = mPaint.measureText(item.time);
                float datawidth = mPaint.measureText(item.name);

                // The first item of today is highlighted
                if(i == 0 && isToday)
                {
                    canvas.drawText(item.time, left, line1Y, mCurrentPaint);
                    canvas.drawText(item.name, left, line2Y, mCurrentPaint);
                }
                else
                {
                    canvas.drawText(item.time, left, line1Y, mPaint);
                    canvas.drawText(item.name, left, line2Y, mPaint);
                }
                // Each column is as wide as the wider of its two strings plus a 20 px gap; two
                // items whose wider strings measure 60 and 80 leave left at 180.
                left = left + (20 + (timewidth > datawidth ? timewidth : datawidth));

                // After the last column, the rounded running total, including the trailing gap, is
                // the full content width.
                if (i == count -1)
                {
                    int newWidth = Math.round(left);
                    if (this.getWidth() != newWidth)
                    {
                        if (mTextWidthChangeListener != null)
                        {
                            mTextWidthChangeListener.onChanged(newWidth);
                        }
                        // The width is set from a handler message rather than inside onDraw, so
                        // the resize and the layout it requests happen after this draw pass.
                        Message msg = mHandler.obtainMessage();
                        msg.what = EVENT_SETWIDTH;
                        msg.obj = newWidth;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

    }

    private static final int EVENT_SETWIDTH = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case EVENT_SETWIDTH:
                    int width = (Integer) msg.obj;
                    TableTextView.this.setWidth(width);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * isToday is always updated, but a null list keeps the previous items; nothing here requests a
     * redraw, so the change shows on the next onDraw.
     */
    public void setDisplayContent(List<ProgramItem> list, boolean isToday)
    {
        this.isToday = isToday;
        if (list != null)
        {
            this.list = list;
        }
    }

    public void setTextWidthChangeListener(TextWidthChangeListener listener)
    {
        this.mTextWidthChangeListener = listener;
    }

    public void setVisibleContentWidth(int visibleContentWidth)
    {
        this.visibleContentWidth = visibleContentWidth;
    }

    public void setScrollState(int scrollState)
    {
        this.scrollState = scrollState;
    }

}
