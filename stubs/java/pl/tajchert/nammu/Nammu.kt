/*
 * Stand-in for Nammu (not served): keeps the permissions the app has been granted, refreshed on
 * every permission result. It must be initialised with a context first.
 */
package pl.tajchert.nammu

import android.content.Context
import android.content.pm.PackageManager

object Nammu {
    private var context: Context? = null
    private val grantedPermissions = mutableSetOf<String>()

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val ctx = context ?: throw RuntimeException("Must call init() earlier")
        permissions.forEach {
            if (ctx.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED) grantedPermissions.add(it)
            else grantedPermissions.remove(it)
        }
    }
}
