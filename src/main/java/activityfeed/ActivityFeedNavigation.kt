/*
 * Supplies the action from the activity feed main fragment to its task page as argument-free
 * navigation directions.
 */
package activityfeed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.app.R

class ActivityFeedNavigation() {

    companion object {

        fun toTaskPageAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_fragmentActivityFeedMain_to_fragmentActivityFeedTaskPage)
        }

    }
}
