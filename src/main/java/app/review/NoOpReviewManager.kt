package app.review

import android.app.Activity
import review.ReviewEvent
import review.ReviewInfo
import review.ReviewManager
import review.ReviewStatus

/**
 * Every call reports the review flow as unavailable or does nothing, so callers can use it
 * wherever no in-app review is offered.
 */
class NoOpReviewManager(activity: Activity) : ReviewManager{

    override fun isAvailable(): Boolean = false

    override fun requestFlow(key: String): ReviewStatus = ReviewStatus.UNAVAILABLE

    override fun launchReview(key: String) {  }

    override fun finishFlow(info: ReviewInfo, eventType: ReviewEvent, success: Boolean) {}

    override fun cleanup() {}
}
