/*
 * Requests an in-app review through the Play review library in two asynchronous steps.
 * requestReview asks for a ReviewInfo, and its completion callback, handleReviewRequest, launches
 * the review flow on the activity held by DependencyProvider. The activity is looked up again in
 * that callback. A failed first step is only logged.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.review

import androidx.fragment.app.FragmentActivity

import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.injection.KoinComponent

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import timber.log.Timber

class ReviewServiceImpl : KoinComponent, ReviewService {
    /**
     * Throws if DependencyProvider holds no activity or its reference yields null; the cast throws
     * ClassCastException if the activity is not a FragmentActivity.
     */
    override fun requestReview() {
        val context = DependencyProvider.activity?.get() as FragmentActivity?
            ?: throw Exception("Context not available!")
        val reviewManager = ReviewManagerFactory.create(context)
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            handleReviewRequest(reviewManager, this, task)
        }
    }

    companion object {
        private fun handleReviewRequest(
            reviewManager: ReviewManager,
            reviewService: ReviewServiceImpl,
            task: Task<ReviewInfo>
        ) {
            // A null result on a successful task skips the launch without logging anything
            // further.
            if (task.isSuccessful) {
                Timber.d("Review request accepted")
                // We got the ReviewInfo object
                task.result?.let { reviewInfo: ReviewInfo ->
                    val context = DependencyProvider.activity?.get() as FragmentActivity?
                        ?: throw Exception("Context not available!")
                    // Uses the activity current at callback time, not the one from requestReview,
                    // and can throw the same exception inside the listener.
                    val flow = reviewManager.launchReviewFlow(context, reviewInfo)
                    flow.addOnCompleteListener {
                        onReviewFlowFinished(it)
                    }
                }
            } else {
                // There was some problem, log the error.
                Timber.e(task.exception)
            }
        }

        /**
         * Logs only; the task's success or failure is not checked.
         */
        private fun onReviewFlowFinished(task: Task<*>) {
            Timber.d("Review flow finished")
        }
    }
}
