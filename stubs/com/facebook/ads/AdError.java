/* Stand-in for the Facebook Audience Network's ad error: the placeholder ads never fail. */
package com.facebook.ads;

public class AdError {
}
