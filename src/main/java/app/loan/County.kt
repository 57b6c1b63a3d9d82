package app.loan

/**
 * A county with its state and its loan limits (conventional, FHA, VA) in dollars. It shows as
 * "Name, ST".
 */
class County(
    private val name: String,
    private val stateName: String,
    private val stateAbbreviation: String,
    private val conventionalLimit: Int,
    private val fhaLimit: Int,
    private val vaLimit: Int
) {
    fun name(): String = name

    fun countyName(): String = name

    fun stateName(): String = stateName

    fun stateAbbreviation(): String = stateAbbreviation

    fun conventionalLimit(): Long = conventionalLimit.toLong()

    fun fhaLimit(): Long = fhaLimit.toLong()

    fun vaLimit(): Long = vaLimit.toLong()

    override fun toString(): String = "$name, $stateAbbreviation"

    override fun equals(other: Any?): Boolean =
        other is County && other.name == name && other.stateAbbreviation == stateAbbreviation

    override fun hashCode(): Int = 31 * name.hashCode() + stateAbbreviation.hashCode()
}
