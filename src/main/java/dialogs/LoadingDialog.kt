package dialogs

import android.content.Context
import androidx.annotation.StringRes

/** The progress dialog shown while a screen loads; LoadingDialog.create shows it at once. */
class LoadingDialog(context: Context, @StringRes messageRes: Int) : ProgressDialog2(context, messageRes) {

    companion object {
        @JvmStatic
        fun create(context: Context, @StringRes messageRes: Int): LoadingDialog =
            LoadingDialog(context, messageRes).also { it.show() }
    }
}
