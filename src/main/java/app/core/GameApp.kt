/*
 * Runs as the libGDX entry point. create() loads saved preferences, reports app info and applies a
 * stored ad-free purchase. It then builds the shared assets and sound and routes through the age
 * and consent screens to the splash screen. initScreens() later builds the main screens and sets
 * up purchases. Nearly every other method forwards to the injected PlatformServices, and two of
 * the ad methods first check prefs.noAdsEnabled.
 */
package app.core

import app.ads.AdFormat
import pelnefen.PelneFenScreen
import pelnefen.ConsentScreen
import app.menu.MenuScreen
import app.purchase.InAppItem
import app.purchase.PurchaseHelper
import app.scene.TaskRunner
import app.theme.GameMode
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.calrator.maze.AppConfig
import config.ConfigLoader
import consent.TrackingStatus
import events.AnalyticsEvent
import store.SocialLink
import screens.AboutScreen
import screens.CategoryScreen
import screens.GameScreen
import screens.LevelSelectScreen
import screens.MainMenuScreen
import screens.SplashScreen

class GameApp(private val platformServices: PlatformServices) : Game() {
    private lateinit var loadingScreen: SplashScreen
    /**
     * assets, soundManager and prefs are set in create(), but the screen fields are set only in
     * initScreens(). Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var assets: GameContext
    lateinit var aboutScreen: AboutScreen
    lateinit var soundManager: SoundManager
    lateinit var gameScreen: GameScreen
    lateinit var levelScreen: LevelSelectScreen
    lateinit var modeScreen: CategoryScreen
    lateinit var prefs: Prefs
    lateinit var homeScreen: MainMenuScreen
    lateinit var settingsScreen: MenuScreen
    /**
     * This is built when the object is constructed, before create() runs, so the platform purchase
     * manager exists ahead of any screen.
     */
    val purchaseHelper = PurchaseHelper(platformServices.createPurchaseManager())

    private val configLoader = ConfigLoader(this)
    private val taskRunner = TaskRunner(this)

    private fun logEvent(s: String) {
        platformServices.logEvent(s)
    }

    /**
     * Needs prefs, so it can only run after create() has made them. The QA cheat flag and the
     * store are sent as their toString() text, for example "true".
     */
    private fun sendAppInfo() {
        platformServices.setUserId(prefs.identifier)
        setUserProperty("productVer", AppConfig.versionName)
        setUserProperty("locale", AppConfig.locale)
        setUserProperty("countryCode", AppConfig.country)
        setUserProperty("language", AppConfig.language)
        setUserProperty("hasCheat", AppConfig.qaCheats.toString())
        setUserProperty("storeId", AppConfig.store.toString())
        setUserProperty("buildVariant", AppConfig.environment.label)
    }

    // Age gate first, then consent, then the loading screen; the first two come back here when done.
    private fun addScreen() {
        // Each callback re-runs all three checks, so the age screen is chosen again for as long as
        // the stored age is still 0.
        if (AppConfig.pelneFenEnabled && prefs.age == 0) {
            setScreen(
                PelneFenScreen(
                    this,
                    ::addScreen
                )
            )
        } else if (AppConfig.consentMode.isConsentRequired() && AppConfig.configHolder.isEnabled()) {
            // The consent screen is set from a posted runnable, so the switch happens on a later
            // pass of the render thread, not inside the current call.
            Gdx.app.postRunnable {
                setScreen(
                    ConsentScreen(this, ::addScreen)
                )
            }
        } else
            setScreen(loadingScreen)
    }

    fun pauseAds() {
        platformServices.pauseAds()
    }

    fun trackEvent(
        event: AnalyticsEvent,
        vararg pair: String
    ) {
        // The vararg arrives as an Array<out String>; spreading it into arrayOf gives the
        // Array<String> that the interface takes.
        platformServices.trackEvent(event, arrayOf(*pair))
    }

    fun openMoreGames() {
        platformServices.openMoreGames()
    }

    fun loadBanner() {
        platformServices.loadBanner()
    }

    fun submitEmail(emailID: String) {
        platformServices.submitEmail(emailID)
    }

    fun openSocial(socialID: SocialLink) {
        platformServices.openSocial(socialID)
    }

