/*
 * Lists SDK registration states; each value matches its @SerializedName string used by Gson.
 */
package at.privatra.sdk.bluecodesdk.rust.models

import com.google.gson.annotations.SerializedName

internal enum class SdkState(val value: String) {
    @SerializedName("newSdk")
    NEW("newSdk"),

    @SerializedName("registeredSdk")
    REGISTERED("registeredSdk"),

    @SerializedName("unknownState")
    UNKNOWN("unknownState")
}
