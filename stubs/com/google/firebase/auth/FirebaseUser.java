// Stands in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): the signed-in
// user of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Deletes the account: if it is the current user, FirebaseAuth is signed out. */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().removeUser(uid);
        return Tasks.forResult(null);
    }
}
