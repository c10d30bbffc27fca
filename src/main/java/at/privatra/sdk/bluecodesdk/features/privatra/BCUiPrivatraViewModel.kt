package at.privatra.sdk.bluecodesdk.features.privatra

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.bluecodesdk.business.provider.BCUiSettingsProviderImpl
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.bluecodesdk.public_.BCUiSdk
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLocationProviderImpl
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCTokenManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * ViewModel for the BCUiSdk.
 * It holds the instances of [permissionRequests] and [messageRequests] that the View is subscribed to
 * through the [PermissionService] and the [MessageService].
 */
internal class BCUiPrivatraViewModel constructor(
    private val context: Application,
    private val tokenManager: BCTokenManager,
    private val coroutineScope: CoroutineScope,
    private val uiStateRepository: UiStateRepository,
    viewStateRepository: ViewStateRepository,
) : ViewModel() {

    /**
     * Created once per ViewModel; the services and the location provider use these same instances.
     */
    internal val permissionRequests: ViewRequestImpl<PermissionRequest> = ViewRequestImpl()
    internal val messageRequests: ViewRequestImpl<MessageRequest> = ViewRequestImpl()

    /**
     * Initializes the [MessageService] for this ViewModel.
     */
    fun initMessageService(messageService: MessageService) {
        // The subscription runs in viewModelScope and ends when the ViewModel is cleared.
        viewModelScope.launch {
            messageService.subscribeMessageRequests(messageRequests)
        }
    }


    /**
     * Initializes the [PermissionService] for this ViewModel.
     */
    fun initPermissionService(permissionService: PermissionService) {
        // Replaces the global provider on every call; it raises requests on this ViewModel's
        // holders and runs on the injected coroutineScope, not viewModelScope.
        BCUiSdk.setLocationProvider(
            BCUiLocationProviderImpl(
                context,
                permissionRequests,
                messageRequests,
                coroutineScope
            )
        )
        viewModelScope.launch {
            permissionService.subscribePermissionRequest(permissionRequests)
        }
        viewModelScope.launch {
            // Every UiAction is collected here, but only permission requests are forwarded.
            uiStateRepository.uiAction.collect(UiActionEmitter(this@BCUiPrivatraViewModel))
        }
    }

    /**
     * Initializes any tasks or settings needed for the [BCUiSdk].
     *
     * @param additionalSettingItems Optional: additional setting items; when given, they are passed on as the settings provider.
     */
    fun initialize(additionalSettingItems: List<BCCardMenuSectionItem>? = null) {
        // Null leaves the current settings provider unchanged; an empty list still installs a new
        // provider.
        additionalSettingItems?.let {
            val settingsProvider = BCUiSettingsProviderImpl(it)
            BCUiSdk.setSettingsProvider(settingsProvider)
        }
    }

    /**
     * Raises the request of every [UiAction.OnPermissionRequest] from [uiStateRepository] on [permissionRequests].
     *
     * @param viewModel The [BCUiPrivatraViewModel] whose [permissionRequests] receive the requests.
     */
    private class UiActionEmitter constructor(
        private val viewModel: BCUiPrivatraViewModel,
    ) : FlowCollector<UiAction> {

        override suspend fun emit(value: UiAction) {
            // Other action types are ignored.
            if (value is UiAction.OnPermissionRequest) {
                viewModel.permissionRequests.raise(value.request)
            }
        }
    }
}
