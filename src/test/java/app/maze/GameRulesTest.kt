/*
 * Runs the maze rules on the live app through Ui: play sets GameState's mode and level index,
 * shows the game screen and returns its maze, and c reads cells from GameState by column and row.
 * Each test calls start() first, which makes a fresh Ui and clears the recorded analytics events.
 * The tests check walls and ice from level data, walks, hints per mode, level unlocking and its
 * reports, the time-trail countdown, stored preferences across a restart, purchases and restore,
 * and config loading with promo products.
 */
package app.maze

import android.content.pm.PackageInfo
import app.dialog.PauseDialog
import app.dialog.ResultDialog
import app.purchase.InAppItem
import app.theme.GameMode
import app.theme.GameMode.*
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.utils.GdxRuntimeException
import com.calrator.maze.AppConfig
import com.calrator.maze.Ui
import com.google.firebase.analytics.FirebaseAnalytics
import config.ConfigLoader
import defaults.DefaultServices
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import promo.PromoList
import promo.PromoProduct
import screens.MainMenuScreen

/** The rules under the maze, the level progress, the store and the config, on the running app. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    /**
     * Set only by start(), so every test must call start() before touching device or game.
     */
    lateinit var ui: Ui
    val device get() = ui.device
    val game get() = ui.game

    /** Starts the app past the age gate and consent (both stored already) and waits for the main menu. */
    fun start() {
        ui = Ui.menu()
        // Cleared so that event counts and lists below see only what the test itself triggers.
        FirebaseAnalytics.events.clear()
    }

    fun until(ok: () -> Boolean) = ui.until(600, ok)

    fun play(mode: GameMode, index: Int): Level {
        // Mode and index are set before setScreen, so the game screen builds the level from them.
        GameState.mode = mode
        GameState.levelIndex = index
        game.setScreen(game.gameScreen)
        // One frame lets the screen show and build its maze before it is returned.
        device.frame()
        return game.gameScreen.maze
    }

    /** The cell of column x, row y (row 0 at the bottom). */
    fun c(x: Int, y: Int) = GameState.getCell(y, x)

    @Test
    fun wallsAndIceComeFromTheLevelData() {
        start()
        play(CLASSIC, 0)
        // wall bits per cell (1 bottom, 2 right, 4 top, 8 left), rows from the bottom, worked out from
        // the segments of levels/classic/1.json
        assertEquals("9553c3d69693a96aae96c547", CubeRegistry.cubes.joinToString("") { cube ->
            cube.walls.foldIndexed(0) { i, bits, closed -> if (closed) bits or (1 shl i) else bits }.toString(16)
        })
        play(ICE_FLOOR, 0) // its ice cells, as row * 4 + column
        // Indices are row * 4 + column on the 4-column, 6-row grid, so 1 is row 0 column 1 and 21
        // is row 5 column 1.
        assertEquals(listOf(1, 6, 8, 10, 21), CubeRegistry.cubes.indices.filter { CubeRegistry.cubes[it].marked })
    }

    @Test
    fun walksStopAtWallsForksTheGoalAndTheGridEdge() {
        start()
        play(CLASSIC, 0)
        // Each walk gets the index of the wall opposite its direction, in the walls order 0
        // bottom, 1 right, 2 top, 3 left: up takes 0, right 3, left 1, down 2.
        assertSame(c(0, 5), c(0, 3).walkUp(0))
        assertSame(c(2, 5), c(0, 5).walkRight(3))
        // With true the walk passes the fork at (2, 5) and goes on to (3, 5).
        assertSame(c(3, 5), c(0, 5).walkRight(3, true))
        assertSame(c(1, 4), c(1, 3).walkUp(0))
        // A wall on its left keeps (2, 1) where it is, so the walk returns the start cell.
        assertSame(c(2, 1), c(2, 1).walkLeft(1))
        c(2, 5).marked = true // an ice cell is never a fork to stop at
        assertSame(c(3, 5), c(0, 5).walkRight(3))
        // with the border wall gone, a walk stays on the grid
        c(3, 5).walls[1] = false
        c(0, 5).walls[2] = false
        c(0, 0).walls[0] = false
        c(0, 0).walls[3] = false
        assertSame(c(3, 5), c(3, 5).walkRight(3))
        assertSame(c(0, 5), c(0, 5).walkUp(0))
        assertSame(c(0, 0), c(0, 0).walkBottom(2))
        assertSame(c(0, 0), c(0, 0).walkLeft(1))
    }

    @Test
    fun hintsActPerModeUntilTheLevelsHintsAreUsedUp() {
        start()
        // Twenty covers the run: 3 + 3 + 1 + 3 + 3 + 1 hints, plus one extra taken in time trail,
        // is 15.
        game.prefs.hintCount = 20
        val needed = mapOf(CLASSIC to 3, ICE_FLOOR to 3, ENEMIES to 1, DARKNESS to 3, TIME_TRAIL to 3, TRAPS to 1)
        for ((mode, count) in needed) {
            val maze = play(mode, 0)
            // Darkness waits for the dark overlay to be attached, then 40 more frames, before
            // hints are used.
            if (mode == DARKNESS) until { maze.primaryChar.dark.hasParent() }.also { device.frames(40) }
            val hints = game.prefs.hintCount
            repeat(count) { assertFalse(mode.name, maze.isLevelComplete()); maze.useHint() }
            assertTrue(mode.name, maze.isLevelComplete())
            maze.useHint() // one more: only time trail takes it
            // Worked for CLASSIC from 20: 20 - 3 - 0 = 17; for TIME_TRAIL the extra hint also
            // counts.
            assertEquals(mode.name, hints - count - (if (mode == TIME_TRAIL) 1 else 0), game.prefs.hintCount)
            // Time trail took four hints, three plus the extra, so 10 + 4 × 10 = 50.
            if (mode == TIME_TRAIL) assertEquals(50, game.gameScreen.getTimeLeft()) // 10 + 10 a hint
            // Sixty frames let the hint's effects play out before the per-mode checks.
            device.frames(60)
            when (mode) {
                CLASSIC -> assertTrue(getField<Group>(maze, "pathGroup").children.size >= 22) // all 22 steps of the path
                DARKNESS -> assertEquals(0.65f, maze.primaryChar.dark.scaleX, 0.01f)
                ENEMIES -> assertTrue(maze.children.none { it is Walker })
                TRAPS -> assertTrue(maze.children.none { it is Trap })
                else -> {}
            }
        }
    }

    @Test
    fun finishingTheLatestLevelUnlocksTheNextAndReportsAbsoluteNumbers() {
        start()
        // TRAPS is stored with 2 levels unlocked before play.
        game.prefs.setLevel(TRAPS, 2)
        play(TRAPS, 0)
        game.gameScreen.completeLevel() // an earlier level: nothing more unlocked
        assertEquals(2, game.prefs.unlockedLevels[TRAPS.ordinal])
        // The result dialog is removed so it does not cover the next level.
        game.gameScreen.stage.actors.filterIsInstance<ResultDialog>().forEach { it.remove() }
        play(TRAPS, 2)
        game.gameScreen.completeLevel()
        // Finishing index 2, the latest unlocked level, raises the count from 2 to 3.
        assertEquals(3, game.prefs.unlockedLevels[TRAPS.ordinal])
        // levels count on from the five modes before TRAPS (6 each)
        val report = { name: String, level: Int -> name to mapOf("Mode" to "TRAPS", "ModeLevel" to "$level", "Level" to "${30 + level}") }
        assertEquals(listOf(report("level_start", 0), report("level_end", 0), report("level_start", 2), report("level_end", 2)),
            FirebaseAnalytics.events.filter { it.first.startsWith("level_") })
    }

    @Test
    fun timeTrailCountsDownRestartsOnTimeoutAndStopsWhenLeft() {
        start()
        play(TIME_TRAIL, 0)
        val screen = game.gameScreen
        assertEquals(10, screen.getTimeLeft()) // 6 rows + 4 columns
        // Two seconds let the countdown run out within the wait below.
        screen.setTimeLeft(2)
        val shown = mutableListOf(screen.getTimeLabel().text.toString())
        // Records each new label text until the settings popup shows at timeout.
        until {
            screen.getTimeLabel().text.toString().let { if (it != shown.last()) shown.add(it) }
            screen.getSettingsPopup().hasParent()
        }
        // "10" is the text shown before the label picks up the new time.
        assertEquals(listOf("10", "2", "1", "0"), shown)
        // The popup leaves when the level restarts, and the time is back to 10.
        until { !screen.getSettingsPopup().hasParent() } // the level starts again
        assertEquals(10, screen.getTimeLeft())
        // HOME from the pause dialog: the countdown must not bring the level back
        until { isInputEnabled }
        screen.openMenu()
        // At zero, any tick of a countdown still running would time out and show the popup.
        screen.setTimeLeft(0)
        // menuPopup is private to the screen and is read by reflection; action 0 is run directly.
        PauseDialog.PauseActionCallback(0, game, getField(screen, "menuPopup")).execute()
        // Gives a countdown that was not stopped 250 frames to fire.
        device.frames(250)
        assertTrue(game.screen is MainMenuScreen)
        assertFalse(screen.getSettingsPopup().hasParent())
    }

    @Test
    fun preferencesOutliveARestart() {
        start()
        with(game.prefs) {
            soundEnabled = false
            setThemeIndex(2)
            theme = 0
            shapeScale = 1.5f
            setShapeIndex(2)
            hintCount = 7
            setLevel(DARKNESS, 4)
        }
        // Kept to check that the identifier is read back, not made anew, after the restart.
        val id = game.prefs.identifier
        // The activity is finished, and the next start() builds a new Ui that reads the stored
        // preferences.
        device.activity.finish()
        start()
        with(game.prefs) {
            // Values pair by position: setThemeIndex's 2 reads back as ambience, hintCount's 7 as
            // stars, and 20 is the age start() begins with.
            assertEquals(listOf(false, 2, 0, 1.5f, 2, 7, 4, id, 20),
                listOf(soundEnabled, ambience, theme, shapeScale, shape, stars, unlockedLevels[DARKNESS.ordinal], identifier, age))
        }
    }

    @Test
    fun aPurchaseAnswersUnpaidAndARestoredOneTurnsAdsOffOnce() {
        start()
        val item = InAppItem.REMOVE_ADS
        game.purchaseHelper.purchase(item)
        device.frame()
        assertEquals("Purchase cancelled.", ShadowToast.getTextOfLatestToast())
        assertFalse(item.isOwned() || game.prefs.noAdsEnabled)
        (game.purchaseHelper.manager as DefaultServices).addHeldTransaction(item.getProductId())
        game.purchaseHelper.restorePurchases()
        device.frame()
        assertEquals("Purchase restored successfully.", ShadowToast.getTextOfLatestToast())
        assertTrue(item.isOwned() && game.prefs.noAdsEnabled && game.prefs.purchasesRestored)
        // noAdsEnabled now makes AdConfigHolder.isEnabled return false.
        assertFalse(AppConfig.configHolder.isEnabled())
        // the restore at start-up runs once: setting up again restores nothing more
        game.purchaseHelper.setUpPurchases(game)
        // setUpPurchases must not add a second PURCHASE_RESTORE event.
        assertEquals(1, FirebaseAnalytics.events.count { it.first == "PURCHASE_RESTORE" })
    }

    @Test
    fun theLocalConfigWinsOverTheBundledOneAndPromosOfInstalledAppsLoadNoImage() {
        start()
        // The false argument overwrites rather than appends, so the local file holds only this
        // config.
        Gdx.files.local("config.json").writeString("""{globalProperty:{configVersion:2},forceUpdate:{latestVersion:2,required:true},
            xPromoDetails:{LevelToActivate:1,ProductList:[
            {title:A,imageLocal:"missing.png",redirectURL:u,packageName:"com.example.installed"},
            {title:B,imageLocal:"promo.png",redirectURL:u,packageName:"com.example.other"}]}}""", false)
        val packages = shadowOf(device.activity.packageManager)
        // Installing A's package makes it count as installed, so its missing image is not loaded.
        packages.installPackage(PackageInfo().apply { packageName = "com.example.installed" })
        val loader = ConfigLoader(game)
        loader.load()
        val products = getField<List<PromoProduct>>(getField<PromoList>(loader, "promoList"), "products")
        // A is installed and B is not.
        assertEquals(listOf(true, false), products.map { it.isInstalled() })
        // B's image was loaded into a texture.
        assertTrue(products[1].texture.width > 0)
        packages.deletePackage("com.example.installed") // now its missing image is loaded
        // With A uninstalled its missing.png is loaded, and the load fails with
        // GdxRuntimeException.
        assertThrows(GdxRuntimeException::class.java) { loader.load() }
        getField<PromoList>(loader, "promoList").dispose() // no image loaded, none to dispose
    }
}
