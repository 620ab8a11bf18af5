// Stands for libGDX 1.12.1's Actions (com.badlogic.gdx.scenes.scene2d.actions.Actions) under the
// name ActionFactory; each member hands on to the real factory method.
package actions

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions

object ActionFactory {
    fun sequence(vararg actions: Action): Action = Actions.sequence(*actions)
    fun parallel(vararg actions: Action): Action = Actions.parallel(*actions)
    fun forever(action: Action): Action = Actions.forever(action)
    fun run(runnable: Runnable): Action = Actions.run(runnable)
    fun remove(): Action = Actions.removeActor()

    fun fadeIn(duration: Float): Action = Actions.fadeIn(duration)
    fun fadeOut(duration: Float): Action = Actions.fadeOut(duration)

    fun delay(duration: Float): Action = Actions.delay(duration)
    fun pause(duration: Float): Action = Actions.delay(duration)
    fun delay(duration: Float, action: Action): Action = Actions.delay(duration, action)
    fun delayThen(duration: Float, action: Action): Action = Actions.delay(duration, action)
    fun after(duration: Float, action: Action): Action = Actions.delay(duration, action)

    fun moveTo(x: Float, y: Float, duration: Float = 0f): Action = Actions.moveTo(x, y, duration)
    fun position(x: Float, y: Float): Action = Actions.moveTo(x, y)
    fun positionAt(x: Float, y: Float): Action = Actions.moveTo(x, y)
    fun moveBy(x: Float, y: Float, duration: Float = 0f, interpolation: Interpolation? = null): Action =
        Actions.moveBy(x, y, duration, interpolation)
    fun moveByTime(x: Float, y: Float, duration: Float): Action = Actions.moveBy(x, y, duration)
    fun slideBy(x: Float, y: Float, duration: Float, interpolation: Interpolation): Action =
        Actions.moveBy(x, y, duration, interpolation)

    fun scaleTo(x: Float, y: Float, duration: Float, interpolation: Interpolation? = null): Action =
        Actions.scaleTo(x, y, duration, interpolation)
    fun rotateBy(degrees: Float, duration: Float): Action = Actions.rotateBy(degrees, duration)
}
