/*
 * Stand-in for Facebook Audience Network's banner: an empty view. There is no ad network here,
 * so loadAd loads nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
