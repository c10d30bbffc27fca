/*
 * Carries out navigation requests while the suspending collection runs.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation

import kotlinx.coroutines.flow.Flow

interface NavigationService {
    suspend fun subscribeNavigation(flow: Flow<NavigationRequest>)
}
