/*
 * Draws an animated preview: a play icon tinted with a fixed color, with a half-size copy tinted
 * with the chosen color on top. Both copies are centred on a point that circles the middle of the
 * view. A background thread wakes every 10 ms and sends a message to a Handler, which calls
 * invalidate on the thread that built the view. Each onDraw therefore reads the current time and
 * moves the icon. The thread starts in init and is interrupted when the view is detached.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SettingsPlayView extends View {

    private int mColor;
    /**
     * Milliseconds for one full circle; init sets it to 1000.
     */
    private int mRotationPeriod;
    private float dipUnit;
    private Thread mTicker;

    /**
     * Created while the view is constructed, so its messages run on that thread's looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            invalidate();
            return false;
        }
    });


    public SettingsPlayView(Context context) {
        super(context);
        init();
    }

    public SettingsPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Does not call invalidate itself; the next tick, within about 10 ms, redraws with the new
     * color.
     */
    public void setColor(int color) {
        mColor = color;
    }

    public void setPeriod(int period) {
        mRotationPeriod = period;
    }

    private void init() {
        // Pixels per density-independent pixel, used to size the orbit radius.
        dipUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mColor = 0xffff00fb;
        mRotationPeriod = 1000;
        // Posts a redraw about every 10 ms (about 100 frames per second) until the view is
        // detached.
        mTicker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt, whether it arrives during the sleep or is already pending,
                        // ends the thread here.
                        return;
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        });
        mTicker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker so that no further redraw messages are sent.
        mTicker.interrupt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(mColor);
        // The angle is 2π·t/period. For example, with a period of 3000 and t mod 3000 = 750 the
        // angle is π/2, so dX is 0 and dY is +10 dp, which puts the centre 10 dp below the middle
        // of the view.
        float dX = (float) (dipUnit * 10 * Math.cos(System.currentTimeMillis() * 2L * Math.PI / mRotationPeriod));
        float dY = (float) (dipUnit * 10 * Math.sin(System.currentTimeMillis() * 2L * Math.PI / mRotationPeriod));
        float cxi = getWidth() / 2f + dX;
        float cyi = getHeight() / 2f + dY;
        float size;
        if (getWidth() > getHeight()) {
            size = getHeight();
        } else {
            size = getWidth();
        }
        // For a 200×100 px view, size becomes 80 px and the small icon becomes 40 px.
        size *= 0.8f;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
        Bitmap scaledBigBitmap = Bitmap.createScaledBitmap(bitmap, (int) size, (int) size, false);
        Bitmap scaledSmallBitmap = Bitmap.createScaledBitmap(bitmap, (int) (size * 0.5f), (int) (size * 0.5f), false);
        p.setColorFilter(new PorterDuffColorFilter(0xffdb7ea5, PorterDuff.Mode.SRC_IN));
        // Integer halving centres the bitmap; a 40 px bitmap is shifted by 20 px.
        canvas.drawBitmap(scaledBigBitmap, cxi - scaledBigBitmap.getWidth() / 2, cyi - scaledBigBitmap.getHeight() / 2, p);
        p.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
        // Drawn second, so the chosen color sits on top of the larger icon.
        canvas.drawBitmap(scaledSmallBitmap, cxi - scaledSmallBitmap.getWidth() / 2, cyi - scaledSmallBitmap.getHeight() / 2, p);
    }
}
