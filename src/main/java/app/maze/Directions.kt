/*
 * Parallel lists pairing each direction key with its rotation angle in degrees.
 */
package app.maze

object Directions {
    val directionKeys = listOf('d', 'r', 'u', 'l')
    val directionAngles = listOf(270f, 0f, 90f, 180f)
}
