/*
 * Builds one maze level from a JSON layout and runs it as a scene2d group. The constructor sizes
 * the board from the row count, loadLayout creates cubes, walls, path points, player, goal and the
 * mode's ice, traps or enemies, and a drag listener turns swipes into player moves. Each frame act
 * checks enemy contact, and draw clips to the board. useMove spends a hint in a way set by the
 * current GameMode, and isLevelComplete reports when those hints run out. Board size and the goal
 * are published through GameState for the other maze classes.
 */
package app.maze

import actions.ActionFactory
import app.core.GameApp
import app.core.GameSession
import app.core.SoundEffect
import app.theme.Direction
import app.theme.GameMode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.h
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.JsonValue
import easing.EasingType as Easing
import geometry.GridPoint
import geometry.Trig
import math.Vec2 as Vector
import kotlin.math.abs
import com.badlogic.gdx.graphics.g2d.Batch
import screens.isFromLevelSelect
import screens.isLevelSelected

/**
 * Draw order follows the addActor order in loadLayout, so later actors such as the player, goal
 * and enemies appear above cubes and walls.
 */
class Level(jsonValue: JsonValue, private val main: GameApp): Group() {
    lateinit var primaryChar: Player
    /**
     * Solution path with x as column and y as row; after loadLayout it holds the start, the "h"
     * points, then the finish.
     */
    private val points = mutableListOf<GridPoint>()
    private val walls = mutableListOf<Arrow>()
    /**
     * Drag anchor and latest drag position in this group's local coordinates, compared to choose a
     * swipe direction.
     */
    val touchStart = Vector()
    val touchCurrent = Vector()
    /**
     * Enemies still checked for contact in act; both contact and useMove remove from it, and an
     * empty list completes ENEMIES mode.
     */
    val enemies = mutableListOf<Walker>()
    /**
     * useMove pops traps from the end, and an empty list counts as complete in TRAPS mode.
     */
    private val traps = mutableListOf<Trap>()
    /**
     * Holds hint path segments and is handed to the player; being untouchable, hits pass through
     * it to the actors beneath.
     */
    private val pathGroup = Group()
    /**
     * Hints spent in this level; it caps CLASSIC, ICE_FLOOR and DARKNESS at three and picks which
     * third of the path to reveal.
     */
    private var moves = 0
    private var cellSize = 0f
    init {
        // Scale doubles as the delay in seconds before input opens and before actors fade in: 1.25
        // after level select, 0.25 otherwise.
        GameState.scale = if (isFromLevelSelect) 1.25f else 0.25f
        pathGroup.touchable = Touchable.disabled
        addAction(ActionFactory.delay(GameState.scale, ActionFactory.run { GameState.inputEnabled = true }))
        GameState.rows = jsonValue.getInt("r")
        GameState.cols = jsonValue.getInt("c")
        // Cell size depends only on the row count, e.g. 15 rows give 71.75 units per cell and a
        // cube size of about 4.78; the width then follows from cols.
        cellSize = 1076.25f/GameState.rows
        Settings.cubeSize = cellSize/15
        setSize(cellSize*GameState.cols, cellSize*GameState.rows)
        pathGroup.setSize(width, height)
        // 1 = center alignment
        this.setOrigin(1)
        // Must run after the size is set, because every actor in the layout is built with
        // cellSize.
        loadLayout(jsonValue)
        touchable = Touchable.childrenOnly
        this.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (GameState.inputEnabled) {
                    touchStart.set(x, y)
                }
                return super.touchDown(event, x, y, pointer, button)
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                if (GameState.inputEnabled) {
                    touchCurrent.set(x, y)
                    // A drag counts only once it is more than 30 units from its start; then the
                    // larger axis wins, e.g. (100,100) to (110,140) is about 41 away and |dy| 40
                    // beats |dx| 10, giving UP.
                    if (touchStart.distanceTo(touchCurrent) > 30) {
                        if (abs(touchCurrent.y - touchStart.y) > abs(touchCurrent.x - touchStart.x)) {
                            primaryChar.move(if (touchCurrent.y > touchStart.y) Direction.UP else Direction.BOTTOM)
                        } else {
                            primaryChar.move(if (touchCurrent.x > touchStart.x) Direction.RIGHT else Direction.LEFT)
                        }
                        // Closing input after one move makes later drag events of the same gesture
                        // do nothing until inputEnabled is set true again.
                        GameState.inputEnabled = false
                    }
                }
                super.touchDragged(event, x, y, pointer)
            }
        })
        // Time-trial levels not picked from level select start rotated and spin into place instead
        // of running the wall drop-in.
        if (GameSession.mode == GameMode.TIME_TRAIL && !isLevelSelected) {
            toggleFlipped()
        } else if (isFromLevelSelect) {
            // walls drop in from above, staggered by their height
            for (wall in walls) {
                wall.addAction(ActionFactory.moveBy(0f, height))
                // For example, a wall at y 500 waits 0.5 s, then falls for 0.12 s; only edge walls
                // play the create sound.
                wall.addAction(ActionFactory.sequence(ActionFactory.pause(wall.y* 0.001f),
                    ActionFactory.sequence(ActionFactory.moveByTime(0f, -height, 0.12f),
                        ActionFactory.run { if(wall.isEdge) main.soundManager.playSoundAt(SoundEffect.LEVEL_CREATE, 0.1f, 1f, 0f) })))
            }
        }
    }

    private fun buildGrid(rows: Int, cols: Int) {
        // Clearing the registry first keeps cubes from an earlier level out of the row*cols+col
        // lookup.
        CubeRegistry.cubes.clear()
        for (row in 0 until rows) {
            for (col in 0 until cols) {
                val cube = Cube(row, col)
                cube.setSize(cellSize, cellSize)
                // Row 0 sits at the bottom, since scene2d's y axis points up.
                cube.setPosition(col * cellSize, row * cellSize)
                addActor(cube)
            }
        }
    }

    /**
     * Draws hint segment i as a Trace from the cell of points[i] toward the cell of points[i+1],
     * so i must be below points.size-1.
     */
    private fun addPathSegment(point: GridPoint, i: Int) {
        val prevCell = GameState.getCell(point.y, point.x)
        val nextCell = GameState.getCell(points[i + 1].y, points[i + 1].x)
        val path = Trace(main, primaryChar.width)
        // Subtracting half the trace height centres its thickness on the line between the two cell
        // centres.
        path.setPosition(prevCell.centerX, prevCell.centerY - path.height / 2)
        val angle = Vector(nextCell.centerX, nextCell.centerY).subtract(prevCell.centerX, prevCell.centerY).angle()
        path.rotation = angle
        path.color = main.assets.theme.strongForeColor
        pathGroup.addActor(path)
        // The final segment, the one reaching the finish, is cut to 62.5% of its length.
        if (i == points.size - 2) path.width *= 0.625f
        // toBack places each new segment beneath the earlier ones in pathGroup.
        path.toBack()
    }
    /**
     * When not yet flipped the board jumps to 180° and spins back to 0°; otherwise it starts at 0°
     * and spins to -180°. Either way the flag is inverted afterwards.
     */
    private fun toggleFlipped() {
        if (!GameState.flipped) {
            rotation = 180f
            addAction(ActionFactory.rotateBy(-180f, 0.5f))
        } else {
            rotation = 0f
            addAction(ActionFactory.rotateBy(-180f, 0.5f))
        }
        GameState.flipped = !GameState.flipped
    }
    /**
     * Layout keys: "i" ice, "h" path points, "w" walls, "t" traps, "s" start, "f" finish, "e"
     * enemies; "i", "t" and "e" are read only in their modes.
     */
    private fun loadLayout(layout: JsonValue) {
        // The grid must exist first, since Trap looks up its cell through GameState.getCell while
        // it is built.
        buildGrid(GameState.rows, GameState.cols)
        if (GameSession.mode == GameMode.ICE_FLOOR) {
            for (item in layout.get("i")) {
                val ice = StartMarker(TextureRegion(main.assets.iceFloor), item, cellSize)
                ice.color.a = 0f
                ice.addAction(ActionFactory.delay(GameState.scale, ActionFactory.fadeIn(0.25f)))
                addActor(ice)
            }
        }
        points.clear()
        for (item in layout.get("h")) {
            val px = item.getInt("x", 0)
            val py = item.getInt("y", 0)
            points.add(GridPoint(px, py))
        }
        walls.clear()
        for (item in layout.get("w")) {
            val wall = Arrow(TextureRegion(main.assets.traceLine), item, cellSize)
            wall.setColor(main.assets.theme.foreColor)
            walls.add(wall)
            addActor(wall)
        }
        // Adding pathGroup here puts hint segments above cubes, ice and walls but below traps,
        // player, goal and enemies.
        addActor(pathGroup)
        if (GameSession.mode == GameMode.TRAPS) {
            traps.clear()
            for (item in layout.get("t")) {
                val trap = Trap(main, main.assets.textureAtlas.findRegion("trap"), item, cellSize)
                addActor(trap)
                traps.add(trap)
                trap.color.a = 0f
                trap.addAction(ActionFactory.delay(GameState.scale, ActionFactory.sequence(ActionFactory.fadeIn(0.25f), ActionFactory.run { trap.activate() })))
            }
        }
        val startPos = GridPoint(layout.get("s").getInt("x", 0), layout.get("s").getInt("y", 0))
        primaryChar = Player(main, layout.get("s"), cellSize, pathGroup)
        addActor(primaryChar)
        primaryChar.updateArrows()
        primaryChar.color.a = 0f
        primaryChar.addAction(ActionFactory.delay(GameState.scale, ActionFactory.fadeIn(0.25f)))
        val endPos = GridPoint(layout.get("f").getInt("x", 0), layout.get("f").getInt("y", 0))
        // Kept in GameState so isDestination and other classes can reach the goal.
        GameState.destination = Goal(main.assets.textureAtlas.findRegion("goal"), layout.get("f"), cellSize)
        addActor(GameState.destination)
        GameState.destination.color.a = 0f
        GameState.destination.addAction(ActionFactory.delay(GameState.scale, ActionFactory.fadeIn(0.25f)))
        if (GameSession.mode == GameMode.ENEMIES) {
            enemies.clear()
            for (item in layout.get("e")) {
                val enemy = Walker(main.assets.textureAtlas.findRegion("enemy", 2), item, cellSize)
                enemy.color = Color.FIREBRICK
                addActor(enemy)
                enemy.color.a = 0f
                enemy.addAction(ActionFactory.delay(GameState.scale, ActionFactory.sequence(ActionFactory.fadeIn(0.25f), ActionFactory.run { enemy.advance() })))
                enemies.add(enemy)
            }
        }
        // Start and finish go in last, so points runs start, path points, finish, and useMove
        // splits this full list into thirds.
        points.add(0, startPos)
        points.add(endPos)
    }

    override fun act(delta: Float) {
        // Runs after the children's actions, so contact is tested against this frame's positions.
        super.act(delta)
        // Walking an explicit iterator lets remove() drop the touching enemy from the list during
        // the loop.
        with(enemies.iterator()) {
            forEach {
                // Contact means the player and enemy centres are under 10 units apart.
                if (Vector.distance(primaryChar.centerX, primaryChar.centerY, it.centerX, it.centerY) < 10f) {
                    it.clearActions()
                    for (arrow in primaryChar.arrows) {
                        arrow.isVisible = false
                    }
                    // The screen switch comes 0.85 s later, after the 0.4 s burst has finished
                    // moving.
                    addAction(ActionFactory.delay(0.85f, ActionFactory.run { main.setScreen(main.gameScreen) }))
                    remove()
                    primaryChar.clearActions()
                    spawnBurst(it.centerX, it.centerY)
                }
            }
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Flushing before clipping keeps sprites batched earlier from being cut by this clip.
        batch.flush()
        // The clip is widened by half a cube on every side, so wall lines on the border are not
        // cut off.
        val clip = clipBegin(x- Settings.cubeSize/2, y- Settings.cubeSize/2, width+Settings.cubeSize, height+Settings.cubeSize)
        // clipBegin returns false for an empty area, and then nothing in the group is drawn.
        if (clip) {
            super.draw(batch, parentAlpha)
            batch.flush()
            clipEnd()
        }
    }
    /**
     * Spends one hint; the effect and whether it counts depend on the current GameMode.
     */
    fun useMove() {
        when(GameSession.mode) {
            GameMode.CLASSIC, GameMode.ICE_FLOOR -> {
                if (moves < 3) {
                    // reveal the next third of the solution path, one segment at a time
                    val step = points.size / 3
                    var idx = 0
                    var delayTime = 0
                    points.forEach { p ->
                        if (idx >= moves*step && idx <= (moves+1)*step) {
                            if (idx == points.size -1) return@forEach
                            // idx is copied because the delayed action runs later, after idx has
                            // moved on.
                            val index = idx
                            // Each segment waits 0.1 s longer than the one before, so they appear
                            // one after another.
                            addAction(
                                ActionFactory.delay(
                                    0.1f * ++delayTime,
                                    ActionFactory.run { addPathSegment(p, index) })
                            )
                        }
                        idx++
                    }
                    moves++
                    main.prefs.hintCount = main.prefs.hintCount - 1
                }
            }
            GameMode.DARKNESS -> {
                if (moves < 3) {
                    // Each DARKNESS hint animates the player's dark overlay to 0.65 scale over 0.5
                    // s.
                    primaryChar.dark.addAction(ActionFactory.scaleTo(0.65f, 0.65f, 0.5f, Easing.smooth))
                    moves++
                    main.prefs.hintCount = main.prefs.hintCount - 1
                }
            }
            GameMode.TIME_TRAIL -> {
                // Time trial has no three-hint cap; each hint adds 10 seconds to the clock.
                main.gameScreen.setTimeLeft(main.gameScreen.getTimeLeft() + 10)
                main.gameScreen.getTimeLabel().h(main.gameScreen.getTimeLeft().toString())
                main.gameScreen.getTimeLabel().setColor(main.assets.theme.strongForeColor)
                moves++
                main.prefs.hintCount = main.prefs.hintCount - 1
            }
            GameMode.ENEMIES -> {
                if (enemies.isNotEmpty()) {
                    // Removing from the list first ends contact checks for that enemy while it
                    // fades out.
                    val removed = enemies.removeAt(enemies.size-1)
                    removed.addAction(ActionFactory.sequence(ActionFactory.fadeOut(0.5f), ActionFactory.remove()))
                    main.prefs.hintCount = main.prefs.hintCount - 1
                }
            }
            GameMode.TRAPS -> {
                if (traps.isNotEmpty()) {
                    val removed = traps.removeAt(traps.size-1)
                    removed.addAction(ActionFactory.sequence(ActionFactory.fadeOut(0.5f), ActionFactory.remove()))
                    main.prefs.hintCount = main.prefs.hintCount - 1
                }
            }
        }
        // The stars label is refreshed after every call, even when no hint was spent.
        main.gameScreen.updateStarsLabel()
    }
    fun isDestination(cube: Cube) = cube == GameState.destination.cube
    fun useHint() = useMove()
    fun allHintsUsed() = isLevelComplete()
    /**
     * Reports whether the mode's hints are used up; since the when is a value, a new GameMode
     * needs a branch here to compile.
     */
    fun isLevelComplete() =
        when(GameSession.mode) {
            GameMode.CLASSIC -> moves >= 3
            GameMode.ICE_FLOOR -> moves >= 3
            GameMode.ENEMIES -> enemies.isEmpty()
            GameMode.DARKNESS -> moves >= 3
            GameMode.TIME_TRAIL -> moves >= 3
            GameMode.TRAPS -> traps.isEmpty()
        }
    /**
     * Plays the eaten sound and sends six particles outward at 60° steps, each ending 0.7 cell
     * from the point.
     */
    fun spawnBurst(x: Float, y: Float) {
        main.soundManager.playSound(SoundEffect.ENEMY_EATEN)
        for (i in 0 until 6) {
            val burstPart = Image(main.assets.textureAtlas.findRegion("character"))
            burstPart.setOrigin(1)
            burstPart.setScale(0.5f)
            burstPart.color = GameSession.mode.color
            burstPart.setPosition(x, y, 1)
            burstPart.touchable = Touchable.disabled
            // The half-size offsets make each particle end centred on the circle, e.g. i = 1 moves
            // it by about (0.35, 0.61) cells.
            burstPart.addAction(
                ActionFactory.moveTo(
                x - burstPart.width/2 + 0.7f*cellSize*Trig.cosDeg(60f*i),
                y - burstPart.height/2 + 0.7f*cellSize*Trig.sinDeg(60f*i),
                0.4f)
            )
            addActor(burstPart)
        }
    }
}
