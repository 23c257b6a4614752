// Stand-in for the ads SDK's banner: an empty view that shows no ad; there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Accepts the request and shows nothing. */
    public void loadAd(AdRequest request) {}
}
