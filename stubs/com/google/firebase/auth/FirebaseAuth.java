// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served here):
// a plain process-wide sign-in state. signInWithCredential accepts the credential and makes the
// user it names current; the uid is derived from the account, so one account keeps one uid.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Uri photo = credential.photoUrl == null ? null : Uri.parse(credential.photoUrl);
        final FirebaseUser user = new FirebaseUser(
                uidFor(credential.subject), credential.email, credential.displayName, photo);
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void removeUser(String uid) {
        FirebaseUser user = currentUser;
        if (user != null && user.getUid().equals(uid)) {
            currentUser = null;
        }
    }

    /** A 28-character uid, the same for every sign-in of one account. */
    private static String uidFor(String subject) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(("google.com:" + subject).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                uid.append(String.format("%02x", hash[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
