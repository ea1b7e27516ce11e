/*
 * Implements a LinearLayout panel that pairs a handle view with a content view, both found by the
 * ids given in XML attributes, and slides the content in and out by animating its right margin.
 * onFinishInflate has to run first: it reorders the two children by the chosen side, records the
 * content's layout-param size and, when a weight is set, starts the content pushed off by that
 * size. A click on the handle or a rightward fling anywhere in the panel calls open or close.
 * Those flip isOpen at once and start an AsynMove task, which steps the margin on the UI thread
 * and swaps the handle drawable when it finishes.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqlivehd.R;

public class SqueezePanel
    extends LinearLayout
{
    private static final int TOP = 0;
    private static final int BOTTOM = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    private int mDuration;
    private int mPosition;
    /**
     * Set from the right margin after inflation, then flipped by open and close as soon as a move
     * starts, not when it ends.
     */
    private boolean isOpen;
    /**
     * Only tested for being above zero, which makes the content start hidden; values outside 0..1
     * are reset to 0.
     */
    private float mWeight;
    private float mCurrentPos;
    private Drawable mOpenedHandle, mClosedHandle;
    private int mHandleId;

    private int mContentId;
    private int mOrientation;

    private View mHandle;
    private View mContent;
    /**
     * Copied from the content's layout params, so these are the declared sizes rather than
     * measured ones.
     */
    private float mWidth;
    private float mHeight;

    private LocalHandler localHandler;

    /**
     * The content's own LayoutParams object; every step changes it and reapplies it with
     * setLayoutParams so the new margin is laid out.
     */
    private LayoutParams mParams;

    /**
     * Fed every touch event by dispatchTouchEvent.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(new SqueezeGestureListener());

    int index;

    public SqueezePanel(Context context)
    {
        super(context);
    }

    public SqueezePanel(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SqueezePanel);
        mDuration = a.getInteger(R.styleable.SqueezePanel_squeezeDuration, 750);
        mPosition = a.getInteger(R.styleable.SqueezePanel_squeezePosition, BOTTOM);
        // Read as a fraction with base 0 and parent base 1, defaulting to 0 when the attribute is
        // absent.
        mWeight = a.getFraction(R.styleable.SqueezePanel_squeezeWeight, 0, 1, 0);
        if (mWeight < 0 || mWeight > 1)
        {
            mWeight = 0;
        }
        mOpenedHandle = a.getDrawable(R.styleable.SqueezePanel_squeezeOpenedHandle);
        mClosedHandle = a.getDrawable(R.styleable.SqueezePanel_squeezeClosedHandle);
        // Errors are held rather than thrown so the TypedArray is recycled first; if both ids are
        // missing, the content error replaces the handle error.
        RuntimeException e = null;
        mHandleId = a.getResourceId(R.styleable.SqueezePanel_squeezeHandle, 0);
        if (mHandleId == 0)
        {
            e = new IllegalArgumentException(a
                .getPositionDescription()
                + ": The handle attribute is required and must refer "
                + "to a valid child.");
        }

        mContentId = a.getResourceId(R.styleable.SqueezePanel_squeezeContent, 0);
        if (mContentId == 0)
        {
            e = new IllegalArgumentException(a
                .getPositionDescription()
                + ": The content attribute is required and must refer "
                + "to a valid child.");
        }
        a.recycle();

        if (e != null)
        {
            throw e;
        }

        // Any other position value leaves mOrientation at 0, which is LinearLayout.HORIZONTAL.
        if(mPosition == TOP || mPosition == BOTTOM)
        {
            mOrientation = VERTICAL;
        }
        else if(mPosition == LEFT || mPosition == RIGHT)
        {
            mOrientation = HORIZONTAL;
        }
        setOrientation(mOrientation);
        this.setBaselineAligned(false);
    }

    public View getHandle()
    {
        return mHandle;
    }
    /**
     * Returning false leaves the event unconsumed, so the handle's normal click handling still
     * runs and reaches clickListener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return false;
        }
    };
    
    private OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            // A negative right margin means the content is at least partly hidden, so the click
            // opens it; any other value closes it. open and close then also check isOpen.
            if(mParams.rightMargin < 0)
            {
                open();
            }
            else if(mParams.rightMargin >= 0)
            {
                close();
            }
        }
    };

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Both children must exist under the configured ids; a missing one fails inflation with a
        // message naming the id's resource entry.
        mHandle = findViewById(mHandleId);
        if (mHandle == null)
        {
            throw new RuntimeException("Your Panel must have a child View whose id attribute is "
                + "'R.id." + getResources().getResourceEntryName(mHandleId) + "'");
        }
        mHandle.setOnTouchListener(touchListener);
        mHandle.setOnClickListener(clickListener);

        mContent = findViewById(mContentId);
        if (mContent == null)
        {
            throw new RuntimeException("Your Panel must have a child View whose id attribute is "
                + "'R.id." + getResources().getResourceEntryName(mContentId) + "'");
        }

        // Removing and re-adding fixes the order: content before handle for TOP and LEFT, handle
        // before content for BOTTOM and RIGHT.
        removeView(mHandle);
        removeView(mContent);

        if (mPosition == TOP || mPosition == LEFT)
        {
            addView(mContent);
            addView(mHandle);
        }
        else
        {
            addView(mHandle);
            addView(mContent);
        }

        if (mClosedHandle != null)
        {
            mHandle.setBackgroundDrawable(mClosedHandle);
        }

        mContent.setClickable(true);

        // These are the values stored in the layout params: pixels, or the negative constants for
        // match_parent and wrap_content.
        mParams = (LayoutParams) mContent.getLayoutParams();
        mWidth = mParams.width;
        mHeight = mParams.height;
        mContent.setLayoutParams(mParams);

        // Margins are ints, so the compound subtraction truncates the float size; for example a
        // width of 300 moves rightMargin from 0 to -300.
        if (mWeight > 0)
        {
            // Start with the content pushed out of view on its side
            switch (mPosition)
            {
                case TOP:
                {
                    mParams.topMargin -= mHeight;
                    break;
                }
                case BOTTOM:
                {
                    mParams.bottomMargin -= mHeight;
                    break;
                }
                case LEFT:
                {
                    mParams.leftMargin -= mWidth;
                    break;
                }
                case RIGHT:
                {
                    mParams.rightMargin -= mWidth;
                    break;
                }
            }
            mContent.setLayoutParams(mParams);
        }
        // Only the right margin decides the start state; for RIGHT with a positive weight the
        // content starts hidden and isOpen is false.
        isOpen = mParams.rightMargin >= 0;
    }

    /**
     * The flag flips before the task runs, so a later click and onPostExecute see the target state
     * while the margin is still moving; the negative step moves the content out.
     */
    private void close()
    {
        if (isOpen)
        {
            new AsynMove().execute(-10);
            isOpen = false;
        }
    }

    /**
     * The positive step moves the right margin back toward 0, and the flag is set before the move
     * completes.
     */
    public void open()
    {
        if (!isOpen)
        {
            new AsynMove().execute(10);
            isOpen = true;
        }
    }

    class SqueezeGestureListener
        extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // A fling counts as a close gesture when it travels more than 80 px to the right with
            // less than 80 px vertical drift; a move from x 100 to x 200 at nearly the same y
            // closes the panel.
            if (e2.getX() - e1.getX() > 80 && Math.abs(e2.getY() - e1.getY()) < 80)
            {
                close();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The detector sees every event before normal dispatch, including events later consumed by
        // children, so a fling over the handle or content still closes the panel.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    class AsynMove
        extends AsyncTask<Integer, Integer, Void>
    {

        /**
         * Runs off the UI thread and only counts and sleeps; margins change in onProgressUpdate.
         * The step count is the width over the step size, plus one when the width is not a whole
         * multiple: width 300 and step 10 give 30 steps, width 305 gives round(30.5) + 1 = 32.
         */
        @Override
        protected Void doInBackground(Integer... params)
        {
            int loop = 0;

            if(mWidth % Math.abs(params[0]) == 0)
            {
                loop = Math.round(mWidth / Math.abs(params[0]));
            }
            else
            {
                loop = Math.round(mWidth / Math.abs(params[0])) + 1;
            }

            for (int i = 0; i < loop; i++)
            {

                // Each published update carries the same signed step, and sleeping that many
                // milliseconds paces the move, so 300 px at step 10 takes about 300 ms.
                publishProgress(params);
                try
                {
                    Thread.sleep(Math.abs(params[0]));
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread after the last step and picks the handle drawable from the isOpen
         * value set when the move began; after a close, the whole panel, handle included, is set
         * to GONE.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (isOpen)
            {
                mHandle.setBackgroundDrawable(mClosedHandle);
            }
            else
            {
                mHandle.setBackgroundDrawable(mOpenedHandle);
                setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... params)
        {
            // The margin is clamped between -round(mWidth) and 0, so the last step of an uneven
            // count does not overshoot: -5 plus 10 becomes 0, and with width 300, -295 minus 10
            // becomes -300.
            if (params[0] < 0)
            {
                mParams.rightMargin = Math
                    .max(mParams.rightMargin + params[0], -Math.round(mWidth));
            }
            else
            {
                mParams.rightMargin = Math.min(mParams.rightMargin + params[0], 0);
            }
            // Reapplying the same params object is what makes the new margin take effect in
            // layout.
            mContent.setLayoutParams(mParams);
        }
    }

    private class LocalHandler
        extends Handler
    {
        LocalHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (mPosition)
            {
                case LEFT:
                {
                    break;
                }
                case RIGHT:
                {
                    if (isOpen)
                    {
                        if (mParams.rightMargin > -mWidth)
                        {
                            int step = Math.round(mWidth / (mDuration / 50));
                            if (mParams.rightMargin - step < -mWidth)
                            {
                                mParams.rightMargin = 0;
                            }
                            else
                            {
                                mParams.rightMargin -= step;
                            }
                            mHandler.sendEmptyMessageDelayed(0, 10);
                        }
                        else
                        {
                            isOpen = false;
                        }
                    }
                    else
                    {
                        if (mParams.rightMargin < 0)
                        {
                            int step = Math.round(mWidth / (mDuration / 50));
                            if (mParams.rightMargin + step > 0)
                            {
                                mParams.rightMargin = 0;
                            }
                            else
                            {
                                mParams.rightMargin += step;
                            }
                            mHandler.sendEmptyMessageDelayed(0, 10);
                        }
                        else
                        {
                            isOpen = true;
                        }
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            index++;
            mContent.setLayoutParams(mParams);
            localHandler.sendEmptyMessage(0);

        }

    };
}
