/* Stand-in for the AdMob SDK's ad size: the placeholder banner ignores it. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
