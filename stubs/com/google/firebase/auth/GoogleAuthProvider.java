// Stands in for com.google.firebase.auth.GoogleAuthProvider (Firebase Authentication): turns a
// Google ID token into an AuthCredential. The token is read as Google's ID tokens are built, a JWT
// whose payload names the account ("sub", "email", "name", "picture"); the GoogleSignIn stand-in
// issues such tokens. The signature is not checked. A token that is not a JWT is itself taken as
// the account id, with no e-mail, name or photo.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null || idToken.isEmpty()) {
            throw new IllegalArgumentException("idToken must not be empty");
        }
        String[] parts = idToken.split("\\.");
        if (parts.length >= 2) {
            try {
                JSONObject claims = new JSONObject(new String(
                        Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                String subject = claim(claims, "sub");
                if (subject != null) {
                    return new AuthCredential(subject, claim(claims, "email"),
                            claim(claims, "name"), claim(claims, "picture"));
                }
            } catch (IllegalArgumentException | JSONException e) {
                // Not a JWT: the token itself names the account.
            }
        }
        return new AuthCredential(idToken, null, null, null);
    }

    private static String claim(JSONObject claims, String name) {
        return claims.has(name) && !claims.isNull(name) ? claims.optString(name) : null;
    }
}
