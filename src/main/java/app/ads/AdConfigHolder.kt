package app.ads

import app.core.GameApp

/**
 * Which ad formats are on, and the game whose stored no-ads purchase turns them all off. A format
 * turned off stays off.
 */
class AdConfigHolder {
    /**
     * A set, so turning the same format off twice changes nothing; nothing here ever removes one
     * again.
     */
    private val disabledFormats = mutableSetOf<AdFormat>()
    private var game: GameApp? = null

    fun setGame(game: GameApp) {
        this.game = game
    }

    fun disableAd(format: AdFormat) {
        disabledFormats.add(format)
    }

    /**
     * Ads are on until a format is turned off or the game holds a bought no-ads.
     */
    fun isEnabled(): Boolean = disabledFormats.isEmpty() && game?.prefs?.noAdsEnabled != true
}
