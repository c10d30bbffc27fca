package at.privatra.sdk.token

import android.content.Context
import at.privatra.sdk.bluecodesdk.R

/**
 * The payment network the SDK talks to: BCE (default) or BCN.
 */
enum class BCDomain {
    BCE,
    BCN
}

/**
 * The domain's base endpoint for the environment: BCE's is the environment's own.
 */
fun BCDomain.getBaseEndpoint(context: Context, environment: BCTokenManager.Environment): String =
    when (this) {
        BCDomain.BCE -> environment.getBaseEndpoint(context)
        BCDomain.BCN -> when (environment) {
            BCTokenManager.Environment.SANDBOX -> context.getString(R.string.privatra_sdk_token_bcn_endpoint_sandbox)
            BCTokenManager.Environment.STAGING -> context.getString(R.string.privatra_sdk_token_bcn_endpoint_staging)
            BCTokenManager.Environment.PRODUCTION -> context.getString(R.string.privatra_sdk_token_bcn_endpoint_production)
        }
    }
