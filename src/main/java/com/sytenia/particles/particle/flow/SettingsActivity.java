/*
 * Shows a settings screen that edits one speed value and three colors, stores them in the default
 * SharedPreferences and previews each color in a SettingsPlayView. onCreate reads the stored
 * values, falling back to the defaults, into the seek bar, pickers and previews. Moving a picker
 * recolors its preview at once. Releasing it saves that color and sets all three colors as the
 * activity result. Speed is saved on release as well but is not added to the result.
 */
package com.sytenia.particles.particle.flow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class SettingsActivity extends Activity implements View.OnClickListener, ColorPicker.OnColorChangeListener {

    /**
     * Both arrays hold three entries, and index i pairs picker i with preview i.
     */
    private ColorPicker[] mColorPickers;
    private SettingsPlayView[] mSettingsPlayView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private SpeedSeekBar mSpeedSeekBar;
    public static String EXTRA_MODE = "extra.mode";
    public static String EXTRA_SPEED_PROGRESS = "extra.speed.progress";
    public static String EXTRA_PLAY_1_COLOR = "extra.play.1.color";
    public static String EXTRA_PLAY_2_COLOR = "extra.play.2.color";
    public static String EXTRA_PLAY_3_COLOR = "extra.play.3.color";
    
    /**
     * These defaults apply only while no value is stored under the matching key.
     */
    public static int SPEED_DEFAULT_PROGRESS = 80;
    public static int PLAY_1_DEFAULT_COLOR = 0xffff0000;
    public static int PLAY_2_DEFAULT_COLOR = 0xff00ff00;
    public static int PLAY_3_DEFAULT_COLOR = 0xff0000ff;
    
    public static int MODE_1  = 1;
    public static int MODE_2  = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);
        findViewById(R.id.back_button).setOnClickListener(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mSharedPreferences.edit();
        mSettingsPlayView = new SettingsPlayView[3];
        mColorPickers = new ColorPicker[3];
        mSpeedSeekBar = (SpeedSeekBar) findViewById(R.id.speed_seek_bar);
        mSpeedSeekBar.setOnSpeedProgressChangeListener(new SpeedSeekBar.OnSpeedProgressChangeListener() {

            @Override
            public void onProgressStopTrackingTouch(int id, int progress) {
                // The speed is saved when the finger lifts, not on each move; commit writes
                // synchronously.
                mEditor.putInt(EXTRA_SPEED_PROGRESS,progress);
                mEditor.commit();
            }
        });
        // Until a speed is stored, the seek bar starts at 80.
        mSpeedSeekBar.setProgress(mSharedPreferences.getInt(EXTRA_SPEED_PROGRESS,SPEED_DEFAULT_PROGRESS));
        int [] playViewIds = new int[]{R.id.play_color_1,R.id.play_color_2,R.id.play_color_3};
        int [] colorPickersIds = new int[]{R.id.color_picker_1,R.id.color_picker_2,R.id.color_picker_3};
        int [] colors = new int[]{mSharedPreferences.getInt(EXTRA_PLAY_1_COLOR,PLAY_1_DEFAULT_COLOR),mSharedPreferences.getInt(EXTRA_PLAY_2_COLOR,PLAY_2_DEFAULT_COLOR),mSharedPreferences.getInt(EXTRA_PLAY_3_COLOR,PLAY_3_DEFAULT_COLOR)};
        Random r = new Random();
        for(int i = 0 ; i<mColorPickers.length;i++){
            mColorPickers[i] = (ColorPicker) findViewById(colorPickersIds[i]);
            mColorPickers[i].setOnColorChangeListener(this);
            // Replaces the layout id with the index i, the same index that the color callbacks
            // below use with these arrays.
            mColorPickers[i].setId(i);
            mColorPickers[i].setSelectedColor(colors[i]);
            mSettingsPlayView[i] = (SettingsPlayView) findViewById(playViewIds[i]);
            mSettingsPlayView[i].setColor(colors[i]);
            // Each preview gets a random period from 3000 to 3999 ms, so the three icons circle
            // out of step.
            mSettingsPlayView[i].setPeriod(r.nextInt(1000)+3000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                // If no color was released during this visit, setResult was never called and the
                // caller receives RESULT_CANCELED.
                finish();
                break;
            }
        }
    }

    @Override
    public void onColorChange(int id, int color) {
        // Only the preview changes here; nothing is saved until the touch ends.
        mSettingsPlayView[id].setColor(color);
    }

    @Override
    public void onColorStopTrackingTouch(int id, int color) {
        // id selects the preference key and must be 0, 1 or 2.
        String [] extras = new String[]{EXTRA_PLAY_1_COLOR,EXTRA_PLAY_2_COLOR,EXTRA_PLAY_3_COLOR};
        mEditor.putInt(extras[id],color);
        mEditor.commit();
        // Each release replaces the previous result, so the caller sees the colors from the last
        // release.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PLAY_1_COLOR,mColorPickers[0].getSelectedColor());
        intent.putExtra(EXTRA_PLAY_2_COLOR,mColorPickers[1].getSelectedColor());
        intent.putExtra(EXTRA_PLAY_3_COLOR,mColorPickers[2].getSelectedColor());
        // All three current colors are sent, not only the one that changed.
        setResult(RESULT_OK,intent);
        Log.i("tags",id+" "+color);
    }


}
