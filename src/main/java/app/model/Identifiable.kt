package app.model

/** A model with a stable id. */
interface Identifiable {
    val id: String
}
