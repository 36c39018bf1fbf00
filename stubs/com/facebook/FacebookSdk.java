/* Stand-in for the Facebook SDK's entry point (no Facebook service can be had here): it does nothing. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
