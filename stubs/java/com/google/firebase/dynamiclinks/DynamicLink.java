// Stand-in: the real library is not served here (Firebase Dynamic Links). The link
// service is gone, so a "short" link is the long form <prefix>/?link=<link>.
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
        int minimumVersion;

        public static final class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                AndroidParameters parameters = new AndroidParameters();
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

        /** The long link: the same form the short link takes here, with amv for the minimum version. */
        public DynamicLink buildDynamicLink() {
            return new DynamicLink(Uri.parse(prefix).buildUpon().appendQueryParameter("link", String.valueOf(link))
                    .appendQueryParameter("amv", String.valueOf(android.minimumVersion)).build());
        }

        /**
         * The task completes at once and no request is made, unlike Firebase, whose task finishes
         * only when the link service answers.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri shortLink = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString()).build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
