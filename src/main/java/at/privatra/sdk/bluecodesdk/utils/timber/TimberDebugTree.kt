package at.privatra.sdk.bluecodesdk.utils.timber

import timber.log.Timber

/**
 * The SDK's log tree: the class name as tag, as Timber's debug tree does.
 */
class TimberDebugTree : Timber.DebugTree()
