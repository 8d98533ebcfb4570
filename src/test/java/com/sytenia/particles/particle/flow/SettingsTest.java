/*
 * Drives SettingsActivity with synthetic touches on its speed bar and one colour bar. It then
 * checks what reaches the default SharedPreferences, the activity's result intent and a colour
 * preview. A colour drag shows in the preview at once but is stored only on release. Finally the
 * back button finishes the activity, and teardown must stop the preview's ticker thread.
 */
package com.sytenia.particles.particle.flow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * This is the same store the activity writes to, so the values it saves can be read back here.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Host.context());

    @Test
    public void speedAndColourBarsStoreTheirValuesAndBackCloses() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        View speed = settings.findViewById(R.id.speed_seek_bar);
        // A touch at 30% of the bar's width stores progress 30.
        Host.touch(speed, MotionEvent.ACTION_DOWN, speed.getWidth() * .3f, 5);
        assertEquals(30, preferences.getInt(SettingsActivity.EXTRA_SPEED_PROGRESS, 0));

        // SettingsActivity gives the colour bars the ids 0 to 2.
        ColorPicker picker = (ColorPicker) settings.findViewById(1);
        View preview = settings.findViewById(R.id.play_color_2);
        // The middle of the bar maps to hue 180 of 360, fully saturated and bright.
        int cyan = Color.HSVToColor(new float[]{180, 1, 1});
        Host.touch(picker, MotionEvent.ACTION_MOVE, picker.getWidth() / 2f, 5);
        assertEquals(cyan, (int) ReflectionHelpers.getField(preview, "mColor"));
        // A move alone leaves the stored colour at its default.
        assertEquals(SettingsActivity.PLAY_2_DEFAULT_COLOR,
                preferences.getInt(SettingsActivity.EXTRA_PLAY_2_COLOR, SettingsActivity.PLAY_2_DEFAULT_COLOR));

        // Release stores the colour and sets RESULT_OK. The result intent carries all three
        // colours, with the untouched ones at their defaults.
        Host.touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, 5);
        assertEquals(cyan, preferences.getInt(SettingsActivity.EXTRA_PLAY_2_COLOR, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(SettingsActivity.PLAY_1_DEFAULT_COLOR, result.getIntExtra(SettingsActivity.EXTRA_PLAY_1_COLOR, 0));
        assertEquals(cyan, result.getIntExtra(SettingsActivity.EXTRA_PLAY_2_COLOR, 0));
        assertEquals(SettingsActivity.PLAY_3_DEFAULT_COLOR, result.getIntExtra(SettingsActivity.EXTRA_PLAY_3_COLOR, 0));

        settings.findViewById(R.id.back_button).performClick();
        assertTrue(settings.isFinishing());
        // Closed, the previews stop animating.
        Thread ticker = ReflectionHelpers.getField(preview, "mTicker");
        controller.pause().stop().destroy();
        ticker.join(1000);
        assertFalse(ticker.isAlive());
    }
}
