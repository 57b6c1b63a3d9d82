package app.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.ralmetia.loans.client.R

/**
 * Tells the user the backend can't be reached (no connection, or no session to reach it with);
 * the returned dialog is already showing, so the caller can dismiss it later.
 */
fun showNotConnectedDialog(context: Context): Dialog =
    AlertDialog.Builder(context)
        .setTitle(R.string.not_connected)
        .setMessage(R.string.not_connected_message)
        .setPositiveButton(R.string.basic_ok, null)
        .show()
