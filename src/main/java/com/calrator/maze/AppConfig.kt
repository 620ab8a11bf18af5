package com.calrator.maze

import app.ads.AdConfigHolder
import app.ads.AdConsentMode
import app.ads.AdPersonalizationLevel
import app.ads.Environment
import store.Category
import store.Policy
import store.SocialLink
import store.Store
import java.util.Locale

/**
 * The app's settings, one value each; Java sees them as static fields and methods. StoreActions
 * fills in the device and build values at launch and ConsentManager the consent values; the
 * defaults let every screen show: age gate, consent, ads, the Play store.
 */
object AppConfig {

    /**
     * Whether StoreActions' debug lines and stack traces are written.
     */
    enum class Logging {
        ENABLED, DISABLED;

        /**
         * Only DISABLED silences the output; any other value keeps it on.
         */
        fun isDisabled(): Boolean = this == DISABLED
    }

    class AppInfo(val packageName: String)

    /**
     * Its name is reported as Downloaded_From on GAME_LAUNCHED, for example PLAY_STORE.
     */
    @JvmField
    var store: Store = Store.PLAY_STORE

    @JvmField
    var environment: Environment = Environment.LIVE

    /**
     * ENABLED by default, so debug lines are written unless the value is set to DISABLED.
     */
    @JvmField
    var logging: Logging = Logging.ENABLED

    @JvmField
    var appName: String = "Maze"

    @JvmField
    var versionName: String = "1.0.4"

    @JvmField
    var osVersion: String = ""

    /**
     * These three are read from the JVM default when AppConfig is first used. A later locale
     * change shows here only if they are set again.
     */
    @JvmField
    var locale: String = Locale.getDefault().toString()

    @JvmField
    var country: String = Locale.getDefault().country

    @JvmField
    var language: String = Locale.getDefault().language

    @JvmField
    var qaCheats: Boolean = false

    @JvmField
    var category: Category = Category.PUZZLE

    /**
     * The part between "com." and ".maze" of the preferences' name.
     */
    @JvmField
    val appInfo = AppInfo("calrator")

    /**
     * The age gate shows until an age is stored.
     */
    @JvmField
    var pelneFenEnabled: Boolean = true

    /**
     * Whether the consent platform is asked at all.
     */
    @JvmField
    var consentEnabled: Boolean = true

    @JvmField
    var consentMode: AdConsentMode = AdConsentMode.CHECK_CONSENT

    /**
     * True once a consent form has loaded for a status where consent applies, so the form can be
     * opened again from the settings.
     */
    @JvmField
    var consentApplies: Boolean = false

    @JvmField
    var adPersonalization: AdPersonalizationLevel = AdPersonalizationLevel.UNKNOWN

    /**
     * One holder for the whole app. GameLifecycleManager asks it before each ad request, and a
     * restored no-ads purchase makes it report ads off.
     */
    @JvmField
    val configHolder = AdConfigHolder()

    /**
     * Whether the splash screen hands the saved orientation to the platform.
     */
    @JvmField
    val USE_SAVED_LEVEL: Boolean = true

    /**
     * Push messages come on the topic "<package>.android.<topicName>".
     */
    @JvmField
    var topicName: String = "all"

    /**
     * privacyUrl is what REVIEW on the age gate opens. author is the name the more-games link is
     * built from, after URL-encoding.
     */
    @JvmField
    val PolicyConfig = Policy(
        websiteUrl = "https://www.example.com",
        privacyUrl = "https://www.example.com/privacy-policy",
        email = "support@example.com",
        author = "Calrator",
        authorHandle = "@example",
        links = listOf(
            SocialLink(SocialLink.Type.FACEBOOK, "example", "example", "https://www.facebook.com/example"),
            SocialLink(SocialLink.Type.INSTAGRAM, "example", "example", "https://www.instagram.com/example"),
            SocialLink(SocialLink.Type.TWITTER, "example", "example", "https://twitter.com/example")
        )
    )

    /**
     * Whether LIVE counts as production is left to Environment.isProduction. The two checks below
     * match one value each exactly.
     */
    @JvmStatic
    fun isReleaseBuild(): Boolean = environment.isProduction

    @JvmStatic
    fun isStageBuild(): Boolean = environment == Environment.LIVE_TEST

    @JvmStatic
    fun isDebug(): Boolean = environment == Environment.TEST
}
