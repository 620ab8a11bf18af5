package app.core

import consent.TrackingStatus
import com.badlogic.gdx.pay.PurchaseManager
import app.theme.GameMode
import events.AnalyticsEvent
import store.SocialLink

/**
 * Platform side of the game; every ad, analytics, store and OS call goes through this so the core
 * code has no platform types.
 */
interface PlatformServices {
    fun setOrientation(orientation: Int)
    fun showAppOpenAd()
    fun showInterstitialAd()
    fun setAdsEnabled(enabled: Boolean)
    fun isNetworkAvailable(): Boolean
    /**
     * The first callback switches screen once the form is done, the second reports that it opened.
     */
    fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit)
    fun unlockLevel(mode: GameMode, level: Int)
    fun loadBanner()
    fun setBannerVisible(visible: Boolean)
    fun openSocial(socialId: SocialLink)
    fun showPrivacyForm()
    fun submitEmail(emailId: String)
    fun getAnalytics(): PurchaseManager
    fun pauseAds()
    fun logException(exception: Throwable)
    fun trackEvent(event: AnalyticsEvent, params: Array<String>)
    fun showRewardedAd()
    fun showToast(message: String)
    fun reportScore(mode: GameMode, score: Int)
    fun requestReview()
    fun setUserProperty(key: String, value: String)
    fun logEvent(event: String)
    fun setUserId(userId: String)
    fun isPackageInstalled(packageName: String): Boolean
    fun getStore(): TrackingStatus
}
