package at.privatra.sdk.bluecodesdk.presentation.viewservices.permission

/**
 * if this is true, PermissionService will not automatically display the permission dialog
 * if the app doesn't have permission and show_rationale is true
 */
class PermissionRequest(
        val permissions: Array<String>,
        val askPermissionRationale: Boolean = false,
        val result: (PermissionResult) -> Unit
) {
        /**
         * GRANTED is also reported when every requested permission was already held.
         */
        enum class PermissionResult {
                GRANTED,
                DENIED,
                ASK_PERMISSION_RATIONALE,
                PERMANENTLY_DENIED,
        }
}
