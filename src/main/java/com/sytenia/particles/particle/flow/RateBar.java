package com.sytenia.particles.particle.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks to rate the app until the user answers. Either answer is kept in the default shared
 * preferences and closes the activity.
 */
public class RateBar implements DialogInterface.OnClickListener {

    private static String EXTRA_RATE_ANSWERED = "rate.answered";
    private Activity mActivity;
    private SharedPreferences mSharedPreferences;

    public RateBar(Activity activity) {
        mActivity = activity;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Returns true while the dialog is shown, false once the user has answered.
     */
    public boolean show() {
        if (mSharedPreferences.getBoolean(EXTRA_RATE_ANSWERED, false)) {
            return false;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage("Do you enjoy the particles? Please rate the app.")
                .setPositiveButton("Rate", this)
                .setNegativeButton("No, thanks", this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // As on the promotion click: the store app, else the same listing over http.
            String packageName = mActivity.getPackageName();
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        mSharedPreferences.edit().putBoolean(EXTRA_RATE_ANSWERED, true).commit();
        mActivity.finish();
    }
}
