/*
 * A horizontal seek bar view that paints a hue gradient band, masks its four corners with black
 * quarter-circle shapes so the ends look rounded, and draws a white round knob. The fields
 * mProgress (0 to 100) and mLastTouchedX (knob centre) are shared state kept in step both ways:
 * setProgress and onLayout derive the knob x from progress, while onTouch derives progress from
 * the touch x and reports it to an optional listener. onLayout recomputes the knob because
 * getWidth is zero before layout, so progress set earlier would otherwise place the knob at 0.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SpeedSeekBar extends View implements View.OnTouchListener {

    public final static String EXTRA_LAST_TOUCHED_X = "last.touched.x";

    private float mLastTouchedX;
    private OnSpeedProgressChangeListener mListener;
    private int mProgress;

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastTouchedX = 0;
        setOnTouchListener(this);
    }

    public void setOnSpeedProgressChangeListener(OnSpeedProgressChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        Log.i("tags","progress "+progress);
        // Maps progress linearly onto the width, e.g. width 400 and progress 25 give x = 100.
        mLastTouchedX = getWidth()*progress/100.0f;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLastTouchedX = getWidth()*mProgress/100.0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeps the knob centre within [h/2, w - h/2] so the whole circle of radius h/2 stays
        // inside the view, e.g. h = 40 and w = 400 give [20, 380]; getHeight()/2 is integer
        // division.
        if (mLastTouchedX < getHeight()/2) {
            mLastTouchedX = getHeight()/2;
        }
        if(mLastTouchedX > getWidth()-getHeight()/2) {
            mLastTouchedX = getWidth()-getHeight()/2;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // Draws 1200 thin vertical slices across the middle half of the height, with hue rising
        // from about 215 at i = 1 to about 360 near the last slice.
        float iCount = 1200;
        float[] hsv = new float[3];
        for (float i=1;i<iCount;i+=1){
            hsv[0] = 215+145*i/iCount;
            hsv[1] = 1;
            hsv[2] = 1;
            mPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(getWidth()*(i-1)/iCount,getHeight()/4,getWidth()*(i)/iCount,getHeight()*3/4,mPaint);
        }

        // Cover the four corners in black so the bar looks rounded
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
        // Corner arc radius is half the view height, so each end reads as a semicircle.
        float ratio = getHeight()/2;
        Path path = new Path();
        float x,y;
        int pathPointCount = 50;
        // Top-left: arc over angles PI to 3PI/2 about (ratio, ratio), then back through (0, 0),
        // filling the region outside the arc.
        path.moveTo(0,ratio);
        for (int i=0;i<pathPointCount;i+=1){
            x = (float) (ratio+ratio*Math.cos(Math.PI+i*Math.PI/2/pathPointCount));
            y = (float)(ratio+ratio*Math.sin(Math.PI+i*Math.PI/2/pathPointCount));
            path.lineTo(x, y);
        }
        path.lineTo(0,0);
        path.lineTo(0,ratio);
        canvas.drawPath(path,mPaint);

        path.reset();
        // Bottom-left: same pattern over angles PI/2 to PI about (ratio, h - ratio).
        path.moveTo(ratio,getHeight());
        for (int i=0;i<pathPointCount;i+=1){
            x = (float) (ratio+ratio*Math.cos(Math.PI/2+i*Math.PI/2/pathPointCount));
            y = (float)(getHeight()-ratio+ratio*Math.sin(Math.PI/2+i*Math.PI/2/pathPointCount));
            path.lineTo(x, y);
        }
        path.lineTo(0,getHeight());
        path.lineTo(ratio,getHeight());
        canvas.drawPath(path,mPaint);

        path.reset();
        // Top-right: angles 3PI/2 to 2PI about (w - ratio, ratio).
        path.moveTo(getWidth()-ratio,0);
        for (int i=0;i<pathPointCount;i+=1){
            x = (float) (getWidth()-ratio+ratio*Math.cos(3*Math.PI/2+i*Math.PI/2/pathPointCount));
            y = (float)(ratio+ratio*Math.sin(3*Math.PI/2+i*Math.PI/2/pathPointCount));
            path.lineTo(x, y);
        }
        path.lineTo(getWidth(),0);
        canvas.drawPath(path,mPaint);


        path.reset();
        // Bottom-right: angles 2PI to 5PI/2 about (w - ratio, h - ratio).
        path.moveTo(getWidth(),getHeight()-ratio);
        for (int i=0;i<pathPointCount;i+=1){
            x = (float) (getWidth()-ratio+ratio*Math.cos(2*Math.PI+i*Math.PI/2/pathPointCount));
            y = (float)(getHeight()-ratio+ratio*Math.sin(2*Math.PI+i*Math.PI/2/pathPointCount));
            path.lineTo(x, y);
        }
        path.lineTo(getWidth(),getHeight());
        canvas.drawPath(path,mPaint);

        mPaint.setXfermode(null);
        mPaint.setColor(0xFFFFFFFF);
        // Knob radius is h/2, so it fills the full height and is taller than the band.
        canvas.drawCircle(mLastTouchedX,getHeight()/2	,getHeight()/2,mPaint);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        mLastTouchedX = x;
        if (mLastTouchedX < getHeight()/2) {
            mLastTouchedX = getHeight()/2;
        }
        if(mLastTouchedX > getWidth()-getHeight()/2) {
            mLastTouchedX = getWidth()-getHeight()/2;
        }

        // Uses the raw x rather than the clamped knob position, held to the bar so progress stays
        // within 0 to 100.
        mProgress  = (int) (100 * Math.max(0, Math.min(x, getWidth())) / getWidth());

        // Fires on every touch event, including moves; on ACTION_UP the listener is called a
        // second time with the same value. For width 400, x = 100 gives 25, x = 450 gives 100 and
        // x = -10 gives 0.
        if (mListener != null) {
            mListener.onProgressStopTrackingTouch(getId(),mProgress);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if(mListener != null){
                mListener.onProgressStopTrackingTouch(getId(),mProgress);
            }
        }
        invalidate();
        // Consuming the event keeps the following move and up events coming to this view.
        return true;
    }

    public interface OnSpeedProgressChangeListener{
        /**
         * Notification of the progress on every touch event, and once more when the touch ends.
         *
         * @param id
         *            The id of the SpeedSeekBar that was touched.
         * @param progress
         *            The new progress.
         */
        void onProgressStopTrackingTouch(int id, int progress);
    }
}
