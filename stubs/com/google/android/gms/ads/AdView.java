/* Stand-in for the AdMob SDK's banner: see BaseAdView. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
