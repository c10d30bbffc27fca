/*
 * Builds a user agent from the app description, a fixed SDK tag, the OS release with build ID, and
 * the device type, joined by " | " and ", ".
 */
package at.privatra.sdk.bluecodesdk.business.models

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.pm.PackageInfoCompat

import timber.log.Timber

internal object DeviceInfo {
    private val osVersion: String
        get() = "Android " + Build.VERSION.RELEASE + "#build" + Build.ID

    /**
     * The manufacturer is prefixed unless the model already starts with it, a case-sensitive
     * check. Every "|" becomes a space so it cannot pass for a separator; for example, Acme with
     * Acme X|1 gives Acme X 1.
     */
    fun getDeviceType(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        return if (model.startsWith(manufacturer)) {
            model[0].uppercaseChar() + model.substring(1).replace("\\|".toRegex(), " ")
        } else {
            (manufacturer + " " + model).replace("\\|".toRegex(), " ")
        }
    }

    fun getUserAgent(context: Context, appScheme: String): String {
        return getAppDescription(context, appScheme) +
                " | BCSDK 7.1.6#70106" +
                " | " + osVersion +
                ", " + getDeviceType()
    }

    /**
     * Falls back to the non-localized label when no label resource is set. If the package lookup
     * fails, the name stays null and the code 0, giving "App (scheme) null#0"; the long version
     * code is narrowed with toInt.
     */
    private fun getAppDescription(context: Context, appScheme: String): String {
        val applicationInfo = context.applicationInfo
        val labelRes = applicationInfo.labelRes
        val appName = if (labelRes == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(labelRes)
        }

        val packageManager = context.packageManager
        var appVersionName: String? = null
        var appVersionCode = 0

        try {
            appVersionName =
                packageManager.getPackageInfo(context.packageName, 0).versionName
            appVersionCode = PackageInfoCompat.getLongVersionCode(
                packageManager.getPackageInfo(context.packageName, 0)
            ).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e("Failed to get app version name and/or code.")
        }

        return "$appName ($appScheme) $appVersionName#$appVersionCode"
    }
}
