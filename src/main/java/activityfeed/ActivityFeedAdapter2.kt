/*
 * Keeps an ordered list of feed items and shows each one as a card view in a RecyclerView.
 * addCards places each new item by its type: it either replaces the last card of that type or
 * inserts the item after an anchor card, and the onboarding state read from injected preferences
 * decides some of those anchors. getItemViewType and onCreateViewHolder share one set of type
 * numbers to pick the card view. onBindViewHolder binds the data, wires click or toggle listeners
 * and asks for more data near the end of the list.
 */
package activityfeed

import android.content.Context
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.util.isPresent
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.views.ActivityFeedMessageCard
import com.ralmetia.activityFeed.views.AggregatedTasksCard
import com.ralmetia.activityFeed.views.BasicActivityCard
import com.ralmetia.activityFeed.views.OnboardingCard
import com.ralmetia.activityFeed.views.QuickActionsCard
import com.ralmetia.core.data.CounterKey
import com.ralmetia.core.data.DocRefreshFlag
import models.ActivityFeedItem
import models.ActivityMessageItem
import models.AggregatedLoanTask
import models.AggregatedTaskGroup
import models.AggregatedTasksItem
import models.LoanTaskInfo
import models.QuickActionsItem
import javax.inject.Inject
import prefs.Preferences

open class ActivityFeedAdapter2(open val context: Context) : RecyclerView.Adapter<ActivityFeedViewHolder>() {

    /**
     * Stays NO_POSITION until setSelectedIndex is called, and is handed to each basic card's
     * select call together with that card's position.
     */
    private var selectedIndex = RecyclerView.NO_POSITION
    /**
     * Set in onAttachedToRecyclerView; the click and toggle listeners animate through it, so the
     * adapter must be attached before any of them fire.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts false, and maybeLoadMore posts true when binding nears the end; because the setter is
     * private, outside code can only read it.
     */
    var loadMore   : MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
        private set

    @Inject lateinit var prefs: Preferences

    init {
        // Fills prefs on construction, so the preferences are ready before any addCards call reads
        // them.
        GlobalApplication.component.inject(this)
    }

