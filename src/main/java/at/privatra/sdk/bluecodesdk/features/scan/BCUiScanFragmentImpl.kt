/*
 * Builds the camera scan screen and hands the camera, torch and button events to
 * BCUiScanViewModel. After the view exists, initViews gives the view model its permission service
 * and the scan callback, sets texts from ProviderRepository, and starts a single decode if
 * permissions are granted. The camera preview is paused and resumed both by the fragment's own
 * onPause and onResume and by the view model's onPause and onResume flows. Every one of these
 * paths first checks that permissions are granted. Cancel and Bluetooth taps are only emitted to
 * the view model, which decides what follows.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.getString
import at.privatra.sdk.bluecodesdk.databinding.BcuiFragmentScanBinding
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionService
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class BCUiScanFragmentImpl(
    codeScannedCallback: (String) -> Unit,
) : BCUiScanFragment(codeScannedCallback), KoinComponent {

    /**
     * Used by the framework when it restores the fragment; the callback given at creation is not
     * kept, so a code scanned after a restore is not handed on.
     */
    constructor() : this({})

    private var binding by viewLifecycleLazy { BcuiFragmentScanBinding.inflate(layoutInflater, null, false) }
    private val viewModel: BCUiScanViewModel by viewModel()
    /**
     * The fragment itself is passed as the injection parameter when the permission service is
     * built.
     */
    private val permissionService: PermissionService by inject { parametersOf(this) }
    private val providerRepository: ProviderRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set on the hosting activity, so the theme change is not limited to this
        // fragment.
        activity?.setTheme(R.style.BCUi_Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Replaces the lazily created binding with one inflated against the container, so the root
        // gets the container's layout params without being attached to it.
        binding = BcuiFragmentScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (viewModel.getPermissionsGranted()) {
            // Clearing the toggle fires onFlashToggled with isChecked false, so the button does
            // not stay checked while the torch is off after the pause.
            binding.flashButtonGroup.clearChecked()
            binding.preview.setTorchOff()
            binding.preview.pause()
            binding.preview.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.getPermissionsGranted()) {
            binding.preview.resume()
            binding.preview.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Must run before decoding starts, because the view model needs the permission service
        // when it checks or requests permissions.
        viewModel.permissionService = permissionService
        viewModel.setCodeScannedCallback(codeScannedCallback)

        binding.title.text = providerRepository.getString { it.scanviewTitle }
        binding.flashButtonGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            onFlashToggled(group, checkedId, isChecked)
        }
        binding.bluetoothButton.visibility =
            if (viewModel.getShowBlueBuy()) View.VISIBLE else View.GONE
        binding.bluetoothButton.setOnClickListener { onBluetoothClicked(it) }
        binding.cancelButton.text = providerRepository.getString { it.commonButtonCancel }
        binding.cancelButton.setOnClickListener { onCancelClicked(it) }

        // The preview is configured from Intent extras, an empty prompt and a scan type, rather
        // than through setters.
        val intent = Intent().apply {
            putExtra("PROMPT_MESSAGE", "")
            putExtra("SCAN_TYPE", 2)
        }
        binding.preview.initializeFromIntent(intent)
        // Hides the preview's own viewfinder overlay while the camera image stays visible.
        binding.preview.viewFinder.visibility = View.INVISIBLE

        if (viewModel.getPermissionsGranted()) {
            // Starts a single decode whose result goes to the view model's scanCallback. Without
            // granted permissions no decoding starts here.
            binding.preview.decodeSingle(viewModel.scanCallback)
        }

        // These collectors repeat onPause and onResume, so the view model can pause or resume the
        // camera preview on its own. They run in the fragment's view lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onPause.collect {
                if (viewModel.getPermissionsGranted()) {
                    binding.flashButtonGroup.clearChecked()
                    binding.preview.setTorchOff()
                    binding.preview.pause()
                    binding.preview.visibility = View.INVISIBLE
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onResume.collect {
                if (viewModel.getPermissionsGranted()) {
                    binding.preview.resume()
                    binding.preview.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onCancelClicked(view: View) {
        // emit suspends, so it needs a coroutine. The view model's scope keeps it running even if
        // the fragment's view is destroyed first.
        viewModel.viewModelScope.launch { viewModel.cancelPressed.emit(Unit) }
    }

    private fun onFlashToggled(
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isChecked: Boolean
    ) {
        // Only the flash button is handled, and events for any other button in the group are
        // ignored.
        when (checkedId) {
            binding.flashButton.id -> {
                if (isChecked) {
                    binding.preview.setTorchOn()
                } else {
                    binding.preview.setTorchOff()
                }
            }
        }
    }

    private fun onBluetoothClicked(view: View) {
        viewModel.viewModelScope.launch { viewModel.bluetoothPressed.emit(Unit) }
    }

    companion object {

        /**
         * Returns the base type, so callers depend only on BCUiScanFragment and its callback.
         */
        fun createInstance(
            codeScannedCallback: (String) -> Unit
        ): BCUiScanFragment = BCUiScanFragmentImpl(codeScannedCallback)
    }
}
