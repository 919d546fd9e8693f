// Stand-in for Google Identity's com.google.android.gms.auth.api.identity.SignInClient
// (play-services-auth needs the device's Play services). There is no account picker here: a sign-in
// intent exists only after a test's own call to Identity.signInForTest; otherwise the request fails
// as it does on a device without Play services.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.identity.SIGN_IN";
    private final Context context;

    SignInClient(Context context) {
        this.context = context;
    }

    /**
     * Ignores the request and shows no account picker: it gives an intent for this app's own
     * SIGN_IN action with the test credential's fields as extras, or fails with API_NOT_CONNECTED
     * when none is set.
     */
    public Task<PendingIntent> getSignInIntent(GetSignInIntentRequest request) {
        SignInCredential c = Identity.pendingCredential;
        if (c == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
        }
        Intent result = new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra("id", c.getId())
                .putExtra("displayName", c.getDisplayName())
                .putExtra("givenName", c.getGivenName())
                .putExtra("familyName", c.getFamilyName())
                .putExtra("profilePictureUri", c.getProfilePictureUri() == null ? null : c.getProfilePictureUri().toString())
                .putExtra("googleIdToken", c.getGoogleIdToken());
        return Tasks.forResult(PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction()) || data.getStringExtra("id") == null) {
            throw new ApiException(Status.RESULT_CANCELED);
        }
        String picture = data.getStringExtra("profilePictureUri");
        return new SignInCredential(data.getStringExtra("id"), data.getStringExtra("displayName"),
                data.getStringExtra("givenName"), data.getStringExtra("familyName"),
                picture == null ? null : Uri.parse(picture), data.getStringExtra("googleIdToken"));
    }

    /**
     * Also drops the test credential, so later sign-in requests fail until signInForTest is called
     * again.
     */
    public Task<Void> signOut() {
        Identity.pendingCredential = null;
        return Tasks.forResult(null);
    }
}
