/*
 * Holds every Cube built, appended by Cube's initializer in creation order.
 */
package app.maze

object CubeRegistry {
    val cubes = mutableListOf<Cube>()
}
