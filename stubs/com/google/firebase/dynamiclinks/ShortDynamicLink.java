// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which is not served here:
// only the members the app calls. No link service: the "short" link is the long link built locally.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
