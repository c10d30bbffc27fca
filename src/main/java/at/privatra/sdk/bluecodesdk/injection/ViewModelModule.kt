/*
 * Registers eight ViewModel definitions into a Koin module: six through constructor references
 * with viewModelOf, and two through the lambda creators defined beside this file.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.features.bottomsheet.BottomSheetViewModel
import at.privatra.sdk.bluecodesdk.features.dialog.BCUiDialogViewModel
import at.privatra.sdk.bluecodesdk.features.main.MainViewModel
import at.privatra.sdk.bluecodesdk.features.scan.BCUiScanViewModel
import at.privatra.sdk.bluecodesdk.features.webview.onboarding.OnboardingWebViewViewModel
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf

/**
 * Unlike viewModelOf, which fills each constructor argument by type, the two lambda definitions
 * select a coroutine scope qualified as "IO" or read a Boolean passed by the caller.
 */
internal val ViewModelModule: Module.() -> Unit = {
    viewModel(definition = PrivatraViewModelCreator)

    viewModelOf(::MainViewModel)
    viewModelOf(::BottomSheetViewModel)
    viewModelOf(::OnboardingWebViewViewModel)
    viewModelOf(::RustWebViewViewModel)
    viewModel(definition = VasWebViewViewModelCreator)

    viewModelOf(::BCUiScanViewModel)
    viewModelOf(::BCUiDialogViewModel)
}
