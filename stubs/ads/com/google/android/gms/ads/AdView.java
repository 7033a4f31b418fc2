/*
 * Stand-in for the ad service's banner view, which no registry here serves. It shows a plain
 * grey bar of banner height and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Does nothing, unlike the real AdView, which requests and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
