// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Sign-In,
// play-services-auth, not served here). Plain stand-in: the sign-in Intent asks for a Google
// account picker that does not exist on this device; see GoogleSignIn for the answer it expects.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    /** The Intent to start for a result; its answer is read by GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** Signs out of Google only; Firebase's sign-in is left as it is. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
