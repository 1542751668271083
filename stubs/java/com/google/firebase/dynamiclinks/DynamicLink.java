// Stand-in: the real library is not served here (Firebase Dynamic Links). The link
// service is gone, so a "short" link is the long form that the domain
// prefix answers itself: <prefix>/?link=<link>&apn=<package>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {
        final String packageName;
        int minimumVersion;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder() {
                this(null);
            }

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                AndroidParameters parameters = new AndroidParameters(packageName);
                parameters.minimumVersion = minimumVersion;
                return parameters;
            }
        }
    }

    public static final class Builder {
        private Uri link;
        private String prefix;
        private AndroidParameters android;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.android = parameters;
            return this;
        }

        /** The long link: the same form the short link takes here, with amv for a minimum version. */
        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(prefix).buildUpon().appendQueryParameter("link", String.valueOf(link));
            if (android != null && android.packageName != null) {
                uri.appendQueryParameter("apn", android.packageName);
            }
            if (android != null && android.minimumVersion > 0) {
                uri.appendQueryParameter("amv", String.valueOf(android.minimumVersion));
            }
            return new DynamicLink(uri.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || prefix == null) {
                return Tasks.forException(new IllegalArgumentException("link and domain prefix are needed"));
            }
            Uri.Builder uri = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString());
            if (android != null && android.packageName != null) {
                uri.appendQueryParameter("apn", android.packageName);
            }
            final Uri shortLink = uri.build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
