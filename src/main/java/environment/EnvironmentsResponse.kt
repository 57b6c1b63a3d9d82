package environment

/** Extra environments the server lists: each a URL and the name it is chosen by. */
data class EnvironmentsResponse(val environments: List<Entry> = emptyList()) {
    data class Entry(val url: String, val name: String)
}
