/*
 * Stores speed 20 and mode 2 in the preferences, creates the wallpaper engine, and checks that its
 * renderer is the one its GL view draws. That renderer must also carry the stored speed and mode.
 * The visibility and destroy calls have no assertions; they pass as long as they do not throw.
 */
package com.sytenia.particles.particle.flow;

import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void engineDrawsTheRendererWithTheStoredSpeedAndMode() {
        // The device reports OpenGL ES 2.0 before the service and engine are created.
        Host.reportGlEs2();
        // commit() writes synchronously, so the values are in place before the engine reads them.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putInt(SettingsActivity.EXTRA_SPEED_PROGRESS, 20)
                .putInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_2).commit();
        WallpaperService service = Robolectric.setupService(MainWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());

        OpenGLRenderer renderer = getField(engine, "mRenderer");
        assertSame(renderer, getField(getField(engine, "glSurfaceView"), "mRenderer"));
        assertEquals(20, (int) getField(renderer, "mSpeedPercentage"));
        assertEquals(PlayMode.mode_2, getField(renderer, "mMode"));

        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }
}
