package findings

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ralmetia.loans.client.AppResources.R

/**
 * The DU findings graphic: the approved art for an approve/eligible recommendation, the other art
 * for every other one.
 */
fun ImageView.setGraphic(context: Context, approved: Boolean) {
    setImageDrawable(
        ContextCompat.getDrawable(
            context,
            if (approved) R.drawable.du_findings_approved else R.drawable.du_findings_not_approved
        )
    )
    contentDescription = context.getString(
        if (approved) R.string.du_findings_approved else R.string.du_findings_not_approved
    )
}
