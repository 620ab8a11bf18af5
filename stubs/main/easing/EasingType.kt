// Stands for libGDX 1.12.1's Interpolation curves (com.badlogic.gdx.math.Interpolation) under the
// names the code gives them: a slide in settles with a swing, a slide out swings back and leaves.
package easing

import com.badlogic.gdx.math.Interpolation

object EasingType {
    val SLIDE_IN: Interpolation = Interpolation.swingOut
    val ENTER_EASE: Interpolation = Interpolation.swingOut
    val slideIn: Interpolation = Interpolation.swingOut
    val SLIDE_OUT: Interpolation = Interpolation.swingIn
    val EXIT_EASE: Interpolation = Interpolation.swingIn
    val linear: Interpolation = Interpolation.linear
    val smooth: Interpolation = Interpolation.smooth
}

fun Interpolation.lerp(start: Float, end: Float, alpha: Float): Float = apply(start, end, alpha)
