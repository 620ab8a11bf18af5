/*
 * Atlas region names, indexed bottom, right, up, left.
 */
package app.maze

object ArrowTextures {
    val arrowNames = listOf("arrow_down", "arrow_right", "arrow_up", "arrow_left")
}
