package app.base2

/**
 * A host screen (activity or fragment) that its sheets and dialogs tell when what it shows has
 * changed. A host overrides the callbacks it acts on; one it leaves alone changes nothing there.
 */
interface ActivityCallbacks {
    /** Data shown by the host changed (a sheet acted on it); partial when only part of it did. */
    fun refreshContent(isPartialRefresh: Boolean) {}

    /** Documents of the host's loan were added, sent or removed. */
    fun onDocsChanged(changed: Boolean) {}

    /** A flow the host started (an embedded application, a form) ended, completed or not. */
    fun onFlowComplete(completed: Boolean) {}
}
