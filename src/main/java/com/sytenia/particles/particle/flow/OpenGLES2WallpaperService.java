/*
 * Base live-wallpaper service whose engine sets up an OpenGL ES 2 surface and hands drawing to a
 * renderer that the subclass supplies through getNewRenderer. The engine's onCreate checks that
 * the device reports ES 2.0 or later. Only then does it request an ES 2 context, keep it across
 * pauses and install the renderer; otherwise the renderer stays null and touch handling does
 * nothing. Touch handling turns finger positions, plus the points of lifted fingers, into a flat
 * x, y array that is passed to the renderer as force centres.
 */
package com.sytenia.particles.particle.flow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Every engine created here builds its own renderer in its onCreate.
		return new OpenGLES2Engine();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * It's up to the implementor of this class to actually implement this renderer
	 */
	abstract GLSurfaceView.Renderer getNewRenderer();
	
	
	/**
	 * Engine state: down positions per pointer, lifted-finger points that keep acting as force
	 * centres, and the movement threshold that clears them.
	 */
	class OpenGLES2Engine extends GLEngine{
		/**
		 * Down position per pointer id at two floats each, so the 20 slots cover ids 0 to 9.
		 */
		private float[] oldXYTouch;
		/**
		 * Flat x, y pairs of fingers lifted while others stayed down; it grows by two on each
		 * ACTION_POINTER_UP.
		 */
		private List<Float> releasedTouches = new ArrayList<Float>();
		/**
		 * Set in onCreate to 15 dp in pixels; a move farther than this from a pointer's down point
		 * clears releasedTouches.
		 */
		private float pointRadius;

		private GLSurfaceView.Renderer mRenderer;
        private Random mRandom;

		OpenGLES2Engine(){
			super();
			oldXYTouch = new float[20];

		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Skipped when ES 2 was unavailable and no renderer was installed.
			if (mRenderer != null)
			{
				int i;
				int pointerCount = event.getPointerCount();
				// The action index identifies the pointer that went down or up. ACTION_MOVE does
				// not use it, because that case examines every pointer.
				int actionIndex = event.getActionIndex();
				int pointerId = event.getPointerId(actionIndex);
				switch (event.getActionMasked()){
					case MotionEvent.ACTION_DOWN: {
						oldXYTouch[pointerId * 2] = event.getX(actionIndex);
						oldXYTouch[pointerId * 2 + 1] = event.getY(actionIndex);
					}
					break;



					// A new finger joining ends the effect of the fingers lifted earlier.
					case MotionEvent.ACTION_POINTER_DOWN:{
						releasedTouches.clear();

						oldXYTouch[pointerId * 2] = event.getX(actionIndex);
						oldXYTouch[pointerId * 2 + 1] = event.getY(actionIndex);
					}
					break;

					// The lifted finger's last position is kept, so it stays a force centre until
					// cleared.
					case MotionEvent.ACTION_POINTER_UP:{
                        releasedTouches.add(event.getX(actionIndex));
                        releasedTouches.add(event.getY(actionIndex));

					}
					break;

					case MotionEvent.ACTION_MOVE:{

						for (i = 0; i < pointerCount; i++)
						{
							// oldXYTouch is keyed by pointer id, not index, because indices shift
							// when fingers lift while ids stay with their finger.
							pointerId = event.getPointerId(i);
							float x = event.getX(i);
							float y = event.getY(i);

							double distance = Math.sqrt((x - oldXYTouch[pointerId * 2]) *
									(x - oldXYTouch[pointerId * 2]) + (y - oldXYTouch[pointerId * 2 + 1]) *
									(y - oldXYTouch[pointerId * 2 + 1]));

                            // Any single pointer moving beyond the radius drops all released
                            // points.
                            if (distance > pointRadius){
                                releasedTouches.clear();
                            }
						}

					}
					break;
				}

				// Live pointers fill the front of the array and released points follow. Example:
				// two fingers down and one lifted earlier give 2*2 + 2 = 6 floats. On ACTION_UP no
				// case runs, but getPointerCount still counts the lifting pointer, so its position
				// is sent too.
				float[] forceCenter = new float[releasedTouches.size() + event.getPointerCount() * 2];
				for (i = 0; i < event.getPointerCount(); i++)
				{
					forceCenter[i * 2] = event.getX(i);
					forceCenter[i * 2 + 1] = event.getY(i);

				}

				for (i = 0; i < releasedTouches.size(); i++)
				{
					 forceCenter[i + event.getPointerCount() * 2] = releasedTouches.get(i);
				}

			((OpenGLRenderer)mRenderer).setForceCentre(forceCenter);


			}
		}

        private Thread animationThread;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
            Log.i("tags", "created");
            mRandom = new Random();

            animationThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    int width = 1080;
                    int height = 1920;

                    int yPeriod1 = 2000;

                    int yPeriod2 = 10000;
                    long mPeriodStartMillis1 = 0;
                    long mPeriodStartMillis2 = 0;

                    float amplitudeXcoeff = 10;
                    boolean increaseLarge = true;
                    float l = 1.f;

                    while (true) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (System.currentTimeMillis() -
                                mPeriodStartMillis1 > yPeriod1) {
                            mPeriodStartMillis1 = System.currentTimeMillis();
                        }

                        if (System.currentTimeMillis() -
                                mPeriodStartMillis2 > yPeriod2) {
                            mPeriodStartMillis2 = System.currentTimeMillis();
                        }
                        float omegaX = (float) (Math.PI * amplitudeXcoeff / yPeriod1);
                        float omegaY = (float) (2 * Math.PI * l / yPeriod2);
                        float x = (float) (width / 2.f + amplitudeXcoeff * Math.sin(
                                (System
                                        .currentTimeMillis() -
                                        mPeriodStartMillis1)
                                        * omegaX
                        ));
                        float yCounted = (float) (width * Math.sin(
                                (System
                                        .currentTimeMillis() -
                                        mPeriodStartMillis2)
                                        * omegaY
                        ));



                        float yCountedLarge;
                        final int SIGMA = (int) (yPeriod1 / 4f);
                        if (increaseLarge) {

                            long t = System.currentTimeMillis() -
                                    mPeriodStartMillis1;

                            yCountedLarge = height - (float) (height *
                                    Math.

                                            exp(-Math.pow(t - 2 * SIGMA, 2) / (2 * SIGMA
                                                    * SIGMA))
                            );

                        } else {
                            long t = System.currentTimeMillis() -
                                    mPeriodStartMillis1;

                            yCountedLarge = height - (float) (height *
                                    Math.

                                            exp(-Math.pow(t - 2 * SIGMA, 2) / (2 * SIGMA
                                                    * SIGMA))
                            );


                        }
                        if (mRenderer != null) {

                            if (mRandom.nextInt(10) < 8) {
                                ((OpenGLLiveRenderer) mRenderer).setForceCentre(new float[]{x, yCountedLarge});
                            } else {
                                ((OpenGLLiveRenderer) mRenderer).setForceCentre(new float[]{yCounted, yCountedLarge});
                            }
                        }


                    }

                }
            });


			// 15 dp converted with the display density, for example 45 px at density 3.
			pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, OpenGLES2WallpaperService.this.getResources().getDisplayMetrics());

            setTouchEventsEnabled(false);
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
			// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means version
			// 2.0.
			final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

			if (supportsEs2) {
				setEGLContextClientVersion(2);
				// Asks that the EGL context be kept across pauses, so the renderer's GL state need
				// not be rebuilt each time.
				setPreserveEGLContextOnPause(true);
				// The renderer must exist before setRenderer. mRenderer also serves as the flag
				// that touch handling checks.
				mRenderer = getNewRenderer();


				setRenderer(mRenderer);
			}

		}

        @Override
        public void onDestroy() {
            super.onDestroy();

            Log.i("tags", "destroyed");
        }
    }

}
