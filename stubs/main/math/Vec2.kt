// Stands for libGDX 1.12.1's Vector2 (com.badlogic.gdx.math.Vector2) under the names Vec2 and
// Vector; each member hands on to the real one.
package math

import com.badlogic.gdx.math.Vector2

class Vec2(x: Float = 0f, y: Float = 0f) : Vector2(x, y) {
    fun subtract(x: Float, y: Float): Vector2 = sub(x, y)
    fun distanceTo(other: Vector2): Float = dst(other)

    companion object {
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = Vector2.dst(x1, y1, x2, y2)
    }
}
