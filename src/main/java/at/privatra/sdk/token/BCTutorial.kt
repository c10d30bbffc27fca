/*
 * Tutorial models: pagination colours, the pages, and up to two buttons per page, each with an
 * action.
 */
package at.privatra.sdk.token

/**
 * The introduction pages shown on first use; colours are ARGB ints.
 */
class BCTutorial(val paginationPrimaryColor: Int?, val paginationSecondaryColor: Int?, val pages: List<BCTutorialPage>)

class BCTutorialPage(
    val title: String,
    val titleColor: Int?,
    val message: String,
    val fontColor: Int?,
    val imageUrl: String?,
    val primaryButton: BCTutorialPageButton?,
    val secondaryButton: BCTutorialPageButton?
)

class BCTutorialPageButton(
    val title: String?,
    val fontColor: Int?,
    val backgroundColor: Int?,
    val url: String?,
    val action: BCTutorialPageButtonAction
)

/**
 * value holds the action's text form; OPEN_URL's is the camel-case "openUrl", so it is not just
 * the lower-cased constant name.
 */
enum class BCTutorialPageButtonAction(val value: String) {
    NEXT("next"),
    CLOSE("close"),
    OPEN_URL("openUrl")
}
