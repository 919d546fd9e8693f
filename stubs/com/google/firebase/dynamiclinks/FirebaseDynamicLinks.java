// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which is not served here:
// only the members the app calls. No link service: the "short" link is the long link built locally.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return INSTANCE; }

    public DynamicLink.Builder createDynamicLink() { return new DynamicLink.Builder(); }

    /** With no link service, the link that opened the app is the intent's own data (null when none). */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.forResult(intent != null && intent.getData() != null
                ? new PendingDynamicLinkData(intent.getData()) : null);
    }
}
