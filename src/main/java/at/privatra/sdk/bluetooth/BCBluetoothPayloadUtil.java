package at.privatra.sdk.bluetooth;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods for building and encrypting BLE messages.
 */
final class BCBluetoothPayloadUtil {


    /**
     * The MessageID enum contains the message IDs of the BLE protocol.
     */
    protected enum MessageID {
        /**
         * BLE message ID 'cryptoRequest'.
         */
        CRYPTO_REQUEST((byte) 0x70),
        /**
         * BLE message ID 'cryptoResponse'.
         */
        CRYPTO_RESPONSE((byte) 0x71),
        /**
         * BLE message ID 'barcodeTransfer'.
         */
        BARCODE_TRANSFER((byte) 0x72),
        /**
         * BLE message ID 'vendResponse'.
         */
        VEND_RESPONSE((byte) 0x73),
        /**
         * BLE message ID 'error'.
         */
        ERROR((byte) 0x74),
        /**
         * BLE message ID 'disconnect'.
         */
        DISCONNECT((byte) 0x65);

        private byte messageId;

        MessageID(final byte messageId) {
            this.messageId = messageId;
        }

        /**
         * Linear scan over all IDs. A byte that matches none returns null, so callers must handle
         * an unknown ID.
         */
        protected static MessageID fromId(final byte messageId) {
            for (MessageID e : values()) {
                if (e.getMessageId() == messageId) {
                    return e;
                }
            }

            return null;
        }

        protected byte getMessageId() {
            return messageId;
        }
    }

    /**
     * Builds a BLE message.
     *
     * @param id          - the message id
     * @param data        - the data to send within the message
     * @param escapeBytes - whether the bytes 0x02, 0x03 and 0x10 in the data get escaped with 0x10
     * @return the BLE message as byte array.
     */

    protected static byte[] buildMessage(MessageID id, byte[] data, boolean escapeBytes) {
        // Escaping puts 0x10 before each 0x02, 0x03 and 0x10, so data bytes cannot be read as the
        // frame start, frame end or an escape. With escaping on, data must not be null, since the
        // loop reads its length.
        if (escapeBytes) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i++) {
                byte b = data[i];
                switch (b) {
                    case 0x02:
                    case 0x03:
                    case 0x10:
                        byteArrayOutputStream.write(0x10);
                        break;
                }

                byteArrayOutputStream.write(b);

            }

            data = byteArrayOutputStream.toByteArray();
        }

        int length = (data != null ? data.length : 0);

        // The frame is 0x02, ID, 0x00, data, 0x00, 0x00, 0x03, which is six bytes on top of the
        // data. For example, ID 0x72 with data {0x01, 0x10} escapes to {0x01, 0x10, 0x10} and
        // gives 02 72 00 01 10 10 00 00 03.
        byte[] message = new byte[length + 6];
        message[0] = 0x02;
        message[1] = id.getMessageId();
        message[2] = 0x00;

        message[length + 3] = 0x00;
        message[length + 4] = 0x00;

        message[length + 5] = 0x03;
        if (data != null) {
            System.arraycopy(data, 0, message, 3, data.length);
        }

        return message;
    }

    /**
     * Encrypts a specific payload using a given secret key.
     *
     * @param payload - the payload to encrypt
     * @param secret  - the secret to use for the encryption
     * @return the byte array of the encrypted payload
     */

    protected static byte[] encryptPayload(byte[] payload, byte[] secret) {
        // Unlike buildMessage, this frame has no message ID or zero bytes: 0x02, the escaped IV
        // plus cipher text, then 0x03.
        ByteArrayOutputStream mutable = new ByteArrayOutputStream();
        mutable.write(0x02);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            SecretKeySpec secretKeySpec = new SecretKeySpec(secret, "AES/CBC/PKCS7Padding");

            // No IV is passed, so the cipher picks one and getIV reads it back to send ahead of
            // the cipher text. A 20-byte payload pads to 32 bytes of cipher text; with the 16-byte
            // IV that is 48 bytes before escaping.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(payload);
            byte[] iv = cipher.getIV();

            // IV followed by the cipher text
            payload = new byte[iv.length + encrypted.length];

            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
        } catch (Exception e) {
            BCBluetoothLogger.error("BCBluetoothCryptoAESCipher", "Failed to encrypt data.");
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < payload.length; i++) {
            byte b = payload[i];
            switch (b) {
                case 0x02:
                case 0x03:
                case 0x10:
                    byteArrayOutputStream.write(0x10);
                    break;
            }

            byteArrayOutputStream.write(b);

        }
        byte[] escaped = byteArrayOutputStream.toByteArray();
        mutable.write(escaped, 0, escaped.length);

        mutable.write(0x03);

        return mutable.toByteArray();
    }

    /**
     * Converts the given encrypted message into the hex-byte array format.
     *
     * @param array - the message to convert
     * @return the message as a string in hex format
     */

    protected static String toHexString(byte[] array) {
        // Each byte becomes two lowercase hex digits and a space, with no sign, so {0x01, (byte)
        // 0xAB} gives "[01 ab ]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (byte b : array) {
            sb.append(String.format("%02x ", b));
        }

        sb.append("]");
        return sb.toString();
    }
}
