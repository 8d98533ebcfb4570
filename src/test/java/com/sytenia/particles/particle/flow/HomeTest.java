/*
 * Robolectric tests of the launcher screen: the CirclesRotator preview, the two mode switches, and
 * the live-wallpaper and settings buttons. Each test seeds the default shared preferences, starts
 * MainActivity through Host.startHome, and draws a frame before tapping where the preview paints
 * its buttons. The tests then read the intent each tap started from the shadow activity. Native
 * graphics mode gives real bitmap pixels, so colour checks read what was actually drawn.
 */
package com.sytenia.particles.particle.flow;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * The same default preferences the app reads; commit writes them before the next startHome.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Host.context());

    /**
     * Draws one frame, as the screen would, and gives it back.
     */
    private Bitmap frame(CirclesRotator preview) {
        // Sized to the laid-out preview; Bitmap.createBitmap throws on a zero width or height, so
        // the preview must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Taps colour button i (or the centre for -1) where the preview draws it, and returns the
     * intent the tap started.
     */
    private Intent tap(MainActivity home, CirclesRotator preview, int i) {
        // Buttons sit on a circle of radius 0.8 × half the shorter side, 120° apart from the
        // positive x axis; a 300×400 preview gives radius 120, so button 1 is at (150 + 120·cos
        // 120°, 200 + 120·sin 120°) ≈ (90, 304).
        int size = Math.min(preview.getWidth(), preview.getHeight());
        float x = preview.getWidth() / 2, y = preview.getHeight() / 2;
        if (i >= 0) {
            x += (float) (.8f * size / 2 * Math.cos(i * 2 * Math.PI / 3));
            y += (float) (.8f * size / 2 * Math.sin(i * 2 * Math.PI / 3));
        }
        Host.touch(preview, MotionEvent.ACTION_DOWN, x, y);
        // getNextStartedActivity removes the intent from the queue, so each tap reads only what it
        // started, or null if it started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void previewShowsThreeButtonsInTheStoredColours() {
        // Three distinct opaque colours, so a mix-up between slots or a fall back to defaults
        // fails the array check.
        int[] stored = {0xff123456, 0xff00ffff, 0xffffff00};
        preferences.edit().putInt(SettingsActivity.EXTRA_PLAY_1_COLOR, stored[0])
                .putInt(SettingsActivity.EXTRA_PLAY_2_COLOR, stored[1])
                .putInt(SettingsActivity.EXTRA_PLAY_3_COLOR, stored[2]).commit();
        MainActivity home = Host.startHome();
        CirclesRotator preview = (CirclesRotator) home.findViewById(R.id.play_view);

        Bitmap frame = frame(preview);
        assertArrayEquals(stored, preview.playColors);
        // (width/2 + radius, height/2) is button 0's centre, at angle 0.
        int size = Math.min(preview.getWidth(), preview.getHeight());
        // The first button is drawn opaque, so its middle shows the colour itself.
        assertEquals(stored[0], frame.getPixel((int) (preview.getWidth() / 2 + .8f * size / 2), preview.getHeight() / 2));
    }

    @Test
    public void previewIsSquareOnItsShorterSideAndStopsAnimatingOnceDetached() throws Exception {
        CirclesRotator preview = (CirclesRotator) Host.startHome().findViewById(R.id.play_view);
        // 300 wide exactly and up to 500 tall: a square on the shorter side makes the measured
        // height follow the 300 width.
        preview.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(300, preview.getMeasuredHeight());

        ((ViewGroup) preview.getParent()).removeView(preview);
        // Removing the view detaches it; the test passes only if the private mTicker thread ends
        // within the one-second join.
        Thread ticker = ReflectionHelpers.getField(preview, "mTicker");
        ticker.join(1000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void modeSwitchesStayExclusiveAndTheModeIsStoredAndReachesThePreview() {
        MainActivity home = Host.startHome();
        Switch mode1 = (Switch) home.findViewById(R.id.mode_1_switch);
        Switch mode2 = (Switch) home.findViewById(R.id.mode_2_switch);
        CirclesRotator preview = (CirclesRotator) home.findViewById(R.id.play_view);
        frame(preview);
        assertTrue(mode1.isChecked());
        assertFalse(mode2.isChecked());

        // A second click on mode 2 moves the choice back to mode 1, not to neither, and each
        // change is stored and carried by the centre tap's "Mode" extra.
        mode2.performClick();
        assertFalse(mode1.isChecked());
        assertEquals(SettingsActivity.MODE_2, preferences.getInt(SettingsActivity.EXTRA_MODE, 0));
        assertEquals(PlayMode.mode_2, tap(home, preview, -1).getSerializableExtra("Mode"));

        mode2.performClick();
        assertTrue(mode1.isChecked());
        assertEquals(SettingsActivity.MODE_1, preferences.getInt(SettingsActivity.EXTRA_MODE, 0));
        assertEquals(PlayMode.mode_1, tap(home, preview, -1).getSerializableExtra("Mode"));

        // The next start shows the stored mode.
        preferences.edit().putInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_2).commit();
        assertTrue(((Switch) Host.startHome().findViewById(R.id.mode_2_switch)).isChecked());
    }

    @Test
    public void previewTapOpensTheParticlesInTheTappedColourOrInChangingColours() {
        // Mode 2 is stored before the start, so the taps show the stored mode reaching the intents
        // without any switch being touched.
        preferences.edit().putInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_2).commit();
        MainActivity home = Host.startHome();
        CirclesRotator preview = (CirclesRotator) home.findViewById(R.id.play_view);
        frame(preview);

        // Each coloured button opens ParticlesActivity in one colour; MULTI_COLOR is read with a
        // default of true, so a missing extra also fails.
        for (int i = 0; i < 3; i++) {
            Intent mono = tap(home, preview, i);
            assertEquals(ParticlesActivity.class.getName(), mono.getComponent().getClassName());
            assertFalse(mono.getBooleanExtra(ParticlesActivity.MULTI_COLOR, true));
            assertEquals(preview.playColors[i], mono.getIntExtra(ParticlesActivity.MONO_COLOR, 0));
            assertEquals(PlayMode.mode_2, mono.getSerializableExtra("Mode"));
        }
        // The centre (-1) opens multi-colour; the default of false makes a missing extra fail.
        Intent multi = tap(home, preview, -1);
        assertTrue(multi.getBooleanExtra(ParticlesActivity.MULTI_COLOR, false));
        assertEquals(PlayMode.mode_2, multi.getSerializableExtra("Mode"));
    }

    @Test
    public void liveWallpaperButtonOpensTheChooserOnThisAppsWallpaper() {
        MainActivity home = Host.startHome();
        home.findViewById(R.id.open_live_wallpaper).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The button asks the system chooser to show this app's wallpaper service, named by
        // component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MainWallpaperService.class.getName(), wallpaper.getClassName());

        // The chooser finds it as a live wallpaper that only the system may bind.
        List<ResolveInfo> wallpapers = home.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // The first resolved wallpaper service must be that component, guarded by BIND_WALLPAPER
        // and carrying the wallpaper meta-data key.
        ServiceInfo service = wallpapers.get(0).serviceInfo;
        assertEquals(wallpaper, new ComponentName(service.packageName, service.name));
        assertEquals("android.permission.BIND_WALLPAPER", service.permission);
        assertTrue(service.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
    }

    @Test
    public void settingsButtonOpensSettingsAndTheReturnedColoursRepaintThePreview() {
        MainActivity home = Host.startHome();
        home.findViewById(R.id.settings_button).performClick();
        // The request intent is kept because receiveResult needs it to route the reply to this
        // request.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

        Intent colours = new Intent().putExtra(SettingsActivity.EXTRA_PLAY_1_COLOR, 0xff010203)
                .putExtra(SettingsActivity.EXTRA_PLAY_2_COLOR, 0xff040506)
                .putExtra(SettingsActivity.EXTRA_PLAY_3_COLOR, 0xff070809);
        // A cancelled result carries colours too, but button 1 keeps its default; only RESULT_OK
        // applies the returned extras.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, colours);
        assertEquals(SettingsActivity.PLAY_1_DEFAULT_COLOR, ((CirclesRotator) home.findViewById(R.id.play_view)).playColors[0]);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, colours);
        assertArrayEquals(new int[]{0xff010203, 0xff040506, 0xff070809},
                ((CirclesRotator) home.findViewById(R.id.play_view)).playColors);
    }
}
