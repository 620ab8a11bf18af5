package review

import com.badlogic.gdx.pay.PurchaseManager

/**
 * An in-app review flow, and the store's purchase manager beside it: AndroidLauncher hands one out
 * as the purchase manager where the store offers no billing of its own (Samsung).
 */
interface ReviewManager : PurchaseManager {

    /**
     * ReviewStatus holds only UNAVAILABLE, so requestFlow can answer nothing else. isAvailable is
     * asked separately.
     */
    fun isAvailable(): Boolean

    /**
     * Asks the store for a review flow under the given key.
     */
    fun requestFlow(key: String): ReviewStatus

    fun launchReview(key: String)

    fun finishFlow(info: ReviewInfo, eventType: ReviewEvent, success: Boolean)

    fun cleanup()
}
