/*
 * Builds a BluebuyRepositoryImpl for Koin through one shared factory instance. The factory takes
 * the Bluetooth manager and the IO-qualified coroutine scope from the scope that resolves it.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class BluebuyRepositoryFactory private constructor() : Function2<Scope, ParametersHolder, BluebuyRepositoryImpl> {

    // MARK: - Companion Object
    companion object {
        @JvmField val instance: BluebuyRepositoryFactory = BluebuyRepositoryFactory()
    }

    // MARK: - Override Functions
    @Suppress("MagicNumber")
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): BluebuyRepositoryImpl {
        // Each call builds a new repository. Koin throws here if no CoroutineScope is registered
        // under the "IO" qualifier.
        return BluebuyRepositoryImpl(bluetoothManager = scope.get(), coroutineScope = scope.get(qualifier = named("IO")))
    }
}
