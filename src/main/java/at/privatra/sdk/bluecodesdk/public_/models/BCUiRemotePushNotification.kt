/*
 * Represents a push notification with a required type and an optional value, made Parcelable by
 * hand. writeToParcel writes the type and then the value. createFromParcel must read them back in
 * that same order.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import android.os.Parcel
import android.os.Parcelable

data class BCUiRemotePushNotification (
        val notificationType: String,
        val value: String?,
) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(notificationType)
                out.writeString(value)
        }

        /**
         * Android looks up this object by the name CREATOR to rebuild instances from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<BCUiRemotePushNotification> {
                override fun createFromParcel(parcel: Parcel): BCUiRemotePushNotification {
                        // `!!` throws if the type reads back as null, while a null value is kept.
                        return BCUiRemotePushNotification(
                                        parcel.readString()!!,
                                        parcel.readString(),
                        )
                }

                override fun newArray(size: Int): Array<BCUiRemotePushNotification?> {
                        return arrayOfNulls(size)
                }
        }
}
