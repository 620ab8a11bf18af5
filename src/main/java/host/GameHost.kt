package host

import android.widget.RelativeLayout

/**
 * What the Android activity asks of its host: its lifecycle, the layout, orientation, the network
 * and ads.
 */
interface GameHost {
    fun setupViews(layout: RelativeLayout)
    fun start()
    fun resume()
    fun pause()
    fun stop()
    fun destroy()
    /**
     * An Android screen-orientation constant, set on the activity as requestedOrientation.
     */
    fun setOrientation(orientation: Int)
    fun isNetworkAvailable(): Boolean
    fun setAdsEnabled(enabled: Boolean)
    fun pauseAds()
    fun showInterstitialAd()
    fun showAppOpenAd()
}
