package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.R

/** The global actions of the share flow's navigation graph (res/xml/unified_share_flow_graph.xml). */
class NavigationDirections private constructor() {

    /**
     * To the contact info selection; the flags say whether the field's current value is offered
     * next to the contact's ones (keys read by args.ContactInfoSelectArgs).
     */
    private data class ActionGlobalContactInfoSelection(
        val selectEmail: Boolean = true,
        val selectPhone: Boolean = true
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_global_contact_info_selection

        override val arguments: Bundle get() = Bundle().apply {
            putBoolean("allowEmail", selectEmail)
            putBoolean("allowPhone", selectPhone)
        }
    }

    companion object {
        fun actionGlobalContactInfoSelection(selectEmail: Boolean = true, selectPhone: Boolean = true): NavDirections =
            ActionGlobalContactInfoSelection(selectEmail, selectPhone)
    }
}
