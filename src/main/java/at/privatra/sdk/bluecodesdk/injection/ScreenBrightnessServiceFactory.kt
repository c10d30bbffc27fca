/*
 * Creates a ScreenBrightnessService for whichever screen is passed as the first injection
 * parameter, always binding it to an activity. The service also receives the view-state repository
 * and the "Main" coroutine scope from the Koin graph.
 */
package at.privatra.sdk.bluecodesdk.injection

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.brightness.ScreenBrightnessService
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ScreenBrightnessServiceFactory : (Scope, ParametersHolder) -> ScreenBrightnessService {
    override fun invoke(scope: Scope, params: ParametersHolder): ScreenBrightnessService =
        createService(scope, params)

    /**
     * The choice depends on the runtime type of parameter 0. A FragmentActivity is used as is, and
     * a Fragment is swapped for its host activity. Any other type, for example a View, raises
     * IllegalArgumentException naming its class.
     */
    fun createService(scope: Scope, params: ParametersHolder): ScreenBrightnessService =
        when (val screen = params.elementAt<Any>(0, Any::class)) {
            is FragmentActivity -> {
                ScreenBrightnessService(
                    screen,
                    scope.get<ViewStateRepository>(),
                    scope.get<CoroutineScope>(named("Main"))
                )
            }
            is Fragment -> {
                // requireActivity throws if the fragment is not yet attached, so the service can
                // only be injected once the fragment is attached.
                ScreenBrightnessService(
                    screen.requireActivity(),
                    scope.get<ViewStateRepository>(),
                    scope.get<CoroutineScope>(named("Main"))
                )
            }
            else -> throw IllegalArgumentException("ScreenBrightnessService not providable for class ${screen.javaClass}")
        }
}
