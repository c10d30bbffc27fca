/*
 * Declares a logging contract with one method per level, each in a two-argument form and a
 * Throwable-taking form, plus level checks and a raw println; the implementation decides where
 * output goes.
 */
package at.privatra.sdk.core

/**
 * A logger shaped like android.util.Log, so the SDK's log output can be routed through one object.
 */
interface ILogger {
    fun d(tag: String?, msg: String?): Int
    /**
     * dev has no counterpart among the levels of android.util.Log.
     */
    fun dev(tag: String?, msg: String?): Int
    fun e(tag: String?, msg: String?): Int
    fun i(tag: String?, msg: String?): Int
    fun v(tag: String?, msg: String?): Int
    fun w(tag: String?, msg: String?): Int
    fun wtf(tag: String?, msg: String?): Int
    fun d(tag: String?, msg: String?, tr: Throwable?): Int
    fun dev(tag: String?, msg: String?, tr: Throwable?): Int
    fun e(tag: String?, msg: String?, tr: Throwable?): Int
    fun i(tag: String?, msg: String?, tr: Throwable?): Int
    fun v(tag: String?, msg: String?, tr: Throwable?): Int
    fun w(tag: String?, msg: String?, tr: Throwable?): Int
    fun wtf(tag: String?, msg: String?, tr: Throwable?): Int
    fun w(tag: String?, tr: Throwable?): Int
    fun wtf(tag: String?, tr: Throwable?): Int
    fun getStackTraceString(tr: Throwable?): String
    fun isLoggable(tag: String?, level: Int): Boolean
    /**
     * Unlike android.util.Log, this form checks a level without a tag.
     */
    fun isLoggable(level: Int): Boolean
    fun println(priority: Int, tag: String?, msg: String?): Int
}
