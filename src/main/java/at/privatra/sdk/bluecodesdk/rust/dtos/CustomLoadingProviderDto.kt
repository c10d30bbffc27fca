/*
 * Holds an optional loader image string, which Gson names loaderImage.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class CustomLoadingProviderDto(
    @SerializedName("loaderImage")
    val loaderImage: String?,
)
