package at.privatra.sdk.network

/**
 * The AndroidKeyStore aliases of the client certificate and its private key offered for mutual TLS.
 */
class BCRestRequestCertificateSpec(val clientCertificateAlias: String, val clientCertificatePrivateKeyAlias: String)
