// Stand-in: the real library is not served here (AdMob).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
