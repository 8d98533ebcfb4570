/*
 * Concrete wallpaper service that supplies the renderer: each call builds a new OpenGLRenderer
 * configured from the default preferences, including the mode stored by MainActivity's switches.
 */
package com.sytenia.particles.particle.flow;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

public class MainWallpaperService extends OpenGLES2WallpaperService{


    /**
     * The speed preference falls back to SPEED_DEFAULT_PROGRESS when unset, and any stored mode
     * other than MODE_1 maps to mode 2.
     */
    @Override
    GLSurfaceView.Renderer getNewRenderer() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        OpenGLRenderer renderer = new OpenGLRenderer(this);
        renderer.setSpeedPercentage(sharedPreferences.getInt(
                SettingsActivity.EXTRA_SPEED_PROGRESS,
                SettingsActivity.SPEED_DEFAULT_PROGRESS
        ));
        int mode = sharedPreferences.getInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_1);
        if (mode == SettingsActivity.MODE_1) {
            renderer.setMode(PlayMode.mode_1);
        } else {
            renderer.setMode(PlayMode.mode_2);
        }

        return renderer;
    }




}
