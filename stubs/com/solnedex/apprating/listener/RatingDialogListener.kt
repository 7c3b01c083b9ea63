// Stand-in for the AppRatingDialog library's listener (not served by any registry): the activity
// that creates an AppRatingDialog implements it and hears the answer.
package com.solnedex.apprating.listener

interface RatingDialogListener {

    // Part of the interface only: this stand-in has no comment field, so it never calls it.
    fun onPositiveButtonClickedWithComment(rate: Int, comment: String)

    fun onPositiveButtonClickedWithoutComment(rate: Int)

    fun onNegativeButtonClicked()

    fun onNeutralButtonClicked()
}
