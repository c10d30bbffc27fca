/*
 * Gson writes each language constant as its own name, DE or EN.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class LanguageTypeDto {
    @SerializedName("DE")
    DE,
    @SerializedName("EN")
    EN
}
