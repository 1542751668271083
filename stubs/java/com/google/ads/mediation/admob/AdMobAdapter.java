// Stand-in: the real library is not served here (AdMob mediation adapter key class).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
