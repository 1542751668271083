// Stand-in: the real library is not served here (Firebase Remote Config settings).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.interval;
    }

    public static final class Builder {
        long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Negative seconds are kept; Firebase throws IllegalArgumentException instead.
            interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
