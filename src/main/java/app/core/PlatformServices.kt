/*
 * Declares every platform-specific service that GameApp forwards to: ads, consent and tracking
 * status, analytics and exception logging, the purchase manager, store, social and sharing
 * actions, and device queries such as network state or installed packages.
 */
package app.core

import consent.TrackingStatus
import com.badlogic.gdx.pay.PurchaseManager
import app.theme.GameMode
import events.AnalyticsEvent
import store.SocialLink

interface PlatformServices {
    fun setOrientation(orientation: Int)
    fun showAppOpenAd()
    fun showInterstitialAd()
    fun setAdsEnabled(enabled: Boolean)
    fun isNetworkAvailable(): Boolean
    /**
     * switchScreen and formOpenCallback are the caller's continuations, and GameApp passes them
     * through unchanged.
     */
    fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit)
    fun logLevelEnd(mode: GameMode, level: Int)
    fun loadBanner()
    fun setBannerVisible(visible: Boolean)
    fun openSocial(socialId: SocialLink)
    fun rateGame()
    fun submitEmail(emailId: String)
    /**
     * GameApp calls this once, while its purchase helper field is being initialized.
     */
    fun createPurchaseManager(): PurchaseManager
    fun pauseAds()
    fun logException(exception: Throwable)
    fun trackEvent(event: AnalyticsEvent, params: Array<String>)
    fun openMoreGames()
    fun showToast(message: String)
    fun logLevelStart(mode: GameMode, level: Int)
    fun shareGame()
    fun setUserProperty(key: String, value: String)
    fun logEvent(event: String)
    fun setUserId(userId: String)
    fun isPackageInstalled(packageName: String): Boolean
    fun getTrackingStatus(): TrackingStatus
}
