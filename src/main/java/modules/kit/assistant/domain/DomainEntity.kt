package modules.kit.assistant.domain

/**
 * One understood command: its domain ("app", "weather", "cancel"), its action ("open", "get", "cancel") and the
 * slots it was given (e.g. "appname", "packageName", "date"). It reads as the NLU JSON it was taken from.
 */
class DomainEntity(
    val domain: String?,
    val action: String?,
    val params: Map<String, String?>?,
    private val source: String
) {
    override fun toString(): String = source
}
