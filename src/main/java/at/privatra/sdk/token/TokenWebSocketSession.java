/*
 * Runs a device's notification socket session. connect and disconnect start background tasks that
 * open or tear down the socket and its channel. Each notification handler reads the sequence id
 * from meta.id, records it in the shared TokenState, turns the payload into a call on the payment
 * callback, then acknowledges that id over the channel. Signature requests are answered with a
 * signed_tx push instead, signed by the keystore key named through setKeyAlias, so setKeyAlias
 * must run before such a request arrives. The socket and channel fields are shared between the
 * background tasks and the handlers.
 */
package at.privatra.sdk.token;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.network.BCRestRequestCertificateSpec;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Channel;
import at.privatra.sdk.token.libraries.org.phoenixframework.channels.Lib__Socket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TokenWebSocketSession implements BCTokenWebSocketManager {
	/**
	 * Static, so the value is shared by every session instance. connect resets it to 0 each time
	 * it is called, even when the socket is already connected and no task starts.
	 */
	static int retryCount;

	/**
	 * A timer task that starts a connect task only while the socket is missing or disconnected, so
	 * a firing after a successful reconnect does nothing.
	 */
	final class ReconnectTask extends TimerTask {
		@Override
		public final void run() {
			BCLog.d("BCTokenWebSocketManager", "WebSocket - Try reconnect.");
			TokenWebSocketSession session = TokenWebSocketSession.this;
			if (session.socket == null || !session.socket.isConnected()) {
				final WebSocketConnectTask task = new WebSocketConnectTask(session);
				task.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
			}
		}
	}

	final Context context;
	/**
	 * Holds the last received notification sequence, stored loyalty payloads and the barcode tags
	 * that may be signed.
	 */
	final TokenState notificationStore;
	final BCDomain domain;
	final BCTokenManager.Environment environment;
	final String clientId;
	/**
	 * Receives the decoded notifications. Handlers that find it null skip the call but still store
	 * and acknowledge the sequence.
	 */
	final BCTokenWebSocketPaymentCallback paymentCallback;

	protected TokenWebSocketSession(Context context, BCTokenManager.Environment environment, String clientId, BCDomain domain, TokenState notificationStore, BCTokenWebSocketPaymentCallback paymentCallback) {
		this.context = context;
		this.environment = environment;
		this.clientId = clientId;
		this.domain = domain;
		this.notificationStore = notificationStore;
		this.paymentCallback = paymentCallback;
	}


	/**
	 * Null whenever the session is disconnected; the disconnect task clears it together with
	 * channel.
	 */
	Lib__Socket socket;
	Lib__Channel channel;
	/**
	 * Stays null until setKeyAlias is called; signWithPrivateKey reads the private-key alias from
	 * it.
	 */
	BCRestRequestCertificateSpec certificateSpec;
	BCLanguage language = BCLanguage.DE;

	final public void setKeyAlias(String keyAlias) {
		// Pairs a fixed certificate name with the caller's key alias. Calling this again replaces
		// the spec used by later signatures.
		this.certificateSpec = new BCRestRequestCertificateSpec("at.privatra.sdk.token.BC_TOKEN_X-SIGNED", keyAlias);
	}

	final public void setLanguage(BCLanguage language) {
		this.language = language;
	}

	final public void connect() {
		TokenWebSocketSession.retryCount = 0;

		if (this.socket == null || !this.socket.isConnected()) {
			WebSocketConnectTask task = new WebSocketConnectTask(this);
			task.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
		}
	}

	final public void disconnect(final boolean reconnect) {
		// With no socket or a closed one this method does nothing, so no reconnect starts even
		// when reconnect is true.
		if (this.socket != null && this.socket.isConnected()) {
			BCLog.d("BCTokenWebSocketManager", "WebSocket - try to disconnect.");

			BCBackgroundTask<Void, Void, Boolean> task = new BCBackgroundTask<Void, Void, Boolean>() {
				@Override
				protected final Boolean handleBackground(Void... params) throws Exception {
					// Replies to the leave are handled by the two callbacks; the teardown below
					// continues without waiting for them.
					if (channel != null) {
						channel.leave().receive("ok", new LeaveSuccessCallback()).receive("error", new LeaveFailedCallback());
					}

					try {
						// The channel is cleared right away, so acknowledgements pushed by later
						// handlers find no channel and are skipped.
						channel = null;
						if (socket != null) {
							socket.removeAllChannels();
							socket.disconnect();
						}

						socket = null;
						BCLog.d("BCTokenWebSocketManager", "WebSocket - disconnected.");
					} catch (IOException e) {
						// An IOException from disconnect skips socket = null, so the reconnect
						// check below still sees the old socket.
						BCLog.e("BCTokenWebSocketManager", e.getMessage());
					}

					// After a normal teardown socket is null here, so reconnect always starts a
					// new connect task.
					if (reconnect) {
						if (socket == null || !socket.isConnected()) {
							final WebSocketConnectTask task = new WebSocketConnectTask(TokenWebSocketSession.this);
							task.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
						}
					}

					return true;
				}

				@Override
				protected final void handleResult(Boolean result) {}

				@Override
				protected final void handleError(Exception error) {
					// Repeats the teardown from handleBackground for any exception it threw, so
					// the session ends cleared either way.
					BCLog.e("BCTokenWebSocketManager", error.getMessage());
					try {
						channel = null;
						if (socket != null) {
							socket.removeAllChannels();
							socket.disconnect();
						}

						socket = null;
						BCLog.d("BCTokenWebSocketManager", "WebSocket - disconnected.");
					} catch (IOException e) {
						BCLog.e("BCTokenWebSocketManager", e.getMessage());
					}

					if (reconnect) {
						if (socket == null || !socket.isConnected()) {
							WebSocketConnectTask task = new WebSocketConnectTask(TokenWebSocketSession.this);
							task.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
						}
					}
				}
			};

			task.executeOnExecutor(BCBackgroundTask.Companion.getTHREAD_POOL_EXECUTOR());
		}
	}

	final void onPaymentNotification(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				// A missing meta.id throws JSONException; the catch logs it and no acknowledgement
				// is sent.
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				// The sequence is stored before the other fields are read. A payload that fails to
				// parse later still advances the stored sequence but is never acknowledged.
				this.notificationStore.setSequence(sequence);
				String status = object.getString("status");
				int amount = object.getInt("amount");
				String currency = object.getString("currency");
				String currencySymbol = object.getString("currency_symbol");
				String merchant = object.getString("merchant_name");
				String cardId = object.getString("card_id");

				// Only the exact strings success and failure reach the callback; any other status
				// is still acknowledged below.
				if (status != null && status.compareTo("success") == 0) {
					if (this.paymentCallback != null) {
						this.paymentCallback.onPaymentDidSucceed(cardId, amount, currency, currencySymbol, merchant);
					}
				} else if (status != null && status.compareTo("failure") == 0) {
					if (this.paymentCallback != null) {
						this.paymentCallback.onPaymentDidFail(cardId, amount, currency, currencySymbol, merchant);
					}
				}

				// Acknowledged even when no callback ran.
				this.acknowledgeNotification(sequence);
			}
		} catch (JSONException | BCTokenException | IOException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle charge");
		}
	}

	final void handleLoyaltyNotification(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				this.notificationStore.setSequence(sequence);
				// The payload is stored with fetched set to 0. The callback below carries no data
				// and only signals that a new payload was stored.
				object.put("fetched", 0);
				this.notificationStore.storeConfigJson(object);

				this.paymentCallback.onReceiveLoyaltyNotification();

				this.acknowledgeNotification(sequence);
			}
		} catch (JSONException | BCTokenException | IOException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Could not add key to notification", e);
		}
	}

	final void handleMerchantTokenMessage(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				this.notificationStore.setSequence(sequence);
				String cardId = object.getString("card_id");
				String headerMessage = object.getString("header_message");
				String footerMessage = object.getString("footer_message");
				String state = object.getString("state");

				// A negative id skips the callback, yet it has already been stored and is still
				// acknowledged.
				if (sequence >= 0) {
					if (this.paymentCallback != null) {
						// The state is upper-cased with Locale.ROOT so a lowercase name matches
						// its enum constant on any device locale. An unknown name throws
						// IllegalArgumentException, which is caught, so the message is not
						// acknowledged.
						this.paymentCallback.onMerchantTokenUpdate(new BCMerchantTokenMessage(sequence, cardId, headerMessage, footerMessage, BCMerchantTokenState.valueOf(state.toUpperCase(Locale.ROOT))));
					}
				}

				this.acknowledgeNotification(sequence);
			}
		} catch (BCTokenException | JSONException | IOException | IllegalArgumentException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle merchant token message");
		}
	}

	final void handleNotification(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				this.notificationStore.setSequence(sequence);
				String title = object.getString("title");
				String body = object.getString("body");
				String cardId = object.getString("card_id");
				// The type is matched the same way as an enum name; an unknown type lands in the
				// catch, with no callback and no acknowledgement.
				BCNotificationType type = BCNotificationType.valueOf(object.getString("type").toUpperCase(Locale.ROOT));
				String callbackPath = object.getString("callback_path");

				if (type != null && sequence >= 0) {
					if (this.paymentCallback != null) {
						this.paymentCallback.onReceiveNotification(cardId, sequence, new TokenNotification(title, body, type, callbackPath));
					}
				}

				this.acknowledgeNotification(sequence);
			}
		} catch (BCTokenException | JSONException | IOException | IllegalArgumentException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle charge");
		}
	}

	final void handleApproveRequest(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				this.notificationStore.setSequence(sequence);
				// accept_tips defaults to false and transaction_type to the UNKNOWN name when
				// absent.
				boolean acceptTips = object.optBoolean("accept_tips", false);
				int amount = object.getInt("amount");
				String currency = object.getString("currency");
				String currencySymbol = object.getString("currency_symbol");
				String merchant = object.getString("merchant_name");
				object.getString("order_id");
				String code = object.getString("code");
				String cardId = object.getString("card_id");
				String transactionType = object.optString("transaction_type", BCTransactionType.UNKNOWN.name());

				int[] tipHints = null;
				// Absent or null tip_hints leave tipHints null. Otherwise each element must be an
				// int, so [100, 200] becomes {100, 200}. A non-int element throws, and the whole
				// request is dropped without acknowledgement.
				if (!object.isNull("tip_hints")) {
					JSONArray array = object.getJSONArray("tip_hints");
					if (array != null) {
						tipHints = new int[array.length()];
						for (int i = 0; i < array.length(); i++) {
							tipHints[i] = array.getInt(i);
						}
					}
				}

				// An empty code skips the callback, but the id is still acknowledged.
				if (!TextUtils.isEmpty(code) && sequence >= 0 && this.paymentCallback != null) {
					BCTransactionType tType = BCTransactionType.UNKNOWN;

					try {
						// An unrecognised transaction_type falls back to UNKNOWN rather than
						// dropping the request.
						tType = BCTransactionType.valueOf(transactionType.toUpperCase(Locale.ROOT));
					} catch (IllegalArgumentException e) {
						// ignore
					}

					this.paymentCallback.onRequestPaymentConfirmation(cardId, sequence, new TokenConfig(code, amount, currency, currencySymbol, merchant, acceptTips, tipHints), tType);
				}

				this.acknowledgeNotification(sequence);
			}
		} catch (JSONException | BCTokenException | IOException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle approve");
		}
	}

	/**
	 * A merchant asks to store a token for a card: {meta.id, card_id, message, merchant_token, amount, currency,
	 * currency_symbol, merchant_name}. The request is kept as pending until it is approved or cancelled.
	 */
	final void handleMerchantTokenConfirmationRequest(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				// Unlike the other handlers no log line is written here, but the sequence is
				// stored before parsing in the same way.
				this.notificationStore.setSequence(sequence);
				String merchantToken = object.getString("merchant_token");
				// The merchant token travels in TokenConfig's code slot, with tips disabled and no
				// tip hints.
				TokenConfig request = new TokenConfig(merchantToken, object.getInt("amount"), object.getString("currency"),
						object.getString("currency_symbol"), object.getString("merchant_name"), false, null);
				if (this.paymentCallback != null) {
					// message is optional and defaults to an empty string.
					this.paymentCallback.onRequestMerchantTokenConfirmation(object.getString("card_id"), sequence, object.optString("message", ""), request);
				}
				this.acknowledgeNotification(sequence);
			}
		} catch (JSONException | BCTokenException | IOException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle merchant token confirmation request");
		}
	}

	private void acknowledgeNotification(long sequence) throws JSONException, IOException {
		// The payload is {"notification_ids":[sequence]}, one id per push. With no channel the
		// acknowledgement is skipped without error.
		JSONArray array = new JSONArray(new long[] { sequence });
		JSONObject object = new JSONObject();
		object.put("notification_ids", array);

		if (this.channel != null) {
			this.channel.push("ack_notifications", object);
		}
	}

	/**
	 * The success reply shares the signed_tx event with the not_found reply; the two differ in
	 * result and in carrying a signature or a code.
	 */
	private void pushSignedTransaction(String txId, String signature, long timestamp) throws JSONException, IOException {
		JSONObject object = new JSONObject();
		object.put("bc_tx_id", txId);
		object.put("signature", signature);
		object.put("result", "ok");
		object.put("timestamp", timestamp);

		if (this.channel != null) {
			this.channel.push("signed_tx", object);
		}
	}

	private void pushTransactionNotFound(long timestamp, String txId) throws JSONException, IOException {
		JSONObject object = new JSONObject();
		object.put("bc_tx_id", txId);
		object.put("code", "not_found");
		object.put("result", "error");
		object.put("timestamp", timestamp);

		if (this.channel != null) {
			this.channel.push("signed_tx", object);
		}
	}

	final void handleTokenBurned(JSONObject object) {
		try {
			if (!object.isNull("meta")) {
				long sequence = object.getJSONObject("meta").getLong("id");
				BCLog.d("BCTokenWebSocketManager", "WebSocket - notification id: " + sequence);
				this.notificationStore.setSequence(sequence);
				String token = object.getString("token");

				// final defaults to true when absent.
				boolean isFinal = object.optBoolean("final", true);

				if (sequence >= 0) {
					if (this.paymentCallback != null) {
						this.paymentCallback.onTokenBurned(token, isFinal);
					}
				}

				this.acknowledgeNotification(sequence);
			}
		} catch (BCTokenException | JSONException | IOException | IllegalArgumentException e) {
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle token burned message");
		}
	}

	final void handleSignatureRequest(JSONObject object) {
		try {
			// Keyed by bc_tx_id rather than meta, so no sequence is stored or acknowledged for
			// signature requests.
			if (!object.isNull("bc_tx_id")) {
				String txId = object.getString("bc_tx_id");
				long creation = object.getLong("bc_tx_time");
				String merchant = object.getString("merchant_name");
				int amount = object.getInt("total_amount");
				String currency = object.getString("currency");
				String currencySymbol = object.getString("currency_symbol");
				String tag = object.getString("barcode");
				object.getString("token_gid");
				// The reply timestamp is local time at handling, not the transaction's bc_tx_time.
				long timestamp = System.currentTimeMillis();

				// Each barcode tag can be signed once. It is removed before signing, so a repeated
				// request gets not_found, and a signing failure still uses up the tag.
				if (this.notificationStore.containsTag(tag)) {
					this.notificationStore.removeTag(tag);

					// transaction fields joined by ';' are signed with the client certificate key
					String signedData = new StringBuilder()
							.append(txId)
							.append(';')
							.append(creation)
							.append(';')
							.append(merchant)
							.append(';')
							.append(amount)
							.append(';')
							.append(currency)
							.append(';')
							.append(currencySymbol)
							.toString();

					// For example, txId t1, time 1000, merchant Shop, amount 250, currency EUR and
					// symbol € give the text t1;1000;Shop;250;EUR;€, which is signed as UTF-8
					// bytes.
					final byte[] signedBytes = this.signWithPrivateKey(signedData.getBytes(StandardCharsets.UTF_8));
					// Flag 2 is Base64.NO_WRAP, so the signature string has no line breaks.
					final String base64Signature = Base64.encodeToString(signedBytes, 2);

					this.pushSignedTransaction(txId, base64Signature, timestamp);
				} else {
					this.pushTransactionNotFound(timestamp, txId);
				}
			}
		} catch (JSONException | IOException | TokenSdkException e) {
			// When signing fails the request gets no reply at all, neither signed nor not_found.
			BCLog.e("BCTokenWebSocketManager", "WebSocket - Failed to handle signature", e);
		}
	}

	protected final byte[] signWithPrivateKey(byte[] unsignedData) throws TokenSdkException {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// load(null) opens the Android keystore, which needs no stream or password.
			keyStore.load(null);

			// If setKeyAlias was never called, certificateSpec is null here. The resulting
			// exception, like every other one in this block, is wrapped in TokenSdkException.
			String clientCertificateAlias = this.certificateSpec.getClientCertificatePrivateKeyAlias();
			KeyStore.Entry entry = keyStore.getEntry(clientCertificateAlias, null);
			if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
				throw new TokenSdkException("Token SDK: Not an instance of a PrivateKeyEntry.");
			}

			final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
			// EC keys sign with SHA256withECDSA; a key of any other algorithm is signed with
			// SHA256withRSA.
			final Signature signature = Signature.getInstance(
					"EC".equals(privateKeyEntry.getPrivateKey().getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA");
			signature.initSign(privateKeyEntry.getPrivateKey());
			signature.update(unsignedData);

			return signature.sign();
		} catch (Exception e) {
			throw new TokenSdkException("Token SDK: Failed to sign data with private key.", e);
		}
	}
}
