/*
 * Full-screen particle screen that first checks for OpenGL ES 2.0, then builds a renderer from the
 * saved speed setting and the intent's mode and colour extras. Every touch event on the control
 * layout is turned into a flat x,y array: current pointers first, then remembered lifted pointers,
 * which the renderer uses as force centres. Separately, a timer thread requests an interstitial
 * ad. When the ad loads, the GL surface is paused and a restart button appears. Tapping that
 * button shows the ad if one is ready, resumes drawing and hides the button again.
 */
package com.sytenia.particles.particle.flow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ParticlesActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Intent extra keys: a boolean stored under MULTI_COLOR, and an int colour stored under
     * MONO_COLOR that is read only when the boolean is false.
     */
    public static String MULTI_COLOR = "multicolor";
    public static String MONO_COLOR = "monocolor";
    GLSurfaceView glSurfaceView;
    OpenGLRenderer openGLRenderer;
    /**
     * Movement threshold in pixels, set in onCreate from 15 dp. A pointer that moves further than
     * this from where it went down clears the remembered lifted touches.
     */
    float pointRadius;
    /**
     * Flat x,y pairs of lifted pointers that keep acting as force centres. A pair is appended on
     * pointer-up, and the list is cleared on a new pointer-down or a large move.
     */
    List<Float> releasedTouches = new ArrayList<>();
    /**
     * Down position for each pointer id, with x at 2*id and y at 2*id+1, so it covers ids 0 to 9.
     */
    float[] oldXYTouch = new float[20];
    private InterstitialAd interstitial;
    /**
     * Set by onResume and onPause, and read by the ad thread so that no ad is loaded while the
     * activity is not in the foreground.
     */
    private boolean mIsOnFocus;
    private PlayMode mMode;
    private int mMonoColor;
    /**
     * False until the first ad is closed, so onAdClosed schedules exactly one follow-up request.
     */
    boolean isClosedAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without ES 2.0 the activity finishes before any layout, renderer or ad object is
        // created.
        if (!supportES2()) {
            Toast.makeText(this, "OpenGL ES 2.0 is not supported", Toast.LENGTH_LONG).show();
            finish();
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Speed percentage saved by the settings screen, or its default when nothing has been
            // saved yet.
            final int speedPercentage = preferences.getInt(SettingsActivity.EXTRA_SPEED_PROGRESS,
                    SettingsActivity.SPEED_DEFAULT_PROGRESS);
            // Null when the intent has no "Mode" extra; the value is passed to the renderer
            // unchanged.
            mMode = (PlayMode) getIntent().getSerializableExtra("Mode");
            Log.i("tags", ((mMode == PlayMode.mode_1) ? "mode1" : ",ode2222"));

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Drawing stops as soon as an ad is ready and resumes only when the restart
                    // button is clicked.
                    glSurfaceView.onPause();
                    findViewById(R.id.start_again_button).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(!isClosedAds){
                        // Only the first close requests another ad, 100000 ms later; any later
                        // close just leaves the flag set.
                        showAds(100000);
                    }
                    isClosedAds = true;
                }
            });
            // The first ad request fires 15000 ms after creation. By then setContentView below has
            // run, so the listener's findViewById calls find the button.
            showAds(15000);

            // Example: at a display density of 2.0 this gives 30 px.
            pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15, getResources().getDisplayMetrics());
            setContentView(R.layout.activity_particles);
            findViewById(R.id.start_again_button).setOnClickListener(this);
            glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
            glSurfaceView.setEGLContextClientVersion(2);
            openGLRenderer = new OpenGLRenderer(this);
            openGLRenderer.setSpeedPercentage(speedPercentage);
            openGLRenderer.setMode(mMode);
            boolean multiColor = getIntent().getBooleanExtra(MULTI_COLOR, true);
            // The mono colour is read and applied only in single-colour mode; 0xFFFF00FB is used
            // when the extra is missing.
            if (!multiColor) {
                mMonoColor = getIntent().getIntExtra(MONO_COLOR, 0xFFFF00FB);
                openGLRenderer.setMonoColor(mMonoColor);
            }
            openGLRenderer.setMultiColorMode(multiColor);
            // The renderer is fully configured before setRenderer starts drawing with it.
            glSurfaceView.setRenderer(openGLRenderer);
            View controlLayout = findViewById(R.id.control_layout);
            // Touches are taken from the control layout, not from the GL view.
            controlLayout.setOnTouchListener(this);
        }
    }
    /**
     * Sleeps for millis on a new thread. If the activity is resumed at that moment, it builds and
     * loads an ad request on the UI thread, and the listener reacts when the ad loads. An
     * interrupt is only printed, and the focus check still runs.
     */
    public void showAds(final long millis){

        final Thread adsThread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(mIsOnFocus){
                    runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            AdRequest ad_request = new AdRequest.Builder().build();
                            interstitial.loadAd(ad_request);

                        }

                    });
                }
            }});
        adsThread.start();
    }

    private boolean supportES2() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0, and
        // any later version also passes.
        return (configurationInfo.reqGlEsVersion >= 0x20000);
    }

    /**
     * Always returns true, so the layout keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int touchCount = event.getPointerCount();
        int actionIndex = event.getActionIndex();
        int id = event.getPointerId(actionIndex);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // First finger of a gesture: its down position is recorded, and lifted touches
                // from earlier gestures are kept.
                oldXYTouch[2 * id] = event.getX(actionIndex);
                oldXYTouch[2 * id + 1] = event.getY(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger clears the lifted touches before its own down position is recorded.
                releasedTouches.clear();
                oldXYTouch[2 * id] = event.getX(actionIndex);
                oldXYTouch[2 * id + 1] = event.getY(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still counted by getPointerCount in this event, so its
                // position appears twice in this event's array: once as active and once as
                // released.
                releasedTouches.add(event.getX(actionIndex));
                releasedTouches.add(event.getY(actionIndex));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < touchCount; i++) {
                    id = event.getPointerId(i);
                    float newX = event.getX(i);
                    float newY = event.getY(i);
                    // Distance is measured from the pointer's down position, not from its last
                    // move. Example: down at (0,0), now at (30,40) gives 50, which clears the list
                    // when pointRadius is 30.
                    double distance = Math.sqrt((newX - oldXYTouch[2 * id]) * (newX - oldXYTouch[2 * id]) + (newY - oldXYTouch[2 * id + 1]) * (newY - oldXYTouch[2 * id + 1]));
                    if (distance > pointRadius) {
                        releasedTouches.clear();
                    }
                }
        }

        // Length is two floats per active pointer plus the released pairs. Example: one active
        // pointer and one lifted gives length 4, laid out as [x0,y0,xr,yr].
        float[] forceCenterArray = new float[event.getPointerCount() * 2 + releasedTouches.size()];
        for (int i = 0; i < touchCount; i++) {
            forceCenterArray[i * 2] = event.getX(i);
            forceCenterArray[i * 2 + 1] = event.getY(i);
        }
        for (int i = 0; i < releasedTouches.size(); i++) {
            forceCenterArray[i + event.getPointerCount() * 2] = releasedTouches.get(i);
        }

        // The renderer receives a newly allocated array on every touch event.
        openGLRenderer.setForceCentre(forceCenterArray);
        return true;
    }

    @Override
    public void onBackPressed() {

        // When show() returns false the activity finishes; otherwise it stays open.
        RateBar rate_bar = new RateBar(this);
        if( !rate_bar.show() )
            finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnFocus = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnFocus = false;
    }

    @Override
    public void onClick(View v) {

        // Shows the ad only if one has loaded, then resumes drawing and hides the clicked button.
        if(interstitial.isLoaded()) interstitial.show();
        glSurfaceView.onResume();
        v.setVisibility(View.GONE);

    }
}
