package de.galdabex.f95

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.utils.emitter.Emitter

/**
 * State of the main screen: requests to open the tickets tab, whether the Pay button shows
 * (mobile pay opted in) and the screen picked last.
 */
class VmMain : ViewModel() {
    val navigation: Emitter<Unit> = RepositoryTickets.navEmitter

    val showBcFab = MutableLiveData(RepositorySettings.INSTANCE.privaTraPayment.value)

    val currentFragment = MutableLiveData<Int>()
}
