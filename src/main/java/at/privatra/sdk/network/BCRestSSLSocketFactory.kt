/*
 * Builds TLS socket factories and contexts that can present a client certificate held in the
 * Android keystore. buildKeyManagers turns a BCRestRequestCertificateSpec into a single key
 * manager, or null when there is none, and getSSLSocketFactory and getSSLContext pass its result
 * on. Trust managers are passed as null throughout, and getTrustManager separately returns the
 * platform's default X509 trust manager.
 */
package at.privatra.sdk.network

import android.content.ContentValues
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedKeyManager
import javax.net.ssl.X509TrustManager

class BCRestSSLSocketFactory {

    companion object {}

    @Suppress("UNCHECKED_CAST")
    constructor()

    /**
     * A null spec returns null, which getSSLContext passes to SSLContext.init, where null means
     * the platform's default key managers.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildKeyManagers(certificateSpec: BCRestRequestCertificateSpec?): Array<KeyManager>? {
        val keyManagers: Array<KeyManager>?

        if (certificateSpec == null) {
            BCLog.d("BCRestSSLSocketFactory", "No client certificate set.")
            keyManagers = null
        } else {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The Android keystore must be loaded with a null parameter before any lookup.
            keyStore?.load(null)
            // A missing alias returns null here and the cast throws, so the request fails before
            // any connection.
            val cert =  keyStore.getCertificate(certificateSpec.clientCertificateAlias) as X509Certificate
            // The key is read under its own alias but served below under the certificate alias;
            // null is passed as the password because the Android keystore takes none.
            val privateKey = keyStore.getKey(certificateSpec.clientCertificatePrivateKeyAlias, null) as PrivateKey

            // Client-only key manager: whatever key types or issuers the server asks for, it
            // offers the one configured certificate, and it serves no server aliases.
            val clientKeyManager = object : X509ExtendedKeyManager() {
                override fun getClientAliases(keyType: String, issuers: Array<out Principal>?): Array<String> = arrayOf(certificateSpec.clientCertificateAlias)

                override fun chooseClientAlias(keyType: Array<out String>, issuers: Array<out Principal>?, socket: Socket): String = certificateSpec.clientCertificateAlias

                override fun getServerAliases(keyType: String, issuers: Array<out Principal>?): Array<String>? = null

                override fun chooseServerAlias(keyType: String, issuers: Array<out Principal>?, socket: Socket): String? = null

                // The chain is just the one certificate; no intermediates are sent.
                override fun getCertificateChain(alias: String): Array<X509Certificate> = arrayOf(cert)

                override fun getPrivateKey(alias: String): PrivateKey? {
                    // Only the alias returned by chooseClientAlias yields the key; any other alias
                    // is logged and gets null.
                    return if (alias.compareTo(certificateSpec.clientCertificateAlias) == 0) {
                        privateKey
                    }
                    else {
                        BCLog.e(ContentValues.TAG, "Failed to load private key with alias $alias")
                        null
                    }
                }
            }
            keyManagers = arrayOf(clientKeyManager)
            BCLog.d("BCRestSSLSocketFactory", "Loaded client certificate.")
        }
        return keyManagers
    }

    fun getDefaultSSLSocketFactory(): SSLSocketFactory {
        return BCRestTLSSocketFactory(null, null, null)
    }

    fun getSSLContext(certificateSpec: BCRestRequestCertificateSpec?): SSLContext {
        // The context is pinned to TLSv1.2; null trust managers and a null random source make init
        // use the platform defaults.
        val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(buildKeyManagers(certificateSpec), null, null)
        return sslContext
    }

    fun getSSLSocketFactory(certificateSpec: BCRestRequestCertificateSpec?): SSLSocketFactory {
        return BCRestTLSSocketFactory(buildKeyManagers(certificateSpec), null, null)
    }

    fun getTrustManager(): X509TrustManager? {
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore initializes the factory from the system's default trust store; the first
        // trust manager is cast to X509TrustManager.
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        return if (trustManagers != null && trustManagers.isNotEmpty())
            trustManagers[0] as X509TrustManager
        else
            null
    }
}
