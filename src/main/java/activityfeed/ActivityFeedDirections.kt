/*
 * Builds the navigation action from the task page to the aggregated task list, carrying a position
 * and an event ID as Bundle arguments under the keys "position" and "eventID". The private
 * constructor and the private action class leave actionToAggregatedTaskList as the only way to
 * create one, and AggregatedTaskListArgs.fromBundle reads the same keys back.
 */
package activityfeed

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.AppResources.R

class ActivityFeedDirections private constructor() {
    private class ActionToAggregatedTaskList(
        private val position: Int = 0,
        private val eventID: String = "0"
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_fragmentActivityFeedTaskPage_to_fragmentActivityFeedAggregatedTaskList

        override val arguments: Bundle get() {
            return Bundle().apply {
                putInt("position", position)
                putString("eventID", eventID)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToAggregatedTaskList) return false

            if (position != other.position) return false
            if (eventID != other.eventID) return false

            return true
        }

        /**
         * Combines both fields with the multiplier 31, so actions that are equal by equals also
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = position
            result = 31 * result + eventID.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionFragmentActivityFeedTaskPageToFragmentActivityFeedAggregatedTaskList(position=$position, eventID=$eventID)"
        }
    }

    companion object {
        fun actionToAggregatedTaskList(position: Int, eventID: String): NavDirections {
            return ActionToAggregatedTaskList(position, eventID)
        }
    }
}
