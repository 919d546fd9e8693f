// Stand-in for Google Identity's com.google.android.gms.auth.api.identity.Identity
// (play-services-auth needs the device's Play services). signInForTest is the test hook: only a
// test's own call makes an account available to sign in with.
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {
    static volatile SignInCredential pendingCredential;

    private Identity() {
    }

    public static SignInClient getSignInClient(Context context) {
        return new SignInClient(context);
    }

    /** Test hook: the account the next sign-in intent returns. */
    public static void signInForTest(SignInCredential credential) {
        pendingCredential = credential;
    }
}
