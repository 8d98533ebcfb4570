/*
 * Horizontal hue slider. It draws a strip of fully saturated hues across the middle half of its
 * height, masks the corners with black rounded cut-outs and draws a thumb in the selected colour.
 * Touches map x to a hue and notify an optional OnColorChangeListener, while setSelectedColor maps
 * a colour back to a thumb position. That mapping needs the width, so onLayout reapplies the
 * stored colour once the view is sized.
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

public class ColorPicker extends View implements View.OnTouchListener {
    public static final String EXTRA_LAST_TOUCHED_X ="last.touched.x";

    public interface OnColorChangeListener{
        void onColorChange(int id, int newColor);
        void onColorStopTrackingTouch(int id, int newColor);
    }
    private float mLastTouchedX =0f;
    private int mSelectedColor =Color.WHITE;
    private OnColorChangeListener mListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }
    public void setOnColorChangeListener(OnColorChangeListener listener){
        this.mListener=listener;
    }
    /**
     * Picks the nearest of 1200 hue steps (the square root of a square is just the absolute
     * difference), so hue 90 gives index 300 and x = width/4. Saturation and value are ignored,
     * and hue does not wrap, so 359 lands at the right end. Before layout the width is 0, so x
     * stays 0 until onLayout calls this again.
     */
    public void setSelectedColor(int color){
        mSelectedColor=color;
        float []hsv=new float[3];
        Color.colorToHSV(color,hsv);
        int index=0;
        float r=888888;
        for (int i=0;i<1200;i++){
            float newR = (float) Math.sqrt((hsv[0]-360f*(i)/1200f)*(hsv[0]-360f*(i)/1200f));
            if (newR < r){
                index=i;
                r=newR;
            }
        }
        mLastTouchedX=getWidth()*index/1200f;
        Log.i("tags",""+index+" index "+getWidth());
        invalidate();
    }
    public int getSelectedColor(){
        return mSelectedColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setSelectedColor(mSelectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float [] hsv=new float[3];
        // Keeps the thumb, a circle of radius height/2, fully inside the view, since
        // setSelectedColor and onTouch can both produce x outside that range.
        if (mLastTouchedX <getHeight()/2){
            mLastTouchedX=getHeight()/2;
        }
        if (mLastTouchedX > getWidth()-getHeight()/2){
            mLastTouchedX=getWidth()-getHeight()/2;
        }
        Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Slice i covers (i-1)/1200 to i/1200 of the width at hue 360·i/1200, so the strip runs
        // from hue 0.3 to 359.7.
        for (float i=1;i<1200;i++){
            hsv[0]=360*i/1200;
            hsv[1]=1;
            hsv[2]=1;

            mPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(getWidth()*(i-1)/1200,getHeight()/4,getWidth()*(i-0)/1200,getHeight()*3/4,mPaint);
        }
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);

        // Each corner path traces a quarter circle of radius height/2 in 50 segments and closes
        // through the corner point, filling the area outside the arc in black so the bar ends look
        // rounded.
        float border=getHeight()/2;
        Path path = new Path();
        int cornerCount=50;
        path.moveTo(0,border);
        for (int i=0;i<cornerCount;i++){
            float x=(float)(border+border* Math.cos(Math.PI+i*Math.PI/2/cornerCount));
            float y=(float)(border+border*Math.sin(Math.PI+i*Math.PI/2/cornerCount));
            path.lineTo(x,y);
        }
        path.lineTo(0,0);
        path.lineTo(0,border);
        canvas.drawPath(path,mPaint);

        path.reset();
        path.moveTo(border, getHeight());
        for (int i=0;i<cornerCount;i++){
            float x=(float)(border+border* Math.cos(Math.PI/2+i*Math.PI/2/cornerCount));
            float y=(float)(getHeight()-border+border*Math.sin(Math.PI/2+i*Math.PI/2/cornerCount));
            path.lineTo(x,y);
        }
        path.lineTo(0,getHeight());
        path.lineTo(border, getHeight());
        canvas.drawPath(path,mPaint);

        path.reset();
        path.moveTo(getWidth() - border, 0);
        for (int i=0;i<cornerCount;i++){
            float x=(float)(getWidth()-border+border* Math.cos(3*Math.PI/2+i*Math.PI/2/cornerCount));
            float y=(float)(border+border*Math.sin(3*Math.PI/2+i*Math.PI/2/cornerCount));
            path.lineTo(x,y);
        }
        path.lineTo(getWidth(),0);
        canvas.drawPath(path,mPaint);

        path.reset();
        path.moveTo(getWidth(), getHeight() - border);
        for (int i=0;i<cornerCount;i++){
            float x=(float)(getWidth()-border+border* Math.cos(2*Math.PI+i*Math.PI/2/cornerCount));
            float y=(float)(getHeight()-border+border*Math.sin(2*Math.PI+i*Math.PI/2/cornerCount));
            path.lineTo(x,y);
        }
        path.lineTo(getWidth(),getHeight());
        canvas.drawPath(path,mPaint);

        mPaint.setXfermode(null);

        // Drawn last, so the thumb sits above the strip and corner masks.
        mPaint.setColor(mSelectedColor);
        canvas.drawCircle(mLastTouchedX,getHeight()/2,getHeight()/2,mPaint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x=event.getX();
        mLastTouchedX =x;

        if (mLastTouchedX <getHeight()/2){
            mLastTouchedX=getHeight()/2;
        }
        if (mLastTouchedX > getWidth()-getHeight()/2){
            mLastTouchedX=getWidth()-getHeight()/2;
        }
        // Hue comes from the raw x, before clamping, and reduces to 360·x/width, so it follows the
        // finger even where the thumb stops at an edge.
        float i=1200*x/getWidth();
        float []hsv=new float[]{360*i/1200,1,1};
        mSelectedColor =Color.HSVToColor(hsv);
        // onColorChange fires for every event in the gesture; onColorStopTrackingTouch fires only
        // on ACTION_UP, with the same colour.
        if (mListener!=null) {
            mListener.onColorChange(getId(), mSelectedColor);
        }
        if (event.getAction()==MotionEvent.ACTION_UP && mListener!=null)
            mListener.onColorStopTrackingTouch(getId(), mSelectedColor);
        invalidate();
        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return true;
    }
}
