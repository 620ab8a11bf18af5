package com.calrator.maze

import adnetwork.AdNetwork
import android.content.Intent
import app.core.GameApp
import app.dialog.ResultDialog
import app.maze.GameState
import app.purchase.InAppItem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.JsonReader
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import screens.MainMenuScreen

/**
 * The app started on the host device, with the given preferences stored first ("consent_status" is
 * UMP's), touched where the actors show a text, a skin style or an atlas region name.
 */
class Ui(vararg stored: Pair<String, Any>) {
    val device: Device
    val game: GameApp

    init {
        // what a fresh process starts with, where the test JVM keeps it from an earlier app
        InAppItem.values().forEach { it.setOwned(false); it.setAvailable(false) }
        // Read by reflection, this set also outlives an earlier app in the same JVM.
        getField<MutableSet<*>>(AppConfig.configHolder, "disabledFormats").clear()
        FirebaseAnalytics.events.clear()
        AdNetwork.requests.clear()
        val app = RuntimeEnvironment.getApplication()
        for ((key, value) in stored) {
            // Mode 0 is MODE_PRIVATE; consent_status goes to UMP's own file, all else to the
            // app's.
            val edit = app.getSharedPreferences(if (key == "consent_status") "ump_consent" else "com.calrator.maze", 0).edit()
            // A value that is not Int or Float must be Boolean, or the cast throws.
            when (value) {
                is Int -> edit.putInt(key, value)
                is Float -> edit.putFloat(key, value)
                else -> edit.putBoolean(key, value as Boolean)
            }.commit()
        }
        device = Device()
        game = device.activity.applicationListener as GameApp
    }

    val stage get() = Gdx.input.inputProcessor as Stage

    fun until(frames: Int = 900, ok: () -> Boolean) {
        // The condition is checked before each frame, up to 900 frames (about 15 s of device time
        // at 16 ms a frame).
        repeat(frames) { if (ok()) return else device.frame() }
        assertTrue("timed out", ok())
    }

    /**
     * Parents come before their children, so the last match in this list is the one drawn on top.
     */
    fun actors(a: Actor = stage.root): List<Actor> = listOf(a) + ((a as? Group)?.children?.flatMap { actors(it) } ?: listOf())

    fun all(key: String, root: Actor = stage.root) = actors(root).filter {
        it.isVisible && it.ascendantsVisible() && when (it) {
            is Label -> it.text.toString() == key
            is Button -> runCatching { game.assets.skin.find(it.style) }.getOrNull() == key
            is Image -> ((it.drawable as? TextureRegionDrawable)?.region as? AtlasRegion)?.name == key
            else -> false
        }
    }

    /** The topmost actor named by the last key, each key looked for beside the actor the one before names. */
    fun find(vararg keys: String) = keys.fold<String, Actor?>(stage.root) { a, key ->
        a?.let { all(key, if (it === stage.root) it else it.parent).lastOrNull() }
    }

    fun tap(vararg keys: String) {
        // The actor is looked up again after it settles, since the one first found may have been
        // replaced.
        until { find(*keys)?.let { settled(it) } == true }
        tap(find(*keys)!!)
    }

    fun tap(a: Actor) {
        // A frame first so the actor has its laid-out size and position.
        device.frame() // laid out
        until { settled(a) }
        val p = at(a)
        device.tap(p.x, p.y)
    }

    /** On the stage and still, with no dialog coming or going. */
    fun settled(a: Actor) = a.stage != null && actors().none { it is Dialog && it.hasActions() } &&
            generateSequence(a) { it.parent }.none { it.parent != null && it.hasActions() }

    /** The centre of the actor in screen pixels. */
    fun at(a: Actor): Vector2 = a.localToScreenCoordinates(Vector2(a.width / 2, a.height / 2))

    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun events(name: String) = FirebaseAnalytics.events.filter { it.first == name }.map { it.second }

    fun won() = stage.root.children.any { it is ResultDialog }

    /** One swipe along the level file's hint path: on towards the goal, or back towards the start. */
    fun step(back: Boolean = false) {
        until { GameState.inputEnabled && actors().none { it is Dialog } || won() }
        if (won()) return
        // Level files are numbered from 1, levelIndex from 0.
        val level = JsonReader().parse(Gdx.files.internal("levels/${GameState.mode.folderName}/${GameState.levelIndex + 1}.json"))
        // The path runs from the start "s" through the hints "h" to the goal "f".
        val path = (listOf(level["s"]) + level["h"].toList() + listOf(level["f"])).map { it.getInt("x") to it.getInt("y") }
        val maze = game.gameScreen.maze
        // Cells are square: a maze 840 high with 12 rows gives cells of 70.
        val size = maze.height / GameState.rows
        val i = path.indexOf((maze.primaryChar.centerX / size).toInt() to (maze.primaryChar.centerY / size).toInt())
        val (x, y) = path[if (back) i - 1 else i + 1]
        val c = at(maze)
        // Screen y grows downward, so a step of +1 in grid y swipes up the screen; 150 px per cell
        // of step.
        device.swipe(c.x, c.y, c.x + 150f * (x - path[i].first), c.y - 150f * (y - path[i].second))
    }

    /** Plays the level on screen to its goal. */
    fun play() {
        // Stops early once the result dialog shows.
        repeat(80) { step() }
        assertTrue("goal not reached", won())
    }

    companion object {
        /** Started with an age and consent stored, on the main menu. */
        fun menu(vararg stored: Pair<String, Any>) = Ui("age" to 20, "consent_status" to 3, *stored).apply {
            until { game.screen is MainMenuScreen }
        }
    }
}
