/*
 * A settings preference whose bound layout switches between a sign-in panel and an account-info
 * panel. The views are looked up on each bind. Button clicks go to the optional SignIn callback,
 * and signedIn fills the account panel from a FirebaseUser. Signing out starts an app data sync
 * and shows the sign-in panel again. Deleting the account first asks for confirmation, then
 * deletes the Firebase user and signs out of both Firebase and Google.
 */
package com.meltavia.taskmanager.ui.settings

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.meltavia.taskmanager.App
import com.meltavia.taskmanager.R
import com.meltavia.taskmanager.util.CircleTransform
import com.squareup.picasso.Picasso

import android.net.Uri

class AccountPreference (context: Context, attrs: AttributeSet):Preference(context, attrs)
{
    private lateinit var userIcon: ShapeableImageView
    /**
     * While this is null, the sign-in button does nothing and no inited call is made.
     */
    var signIn: SignIn?=null
    lateinit var account_info:ConstraintLayout
    lateinit var sign_in: ConstraintLayout
    lateinit var name: TextView
    lateinit var account:TextView
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The lateinit fields are reassigned on every bind, so they always point at the views of
        // the most recently bound holder.
        userIcon = holder.findViewById(R.id.userIcon) as ShapeableImageView
        val button = holder.findViewById(R.id.signIn) as SignInButton
        account_info = holder.findViewById(R.id.account_info) as ConstraintLayout
        sign_in = holder.findViewById(R.id.sign_in) as ConstraintLayout

        name = holder.findViewById(R.id.name) as TextView
        account = holder.findViewById(R.id.account) as TextView
        (holder.findViewById(R.id.sign_out) as TextView).setOnClickListener {
            (context.applicationContext as App).syncServerData(true)
            account_info.visibility=View.GONE
            sign_in.visibility=View.VISIBLE
        }

        button.setOnClickListener {
            signIn?.signIn()
        }
        // This runs after every view field is assigned and the listeners are set, so the callback
        // can safely call signedIn from here.
        signIn?.inited()
        (holder.findViewById(R.id.delete_account) as Button).setOnClickListener {
            AlertDialog.Builder(context,R.style.AlertDialogStyle)
                .setTitle(context.getString(R.string.alert_delete_account))
                .setPositiveButton(android.R.string.ok)
                { _, _ ->

                    val currentUser = FirebaseAuth.getInstance().currentUser!!
                    // The account is deleted while still signed in, because after mAuth.signOut()
                    // currentUser is null. Only a delete that succeeded signs out; after a failed
                    // one the account stays shown.
                    currentUser.delete().addOnSuccessListener {
                        val mAuth = FirebaseAuth.getInstance()

                        // The Google client is built only inside the success listener, so that its
                        // session can be signed out together with Firebase's.
                        val googleSignInOptions = GoogleSignInOptions.Builder(
                            GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                            .requestEmail()
                            .build()

                        val mGoogleSignInClient = GoogleSignIn.getClient(context,googleSignInOptions)

                        mAuth.signOut()
                        mGoogleSignInClient.signOut()

                        account_info.visibility=View.GONE
                        sign_in.visibility=View.VISIBLE
                    }
                }
                .setNegativeButton(android.R.string.cancel, null).show()

        }
    }



    /**
     * The host supplies these callbacks: signIn runs on a sign-in button click, and inited runs at
     * the end of each bind.
     */
    public interface SignIn
    {
        public fun signIn()
        public fun inited()
        public fun signOut()
    }

    /**
     * This needs onBindViewHolder to have run first, or the lateinit views throw. A user without a
     * photo gets no icon.
     */
    public fun signedIn(user:FirebaseUser)
    {
        account_info.visibility=View.VISIBLE
        sign_in.visibility=View.GONE
        user.photoUrl?.let { setIcon(it) }
        account.text = user.email
        name.text= user.displayName
    }

    fun setIcon(iconUri:Uri)
    {
        // Picasso loads the image asynchronously and applies CircleTransform before putting it
        // into userIcon.
        Picasso.get().load(iconUri).transform(CircleTransform()).into(userIcon)
    }
}
