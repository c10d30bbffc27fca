/*
 * Exposes repository UI state as flows for the main screen and turns UI actions into bottom-sheet
 * navigation requests. The derived flows mostly combine or map flows from UiStateRepository, so
 * they change whenever any input changes. The init block starts one collector on uiAction that
 * builds models with BottomSheetModelFactory and emits them on navRequest, then initVas starts two
 * collectors on vasMounted that clear or reload the VAS url. All collectors run in viewModelScope
 * and stop when the view model is cleared.
 */
package at.privatra.sdk.bluecodesdk.features.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.business.models.BottomSheetModelFactory
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeOnboarding
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeVas
import at.privatra.sdk.bluecodesdk.business.token.WebRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.BottomSheetNavigationRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.DismissBottomSheet
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import timber.log.Timber

internal class MainViewModel(
  internal val uiStateRepository: UiStateRepository,
  internal val webRepository: WebRepository,
  internal val bottomSheetRepository: BottomSheetRepository,
) : ViewModel() {

  val resource: WebViewResourceType = WebViewResourceType.MAIN

  /**
   * A MutableSharedFlow with default settings has no replay, so a request emitted while nothing
   * collects is dropped.
   */
  val navRequest = MutableSharedFlow<NavigationRequest>()

  val vasUrl = MutableSharedFlow<String?>()

  val vasConnectionError = MutableSharedFlow<Unit>()

  /**
   * True only when the VAS is visible and the footer is hidden; with both visible it is false.
   */
  val vasVisible: Flow<Boolean> =
      combine(uiStateRepository.vasIsVisible, uiStateRepository.footerViewIsVisible) {
          vasIsVisible,
          footerIsVisible ->
        vasIsVisible && !footerIsVisible
      }

  /**
   * With header 100 and card 200, a visible VAS gets margin 100 and a hidden one gets 300.
   */
  val vasTopMargin: Flow<Int> =
      combine(
          uiStateRepository.vasIsVisible,
          uiStateRepository.headerViewHeight,
          uiStateRepository.cardViewHeight,
      ) { vasIsVisible, headerHeight, cardHeight ->
        if (vasIsVisible) headerHeight else headerHeight + cardHeight
      }

  /**
   * Needs both the flag and a positive drag-handler height, so a height of 0 disables fullscreen.
   */
  val isVasFullscreenEnabled: Flow<Boolean> =
      combine(uiStateRepository.isVasFullscreenEnabled, uiStateRepository.vasDragHandlerHeight) {
          fullscreenEnabled,
          dragHandlerHeight ->
        fullscreenEnabled && dragHandlerHeight > 0
      }

  /**
   * The map writes isVasFullscreen for each value, but only while this flow is collected, and once
   * per collector.
   */
  val setVasFullscreen: Flow<Boolean> =
      uiStateRepository.setVasFullscreen.map { fullscreen ->
        isVasFullscreen(fullscreen)
        fullscreen
      }

  /**
   * Reports 0 when fullscreen is disabled, whatever the stored height.
   */
  val vasDragHandlerHeight: Flow<Int> =
      combine(uiStateRepository.isVasFullscreenEnabled, uiStateRepository.vasDragHandlerHeight) {
          fullscreenEnabled,
          dragHandlerHeight ->
        if (fullscreenEnabled) dragHandlerHeight else 0
      }

  /**
   * Returns the repository's own MutableStateFlow, so writes through this property change the
   * shared state.
   */
  val headerVisible: MutableStateFlow<Boolean> = uiStateRepository.headerViewIsVisible

  val footerVisible: MutableStateFlow<Boolean> = uiStateRepository.footerViewIsVisible

  val footerTopMargin: Flow<Int> = uiStateRepository.cardViewHeight.map { cardHeight -> cardHeight }

  init {
    viewModelScope.launch {
      uiStateRepository.uiAction.collect { action ->
        when (action) {
          is UiAction.OnOpenBottomSheet -> {
            val factory =
                BottomSheetModelFactory(
                    action.title,
                    action.onBottomSheetOpened,
                    action.onBottomSheetPopped,
                    action.onBottomSheetDismissed,
                    action.backgroundColor,
                )
            // The when yields a model or null, and only a non-null model is emitted as a
            // navigation request.
            when (action.contentType) {
              BottomSheetContentType.SETTINGS ->
                  factory.createSettingsModel(action.onBottomSheetWillDismiss)
              BottomSheetContentType.BLUEBUY -> factory.createBluebuyModel()
              BottomSheetContentType.ONBOARDING ->
                  factory.createOnboardingModel(
                      webRepository.getUrl(WebPageTypeOnboarding),
                      action.onBottomSheetWillDismiss,
                  )
              BottomSheetContentType.CUSTOM -> factory.createCustomModel()
              // A null or blank custom url is logged and yields null, so no sheet opens.
              BottomSheetContentType.CUSTOM_URL ->
                  if (!action.customUrl.isNullOrBlank()) {
                    factory.createCustomUrlModel(action.customUrl)
                  } else {
                    Timber.e("Invalid url passed for WebviewReceiveEventTypeOpenBottomSheet")
                    null
                  }
              else -> null
            }
                ?.let { navRequest.emit(BottomSheetNavigationRequest(it)) }
          }
          UiAction.OnCloseBottomSheet -> {
            // The repository is told the sheet will dismiss before the dismiss request is emitted.
            bottomSheetRepository.onWillDismiss()
            navRequest.emit(DismissBottomSheet)
          }
          is UiAction.OnOpenCameraBottomSheet ->
            navRequest.emit(
                BottomSheetNavigationRequest(
                    BottomSheetModelFactory(
                            action.title,
                            action.onBottomSheetOpened,
                            action.onBottomSheetPopped,
                            action.onBottomSheetDismissed,
                            action.backgroundColor,
                        )
                        .createCameraModel(action.codeScannedCallback),
                )
            )
          else -> {}
        }
      }
    }

    // Runs after the uiAction collector is launched; launch does not block, so both collectors run
    // side by side.
    initVas()
  }

  /**
   * Writes straight to repository state, and setVasFullscreen calls it for each value it maps.
   */
  fun isVasFullscreen(isFullscreen: Boolean) {
    uiStateRepository.isVasFullscreen.value = isFullscreen
  }

  private fun initVas() {
    // Clears the VAS url while the VAS is not mounted
    viewModelScope.launch { uiStateRepository.vasMounted.filter { !it }.collect { vasUrl.emit(null) } }
    // Reloads the VAS url once the VAS is mounted
    viewModelScope.launch {
      // Each time vasMounted emits true the url is fetched again, not only on the first mount.
      uiStateRepository.vasMounted
        .filter { it }
        .collect {
          Timber.d("Reload Url")
          // On failure no url is emitted, so subscribers keep the last url they got and receive
          // vasConnectionError instead.
          try {
            vasUrl.emit(webRepository.getUrl(WebPageTypeVas))
          } catch (e: Exception) {
            vasConnectionError.emit(Unit)
            Timber.e("Failed to reload VAS-Url.")
          }
        }
    }
  }
}
