package animators

import androidx.recyclerview.widget.DefaultItemAnimator

/** The quote list's animator: one duration for adding, removing, moving and changing rows. */
class QuoteItemAnimator : DefaultItemAnimator() {

    fun setDuration(millis: Long) {
        addDuration = millis
        removeDuration = millis
        moveDuration = millis
        changeDuration = millis
    }
}
