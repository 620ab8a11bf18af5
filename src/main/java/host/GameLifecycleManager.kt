/*
 * Keeps three private flags that together with the shared ad config decide whether an ad request
 * goes through: start and stop set started, resume, pause and pauseAds set adsPaused, and
 * setAdsEnabled sets adsEnabled. Both show methods funnel into requestAd, which reads all three
 * flags and AppConfig.configHolder before posting to AdNetwork.
 */
package host

import adnetwork.AdNetwork
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.RelativeLayout
import app.core.GameApp
import com.calrator.maze.AppConfig
import consent2.ConsentManager

/**
 * The activity's host. Ads are requested only while the activity is in the foreground and not
 * paused, ads are enabled and no no-ads purchase holds; each request goes to the ad network
 * stand-in on the UI thread.
 */
class GameLifecycleManager(
    private val activity: Activity,
    private val game: GameApp,
    private val analytics: AnalyticsTracker,
    private val consentManager: ConsentManager
) : GameHost {

    private var adsEnabled = true
    private var adsPaused = false
    /**
     * Starts false, so no ad is requested before start() has run, even if every other gate is
     * open.
     */
    private var started = false

    override fun setupViews(layout: RelativeLayout) {
        AdNetwork.container = layout
    }

    override fun start() {
        started = true
    }

    override fun resume() {
        adsPaused = false
    }

    override fun pause() {
        adsPaused = true
    }

    override fun stop() {
        started = false
    }

    override fun destroy() {
        AdNetwork.container = null
    }

    override fun setOrientation(orientation: Int) {
        // Posted to the UI thread, so the change is made there whichever thread calls this.
        activity.runOnUiThread { activity.requestedOrientation = orientation }
    }

    override fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the == true comparison turns
        // that into false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    override fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    override fun pauseAds() {
        // Sets the same flag as pause(), so the next resume() lets ads through again.
        adsPaused = true
    }

    override fun showInterstitialAd() {
        requestAd(AdNetwork.INTERSTITIAL)
    }

    override fun showAppOpenAd() {
        requestAd(AdNetwork.APP_OPEN)
    }

    private fun requestAd(kind: String) {
        // A blocked request is dropped, not queued: a later resume or enable does not replay it.
        if (!started || adsPaused || !adsEnabled || !AppConfig.configHolder.isEnabled()) return
        activity.runOnUiThread { AdNetwork.show(kind) }
    }
}
