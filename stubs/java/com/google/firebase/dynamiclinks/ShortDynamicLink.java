// Stand-in: the real library is not served here (Firebase Dynamic Links result).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
