/*
 * Hosts the settings screen: it inflates the preference hierarchy, links click-only entries to
 * store pages, the auto-start helper and a privacy page, and runs Google sign-in for the account
 * entry. Defaults are written before the hierarchy is built, so the inflated preferences read
 * them. Sign-in starts from the account preference through signIn and comes back in
 * onActivityResult. The Google ID token is then exchanged for a Firebase credential, and on
 * success the account entry is refreshed and App starts a local data sync. The shared FirebaseAuth
 * instance supplies the signed-in user on every path.
 */
package com.meltavia.taskmanager.ui.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R

class SettingsFragment : PreferenceFragmentCompat(), AccountPreference.SignIn {

    companion object {
        /**
         * Request code that ties the intent started in signIn to its result in onActivityResult;
         * results with any other code are passed to super only.
         */
        private const val RC_SIGN_IN = 333
    }

    /**
     * Assigned in onCreatePreferences from the "account" key, where it also receives this fragment
     * as its SignIn callback.
     */
    lateinit var accountPreference: AccountPreference

    /**
     * Built in onCreatePreferences, so signIn cannot run correctly before the preferences have
     * been created.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Fetched when the fragment object is constructed; initUser and firebaseAuthWithGoogle both
     * read the signed-in user from this instance.
     */
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate because PreferenceFragmentCompat builds the hierarchy
        // from there, and preferences take their stored values at that point.
        setDefaultSettings()
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("BatteryLife")
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
        val feedbackPref: Preference? = findPreference("leave_feedback")
        feedbackPref!!.onPreferenceClickListener = OnPreferenceClickListener {
            val packageName = requireContext().packageName
            try {
                // The market scheme opens the store app; if no app handles it,
                // ActivityNotFoundException falls through to the web page for the same package id.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
            true
        }
        val projectsPref: Preference? = findPreference("other_projects")
        projectsPref!!.onPreferenceClickListener = OnPreferenceClickListener {
            try {
                // Same store-app-first pattern as the feedback entry, but this one opens a
                // publisher search instead of this package's page.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")))
            }
            true
        }
        val autoStartPref: Preference? = findPreference("auto_start")
        val remindersPref: Preference? = findPreference("reminders")
        accountPreference = findPreference("account")!!
        accountPreference.signIn = this
        autoStartPref!!.onPreferenceClickListener = OnPreferenceClickListener {
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(requireContext())
            true
        }
        // The auto-start and reminders entries both appear only when the helper reports an
        // auto-start setting for this device.
        autoStartPref.isVisible = AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(requireContext())
        remindersPref!!.isVisible = AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(requireContext())

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)


        val privacyPref: Preference? = findPreference("privacy_policy")
        privacyPref!!.onPreferenceClickListener = OnPreferenceClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")))
            true
        }
    }

    override fun signIn() {
        val signInIntent: Intent = googleSignInClient.getSignInIntent()
        // The chosen account comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun signOut() {

    }

    override fun inited() {
        // Fills the account entry with the current Firebase user, if any, whenever the account
        // preference calls inited.
        initUser()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                val idToken = account!!.idToken!!
                firebaseAuthWithGoogle(idToken)
            } catch (e: ApiException) {
                // Google Sign In failed
                Log.w(tag, "signInResult:failed code=" + e.statusCode)
            }
        }
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The listener is scoped to the activity, so it is removed when the activity stops; a
        // failed task leaves everything as it was.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // Refreshes the account entry with the new user, then App starts a local
                        // data sync with the flag set to true.
                        initUser()
                        (requireActivity().applicationContext as App).syncLocalData(true)
                    }
                }
    }

    private fun initUser() {
        val user: FirebaseUser? = auth.currentUser
        // When no user is signed in, the account entry is left as it is.
        user?.let {
            accountPreference.signedIn(it)
        }
    }

    private fun setDefaultSettings() {
        // This runs on every creation, so these three keys are reset to false each time, whatever
        // they held before.
        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
        editor.putBoolean("leave_feedback", false)
        editor.putBoolean("other_projects", false)
        editor.putBoolean("auto_start", false)
        editor.apply()
    }
}
