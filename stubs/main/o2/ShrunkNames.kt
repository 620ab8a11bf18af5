// Stands for libGDX 1.12.1's com.badlogic.gdx.math under its shrunk package o2: MathUtils (h_2)
// and Vector2's static distance (n_2), each handing on to the real class.
package o2

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2

object h_2 {
    fun j(range: Int): Int = MathUtils.random(range)
    fun d(degrees: Float): Float = MathUtils.cosDeg(degrees)
    fun m(degrees: Float): Float = MathUtils.sinDeg(degrees)
}

object n_2 {
    fun b(x1: Float, y1: Float, x2: Float, y2: Float): Float = Vector2.dst(x1, y1, x2, y2)
}
