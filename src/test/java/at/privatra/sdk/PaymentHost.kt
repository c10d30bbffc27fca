package at.privatra.sdk

import at.privatra.sdk.token.BCTokenManager
import keystore.AndroidKeyStoreProvider
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import payment.backend.PaymentBackend
import java.io.File
import java.nio.file.Path
import java.security.KeyStore
import java.security.cert.CertificateFactory

/**
 * The payment SDK's host: the device's key store, the device trusting the stand-in CA, and the payment backend
 * stand-in on 127.0.0.1. Singletons the SDK keeps per process start over for each test, as a fresh install would.
 */
class PaymentHost : ExternalResource() {
    lateinit var backend: PaymentBackend

    override fun before() {
        AndroidKeyStoreProvider.install()
        trustStandInCa()
        freshProcess()
        backend = PaymentBackend(Path.of("stubs/server/pki"), PaymentBackend.PORT)
    }

    override fun after() {
        backend.close()
    }

    /** A token manager initialised on the staging environment, as the SDK does it. */
    fun tokenManager(resetCallback: BCTokenManager.BCTokenResetCallback = NoReset): BCTokenManager =
        BCTokenManager.create().apply { init(RuntimeEnvironment.getApplication(), BCTokenManager.Environment.STAGING, resetCallback) }

    object NoReset : BCTokenManager.BCTokenResetCallback {
        override fun onReset(dueToSecurity: Boolean) {}
        override fun onError(error: at.privatra.sdk.token.BCTokenException) {}
        override fun onResetInvalidKeystore() {}
    }

    companion object {
        fun trustStandInCa() {
            val file = File("target/stand-in-truststore.p12")
            if (!file.exists()) {
                val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
                File("stubs/server/pki/root-ca.crt").inputStream().use {
                    store.setCertificateEntry("stand-in-root", CertificateFactory.getInstance("X.509").generateCertificate(it))
                }
                file.outputStream().use { store.store(it, "changeit".toCharArray()) }
            }
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        private fun freshProcess() {
            AndroidKeyStoreProvider::class.java.getDeclaredField("ENTRIES").apply { isAccessible = true }
                .let { (it.get(null) as MutableMap<*, *>).clear() }
            for ((cls, field) in listOf(
                "at.privatra.sdk.token.TokenSharedPreferencesManager" to "instance",
                "at.privatra.sdk.token.libraries.com.sjl.util.Lib__Foreground" to "instance"
            )) {
                Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
        }
    }
}
