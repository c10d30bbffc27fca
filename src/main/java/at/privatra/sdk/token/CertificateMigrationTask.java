/*
 * Background job that moves the token manager onto a new EC key when the current crypto store is
 * not EC, then sets the session's verified flag from the server's security mode. Migration builds
 * a CSR from a fresh key store and requests a certificate for it. It then fetches the certificate
 * by UUID. Only when a certificate comes back does it install it, swap the store into the manager
 * and reconnect the websocket under the new alias.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.bluecodesdk.R;
import at.privatra.sdk.core.BCBackgroundTask;

import java.security.KeyStore;

final class CertificateMigrationTask extends BCBackgroundTask {

	final TokenManagerImpl manager;

	CertificateMigrationTask(final TokenManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	protected final Object handleBackground(final Object[] params) throws Exception {
		if (!this.manager.cryptoStore.isEcKey()) {
			try {
				SecureKeyStore tmpKeyStore = new SecureKeyStore(this.manager.context, "at.privatra.sdk.token.BC_TOKEN_HTTPS_EC", true);
				SecureKeyStore.setServerCertificates(this.manager.context.getResources().openRawResource(R.raw.privatra_root_ca_cert),
						this.manager.context.getResources().openRawResource(R.raw.privatra_intermediate_ca_cert));
				// Cleared before any network call, so a failed migration or an empty certificate
				// leaves the session unverified.
				this.manager.sessionStore.setVerified(false);
				String certUuid = this.manager.apiClient.requestCertificate(this.manager.sessionStore.getSessionToken(), CertificateRequestUtil.generateCsr(tmpKeyStore)).getCertUuid();
				CertificateResponse cert = this.manager.apiClient.getCertificate(this.manager.sessionStore.getSessionToken(), certUuid);
				if (cert.getCert() != null) {
					SecureKeyStore.setClientCertificate(cert.getCert());
					this.manager.sessionStore.setHashValueValue(certUuid);
					// Swapping the store here makes the isEcKey check below true, so a freshly
					// migrated store gets its security mode read in the same run.
					this.manager.cryptoStore = tmpKeyStore;
					this.manager.apiClient.removeCertificate("at.privatra.sdk.token.BC_TOKEN_HTTPS_EC");
					((TokenWebSocketSession)this.manager.websocketManager).setKeyAlias("at.privatra.sdk.token.BC_TOKEN_HTTPS_EC");
					((TokenWebSocketSession)this.manager.websocketManager).disconnect(true);
					BCLog.d("BCTokenManager", "Certificate successfully migrated.");
				}
			} catch (Exception e) {
				// Deletes the half-created EC entry from the Android key store so a failed attempt
				// leaves no key behind; errors from this cleanup are dropped.
				try {
					KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
					keyStore.load(null);
					keyStore.deleteEntry("at.privatra.sdk.token.BC_TOKEN_HTTPS_EC");
				} catch (Exception ioException) {
					// swallow
				}
				BCLog.e("BCTokenManager", "Failed to migrate certificate.");
			}
		}
		// Runs both for stores that were already EC and for one just migrated; a failed lookup
		// falls back to unverified.
		if (this.manager.cryptoStore.isEcKey()) {
			try {
				BCTokenDtoSecurityMode securityMode = this.manager.apiClient.getSecurityMode(this.manager.sessionStore.getSessionToken());
				this.manager.sessionStore.setVerified(securityMode.isSignature());
			} catch (Exception e) {
				this.manager.sessionStore.setVerified(false);
			}
		}
		return null;
	}

	@Override
	protected final void handleResult(final Object o) {
		// Ignore
	}

	@Override
	protected final void handleError(final Exception e) {
		BCLog.e("BCTokenManager", e.getMessage());
	}

}
