package at.privatra.sdk.bluecodesdk.injection

import org.koin.core.Koin

/**
 * A Koin component of the SDK: it resolves from the SDK's own Koin context, apart from the host app's.
 */
interface KoinComponent : org.koin.core.component.KoinComponent {
    override fun getKoin(): Koin = KoinContext.koin
}
