// Stand-in for the Google Mobile Ads client's banner AdView (README): loadAd shows a plain
// placeholder reading "Ad" in the banner slot. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(0xFF444444);
        setText("Ad");
    }
}
