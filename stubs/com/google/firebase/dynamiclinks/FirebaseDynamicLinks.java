// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which is not served here:
// only the members the app calls. No link service: the "short" link is the long link built locally.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return INSTANCE; }

    public DynamicLink.Builder createDynamicLink() { return new DynamicLink.Builder(); }
}
