// Stand-in: the real library is not served here (Google Analytics Tracker). No hit
// is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setAppId(String appId) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
