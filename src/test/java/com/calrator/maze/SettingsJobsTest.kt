/*
 * Drives the whole game through Ui: it taps actors found by label, skin style or atlas region
 * name, and waits frame by frame until each one settles. The tests then check what the settings,
 * store and about screens and the back key store, show or start. Each test begins on the main menu
 * with an age and consent already stored, and opens settings through settings(). Results are read
 * from the game's prefs, toasts, the started-activity queue and the current screen.
 */
package com.calrator.maze

import android.content.Intent
import android.content.pm.PackageInfo
import app.dialog.PauseDialog
import app.maze.CubeButton
import app.maze.GameState
import app.rating.Star
import defaults.DefaultServices
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import store.Store

/** Jobs 9-11 and 17: settings, store, about, and the back key on every screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * The extra preferences are stored before the app starts; the SETTINGS tap waits until its
     * button is settled.
     */
    fun settings(vararg stored: Pair<String, Any>) = Ui.menu(*stored).apply { tap("SETTINGS") }

    @Test
    fun settingsSwitchSoundAndPickShapeAmbienceAndThemeEachWithDefaults() {
        // Shape 0 with scale 0.5 is stored so that pressing defaults visibly moves the scale to 1.
        val ui = settings("shape" to 0, "shapeScale" to 0.5f)
        val prefs = ui.game.prefs
        ui.tap("sound")
        assertFalse(prefs.soundEnabled)
        // Each key is searched for beside the actor the previous one found, so this picks the
        // change button in the SHAPE row.
        ui.tap("SHAPE", "change")
        ui.tap(ui.actors().filterIsInstance<CubeButton>()[2])
        assertEquals(2, prefs.shape)
        // Waits for the shape picker to close before the next row is tapped.
        ui.until { ui.actors().none { it is CubeButton } }
        ui.tap("SHAPE", "defaults")
        assertEquals(0, prefs.shape)
        assertEquals(1f, prefs.shapeScale)
        ui.tap("AMBIENCE", "change")
        ui.tap(ui.all("pick")[1])
        assertEquals(1, prefs.ambience)
        ui.tap("AMBIENCE", "defaults")
        assertEquals(0, prefs.ambience)
        ui.tap("THEME", "change")
        ui.tap(ui.all("pick")[0])
        assertEquals(0, prefs.theme)
        ui.tap("THEME", "defaults")
        // The theme's default is 1, unlike 0 for shape and ambience.
        assertEquals(1, prefs.theme)
        ui.tap("personalize ads")
        ui.tap("NOT NOW")
        ui.until { ui.find("NOT NOW") == null }
    }

    @Test
    fun storeSellsAtCataloguePricesBuyIsUnpaidRestoreTurnsAdsOffAndNoItemShowsSo() {
        val ui = settings()
        ui.tap("store")
        assertNotNull(ui.find("REMOVE ADS", "$1.99 USD"))
        ui.tap("REMOVE ADS", "BUY")
        assertEquals("Purchase cancelled.", ShadowToast.getTextOfLatestToast())
        (ui.game.purchaseHelper.manager as DefaultServices).addHeldTransaction("com.example.maze.removeads")
        ui.tap("RESTORE")
        ui.until { ui.find("REMOVE ADS", "BOUGHT") != null }
        assertEquals("Purchase restored successfully.", ShadowToast.getTextOfLatestToast())
        assertTrue(ui.game.prefs.noAdsEnabled)
        // Owning the no-ads item disables the config holder.
        assertFalse(AppConfig.configHolder.isEnabled())
        AppConfig.store = Store.SAMSUNG // a store with no billing here
        try {
            val other = settings()
            other.tap("store")
            assertNotNull(other.find("NO ITEM FOUND TO BUY"))
            assertNull(other.find("RESTORE"))
        } finally {
            // Set back to the Play store because the value is static and would carry over to later
            // tests.
            AppConfig.store = Store.PLAY_STORE
        }
    }

    @Test
    fun aboutOpensWebsitePrivacyRatingAndSocialPages() {
        // Only Twitter is installed, so its button opens the app link while Facebook falls back to
        // its web page.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.twitter.android" })
        val ui = settings()
        ui.tap("about")
        ui.tap("VISIT WEBSITE")
        assertEquals(AppConfig.PolicyConfig.websiteUrl, ui.started()!!.dataString)
        ui.tap("PRIVACY POLICY")
        assertEquals(AppConfig.PolicyConfig.privacyUrl, ui.started()!!.dataString)
        ui.tap("RATE US")
        ui.tap("SUBMIT")
        // Submitting with no star selected is refused with this toast.
        assertEquals("Please rate first.", ShadowToast.getTextOfLatestToast())
        val stars = ui.actors().filterIsInstance<Star>()
        // Three stars lead to a question whose YES opens a mail chooser; four stars open the store
        // page.
        ui.tap(stars[2])
        ui.tap("SUBMIT")
        ui.tap("YES")
        val mail = ui.started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(AppConfig.PolicyConfig.email(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        ui.tap("RATE US")
        ui.tap(stars[3])
        ui.tap("SUBMIT")
        assertEquals("https://play.google.com/store/apps/details?id=com.calrator.maze", ui.started()!!.dataString)
        val (facebook, _, twitter) = AppConfig.PolicyConfig.links
        ui.tap("facebook") // not installed: the web page
        assertEquals(facebook.url, ui.started()!!.dataString)
        ui.tap("twitter")
        assertEquals("twitter://user?user_id=${twitter.id}", ui.started()!!.dataString)
    }

    @Test
    fun backKeyLeavesEveryScreenOrClosesItsDialog() {
        val ui = settings()
        // Each back press must leave the game on the given screen.
        fun back(screen: Any) {
            ui.device.back()
            assertEquals(screen, ui.game.screen)
        }
        ui.tap("store")
        back(ui.game.settingsScreen)
        assertNull(ui.find("PURCHASE STORE"))
        ui.tap("personalize ads")
        back(ui.game.settingsScreen)
        assertNull(ui.find("NOT NOW"))
        ui.tap("about")
        ui.tap("RATE US")
        back(ui.game.aboutScreen)
        assertNull(ui.find("SUBMIT"))
        back(ui.game.settingsScreen)
        back(ui.game.homeScreen)
        ui.tap("PLAY")
        back(ui.game.homeScreen)
        ui.tap("PLAY")
        ui.tap("TRAPS")
        back(ui.game.modeScreen)
        ui.tap("TRAPS")
        ui.tap("1")
        // Waits until the level accepts input before back is pressed.
        ui.until { GameState.inputEnabled }
        back(ui.game.gameScreen)
        assertNotNull(ui.find("PAUSED"))
        assertEquals(840f, ui.actors().filterIsInstance<PauseDialog>().single().width) // fits the world
    }
}
