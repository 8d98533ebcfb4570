/*
 * Robolectric tests of ParticlesActivity: handing the stored speed, the mode and the intent's
 * colour to its OpenGLRenderer, turning touches on the control layout into the kernel's force
 * centres, the OpenGL ES 2.0 check, the restart button tied to the interstitial, and the rate
 * prompt on back. Every test but one calls Host.reportGlEs2 first, since without it the activity
 * closes at start. Private state is read by reflection from the renderer, its ScriptC binding and
 * the GL view.
 */
package com.sytenia.particles.particle.flow;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {

    private ParticlesActivity start(Intent intent) {
        return Robolectric.buildActivity(ParticlesActivity.class, intent).setup().get();
    }

    private Intent greenInModeTwo() {
        return new Intent(Host.context(), ParticlesActivity.class).putExtra("Mode", PlayMode.mode_2)
                .putExtra(ParticlesActivity.MULTI_COLOR, false).putExtra(ParticlesActivity.MONO_COLOR, 0xff00ff00);
    }

    /**
     * A touch event whose pointers have the ids 0, 1, ... at the given x, y pairs.
     */
    private MotionEvent event(int action, float... xy) {
        // An odd trailing value is dropped; (10, 20, 30, 40) gives two pointers at (10, 20) and
        // (30, 40).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device, edge flags, source and flags are 0; x and y precision
        // are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float[] forceCentres(ParticlesActivity particles) {
        ScriptC_particleFlowNew script = getField(particles.openGLRenderer, "mScript");
        // The tests read this private float array as x, y pairs, one pair per force centre.
        return getField(script.get_touches(), "mData");
    }

    @Test
    public void rendererDrawsWithTheStoredSpeedTheModeAndTheChosenColour() {
        Host.reportGlEs2();
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putInt(SettingsActivity.EXTRA_SPEED_PROGRESS, 40).commit();
        ParticlesActivity particles = start(greenInModeTwo());

        OpenGLRenderer renderer = particles.openGLRenderer;
        // The GL view must draw with the very renderer the activity exposes.
        assertSame(renderer, getField(particles.findViewById(R.id.gl_surface_view), "mRenderer"));
        assertEquals(40, (int) getField(renderer, "mSpeedPercentage"));
        assertEquals(PlayMode.mode_2, getField(renderer, "mMode"));
        assertFalse(getField(renderer, "mMultiColor"));
        assertEquals(0xff00ff00, (int) getField(renderer, "mMonoColor"));

        // With no colour extras at all the renderer falls back to multi-colour.
        assertTrue(getField(start(new Intent(Host.context(), ParticlesActivity.class)).openGLRenderer, "mMultiColor"));
    }

    @Test
    public void touchesBecomeForceCentresPointersFirstThenLiftedFingers() {
        Host.reportGlEs2();
        ParticlesActivity particles = start(greenInModeTwo());
        // A 300×400 surface; force centres flip y against its height, so a touch at y 20 becomes
        // 400 − 20 = 380.
        particles.openGLRenderer.onSurfaceChanged(Host.GL, 300, 400);
        View control = particles.findViewById(R.id.control_layout);

        control.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        assertArrayEquals(new float[]{10, 380}, forceCentres(particles), 0);
        // Puts pointer index 1 into the action's index bits, so the second finger goes down and
        // then up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        control.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        control.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, 10, 20, 30, 40));
        // The lifted finger keeps pulling while the other one stays near where it went down.
        control.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 12, 20));
        // The lifted finger's (30, 40) stays as (30, 360), after the primary pointer's pair.
        assertArrayEquals(new float[]{12, 380, 30, 360}, forceCentres(particles), 0);
        // A drag farther than 15 dp lets it go.
        control.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 20));
        assertArrayEquals(new float[]{60, 380}, forceCentres(particles), 0);
    }

    @Test
    public void withoutOpenGlEs2TheScreenSaysSoAndCloses() {
        // No reportGlEs2 here, so the device reports no ES 2.0 and the activity finishes at start.
        ParticlesActivity particles = start(greenInModeTwo());
        assertTrue(particles.isFinishing());
        assertEquals("OpenGL ES 2.0 is not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedInterstitialShowsTheRestartButtonWhichShowsTheAdAndHides() throws Exception {
        Host.reportGlEs2();
        ParticlesActivity particles = start(greenInModeTwo());
        View restart = particles.findViewById(R.id.start_again_button);
        assertEquals(View.GONE, restart.getVisibility());

        particles.showAds(0);
        // The button shows only once the interstitial has loaded, which happens off the main
        // looper, so the test polls.
        Host.waitFor(() -> restart.getVisibility() == View.VISIBLE);
        restart.performClick();
        // Clicking shows the ad, hides the button and sets isClosedAds.
        assertEquals(View.GONE, restart.getVisibility());
        assertTrue(particles.isClosedAds);
    }

    @Test
    public void backAsksToRateOnceThenCloses() {
        Host.reportGlEs2();
        ParticlesActivity particles = start(greenInModeTwo());
        // The first back shows RateBar's dialog instead of finishing.
        particles.onBackPressed();
        assertFalse(particles.isFinishing());

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the finish and the store intent are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(particles.isFinishing());
        assertEquals("market://details?id=" + Host.context().getPackageName(),
                shadowOf(particles).getNextStartedActivity().getDataString());

        // The answer stays in the default preferences, so a new activity finishes on its first
        // back without asking.
        ParticlesActivity again = start(greenInModeTwo());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
