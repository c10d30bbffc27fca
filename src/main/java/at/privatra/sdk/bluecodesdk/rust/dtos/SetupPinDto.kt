package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Gson writes both fields under exactly these JSON key names.
 */
data class SetupPinDto (
    /*
    * Set up PIN to use for user authentication.
    */

    @SerializedName("pin")
    val pin : String,

    /*
    * Enable user authentication using Biometrics.
    */

    @SerializedName("enableBiometrics")
    val enableBiometrics : Boolean
)
