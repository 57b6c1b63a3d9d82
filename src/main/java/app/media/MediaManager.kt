package app.media

/**
 * The media service slot of the app's service graph (ServiceGraph / ServiceGraphFactory). Nothing
 * in the app calls a member of it; the graph only holds it.
 */
class MediaManager
