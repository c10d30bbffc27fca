package at.privatra.sdk.bluecodesdk.business.models

/**
 * One entry of a list to choose from: its title and image.
 */
data class GenericChooserModel(val title: String, val imageUrl: String?)
