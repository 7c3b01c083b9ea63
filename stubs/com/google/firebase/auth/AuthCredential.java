// Stands in for com.google.firebase.auth.AuthCredential (Firebase Authentication, not served
// here): the identity a provider vouches for, which FirebaseAuth.signInWithCredential signs in.
package com.google.firebase.auth;

public class AuthCredential {
    /** The provider's stable id of the account; the Firebase uid is derived from it. */
    final String subject;
    final String email;
    final String displayName;
    final String photoUrl;

    AuthCredential(String subject, String email, String displayName, String photoUrl) {
        this.subject = subject;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }
}
