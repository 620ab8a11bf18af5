/*
 * Implements ReviewManager with fixed answers and no side effects. Review requests report
 * unavailable, purchase calls do nothing, and both isAvailable and installed answer false.
 */
package app.review

import android.app.Activity
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import review.ReviewEvent
import review.ReviewInfo
import review.ReviewManager
import review.ReviewStatus

class NoOpReviewManager(activity: Activity) : ReviewManager{

    override fun isAvailable(): Boolean = false

    /**
     * Answers UNAVAILABLE for any key, matching isAvailable's false.
     */
    override fun requestFlow(key: String): ReviewStatus = ReviewStatus.UNAVAILABLE

    override fun launchReview(key: String) {  }

    override fun finishFlow(info: ReviewInfo, eventType: ReviewEvent, success: Boolean) {}

    override fun cleanup() {}

    // As the purchase manager of a store without billing it never installs, so the purchase flow,
    // which asks installed() first, offers nothing.
    override fun storeName(): String = PurchaseManagerConfig.STORE_NAME_ANDROID_SAMSUNG

    override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {}

    override fun installed(): Boolean = false

    override fun getInformation(identifier: String): Information = Information.UNAVAILABLE

    override fun purchase(identifier: String) {}

    override fun purchaseRestore() {}

    override fun dispose() {}
}
