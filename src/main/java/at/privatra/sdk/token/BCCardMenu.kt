package at.privatra.sdk.token

/**
 * The settings menu: the wallet's own section and one section per card.
 */
class BCCardMenu(val walletSection: BCCardMenuSection?, val cardSection: List<BCCardMenuSection>?) {

    /**
     * The card sections in the order of the given cards (a section's uniqueId is its card's id); sections of other
     * cards follow in their own order.
     */
    fun sortByCards(cards: List<BCCard>?): BCCardMenu {
        val order = cards?.map { it.id } ?: return this
        val sorted = cardSection?.sortedBy { section -> order.indexOf(section.uniqueId).let { if (it < 0) Int.MAX_VALUE else it } }
        return BCCardMenu(walletSection, sorted)
    }
}

class BCCardMenuSection(
    val uniqueId: String?,
    val displayName: String?,
    val iconUrl: String?,
    val items: List<BCCardMenuSectionItem>?
)

/**
 * One row of the settings menu; customActionBlock runs when the host's own row is tapped.
 */
class BCCardMenuSectionItem @JvmOverloads constructor(
    val itemId: String?,
    val displayTitle: String?,
    val displayMessage: String? = null,
    val iconUrl: String? = null,
    val iconDarkModeUrl: String? = null,
    val menuItemUrl: String? = null,
    val toggleEnabled: Boolean = false,
    val itemType: BCCardMenuItemType = BCCardMenuItemType.LINK,
    val customActionBlock: (() -> Unit)? = null
)

enum class BCCardMenuItemType {
    INFO,
    LINK,
    TOGGLE,
    CUSTOM
}
