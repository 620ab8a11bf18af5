/*
 * The player token: a character image, four arrow images on the cell's sides, and a stack of Trace
 * lines that record the path taken. move finds the target cube, then queues an animated move. The
 * arrival callback removes a trace on backtrack, follows a corridor automatically when there is
 * only one exit, completes the level at the destination, or re-enables input and shows the valid
 * arrows. positionChanged stretches the newest trace as the player moves. In DARKNESS mode, a dark
 * overlay centred on the player is added.
 */
package app.maze

import actions.ActionFactory
import app.core.GameApp
import app.core.GameSession
import app.core.SoundEffect
import app.theme.Direction
import app.theme.GameMode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.JsonValue
import math.Vec2
import java.util.Stack

class Player(
    private val main: GameApp,
    position: JsonValue,
    cellSize: Float,
    private val lineGroup: Group
) : Group() {
    private val character = Image(main.assets.atlas.findRegion("character"))
    /**
     * The list index equals the wall index: 0 bottom, 1 right, 2 up, 3 left.
     */
    val arrows: MutableList<Image> = ArrayList()
    private val pathStack = Stack<Trace>()
    /**
     * Set by findCubeToward to the side of the target cube facing back toward the player's
     * previous position, for example 0 (bottom) when moving UP.
     */
    private var directionIndex = -1
    val centerX get() = x + width / 2
    val centerY get() = y + height / 2
    /**
     * This hit test works only because the player and its children are not touchable, so the hit
     * lands on the cube underneath; any non-Cube result makes the cast throw.
     */
    private val currentCube get() = parent.hit(centerX, centerY, true) as Cube
    /**
     * Trace rotations are indexed by Direction ordinal: BOTTOM 270, RIGHT 0, UP 90, LEFT 180.
     */
    private val arrowAngles = listOf(270f, 0f, 90f, 180f)
    /**
     * This is initialised only in DARKNESS mode.
     */
    lateinit var dark: Image
    private lateinit var currentPath: Trace

    init {
        touchable = Touchable.disabled
        setSize(cellSize, cellSize)

        character.setOrigin(Align.center)
        character.setSize(cellSize * .55f, cellSize * .55f)
        character.setPosition(centerX, centerY, Align.center)
        addActor(character)

        character.touchable = Touchable.disabled

        // The arrows sit at the midpoints of the bottom, right, top and left edges, in the same
        // order as ArrowTextures.
        listOf(
            Vec2(cellSize/2, 0f), Vec2(cellSize, cellSize/2), Vec2(cellSize/2, cellSize), Vec2(0f, cellSize/2)
        ).forEachIndexed { i, position ->
            arrows.add(Image(main.assets.atlas.findRegion(ArrowTextures.arrowNames[i]))
                .also {
                    addActor(it)
                    it.setOrigin(Align.center)
                    it.setSize(cellSize * .25f, cellSize * .25f)
                    it.setPosition(position.x, position.y, Align.center)
                })

        }
        val gameSession = GameSession
        if (gameSession.mode == GameMode.DARKNESS) {
            dark = Image(main.assets.circleWithCenter)
            if (main.assets.isTablet) dark.setSize(3864f, 3864f)
            else dark.setSize(1680f, 2800f)
            dark.color = main.assets.colorScheme.background
            dark.setOrigin(Align.center)
            dark.setPosition(centerX, centerY, Align.center)
            dark.touchable = Touchable.disabled
            // The overlay appears after 2 s, starting at ten times its size and shrinking to full
            // size over 0.5 s to close in on the player.
            addAction(ActionFactory.delayThen(2f, ActionFactory.run {
                addActor(dark)
                dark.setScale(10f)
                dark.addAction(ActionFactory.scaleTo(1f, 1f, .5f))
            }))
        }
        // The size is set first, so this centres the player on the JSON grid cell; missing
        // coordinates default to cell 0.
        setPosition(position.getInt("x", 0) * cellSize + cellSize / 2,
            position.getInt("y", 0) * cellSize + cellSize / 2, Align.center)
        // Assigning color goes through the setColor override below, so the character and arrows
        // take the mode colour too.
        color = gameSession.mode.color
    }

    private fun findCubeToward(dir: Direction): Cube {
        return when(dir) {
            Direction.UP -> { directionIndex = 0; currentCube.walkUp(directionIndex) }
            Direction.BOTTOM -> { directionIndex = 2; currentCube.walkBottom(directionIndex) }
            Direction.RIGHT -> { directionIndex = 3; currentCube.walkRight(directionIndex) }
            Direction.LEFT -> { directionIndex = 1; currentCube.walkLeft(directionIndex) }
        }
    }

    /**
     * The caller must ensure the stack is non-empty. A false result means the move goes back to
     * where the newest trace began.
     */
    private fun isNewCube(cube: Cube) = cube != pathStack.peek().startCube

    private fun moveToward(cube: Cube, silence: Boolean) {
        // The move takes 0.001 s per unit of distance, and zero when the player stays in place.
        val distance = Vec2.distance(centerX, centerY, cube.centerX, cube.centerY)
        arrows.forEach { it.isVisible = false }
        addAction(ActionFactory.sequence(
            ActionFactory.moveTo(cube.centerX - width / 2, cube.centerY - height / 2,  distance * .001f),
            ActionFactory.run {
                // Backtracking to the newest trace's start cube undoes that segment, so its line
                // is popped and removed.
                if (!pathStack.isEmpty() && cube == pathStack.peek().startCube) {
                    pathStack.pop().remove()
                }
                val currentCube = currentCube
                // This applies when countOpenWalls reports 1 for the entry side and the cube is
                // not the destination. The loop keeps the last open wall other than the entry side
                // and moves through it. Wall indices match Direction ordinals, so values()[index]
                // gives the matching direction.
                if (currentCube.countOpenWalls(directionIndex) == 1 && cube != GameState.destination.cube) {
                    var index = 0
                    currentCube.walls.forEachIndexed { df, exists ->
                        if (df != directionIndex && !exists) index = df
                    }
                    move(Direction.values()[index])
                    main.soundManager.playSound(SoundEffect.WALL)
                } else {
                    if (main.gameScreen.maze.isDestination(cube)) {
                        main.gameScreen.completeLevel()
                    } else {
                        if (!silence) main.soundManager.playSound(SoundEffect.WALL)
                        // Input is only re-enabled here, after the player comes to rest on a
                        // non-destination cube.
                        GameState.inputEnabled = true
                        arrows.forEachIndexed { i, arrow -> arrow.isVisible = !cube.walls[i] }
                        if (!pathStack.isEmpty())
                            // This hides the arrow at the newest trace's relation index.
                            arrows[pathStack.peek().relation].isVisible = false
                    }
                }
            }
        ))
    }

    fun updateArrows() { arrows.forEachIndexed { i, arrow -> arrow.isVisible = !currentCube.walls[i] } }

    fun move(dir: Direction) {
        val cube = findCubeToward(dir)
        // currentCube is read before the animation starts, so it is still the cube being left.
        // This value also becomes the new trace's startCube below.
        val sameCube = cube == currentCube
        // When the player cannot move, the move still runs silently with zero length, so input is
        // re-enabled without pushing a trace.
        moveToward(cube, sameCube)
        if (sameCube) return
        // A new trace is pushed for every forward move; a move back to the newest trace's start
        // pushes nothing, so the arrival callback can pop it.
        if (!pathStack.isEmpty()) {
            if (isNewCube(cube)) {
                currentPath = Trace(main, width)
                lineGroup.addActor(currentPath)
                currentPath.setPosition(centerX, centerY - currentPath.height / 2)
                currentPath.startCube = currentCube
                currentPath.endCube = cube
                currentPath.rotation = arrowAngles[dir.ordinal]
                pathStack.add(currentPath)
            }
        } else {
            currentPath = Trace(main, width)
            lineGroup.addActor(currentPath)
            currentPath.setPosition(centerX, centerY - currentPath.height / 2)
            currentPath.startCube = currentCube
            currentPath.endCube = cube
            currentPath.rotation = arrowAngles[dir.ordinal]
            pathStack.add(currentPath)
        }
    }

    /**
     * During the move animation, this stretches the newest trace from its start cube's centre to
     * the player's current centre.
     */
    override fun positionChanged() {
        super.positionChanged()
        if (pathStack.isEmpty()) return
        val cube = pathStack.peek().startCube
        val distance = Vec2.distance(cube.centerX, cube.centerY, centerX, centerY)
        pathStack.peek().width = distance
    }

    /**
     * Propagates the tint to the character and every arrow, since a Group's colour does not tint
     * its children's images.
     */
    override fun setColor(color: Color) {
        super.setColor(color)
        character.color = color
        arrows.forEach { it.color = color }
    }
}
