// Stands for libGDX 1.12.1's Actions (com.badlogic.gdx.scenes.scene2d.actions) under its shrunk
// name a_2 in package u2; each member hands on to the real factory method.
package u2

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions

object a_2 {
    fun y(first: Action, second: Action): Action = Actions.sequence(first, second)
    fun n(x: Float, y: Float, duration: Float): Action = Actions.moveTo(x, y, duration)
    fun u(runnable: Runnable): Action = Actions.run(runnable)
}
