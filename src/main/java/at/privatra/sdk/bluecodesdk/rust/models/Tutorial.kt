/*
 * Holds a tutorial for Gson: two optional pagination colors and an ordered, non-null list of
 * pages.
 */
package at.privatra.sdk.bluecodesdk.rust.models

import com.google.gson.annotations.SerializedName

data class Tutorial(
    @SerializedName("paginationPrimaryColor")
    val paginationPrimaryColor: String?,
    @SerializedName("paginationSecondaryColor")
    val paginationSecondaryColor: String?,
    @SerializedName("pages")
    val pages: List<TutorialPage>,
) {
    companion object {
        /**
         * Shared instance with no colors and an empty page list.
         */
        val EMPTY = Tutorial(null, null, emptyList())
    }
}
