/*
 * Ordinal order matches the maze's wall indices and arrow indices.
 */
package app.theme

enum class Direction { BOTTOM, RIGHT, UP, LEFT }
