/*
 * Runs a subclass's handleBackground on an executor and reports the outcome on the main thread.
 * executeOnExecutor queues doInBackground, which records any thrown exception in a field before
 * posting dispatchResult to a main-looper Handler. The field is therefore written before
 * dispatchResult reads it. dispatchResult then sends the exception to handleError, or else the
 * result to handleResult.
 */
package at.privatra.sdk.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

abstract class BCBackgroundTask<Params, Progress, Result> {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var exception: Exception? = null

    companion object {
        /**
         * The pool has 5 core threads, a maximum of 128, and a 1-second idle timeout. Its queue is
         * unbounded, so work waits in the queue rather than starting threads beyond the 5 core
         * ones.
         */
        val THREAD_POOL_EXECUTOR: Executor = ThreadPoolExecutor(5,128,1,TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    @Throws(Exception::class)
    protected abstract fun handleBackground(vararg params: Params?): Result?
    protected abstract fun handleResult(result: Result?)
    protected abstract fun handleError(error: Exception?)

    private fun doInBackground(params: Array<out Params?>) {
        val result = try {
            handleBackground(*params)
        } catch (e: Exception) {
            exception = e
            null
        }
        mainHandler.post {
            dispatchResult(result)
        }
    }

    @SafeVarargs
    fun executeOnExecutor(executor: Executor, vararg params: Params?) {
        executor.execute {
            doInBackground(params)
        }
    }

    /**
     * Errors take precedence; otherwise the result, null included, goes to handleResult.
     */
    private fun dispatchResult(result: Result?) {
        val exception = exception
        if (exception != null) {
            handleError(exception)
        } else {
            handleResult(result)
        }
    }
}
