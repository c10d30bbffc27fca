/*
 * Declares the websocket manager type and the callback through which a session reports payments,
 * merchant-token updates, notifications and burned tokens. It also provides a factory that returns
 * a TokenWebSocketSession.
 */
package at.privatra.sdk.token;

import android.content.Context;

interface BCTokenWebSocketManager {
    interface BCTokenWebSocketPaymentCallback {

        void onMerchantTokenUpdate(BCMerchantTokenMessage message);

        void onPaymentDidFail(String merchantReference, int totalAmount, String currency, String timestamp, String cardReference);

        void onPaymentDidSucceed(String merchantReference, int totalAmount, String currency, String timestamp, String cardReference);

        void onReceiveLoyaltyNotification();

        void onReceiveNotification(String message, long balance, TokenNotification notification);

        void onRequestMerchantTokenConfirmation(String message, long balance, String merchantName, TokenConfig card);

        void onRequestPaymentConfirmation(String message, long balance, TokenConfig card, BCTransactionType transactionType);

        void onTokenBurned(String cardReference, boolean isMerchantRequest);
    }

    class Builder {

        public static BCTokenWebSocketManager create(Context context, final BCTokenManager.Environment env, final TokenState cards, final BCTokenWebSocketPaymentCallback cb) {
            // Same as the six-argument form, with null for pixelInternal and pixieDomain.
            return new TokenWebSocketSession(context, env, null, null, cards, cb);
        }

        public static BCTokenWebSocketManager create(Context context, final BCTokenManager.Environment env, final String pixelInternal, final BCDomain pixieDomain, final TokenState cards, final BCTokenWebSocketPaymentCallback cb) {
            // pixelInternal and pixieDomain are passed through unchanged to the session.
            return new TokenWebSocketSession(context, env, pixelInternal, pixieDomain, cards, cb);
        }
    }
}
