/*
 * Holds the Application and a private Koin instance that starts lazily and is kept apart from the
 * global Koin.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.app.Application
import org.koin.core.Koin
import org.koin.dsl.koinApplication

internal object KoinContext {

    // MARK: - Private Properties
    internal var application: Application? = null
    /**
     * The Koin application is built once, on the first read of koin, from KoinAppInitializer.
     */
    private val koinLazy: Lazy<Koin> = lazy { koinApplication(KoinAppInitializer).koin }

    // MARK: - Public Properties
    val koin: Koin get() = koinLazy.value

    // MARK: - Public Functions
    fun init(application: Application) {
        this.application = application
    }
}
