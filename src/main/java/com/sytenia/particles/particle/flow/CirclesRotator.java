/*
 * Animated square view that draws six wobbling ring outlines, three tinted play buttons orbiting
 * the centre and a glowing centre disc, and opens ParticlesActivity when touched. A ticker thread
 * started from the constructors posts a message every 10 ms to a handler that calls invalidate. As
 * a result, onDraw recomputes every position from System.currentTimeMillis about 100 times a
 * second. onDetachedFromWindow interrupts the ticker. onTouch repeats onDraw's button-position
 * formulas at touch time, so a tap can be matched to the button it lands on.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class CirclesRotator extends View implements View.OnTouchListener {
    private static final int CIRCLE_COUNT = 6;
    private static int COLOR_PLAY_SIZE_DIP = 80;
    private static int COLORS_COUNT = 3;
    /**
     * Wobble periods in milliseconds for the three play buttons. onDraw and onTouch must read the
     * same array, so that hit-testing follows the drawn positions.
     */
    int[] circlesPeriod = {2*1400, 2*1950, 2*2700};
    int [] playColors=new int[]{SettingsActivity.PLAY_1_DEFAULT_COLOR,SettingsActivity.PLAY_2_DEFAULT_COLOR,SettingsActivity.PLAY_3_DEFAULT_COLOR};

    private float dipUnit;

    private Context mContext;
    private Thread mTicker;

    public CirclesRotator(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CirclesRotator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Needs at least COLORS_COUNT entries, because onDraw and onTouch index it by button.
     */
    public void setPlayColors(int[] colors){
        playColors = colors;
    }

    private PlayMode mMode;

    public void setMode(PlayMode mode){
        mMode = mode;
    }

    public void init() {

        dipUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        setOnTouchListener(this);
        mTicker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Interrupting either breaks the sleep or leaves the flag set so the next sleep
                // throws at once; either way the thread returns.
                while (true) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // The handler is created by a field initializer, so it exists before init
                    // starts this thread, and it runs invalidate on the thread that constructed
                    // the view.
                    handler.sendEmptyMessage(0);
                }
            }
        });
        mTicker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTicker.interrupt();
    }

    /**
     * Smaller side from the last onDraw; onTouch relies on it, so a tap before the first draw
     * still sees 1.
     */
    private int size = 1;


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            invalidate();
            return false;
        }
    });

    @Override
    protected void onDraw(Canvas canvas) {
        int[] circleColors = new int[]{0xFFDB7EA5, 0xDDDB7EA5, 0xBBDB7EA5, 0xAADB7EA5, 0x99DB7EA5, 0x88DB7EA5};

        if (getWidth() < getHeight()) size = getWidth();
        else size = getHeight();

        int[] period = new int[]{1850*2, 2450*2, 2150*2, 2350*2, 1875*2, 3243};
        int[] r = new int[]{0, 3, 5, 7, 8, 12};
        float[] dr = new float[CIRCLE_COUNT];

        // Get the center of the structure
        float cx0 = getWidth() / 2;
        float cy0 = getHeight() / 2;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(2);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.argb(100, 255, 255, 255));

        // Draw circles inside
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            p.setColor(circleColors[i]);
            // Each ring centre is pushed outward along angle i·60° by dr+10, where dr swings
            // between -10 and 10 dip with period period[i] ms; the 10 is in pixels, not dip. The
            // radius is size/2 - (r[i]+40) dip, so with size 1000 px, dipUnit 2 and i=5 it is 500
            // - 104 = 396 px.
            dr[i] = (float) (10 * dipUnit * Math.sin(System.currentTimeMillis() * 2 * Math.PI / period[i]));
            float cxi = (float) (cx0 + (dr[i] + 10) * Math.cos(i * 2 * Math.PI / CIRCLE_COUNT));
            float cyi = (float) (cy0 + (dr[i] + 10) * Math.sin(i * 2 * Math.PI / CIRCLE_COUNT));
            canvas.drawCircle(cxi, cyi, size / 2 - (r[i] + 40) * dipUnit, p);
        }

        p.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS_COUNT; i++) {
            p.setColor(circleColors[i]);
            float dX = (float) (10 * dipUnit * Math.cos(System.currentTimeMillis() * 2 * Math.PI / circlesPeriod[i]));
            float dY = (float) (10 * dipUnit * Math.sin(System.currentTimeMillis() * 2 * Math.PI / circlesPeriod[i]));
            // Buttons sit 0.4·size from the centre at 0°, 120° and 240° (400 px for size 1000),
            // plus a circular wobble of radius 10 dip with period circlesPeriod[i].
            float cxi = (float) (cx0 + .8f*size / 2 * Math.cos(i * 2 * Math.PI / COLORS_COUNT)) + dX;
            float cyi = (float) (cy0 + .8f*size / 2 * Math.sin(i * 2 * Math.PI / COLORS_COUNT)) + dY;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
            Bitmap scaledBigBitmap = Bitmap.createScaledBitmap(bitmap,(int) (COLOR_PLAY_SIZE_DIP*dipUnit), (int) (COLOR_PLAY_SIZE_DIP*dipUnit), false);
            Bitmap scaledSmallBitmap = Bitmap.createScaledBitmap(bitmap,(int) (COLOR_PLAY_SIZE_DIP*.5f*dipUnit), (int) (COLOR_PLAY_SIZE_DIP*.5f*dipUnit), false);

            // SRC_IN keeps the bitmap's alpha but replaces its colour. The play shape is therefore
            // drawn as an 80 dip silhouette in the first ring colour, topped by a 40 dip one in
            // playColors[i].
            p.setColorFilter(new PorterDuffColorFilter(circleColors[0],  PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledBigBitmap,cxi-scaledBigBitmap.getWidth()/2,cyi-scaledBigBitmap.getHeight()/2,p);

            p.setColorFilter(new PorterDuffColorFilter(playColors[i],  PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledSmallBitmap,cxi-scaledSmallBitmap.getWidth()/2,cyi-scaledSmallBitmap.getHeight()/2,p);


        }

        // Glow fades from opaque to fully transparent over radius size/3 - 40 dip.
        RadialGradient gradient = new RadialGradient(cx0, cy0, size / 3 - 40 * dipUnit, 0xFFDB7EA5, 0x00DB7EA5, Shader.TileMode.CLAMP);
        Paint p1 = new Paint();
        p1.setDither(true);
        p1.setShader(gradient);

        canvas.drawCircle(cx0, cy0, size / 3 - 40 * dipUnit, p1);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square: both dimensions get the smaller spec, including its measure mode.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        else
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);

        invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intent intent = new Intent(mContext, ParticlesActivity.class);
        intent.putExtra("Mode", mMode);

        float cx0 = getWidth() / 2;
        float cy0 = getHeight() / 2;

        for (int i = 0; i < COLORS_COUNT; i++) {
            float dX = (float) (10 * dipUnit * Math.cos(System.currentTimeMillis() * 2 * Math.PI / circlesPeriod[i]));
            float dY = (float) (10 * dipUnit * Math.sin(System.currentTimeMillis() * 2 * Math.PI / circlesPeriod[i]));
            float cxi = (float) (cx0 + .8f*size / 2 * Math.cos(i * 2 * Math.PI / COLORS_COUNT)) + dX;
            float cyi = (float) (cy0 + .8f*size / 2 * Math.sin(i * 2 * Math.PI / COLORS_COUNT)) + dY;

            float x = motionEvent.getX();
            float y = motionEvent.getY();

            double r = Math.sqrt((x - cxi) * (x - cxi) + (y - cyi) * (y - cyi));

            // Hit radius is half the big bitmap, 40 dip. The first button within reach sends its
            // colour as MONO_COLOR; a touch anywhere else asks for multi-colour mode.
            if (r < COLOR_PLAY_SIZE_DIP * dipUnit / 2) {
                intent.putExtra(ParticlesActivity.MULTI_COLOR, false);
                intent.putExtra(ParticlesActivity.MONO_COLOR, playColors[i]);
                mContext.startActivity(intent);
                return false;
            }

        }

        intent.putExtra(ParticlesActivity.MULTI_COLOR, true);
        mContext.startActivity(intent);

        return false;
    }

    /**
     * Returns a colour-adjusted copy, with params as the 20 values of a 4x5 ColorMatrix. The copy
     * is drawn onto itself through the filter, and the input bitmap is left unchanged.
     */
    public Bitmap doAdjustEffect(Bitmap bitmap, float[] params) {
        Paint paint = new Paint();
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvasResult = new Canvas(mutableBitmap);
        ColorMatrix colorMatrix = new ColorMatrix(params);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvasResult.drawBitmap(mutableBitmap, 0, 0, paint);

        return mutableBitmap;
    }
}