    fun rateGame() {
        platformServices.rateGame()
    }

    fun removeAds() {
        // The ad-free flag is saved first, so setAdsEnabled and showInterstitialAd become no-ops
        // from now on. On the next launch, create() also disables all three ad formats.
        prefs.noAdsEnabled = true
        platformServices.setAdsEnabled(false)
        taskRunner.update()
        AppConfig.configHolder.disableAd(
            AdFormat.NATIVE
        )
    }

    fun setBannerVisible(visible: Boolean) {
        platformServices.setBannerVisible(visible)
    }

    fun logException(exception: Throwable) {
        platformServices.logException(exception)
    }

    fun setUserProperty(key: String, value: String) {
        platformServices.setUserProperty(key, value)
    }

    fun shareGame() {
        platformServices.shareGame()
    }

    fun setAdsEnabled(enabled: Boolean) {
        // Once the ad-free flag is saved, calls are dropped, so nothing here can turn ads back on.
        if (prefs.noAdsEnabled) {
            return
        }
        platformServices.setAdsEnabled(enabled)
    }

    fun showConsentForm(switchScreen: () -> Unit, formOpenCallback: () -> Unit) {
        platformServices.showConsentForm(switchScreen, formOpenCallback = formOpenCallback)
    }

    fun showInterstitialAd() {
        if (prefs.noAdsEnabled) {
            return
        }
        platformServices.showInterstitialAd()

    }

    override fun create() {
        // Prefs come first because sendAppInfo reads the stored identifier and the check below
        // reads the saved ad-free flag.
        prefs = Prefs()
        sendAppInfo()
        // A stored ad-free purchase turns off the banner, interstitial and native formats and
        // marks the remove-ads item owned, all before any screen is set.
        if (prefs.noAdsEnabled) {
            val dataList = listOf(
                AdFormat.BANNER,
                AdFormat.INTERSTITIAL,
                AdFormat.NATIVE
            )
            val holder = AppConfig.configHolder
            for (adType in dataList) {
                holder.disableAd(adType)
            }
            InAppItem.REMOVE_ADS.setOwned(true)
        }
        assets = GameContext(prefs)
        // SoundManager queues its sound files on the assets' manager in its constructor, so
        // GameContext must exist first.
        soundManager = SoundManager(prefs, assets)
        loadingScreen = SplashScreen(this)
        AppConfig.configHolder.setGame(this)
        addScreen()
        // Catching BACK keeps the system from acting on the back key, so the screens can handle it
        // themselves.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
    }

    fun showAppOpenAd() {
        platformServices.showAppOpenAd()
    }

    fun showToast(message: String) {
        platformServices.showToast(message)
    }

    override fun dispose() {
        // Only the shared assets are released here; this method does not dispose the screens.
        assets.dispose()
    }

    fun exitApp() {
        Gdx.app.exit()
    }

    fun getTrackingStatus(): TrackingStatus {
        return platformServices.getTrackingStatus()
    }

    fun initScreens() {
        logEvent("initScreen_started")
        // Configuration is loaded before the screens are constructed, and purchases are set up
        // only after the home screen has been set.
        configLoader.load()
        homeScreen = MainMenuScreen(this)
        levelScreen = LevelSelectScreen(this, true)
        gameScreen = GameScreen(this, true)
        modeScreen = CategoryScreen(this, true)
        settingsScreen = MenuScreen(this, true)
        aboutScreen = AboutScreen(this, true)
        setScreen(homeScreen)
        purchaseHelper.setUpPurchases(this)
        logEvent("initScreen_completed")
    }

    fun setOrientation(orientation: Int) {
        platformServices.setOrientation(orientation)
    }

    fun isPackageInstalled(packageName: String): Boolean {
        return platformServices.isPackageInstalled(packageName)
    }

    fun isNetworkAvailable(): Boolean {
        return platformServices.isNetworkAvailable()
    }

    fun logLevelEnd(mode: GameMode, level: Int) {
        platformServices.logLevelEnd(mode, level)
    }

    fun logLevelStart(mode: GameMode, level: Int) {
        platformServices.logLevelStart(mode, level)
    }

}
