package util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.ralmetia.loans.client.R

/**
 * Tells a signed-out user that the action needs an account; the returned dialog is already
 * showing, so the caller can dismiss it later.
 */
fun Activity.showSignInDialog(): Dialog =
    AlertDialog.Builder(this)
        .setMessage(R.string.sign_in_required)
        .setPositiveButton(R.string.basic_ok, null)
        .show()
