/*
 * Collects loyalty memberships keyed by identifier and renders them as JSON whose quotes are
 * backslash-escaped.
 */
package at.privatra.sdk.bluecodesdk.public_.models

class BCUiLoyaltyData {
    private  val memberships = HashMap<String, String>()

    /**
     * A repeated identifier overwrites its earlier value.
     */
    fun addLoyaltyData(loyaltyIdentifier: String, value: String) {
        memberships[loyaltyIdentifier] = value
    }

    fun clearData() {
        memberships.clear()
    }

    /**
     * Example: ("a","1") yields {\"memberships\": [{\"identifier\" : \"a\", \"value\" : \"1\"}]};
     * an empty map yields an empty array. HashMap order is unspecified.
     */
    internal fun toJsonString(): String {
        val loyaltyData = ArrayList<String>()
        for (membership in memberships) {
            loyaltyData.add("{\\\"identifier\\\" : \\\"${membership.key}\\\", \\\"value\\\" : \\\"${membership.value}\\\"}")

        }

        return "{\\\"memberships\\\": [${loyaltyData.joinToString(separator = ",")}]}"

    }

}
