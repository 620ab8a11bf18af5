/*
 * Drives the app through Ui from launch to the main menu: the launch report, the age gate and its
 * slider, the consent form, loading with the tracking prompt, and the main menu's share,
 * more-games and exit actions. Each test builds its own Ui, some with preferences stored
 * beforehand as name-value pairs, and checks screens, started intents, analytics events, logs and
 * AdNetwork's recorded requests.
 */
package com.calrator.maze

import adnetwork.AdNetwork
import android.content.Intent
import app.ads.AdConsentMode
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.theme.LoadingBar
import consent.TrackingPromptDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pelnefen.ConsentScreen
import pelnefen.PelneFenScreen
import screens.MainMenuScreen
import screens.SplashScreen

/** Jobs 1-5: start, age gate, consent, loading, main menu. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {

    @Test
    fun startReportsTheLaunchAndShowsTheAgeGate() {
        // Nothing is stored, so the app opens on the age gate.
        val ui = Ui()
        assertTrue(ui.game.screen is PelneFenScreen)
        // Downloaded_From comes from AppConfig.store, PLAY_STORE by default.
        assertEquals("PLAY_STORE", ui.events("GAME_LAUNCHED").single()["Downloaded_From"])
        assertEquals(ui.game.prefs.identifier, FirebaseCrashlytics.userId)
        // Set when the host's setupViews hands it the layout at launch.
        assertNotNull(AdNetwork.container)
    }

    @Test
    fun ageGateStoresThePickedAgeAndReviewOpensThePrivacyPolicy() {
        val ui = Ui()
        // Neither back nor CONTINUE at the lowest age leaves the screen or finishes the activity.
        ui.device.back()
        ui.tap("CONTINUE") // disabled at the lowest age
        assertFalse(ui.device.activity.isFinishing)
        assertTrue(ui.game.screen is PelneFenScreen)
        ui.tap("REVIEW")
        assertEquals(AppConfig.PolicyConfig.privacyUrl, ui.started()!!.dataString)
        val slider = ui.actors().filterIsInstance<Slider>().single()
        val knob = ui.at(slider)
        // Only checked to land in 25..35, not on an exact age.
        ui.device.swipe(knob.x - 360, knob.y, knob.x, knob.y)
        val age = slider.value.toInt()
        assertTrue(age in 25..35)
        assertNotNull(ui.find("$age"))
        ui.tap("CONTINUE")
        assertEquals(age, ui.game.prefs.age)
        assertEquals("$age", ui.events("AGE_CONTINUE").single()["Age"])
        ui.until { ui.game.screen !is PelneFenScreen }
    }

    @Test
    fun consentFormShowsOnceAtFirstStartAndAgainFromTheSettings() {
        // A stored age skips the age gate, so consent comes next.
        val ui = Ui("age" to 20)
        val screens = mutableSetOf<Class<*>>()
        ui.until { screens.add(ui.game.screen.javaClass); ui.game.screen is MainMenuScreen }
        assertTrue(ConsentScreen::class.java in screens)
        // Counted from log lines under the UMP tag; a second form at first start would fail here.
        assertEquals(1, ShadowLog.getLogsForTag("UMP").count { "consent form shown" in it.msg })
        ui.tap("SETTINGS")
        ui.tap("consent")
        ui.until { ui.game.screen == ui.game.settingsScreen }
        // The settings entry opens the form again, giving the second log line.
        assertEquals(2, ShadowLog.getLogsForTag("UMP").count { "consent form shown" in it.msg })
    }

    @Test
    fun loadingShowsTheTrackingPromptWhileConsentIsPendingThenTheMenu() {
        AppConfig.consentEnabled = false // nobody settles consent but the test
        AppConfig.consentMode = AdConsentMode.CHECK_CONSENT
        try {
            val ui = Ui("age" to 20, "noAdsEnabled" to true)
            ui.device.frames(60)
            assertTrue(ui.game.screen is SplashScreen)
            assertTrue(ui.actors().any { it is LoadingBar })
            // Assets stay unready while the prompt waits.
            assertFalse(ui.game.assets.ready)
            assertNotNull(ui.find("Welcome, Please Read!"))
            ui.tap("CONTINUE")
            assertTrue(ui.game.prefs.attPopupRequested)
            assertFalse(ui.actors().any { it is TrackingPromptDialog })
            // DO_NOT_SHOW lets loading go on to the main menu.
            AppConfig.consentMode = AdConsentMode.DO_NOT_SHOW
            ui.until { ui.game.screen is MainMenuScreen }
            assertTrue(ui.game.assets.ready)
        } finally {
            AppConfig.consentEnabled = true
        }
    }

    @Test
    fun mainMenuSharesShowsMoreGamesAndExitsOnBack() { // PLAY and SETTINGS: in the other jobs' tests
        val ui = Ui.menu()
        ui.tap("SHARE")
        val share = ui.started()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The shared link is always the store's web page, whether the store app is installed or
        // not.
        assertTrue("https://play.google.com/store/apps/details?id=com.calrator.maze" in
                share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!)
        ui.tap("MORE")
        // The web developer page, with the author name URL-encoded.
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.PolicyConfig.author, ui.started()!!.dataString)
        ui.device.back()
        // Back on the main menu has requested exactly one interstitial.
        assertEquals(listOf(AdNetwork.INTERSTITIAL), AdNetwork.requests)
        // Confirming the exit dialog finishes the activity.
        ui.tap("yes")
        assertTrue(ui.device.activity.isFinishing)
    }
}
