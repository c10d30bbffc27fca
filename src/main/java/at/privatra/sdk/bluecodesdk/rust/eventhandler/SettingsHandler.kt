/*
 * Serves settings-screen events from the JS side. It sends the loaded settings and any
 * host-defined custom items to the local bridge, and routes clicks on those items back to their
 * action blocks. It also applies the sound, vibration and biometrics toggles. Custom items get
 * fresh random ids on every settings request and are kept in itemsById, so a click resolves only
 * against the latest request. Requests that need authorization go to the main bridge, while toggle
 * changes resend the host config.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.content.Context
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.AuthorizeAction
import at.privatra.sdk.bluecodesdk.rust.dtos.AuthorizeActionDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomMenuSectionItemDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomSettingsProviderDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.token.BCCardMenuItemType
import at.privatra.sdk.token.BCCardMenuSectionItem
import java.util.UUID

internal class SettingsHandler(val wrapper : BCWrapper,val userRepository: UserRepository, val context : Context) : EventHandler  {
    // maintains relation between ids sent to JS and the SDK side custom provider handling block.
    private val itemsById = mutableMapOf<String, BCCardMenuSectionItem>()

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        when (event) {
            is BridgeEvent.RequestSettings -> {
                // Prefers the activity when one is still held and falls back to the injected
                // context; toDto uses this for both the settings and the custom items.
                val activity = DependencyProvider.activity?.get() ?: context
                val cardMenu = wrapper.loadSettings().toDto(activity)
                NativeJsBridge.setSettings(localContext.bridge, cardMenu.toJson())
                val customProviderDtoList = mutableListOf<CustomMenuSectionItemDto>()
                // Ids from an earlier request are dropped here, so a click carrying an old id
                // finds no entry and runs nothing.
                itemsById.clear()
                // INFO items get a null id. They are still sent to JS but never stored, so no
                // click can reach an action for them.
                wrapper.customSettings.forEach { item ->
                    val id = if (item.itemType != BCCardMenuItemType.INFO) UUID.randomUUID()
                        .toString() else null
                    val customMenuSectionItemDto = CustomMenuSectionItemDto(
                        id,
                        item.toDto(activity)
                    )
                    customProviderDtoList.add(customMenuSectionItemDto)
                    customMenuSectionItemDto.id?.let { itemsById[it] = item }
                }
                // With no custom items, setCustomSettings is skipped entirely rather than sent an
                // empty provider.
                if (customProviderDtoList.isNotEmpty()) {
                    NativeJsBridge.setCustomSettings(
                        localContext.bridge,
                        CustomSettingsProviderDto(
                            customProviderDtoList
                        ).toJson()
                    )
                }
                return true
            }
            is BridgeEvent.CustomSettingsItemClicked -> {
                // Unknown ids and items without an action block are silently ignored, yet the
                // event is still reported as handled.
                itemsById[event.payload.id]?.customActionBlock?.invoke()
                return true
            }

            is BridgeEvent.RequestPinChange -> {
                // This branch only asks the main bridge to authorize a PIN change; the change
                // itself is not done in this handler.
                val authData = AuthorizeActionDto(AuthorizeAction.CHANGE_PIN)
                NativeJsBridge.authorizeAction(mainContext.bridge, authData.toJson())
                return true
            }

            is BridgeEvent.ShouldEnableSound -> {
                // The repository is updated before the config is read and resent, and only the
                // local bridge is refreshed.
                userRepository.canPlaySound = event.payload
                NativeJsBridge.setSdkHostConfig(localContext.bridge, wrapper.getSdkHostConfig().toJson())
                return true
            }

            is BridgeEvent.ShouldEnableVibration -> {
                userRepository.canVibrate = event.payload
                NativeJsBridge.setSdkHostConfig(localContext.bridge, wrapper.getSdkHostConfig().toJson())
                return true
            }
            // These toggles need no action here
            is BridgeEvent.ShouldEnableFaceId,
            is BridgeEvent.ShouldEnableTouchId -> {
                return true
            }

            is BridgeEvent.ShouldEnableBiometrics -> {
                // toBooleanStrict throws IllegalArgumentException for anything but exactly "true"
                // or "false", so a payload such as "TRUE" or "1" makes handle throw.
                if (event.payload.toBooleanStrict()) {

                    val authData = AuthorizeActionDto(AuthorizeAction.ENABLE_BIOMETRIC)

                    // The in-progress flag is set before the main bridge is asked to authorize.
                    // Nothing in this handler clears it again.
                    userRepository.activateBiometricsOngoing = true
                    NativeJsBridge.authorizeAction(mainContext.bridge, authData.toJson())
                } else {
                    // Disabling needs no authorization. Biometrics are turned off in both the
                    // wrapper and the repository, and then both bridges receive the config, unlike
                    // the sound and vibration toggles.
                    wrapper.deactivateBiometrics()
                    userRepository.useBiometrics = false

                    NativeJsBridge.setSdkHostConfig(localContext.bridge, wrapper.getSdkHostConfig().toJson())
                    NativeJsBridge.setSdkHostConfig(mainContext.bridge, wrapper.getSdkHostConfig().toJson())
                }
                return true
            }

            else -> {}
        }
        // Events not matched above return false to signal that this handler did not take them.
        return false

    }
}
