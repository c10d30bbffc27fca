/*
 * A JUnit rule that prepares each test. It installs AndroidKeyStoreProvider and makes the JVM's
 * default trust store one that holds the CA certificate from stubs/server/pki. It then resets the
 * payment SDK's process-wide state and starts a PaymentBackend on its fixed port; after the test
 * the backend is closed. The reset works by reflection: static fields are cleared, and each Kotlin
 * lazy the SDK holds is put back to uninitialised, with an initializer that resolves from a newly
 * built Koin container. sdkCall runs one of the SDK's suspending calls and blocks until it
 * finishes.
 */
package at.privatra.sdk

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.injection.KoinAppInitializer
import at.privatra.sdk.bluecodesdk.injection.KoinContext
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluetooth.BCBluetoothDependencyProvider
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.bluetooth.BCBluetoothManagerImpl
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.injection.BCTokenDependencyProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import keystore.AndroidKeyStoreProvider
import org.junit.rules.ExternalResource
import de.galdabex.f95.waitUntil
import org.koin.dsl.koinApplication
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
    /**
     * Set in before. Reading it before the rule has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backend: PaymentBackend

    override fun before() {
        AndroidKeyStoreProvider.install()
        trustStandInCa()
        freshProcess()
        backend = PaymentBackend(Path.of("stubs/server/pki"), PaymentBackend.PORT)
    }

    override fun after() {
        // Every test starts its backend on the same fixed port, so the backend is closed here
        // after each test.
        backend.close()
    }

    /** A token manager initialised on the staging environment, as the SDK does it. */
    fun tokenManager(resetCallback: BCTokenManager.BCTokenResetCallback = NoReset): BCTokenManager =
        BCTokenManager.create().apply { init(RuntimeEnvironment.getApplication(), BCTokenManager.Environment.STAGING, resetCallback) }

    /**
     * A reset callback whose handlers do nothing, used as the default for tokenManager.
     */
    object NoReset : BCTokenManager.BCTokenResetCallback {
        override fun onReset(dueToSecurity: Boolean) {}
        override fun onError(error: at.privatra.sdk.token.BCTokenException) {}
        override fun onResetInvalidKeystore() {}
    }

    companion object {
        /**
         * Builds a PKCS12 trust store holding root-ca.crt and saves it under target. The
         * javax.net.ssl system properties then name that file as the JVM's default trust store.
         */
        fun trustStandInCa() {
            val file = File("target/stand-in-truststore.p12")
            // The store is only written when the file is missing, so a changed root-ca.crt is not
            // picked up until the file under target is deleted.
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
            // Empties the provider's static ENTRIES map, so keys made by an earlier test are gone.
            AndroidKeyStoreProvider::class.java.getDeclaredField("ENTRIES").apply { isAccessible = true }
                .let { (it.get(null) as MutableMap<*, *>).clear() }
            // Two SDK singletons kept in static fields are cleared by class and field name. The
            // names must match the SDK's classes, or Class.forName or getDeclaredField throws.
            for ((cls, field) in listOf(
                "at.privatra.sdk.token.TokenSharedPreferencesManager" to "instance",
                "at.privatra.sdk.token.libraries.com.sjl.util.Lib__Foreground" to "instance"
            )) {
                Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            // The payment SDK's container (its singletons live in the modules, so it is closed) and what the
            // providers took from it are built again on first use.
            (KoinContext::class.java.getDeclaredField("koinLazy").apply { isAccessible = true }.get(KoinContext) as Lazy<*>)
                .let { if (it.isInitialized()) (it.value as org.koin.core.Koin).close() }
            // The container is rebuilt lazily: a new one is made from KoinAppInitializer only when
            // koinLazy is next read.
            resetLazy(KoinContext, "koinLazy") { koinApplication(KoinAppInitializer).koin }
            // Each provider lazy is re-pointed at KoinContext.koin, so after the reset they all
            // resolve from the same new container.
            resetLazy(DependencyProvider, "settingsLazy") { KoinContext.koin.get<SettingsRepository>() }
            resetLazy(DependencyProvider, "uiStateLazy") { KoinContext.koin.get<UiStateRepository>() }
            resetLazy(DependencyProvider, "bridgeEventHandlerLazy") { KoinContext.koin.get<BridgeEventHandler>() }
            // Fields ending in $delegate hold the lazy behind a Kotlin "by lazy" property, which
            // is why the dollar sign is escaped.
            resetLazy(BCTokenDependencyProvider, "tokenManager\$delegate") { KoinContext.koin.get<BCTokenManager>() }
            resetLazy(BCBluetoothDependencyProvider, "bluetoothManager\$delegate") { KoinContext.koin.get<BCBluetoothManager>() }
            resetLazy(BCBluetoothDependencyProvider, "bluetoothManagerIntern\$delegate") { KoinContext.koin.get<BCBluetoothManagerImpl>() }
        }

        /**
         * Resets a Kotlin Lazy in place by writing its private initializer and _value fields. This
         * depends on the lazy being the standard synchronized implementation, which has fields
         * with these names.
         */
        private fun resetLazy(owner: Any, field: String, init: () -> Any?) {
            val lazy = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner)
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, init)
            // Storing the UNINITIALIZED_VALUE marker makes isInitialized false, so the next read
            // runs init.
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        }
    }
}

/** Runs one of the SDK's suspending calls off the main thread, as a host app's coroutine would, while the main looper runs. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> sdkCall(block: suspend () -> T): T {
    // The block runs on the IO dispatcher, not on the test's thread.
    val call = CoroutineScope(Dispatchers.IO).async { block() }
    // Returns only once the deferred has completed, whether normally, by exception or by
    // cancellation.
    waitUntil { call.isCompleted }
    // getCompleted returns the block's result or rethrows the exception it failed with, so SDK
    // errors surface in the test.
    return call.getCompleted()
}
