/*
 * Configures a Koin application with the Android context from KoinContext.application, which must
 * be set beforehand or `!!` throws, plus InjectionModules.modules.
 */
package at.privatra.sdk.bluecodesdk.injection

import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

internal val KoinAppInitializer: KoinApplication.() -> Unit = {
    androidContext(KoinContext.application!!)
    modules(modules = InjectionModules.modules)
}
