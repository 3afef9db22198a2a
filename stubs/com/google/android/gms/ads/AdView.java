package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain view that a layout holds and the app shows or
 * hides. No ad is requested.
 */
public class AdView extends View {

    /**
     * Extends View, not ViewGroup as the SDK's AdView does, and ignores the ad size and unit
     * attributes the SDK reads from XML.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
