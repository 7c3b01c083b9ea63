// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In,
// play-services-auth, not served here). Plain stand-in: no Google screen. The picker's answer is
// the result Intent of GoogleSignInClient.getSignInIntent(), carrying the extras below;
// getSignedInAccountFromIntent turns it into the real GoogleSignInAccount (play-services-base)
// whose ID token, like Google's, is a JWT naming the account (unsigned here), which the
// GoogleAuthProvider stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {
    /** Action of the sign-in Intent; nothing on this device answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** Answer extras (Strings). The ID token is required; without it sign-in fails. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.PHOTO_URL";

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Reads the picker's answer. No answer fails with SIGN_IN_REQUIRED, an answer without an ID
     * token with DEVELOPER_ERROR. The account's id comes from its e-mail (or, without one, from the
     * answer's token), so one account always gets the same id.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        String token = data.getStringExtra(EXTRA_ID_TOKEN);
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        String id = accountId(email != null ? email.toLowerCase(Locale.ROOT) : token);
        long expirationSecs = System.currentTimeMillis() / 1000 + 3600;

        String idToken;
        try {
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("sub", id)
                    .put("exp", expirationSecs);
            if (email != null) claims.put("email", email);
            if (name != null) claims.put("name", name);
            if (photo != null) claims.put("picture", photo);
            idToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                    + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }

        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, idToken, email, name,
                null, null, photo == null ? null : Uri.parse(photo), expirationSecs, id,
                new HashSet<>());
        return Tasks.forResult(account);
    }

    private static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A 21-digit account id, like Google's, stable for one account. */
    private static String accountId(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            return "1" + new BigInteger(1, hash).toString().substring(0, 20);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
