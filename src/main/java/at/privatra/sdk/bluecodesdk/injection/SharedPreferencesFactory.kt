/*
 * Opens the SDK's named SharedPreferences file in private mode so Koin can inject it.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SharedPreferencesFactory private constructor() : Function2<Scope, ParametersHolder, SharedPreferences> {

    // MARK: - Companion Object
    companion object {
        @JvmField val instance: SharedPreferencesFactory = SharedPreferencesFactory()
    }

    // MARK: - Override Functions
    @Suppress("MagicNumber")
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SharedPreferences {
        // Because the name is fixed, each call returns the same preferences file. MODE_PRIVATE
        // limits access to this app, and androidContext() throws if Koin was started without a
        // context.
        return scope.androidContext().getSharedPreferences(
            "at.privatra.sdk.ui.BCUiSharedPreferences",
            Context.MODE_PRIVATE
        )
    }
}
