/*
 * Front screen of the app: it shows a preview view, opens the live-wallpaper picker and the
 * settings screen, and fills an ad slot. The default SharedPreferences are the shared state.
 * onCreate reads the three play colours and the mode from them, and the two mode switches write
 * the mode back. A settings result updates the preview colours straight from the returned intent.
 * An AdvTypeChanger callback decides which ad appears: the app's own image ad when one loads, or
 * an AdMob banner when loading fails.
 */
package com.sytenia.particles.particle.flow;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Default preferences, opened in onCreate and reused by onCheckedChanged to store the selected
     * mode.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Preview view from the layout; it receives colours and mode at startup and again whenever
     * they change.
     */
    private CirclesRotator mCirclesRotator;

    /**
     * Request code that lets onActivityResult tell the settings result apart from the wallpaper
     * picker, which is started with code 0.
     */
    private static int REQUEST_SETTINGS = 1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Final so the anonymous listener and the click handler below can reach it; setAdvClicked
        // is called on it when the own ad is tapped.
        final AdvTypeChanger adv = new AdvTypeChanger(getApplicationContext());

        adv.setOnADVListener(new AdvListener() {
            @Override
            public void onAdvLoaded(String title, final String url, final String packageName) {

                // The callback may arrive off the main thread, and views may only be touched on
                // the UI thread, so the work is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ImageView imageView = (ImageView) findViewById(R.id.myOwnAd);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    adv.setAdvClicked();
                                    // Opens the store app by package name. If no activity handles
                                    // the market scheme, the ActivityNotFoundException branch
                                    // opens the store web page for the same package instead.
                                    Uri uri = Uri.parse("market://details?id=" + packageName);
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(goToMarket);

                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                }
                            });
                            // Picasso loads the image at url asynchronously into the view. Any
                            // exception in this block, such as a missing view, is caught and
                            // ignored.
                            Picasso.with(MainActivity.this)
                                    .load(url)
                                    .into(imageView);
                        } catch (Exception e) {


                        }

                    }
                });


            }

            @Override
            public void onAdvFailed() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fallback when the own ad fails: the AdMob banner from the layout
                        // requests a standard ad.
                        AdView mAdView = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                    }
                });
            }
        });


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Index 0 to 2 hold play colours 1 to 3, each falling back to its SettingsActivity default
        // when unset.
        int[] playColors = new int[]{
                mSharedPreferences.getInt(SettingsActivity.EXTRA_PLAY_1_COLOR, SettingsActivity.PLAY_1_DEFAULT_COLOR),
                mSharedPreferences.getInt(SettingsActivity.EXTRA_PLAY_2_COLOR, SettingsActivity.PLAY_2_DEFAULT_COLOR),
                mSharedPreferences.getInt(SettingsActivity.EXTRA_PLAY_3_COLOR, SettingsActivity.PLAY_3_DEFAULT_COLOR)
        };

        mCirclesRotator = (CirclesRotator) findViewById(R.id.play_view);
        mCirclesRotator.setPlayColors(playColors);
        findViewById(R.id.open_live_wallpaper).setOnClickListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);

        // Any stored value other than MODE_1 is treated as mode 2.
        int mode = mSharedPreferences.getInt(SettingsActivity.EXTRA_MODE,
                SettingsActivity.MODE_1);
        // The switches are set before their listeners are attached, so restoring state here does
        // not fire onCheckedChanged and rewrite the preference.
        if (mode == SettingsActivity.MODE_1) {
            ((Switch) findViewById(R.id.mode_1_switch)).setChecked(true);
            ((Switch) findViewById(R.id.mode_2_switch)).setChecked(false);
            mCirclesRotator.setMode(PlayMode.mode_1);
        } else {
            ((Switch) findViewById(R.id.mode_1_switch)).setChecked(false);
            ((Switch) findViewById(R.id.mode_2_switch)).setChecked(true);
            mCirclesRotator.setMode(PlayMode.mode_2);
        }
        ((Switch) findViewById(R.id.mode_1_switch)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.mode_2_switch)).setOnCheckedChangeListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_live_wallpaper:

                Intent intent = new Intent();

                // SDK_INT > 15 means API 16 and up. There the change-live-wallpaper action can
                // preselect this app's MainWallpaperService by component; older versions only get
                // the generic chooser.
                if (Build.VERSION.SDK_INT > 15) {

                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    String packageName = MainWallpaperService.class.getPackage().getName();
                    String className = MainWallpaperService.class.getCanonicalName();
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(packageName, className));
                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }


                // Request code 0 is not matched in onActivityResult, so the picker's result only
                // reaches the log line there.
                startActivityForResult(intent, 0);


                break;
            case R.id.settings_button:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(settingsIntent, REQUEST_SETTINGS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful settings result updates the colours. They come from the returned
        // intent extras rather than from preferences, and a missing extra falls back to its
        // default.
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
            int[] playColors = new int[]{
                    data.getIntExtra(SettingsActivity.EXTRA_PLAY_1_COLOR, SettingsActivity.PLAY_1_DEFAULT_COLOR),
                    data.getIntExtra(SettingsActivity.EXTRA_PLAY_2_COLOR, SettingsActivity.PLAY_2_DEFAULT_COLOR),
                    data.getIntExtra(SettingsActivity.EXTRA_PLAY_3_COLOR, SettingsActivity.PLAY_3_DEFAULT_COLOR)
            };
            mCirclesRotator.setPlayColors(playColors);
        }
        Log.i("tags", "result");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switches act as a radio pair: changing one sets the other to the opposite state,
        // which re-enters this method for that switch. Trace: the user turns mode 1 on, mode 2 is
        // set off, and its callback sets mode 1 to true again, which is no change and fires
        // nothing. Only the branch whose switch became checked applies and stores the mode, so
        // turning a switch off selects the other mode.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        switch (buttonView.getId()) {
            case R.id.mode_1_switch:
                ((Switch) findViewById(R.id.mode_2_switch)).setChecked(!isChecked);
                if (isChecked) {
                    mCirclesRotator.setMode(PlayMode.mode_1);
                    editor.putInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_1);
                }
                break;
            case R.id.mode_2_switch:
                ((Switch) findViewById(R.id.mode_1_switch)).setChecked(!isChecked);
                if (isChecked) {
                    mCirclesRotator.setMode(PlayMode.mode_2);
                    editor.putInt(SettingsActivity.EXTRA_MODE, SettingsActivity.MODE_2);
                }
                break;
        }
        // Runs even when nothing was put, as on the unchecked side of the pair; commit writes
        // synchronously.
        editor.commit();
    }
}
