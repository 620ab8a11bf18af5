/*
 * Plays each mode from the main menu through Ui: open taps PLAY, the mode's name with spaces for
 * underscores and level 1, then waits for the game screen. The Ui.win extension plays to the goal
 * and checks the unlock and the level_end report; restartsOnContact stops an actor, puts it on the
 * player and waits for a new maze. The tests also cover locked levels, traces, the timer and the
 * tutorial, hint, retry, pause and rate dialogs.
 */
package com.calrator.maze

import adnetwork.AdNetwork
import app.maze.Bullet
import app.maze.GameState
import app.maze.StartMarker
import app.maze.Trace
import app.theme.GameMode
import app.theme.GameMode.*
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import screens.MainMenuScreen

/** Jobs 6-8: picking a mode and a level, playing one in each mode, the in-game dialogs. */
@RunWith(RobolectricTestRunner::class)
class PlayJobsTest {

    /** The first level of the mode, picked from the main menu. */
    fun open(mode: GameMode, vararg stored: Pair<String, Any>) = Ui.menu(*stored).apply {
        tap("PLAY")
        tap(mode.name.replace("_", " "))
        tap("1")
        // Waits for the game screen before the caller starts tapping on it.
        until { game.screen == game.gameScreen }
    }

    /** Plays to the goal: the result shows, the next level is unlocked and the finished one reported. */
    fun Ui.win() {
        play()
        assertEquals(1, game.prefs.unlockedLevels[GameState.mode.ordinal])
        assertEquals(GameState.mode.name, events("level_end").single()["Mode"])
    }

    /** An enemy or bullet that reaches the player starts the level again. */
    fun Ui.restartsOnContact(a: Actor) {
        val maze = game.gameScreen.maze
        // Cleared so the actor stays where it is placed instead of moving away.
        a.clearActions()
        a.setPosition(maze.primaryChar.centerX, maze.primaryChar.centerY, Align.center)
        // A new maze object on the game screen marks the restart.
        until { game.gameScreen.maze !== maze }
    }

    @Test
    fun aModeAndAnUnlockedLevelArePickedButNoLockedOne() {
        val ui = Ui.menu()
        ui.tap("PLAY")
        ui.tap("ICE FLOOR")
        assertEquals(ui.game.levelScreen, ui.game.screen)
        // Each mode has six levels, so the last lock icon is level 6.
        ui.tap(ui.all("level_lock").last()) // level 6, locked
        assertEquals(ui.game.levelScreen, ui.game.screen)
        ui.tap("1")
        assertEquals(ui.game.gameScreen, ui.game.screen)
        // Level "1" on screen is index 0 in GameState.
        assertEquals(ICE_FLOOR to 0, GameState.mode to GameState.levelIndex)
        assertNotNull(ui.find("ICE  FLOOR - 1"))
        assertEquals("ICE_FLOOR", ui.events("level_start").single()["Mode"])
    }

    @Test
    fun classicLeavesTracesTakesThemBackWhenRetracedAndNextOpensLevelTwo() {
        val ui = open(CLASSIC)
        ui.tap("GOT IT")
        ui.step()
        // Stepping back over a trace removes it.
        ui.step(back = true)
        // Input must come back before the traces are counted.
        ui.until { GameState.inputEnabled }
        assertEquals(listOf<Trace>(), ui.actors().filterIsInstance<Trace>())
        ui.win()
        assertTrue(ui.actors().any { it is Trace })
        ui.tap("play")
        ui.until { ui.find("CLASSIC - 2") != null }
    }

    @Test
    fun iceFloorShowsItsIceAndIsWon() {
        val ui = open(ICE_FLOOR)
        // Five markers, as many as the ice cells of the first ICE_FLOOR level.
        assertEquals(5, ui.actors().count { it is StartMarker })
        ui.win()
    }

    @Test
    fun enemiesWalkRestartTheLevelOnContactAndItIsWon() {
        val ui = open(ENEMIES)
        val enemy = ui.game.gameScreen.maze.enemies.single()
        val x = enemy.x to enemy.y
        // Waits until the enemy has moved from where it started.
        ui.until { enemy.x to enemy.y != x }
        ui.restartsOnContact(enemy)
        ui.win()
    }

    @Test
    fun darknessClosesInAndResultLeadsHome() {
        val ui = open(DARKNESS)
        val player = ui.game.gameScreen.maze.primaryChar
        ui.until { player.dark.hasParent() }
        ui.win()
        ui.tap("home")
        assertTrue(ui.game.screen is MainMenuScreen)
    }

    @Test
    fun timeTrailCountsDownUntilTheGoal() {
        val ui = open(TIME_TRAIL)
        val time = ui.game.gameScreen.getTimeLabel()
        assertEquals("10", time.text.toString())
        ui.win()
        val left = time.text.toString()
        ui.device.frames(90)
        // After the win the timer is below 10 and no longer changes over 90 frames.
        assertTrue(left.toInt() < 10)
        assertEquals(left, time.text.toString())
    }

    @Test
    fun trapsFireBulletsThatRestartTheLevelOnContactAndItIsWon() {
        val ui = open(TRAPS)
        // Waits for the first bullet a trap fires.
        ui.until { ui.actors().any { it is Bullet } }
        ui.restartsOnContact(ui.actors().first { it is Bullet })
        ui.win()
    }

    @Test
    fun tutorialHintRetryAndPauseDialogsAct() {
        // Three hints are stored, as many as the first CLASSIC level can take.
        val ui = open(CLASSIC, "hint" to 3)
        ui.tap("GOT IT")
        repeat(3) {
            ui.tap("hint")
            ui.tap("yes")
        }
        // Three confirmed hints spend all three.
        assertEquals(0, ui.game.prefs.hintCount)
        ui.until { ui.actors().any { it is Trace } } // the hint path
        ui.tap("hint")
        // The level's hints are used up, so a fourth tap shows this instead of using a hint.
        assertNotNull(ui.find("NO MORE HINTS FOR THIS LEVEL"))
        ui.tap("OKAY")
        val maze = ui.game.gameScreen.maze
        ui.tap("restart")
        ui.tap("yes")
        ui.until { ui.game.gameScreen.maze !== maze }
        ui.tap("GOT IT")
        // After the restart no hints are left, so a video is offered.
        ui.tap("hint")
        assertNotNull(ui.find("watch video and earn hint"))
        ui.tap("video")
        // The video request goes out as an app-open ad.
        assertEquals(listOf(AdNetwork.APP_OPEN), AdNetwork.requests)
        ui.tap("no")
        ui.tap("menu")
        ui.tap("rate")
        // Rating opens the store's web app page.
        assertEquals("https://play.google.com/store/apps/details?id=com.calrator.maze", ui.started()!!.dataString)
        ui.tap("play")
        // Waits for the pause dialog to close before opening the menu again.
        ui.until { ui.find("PAUSED") == null }
        ui.tap("menu")
        ui.tap("home")
        assertTrue(ui.game.screen is MainMenuScreen)
    }
}
