// Stands in for com.google.firebase.auth.AuthResult (Firebase Authentication): the answer of a
// sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
