// Stand-in: the real library is not served here (AdMob banner listener). No ad network is
// reached, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
