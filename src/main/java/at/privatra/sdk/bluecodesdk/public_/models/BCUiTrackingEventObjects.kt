/*
 * Declares each event that carries no data as a singleton subclass of BCUiTrackingEvent, all with
 * type ALL, so every one also reaches the host app. Because they are objects, they compare by
 * identity, and a when can match them directly without is.
 */
package at.privatra.sdk.bluecodesdk.public_.models

/**
 * The tracking events that carry no data, one object each.
 */
object BCUiTrackingEventOnWalletGenerated : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnOnboardingStarted : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnHasOnboardedCards : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * Unlock success and failure are separate objects rather than one event with a flag.
 */
object BCUiTrackingEventOnUnlockSuccessful : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnUnlockFailed : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnRequireAuthentication : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnIsLoading : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnDidFinishLoading : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnLastCardDeleted : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnSdkReset : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * Closing settings is marked on both sides, before (Will) and after (Did), as two objects.
 */
object BCUiTrackingEventOnSettingsWillClose : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnSettingsDidClose : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnCantPay : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnWalletGenerationFailed : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnWelcomeViewContinue : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnLegalViewAccepted : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnSettingsWillOpen : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnSettingsDidOpen : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * Mounting, unmounting, showing and hiding the custom layout components are four distinct events.
 */
object BCUiTrackingEventOnMountCustomLayoutComponents : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnUnmountCustomLayoutComponents : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnShowCustomLayoutComponents : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnHideCustomLayoutComponents : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * Online and offline are separate objects, so a listener tells them apart by identity.
 */
object BCUiTrackingEventOnNetworkConnectionIsOnline : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnNetworkConnectionIsOffline : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * Closing onboarding is likewise split into before and after events.
 */
object BCUiTrackingEventOnOnboardingWillClose : BCUiTrackingEvent(BCUiEventType.ALL)

object BCUiTrackingEventOnOnboardingDidClose : BCUiTrackingEvent(BCUiEventType.ALL)

/**
 * The last of the events without data; events that carry data subclass BCUiTrackingEvent elsewhere
 * with their own fields.
 */
object BCUiTrackingEventOnPrivatraExpired : BCUiTrackingEvent(BCUiEventType.ALL)
