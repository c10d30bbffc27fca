/*
 * Wraps android.util.Log and gates most calls on one threshold: a call logs only when logLevel is
 * at or below that call's level, and otherwise returns 0. DEV and OFF extend the Log priorities
 * above ASSERT. setLogLevel can only select DEV or OFF. With DEV only dev() passes, and with OFF
 * no gated call passes. println, isLoggable(tag, level) and getStackTraceString ignore the
 * threshold.
 */
package at.privatra.sdk.core

import android.util.Log

class Logger : ILogger {

    companion object {
        const val VERBOSE = Log.VERBOSE
        const val DEBUG = Log.DEBUG
        const val INFO = Log.INFO
        const val WARN = Log.WARN
        const val ERROR = Log.ERROR
        const val ASSERT = Log.ASSERT
        const val WTF = ASSERT
        /**
         * DEV is 8 and OFF is 9, one and two above ASSERT (7), so both sort above every standard
         * priority.
         */
        const val DEV = ASSERT + 1
        const val OFF = DEV + 1
    }

    /**
     * Starts at DEV, so only dev() calls produce output until setLogLevel is called.
     */
    private var logLevel: Int = DEV

    fun setLogLevel(logLevel: Int) {
        // Any value except OFF maps to DEV. For example, passing DEBUG (3) still leaves the
        // threshold at 8.
        this.logLevel = when(logLevel) {
            OFF -> OFF
            else -> DEV
        }
    }

    override fun d(tag: String?, msg: String?): Int  {
        // The !! makes a null msg throw NullPointerException, but only after the level check has
        // passed.
        if (logLevel <= DEBUG) return Log.d(tag, msg!!)
        return 0
    }

    override fun dev(tag: String?, msg: String?): Int  {
        // dev output is written at error priority through Log.e.
        if (logLevel <= DEV) return Log.e(tag, msg!!)
        return 0
    }

    override fun e(tag: String?, msg: String?): Int  {
        if (logLevel <= ERROR) return Log.e(tag, msg!!)
        return 0
    }

    override fun getStackTraceString(tr: Throwable?): String {
        return Log.getStackTraceString(tr)
    }

    override fun i(tag: String?, msg: String?): Int  {
        if (logLevel <= INFO) return Log.i(tag, msg!!)
        return 0
    }

    override fun isLoggable(tag: String?, level: Int): Boolean {
        return Log.isLoggable(tag, level)
    }

    /**
     * Returns true when level is at or above the threshold. For example, ERROR (6) checked against
     * DEV (8) returns false.
     */
    override fun isLoggable(level: Int): Boolean {
        return logLevel <= level
    }

    /**
     * Not gated by logLevel, so this still logs when the level is OFF.
     */
    override fun println(priority: Int, tag: String?, msg: String?): Int {
        return Log.println(priority, tag, msg!!)
    }

    override fun v(tag: String?, msg: String?): Int  {
        if (logLevel <= VERBOSE) return Log.v(tag, msg!!)
        return 0
    }

    override fun w(tag: String?, msg: String?): Int  {
        if (logLevel <= WARN) return Log.w(tag, msg!!)
        return 0
    }

    override fun wtf(tag: String?, msg: String?): Int  {
        // Unlike the other two-argument methods, this passes msg on without !!.
        if (logLevel <= WTF) return Log.wtf(tag, msg)
        return 0
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= DEBUG) return Log.d(tag, msg, tr)
        return 0
    }

    override fun dev(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= DEV) return Log.e(tag, msg, tr)
        return 0
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= ERROR) return Log.e(tag, msg, tr)
        return 0
    }

    override fun i(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= INFO) return Log.i(tag, msg, tr)
        return 0
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= VERBOSE) return Log.v(tag, msg, tr)
        return 0
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= WARN) return Log.w(tag, msg, tr)
        return 0
    }

    override fun w(tag: String?, tr: Throwable?): Int  {
        if (logLevel <= WARN) return Log.w(tag, tr)
        return 0
    }

    override fun wtf(tag: String?, msg: String?, tr: Throwable?): Int  {
        if (logLevel <= ASSERT) return Log.wtf(tag, msg, tr)
        return 0
    }

    override fun wtf(tag: String?, tr: Throwable?): Int {
        // tr passes through !!, so a null throwable throws once the check passes.
        if (logLevel <= ASSERT) return Log.wtf(tag, tr!!)
        return 0
    }
}
