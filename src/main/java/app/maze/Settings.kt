/*
 * Global wall thickness, used by Arrow for size and overhang.
 */
package app.maze

object Settings {
    var cubeSize = 8f
}