    fun addCards(vararg cardData: ActivityFeedItem) {
        for (data: ActivityFeedItem in cardData.asList()) {

            // The first value of the pair is the index of an existing card of the same type, which the new
            // card replaces. Otherwise the new card is inserted right after the index given by the second value.
            var indexPairV : Pair<Int, Int> = -1 to -1

            // Onboarding counts as over once the home screen view count passes 10 or the
            // onboarding card was dismissed; task groups then follow the last loan task, otherwise
            // the last quick actions card.
            if (data is AggregatedTaskGroup) {
                if (prefs.getInt(CounterKey.HOME_SCREEN_VIEW_COUNT) > 10 || prefs.getBoolean(DocRefreshFlag.DISMISSED_ONBOARDING_CARD)) {
                    val index = cards.indexOfLast { it is AggregatedTaskGroup }
                    indexPairV = index to cards.indexOfLast { it is AggregatedLoanTask || it is LoanTaskInfo}
                }
                else {
                    val index = cards.indexOfLast { it is AggregatedTaskGroup }
                    indexPairV = index to cards.indexOfLast { it is QuickActionsItem }
                }
            }
            else if (data is AggregatedTasksItem) {
                // Only add a card if it has content.
                if (data.isEnabled() || isPresent(data.getTitle()) || !data.getActions().isEmpty()) {
                    val index = cards.indexOfLast { it is AggregatedTasksItem }
                    indexPairV = index to cards.indexOfLast { it is ActivityMessageItem }
                }
                else {
                    // Items with no content are skipped, so nothing is inserted or replaced for
                    // them.
                    continue
                }
            }
            else if (data is QuickActionsItem) {
                if (prefs.getInt(CounterKey.HOME_SCREEN_VIEW_COUNT) > 10) {
                    val index = cards.indexOfLast { it is QuickActionsItem }
                    indexPairV = index to cards.indexOfLast { it is ActivityMessageItem }
                }
                else {
                    // Setting the header flag here makes clicked basic cards report their position
                    // minus one.
                    hasHeader = true
                    indexPairV = cards.indexOfLast { it is QuickActionsItem } to cards.indexOfLast { it is AggregatedLoanTask || it is LoanTaskInfo }
                }
            }
            else if (data is ActivityMessageItem) {
                val index = cards.indexOfLast { it is ActivityMessageItem }
                indexPairV = index to cards.indexOfLast { it is AggregatedLoanTask || it is LoanTaskInfo }
            }
            // Other cards go right below the last QuickActionsItem while the onboarding state applies,
            // otherwise at the top.
            else if (prefs.getInt(CounterKey.HOME_SCREEN_VIEW_COUNT) <= 10 && !prefs.getBoolean(DocRefreshFlag.DISMISSED_ONBOARDING_CARD)) {
                indexPairV = -1 to cards.indexOfLast { it is QuickActionsItem }
            }

            // Example: with cards [QuickActionsItem, ActivityMessageItem] and a new
            // AggregatedTasksItem, there is no existing tasks card so first is -1, and the message
            // card at 1 makes it insert at 2; with no anchor either, second is -1 and the card
            // goes to index 0.
            if (indexPairV.first >= 0) {
                cards[indexPairV.first] = data
            }
            else {
                cards.add(indexPairV.second + 1, data)
            }
        }
        // Called once after the loop, refreshing every row rather than reporting each insert or
        // replacement.
        notifyDataSetChanged()
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    // Removes the AggregatedTaskGroup cards and returns whether any were removed.
    fun removeTaskGroups(): Boolean {
        // Does not notify the adapter, so the rows on screen change only when the caller notifies.
        return cards.removeAll { it is AggregatedTaskGroup }
    }

    private var hasHeader: Boolean = false

    override fun getItemCount(): Int {

        return cards.size
    }

    override fun onBindViewHolder(holder: ActivityFeedViewHolder, position: Int) {

        // Checks the load-more threshold on every bind, before the card is bound.
        maybeLoadMore(position, itemCount)

        holder.bind(cards[position])

        // Only basic cards without a skeleton get a click listener, and the position is captured
        // at bind time.
        if (isBasicCard(holder.cardView) && (holder.cardView as BasicActivityCard).skeleton == null) {
            // We may have a header. If so, the position must be adjusted to use the position of the
            // data it contains.
            var thisPosition = position
            if (hasHeader) {
                // Example: with a header, the card bound at position 3 selects with position 2.
                thisPosition = position - 1
            }

            holder.cardView.setOnClickListener({
                (holder.cardView as BasicActivityCard).select(thisPosition, selectedIndex)
                TransitionManager.beginDelayedTransition(recyclerView)
            })
        }
        else if (holder.cardView is QuickActionsCard) {
            holder.cardView.setToggleListener ({
                holder.cardView.toggleExpanded()
                TransitionManager.beginDelayedTransition(recyclerView)
            })
        }
    }

    /**
     * The viewType numbers come from getItemViewType, and any number not listed gets a
     * BasicActivityCard.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityFeedViewHolder {
        return ActivityFeedViewHolder(context,
            when (viewType) {
                1 -> AggregatedTasksCard(parent.context)
                2 -> QuickActionsCard(parent.context)
                3 -> OnboardingCard(parent.context)
                4 -> ActivityFeedMessageCard(parent.context)

                else -> BasicActivityCard(parent.context)
            })
    }

    override fun getItemViewType(position: Int): Int {
        val item = cards[position]
        // These numbers must stay in step with the when block in onCreateViewHolder; unmatched
        // items, null included, give 0 and a basic card.
        return when (item) {
            is AggregatedTaskGroup -> 1
            is AggregatedTasksItem -> 2
            is QuickActionsItem -> 3
            is ActivityMessageItem -> 4
            else -> 0
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }


    protected fun isBasicCard(card: View): Boolean {
        // True exactly for views built by the else branch of onCreateViewHolder.
        return card !is AggregatedTasksCard && card !is QuickActionsCard && card !is OnboardingCard && card !is ActivityFeedMessageCard
    }

    open fun onCardClicked(viewHolder: ActivityFeedViewHolder) {

        // adapterPosition is NO_POSITION when the holder is no longer bound, and it is passed on
        // unchanged; the context must be an ActivityFeedActivity or the cast throws.
        var thisPosition = viewHolder.adapterPosition

        (context as ActivityFeedActivity).swiped(thisPosition, viewHolder.item)
    }

    fun removeQuickActionsCards() {
        // Like removeTaskGroups, this does not notify the adapter.
        cards.removeAll { it is QuickActionsItem }
    }

    // Removes the task cards and returns whether any were removed.
    fun removeTaskCards(): Boolean {
        return cards.removeAll { it is AggregatedLoanTask || it is LoanTaskInfo }
    }

    protected fun maybeLoadMore(position: Int, itemCount: Int) {
        // If there are 5 or fewer items left to display and the app isn't already loading more,
        // then load more.
        if (itemCount - position <= 5 && loadMore.value == false) {
            // Example: with 20 items, binding position 15 leaves 5 and posts true; postValue
            // delivers later on the main thread, so the value still reads false until then.
            loadMore.postValue(true)
        }
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    /**
     * Elements are nullable, and a null element is passed to holder.bind as it is.
     */
    var cards: MutableList<ActivityFeedItem?> = mutableListOf<ActivityFeedItem?>()
}
