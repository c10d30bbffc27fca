/*
 * Exposes Koin-resolved repositories, the bridge event handler and the current activity as
 * properties that code outside Koin can read.
 */
package at.privatra.sdk.bluecodesdk.injection

import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import java.lang.ref.WeakReference
import org.koin.core.component.inject

/**
 * Provides SDK dependencies and the current activity to native UI views.
 */
internal object DependencyProvider : KoinComponent {

    // MARK: - Private Properties
    private val settingsLazy = inject<SettingsRepository>()
    private val uiStateLazy = inject<UiStateRepository>()
    /**
     * inject() is lazy, so each dependency is resolved on the first read of its public property,
     * not when the object loads.
     */
    private val bridgeEventHandlerLazy = inject<BridgeEventHandler>()

    // MARK: - Public Properties
    val settingsRepository: SettingsRepository get() = settingsLazy.value
    val uiStateRepository: UiStateRepository get() = uiStateLazy.value
    val bridgeEventHandler: BridgeEventHandler get() = bridgeEventHandlerLazy.value
    /**
     * Held weakly so a finished activity can still be collected. Readers must handle both a null
     * field and a cleared reference.
     */
    var activity: WeakReference<FragmentActivity>? = null
}
