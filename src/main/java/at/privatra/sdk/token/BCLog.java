package at.privatra.sdk.token;

import at.privatra.sdk.core.ILogger;

/**
 * The token package's static entry to the network layer's BCLog, so its classes log through the same logger.
 */
final class BCLog {
    private BCLog() {}

    static void setLogger(ILogger logger) {
        at.privatra.sdk.network.BCLog.INSTANCE.setLogger(logger);
    }

    static int d(String tag, String msg) {
        return at.privatra.sdk.network.BCLog.INSTANCE.d(tag, msg);
    }

    static int e(String tag, String msg) {
        return at.privatra.sdk.network.BCLog.INSTANCE.e(tag, msg);
    }

    static int e(String tag, String msg, Throwable tr) {
        return at.privatra.sdk.network.BCLog.INSTANCE.e(tag, msg, tr);
    }

    static int wtf(String tag, String msg) {
        return at.privatra.sdk.network.BCLog.INSTANCE.wtf(tag, msg);
    }
}
