/*
 * Reads the aggregated task list's arguments back out of a navigation Bundle, using the keys that
 * ActivityFeedDirections writes.
 */
package activityfeed

import android.os.Bundle
import androidx.navigation.NavArgs

data class AggregatedTaskListArgs(
    val position: Int = 0,
    val eventID: String = "0"
) : NavArgs {

    override fun toString(): String {
        return "FragmentActivityFeedAggregatedTaskListArgs(position=$position, eventID=$eventID)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AggregatedTaskListArgs {
            bundle.classLoader = AggregatedTaskListArgs::class.java.classLoader
            // A missing key falls back to 0 or "0", but an eventID key present with a null value
            // throws IllegalArgumentException.
            return AggregatedTaskListArgs(
                if (bundle.containsKey("position")) {
                    bundle.getInt("position")
                } else {
                    0
                },
                if (bundle.containsKey("eventID")) {
                    bundle.getString("eventID")
                        ?: throw IllegalArgumentException("Argument \"eventID\" is marked as non-null but was passed a null value.")
                } else {
                    "0"
                }
            )
        }
    }


}
