package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The texts of the native views, per language.
 */
data class NativeUiTranslationProviderDto(
    @SerializedName("de")
    val de: NativeTranslationDto,
    @SerializedName("en")
    val en: NativeTranslationDto
)
