/*
 * A projectile that flies from a starting cube to a target cube and plays a pooled particle burst
 * on arrival. launch picks the target and queues the flight; the last step of the flight sets
 * launched, which lets draw update and draw the burst. Once the burst completes, draw frees the
 * effect and removes the bullet. On every frame, act checks the distance to the maze's primary
 * character and turns the bullet into a hit, which ends the round.
 */
package app.maze

import actions.ActionFactory
import app.core.GameApp
import app.theme.Direction
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.graphics.g2d.Batch
import math.Vec2

class Bullet(
    private val main: GameApp,
    private val startCube: Cube
) : Image(main.assets.atlas.findRegion("bullet")) {

    private var launched = false
    private var hit = false
    private val directions = listOf(Vec2(0f, -1f), Vec2(1f, 0f), Vec2(0f, 1f), Vec2(-1f, 0f))
    /**
     * Pooled effect; it is freed back to the pool once it completes in draw, or on a hit before
     * launch.
     */
    private val animation = main.assets.particlePool.obtain()
    private var directionIndex = -1

    private val centerX get() = x + width / 2
    private val centerY get() = y + height / 2

    init {
        animation.reset()
        animation.scaleEffect(width / 100, width / 100, width / 100)
        touchable = Touchable.disabled
    }

    /**
     * The aim point is the middle of the cube's side facing the travel direction, for example the
     * top centre when moving UP.
     */
    private fun getSideX(cube: Cube, dir: Direction) = when (dir) {
        Direction.UP, Direction.BOTTOM -> cube.centerX
        Direction.RIGHT -> cube.right
        Direction.LEFT -> cube.x
    }

    private fun getSideY(cube: Cube, dir: Direction) = when (dir) {
        Direction.UP -> cube.top
        Direction.BOTTOM -> cube.y
        Direction.RIGHT, Direction.LEFT-> cube.centerY
    }

    /**
     * The flight takes 0.01 s per unit of centre-to-centre distance from the start cube, so 300
     * units take 3 s.
     */
    private fun moveTo(cube: Cube, direction: Direction) {
        val distance = Vec2.distance(startCube.centerX, startCube.centerY, cube.centerX, cube.centerY)
        val x = getSideX(cube, direction)
        val y = getSideY(cube, direction)
        // The moveTo subtracts half the bullet's size so that its centre, not its corner, lands on
        // the aim point.
        return addAction(ActionFactory.sequence(
            ActionFactory.moveTo(x - width / 2, y - height / 2, distance * .01f),
            ActionFactory.run {
                // Overwrites the first three tint colour values of the first emitter before the
                // burst starts.
                animation.getEmitters().first().getTint().getColors().apply {
                    this[0] = .937f
                    this[1] = .325f
                    this[2] = .314f
                }
                launched = true
                // The burst is positioned at the bullet's centre only now, after the flight, so it
                // appears at the wall hit.
                animation.setPosition(this@Bullet.x + width / 2, this@Bullet.y + height / 2); animation.start() },
            ActionFactory.delay(.1f),
        ))
    }

    override fun act(delta: Float) {
        super.act(delta)
        if (hit) return
        val player = main.gameScreen.maze.primaryChar
        // The distance is measured between centres, with a 10-unit threshold; the check also runs
        // during flight, so the bullet can hit the player before it arrives.
        if (Vec2.distance(player.centerX, player.centerY, centerX, centerY) < 10f) {
            // Stops flight, hides the player's arrows and blocks input until the session restarts
            // 0.85 s later. A burst that never started goes back to the pool here, as draw won't.
            clearActions(); hit = true; main.gameScreen.maze.primaryChar.arrows.forEach { it.isVisible = false }
            if (!launched) animation.free()
            addAction(ActionFactory.delayThen(.85f, ActionFactory.run { main.setScreen(main.gameScreen) }))
            GameState.inputEnabled = false
            main.gameScreen.maze.spawnBurst(centerX, centerY)
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        if (launched) {
            animation.update(Gdx.graphics.deltaTime)
            animation.draw(batch)
        }
        // Completion is only checked after launch, because an unstarted pooled effect must not be
        // freed here; act already frees it in that case.
        if (launched && animation.isComplete()) {
            animation.free()
            animation.dispose()
            animation.setPosition(0f, 0f)
            remove()
        }
    }

    /**
     * Each direction passes its own fixed index to the matching walk call on the start cube, and
     * the returned cube becomes the flight target.
     */
    fun launch(dir: Direction) {
        when (dir) {
            Direction.UP -> { directionIndex = 0; moveTo(startCube.walkUp(0, true), dir) }
            Direction.BOTTOM -> { directionIndex = 2; moveTo(startCube.walkBottom(2, true), dir) }
            Direction.RIGHT -> { directionIndex = 3; moveTo(startCube.walkRight(3, true), dir) }
            Direction.LEFT -> { directionIndex = 1; moveTo(startCube.walkLeft(1, true), dir) }
        }
    }
}
