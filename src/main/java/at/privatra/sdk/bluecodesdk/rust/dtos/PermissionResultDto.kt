/*
 * Pairs a permission type with a boolean outcome, keyed by property name.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

data class PermissionResultDto(
    val permissionType: PermissionTypeDto,
    val value: Boolean
)
