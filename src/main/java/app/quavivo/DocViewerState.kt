package app.quavivo

import androidx.lifecycle.ViewModel

/**
 * What the screens of one document viewer share: whether the viewer should step back when it
 * shows again (the document it shows was replaced or sent meanwhile).
 */
class DocViewerState : ViewModel() {

    private var goBack = false

    fun setShouldGoBack(goBack: Boolean) {
        this.goBack = goBack
    }

    fun shouldGoBack(): Boolean = goBack
}
