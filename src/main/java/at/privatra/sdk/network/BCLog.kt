/*
 * Static facade that forwards each logging call to the single ILogger held in a shared mutable
 * field and returns that logger's result. Every method except setLogger dereferences the field
 * with !!. Any log call before setLogger, or after setLogger(null), therefore throws
 * NullPointerException.
 */
package at.privatra.sdk.network

import at.privatra.sdk.core.ILogger

object BCLog{
    /**
     * Null until setLogger is called, and replaced outright on each later call.
     */
    private var logger: ILogger? = null

    fun d(tag: String?, msg: String?): Int {
        return logger!!.d(tag, msg)
    }

    fun dev(tag: String?, msg: String?): Int {
        return logger!!.dev(tag, msg)
    }

    fun e(tag: String?, msg: String?): Int {
        return logger!!.e(tag, msg)
    }

    fun i(tag: String?, msg: String?): Int {
        return logger!!.i(tag, msg)
    }

    fun isLoggable(level: Int): Boolean {
        return logger!!.isLoggable(level)
    }

    /**
     * Forwards unchanged. When the held logger is Logger, this call ignores its level threshold.
     */
    fun println(priority: Int, tag: String?, msg: String?): Int {
        return logger!!.println(priority, tag, msg)
    }

    /**
     * Accepts null, which makes every later forwarding call throw until a logger is set again.
     */
    fun setLogger(logger: ILogger?) {
        this.logger = logger
    }

    fun v(tag: String?, msg: String?): Int {
        return logger!!.v(tag, msg)
    }

    fun w(tag: String?, msg: String?): Int {
        return logger!!.w(tag, msg)
    }

    fun wtf(tag: String?, msg: String?): Int {
        return logger!!.wtf(tag, msg)
    }

    fun d(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.d(tag, msg, tr)
    }

    fun dev(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.dev(tag, msg, tr)
    }

    fun e(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.e(tag, msg, tr)
    }

    fun i(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.i(tag, msg, tr)
    }

    fun v(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.v(tag, msg, tr)
    }

    fun w(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.w(tag, msg, tr)
    }

    fun wtf(tag: String?, msg: String?, tr: Throwable?): Int {
        return logger!!.wtf(tag, msg, tr)
    }

    fun w(tag: String?, tr: Throwable?): Int {
        return logger!!.w(tag, tr)
    }

    fun wtf(tag: String?, tr: Throwable?): Int {
        return logger!!.wtf(tag, tr)
    }
}
