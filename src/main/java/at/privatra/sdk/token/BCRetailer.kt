/*
 * Retailer branding: background colour text, logo URL and display name.
 */
package at.privatra.sdk.token

class BCRetailer(val backgroundColor: String?, val logoUrl: String?, val displayName: String?)
