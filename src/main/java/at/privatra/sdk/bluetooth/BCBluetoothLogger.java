package at.privatra.sdk.bluetooth;

import at.privatra.sdk.core.ILogger;

/**
 * Log output of the Bluetooth layer. Nothing is written until the manager's init installs the SDK logger.
 */
final class BCBluetoothLogger {
    private static ILogger logger;

    private BCBluetoothLogger() {
    }

    static void install(ILogger logger) {
        BCBluetoothLogger.logger = logger;
    }

    static void info(String tag, String message) {
        if (logger != null) {
            logger.i(tag, message);
        }
    }

    static void error(String tag, String message) {
        if (logger != null) {
            logger.e(tag, message);
        }
    }
}
