/*
 * Shared maze state read by the level's actors; mode and level delegate to the session, and the
 * top-level getters expose the grid and input fields.
 */
package app.maze

import app.core.GameSession
import app.theme.GameMode

val rows: Int get() = GameState.rows
val cols: Int get() = GameState.cols
val scale: Float get() = GameState.scale
val isInputEnabled: Boolean get() = GameState.inputEnabled

object GameState {
    var mode: GameMode by GameSession.SessionState::mode
    var levelIndex: Int by GameSession.SessionState::level
    var rows = 0
    var cols = 0
    var inputEnabled = false
    lateinit var destination: Goal
    var flipped = false
    var scale = 1.25f
    /**
     * Cells are stored row-major, so row 2, col 3 in a 5-column grid is index 13.
     */
    fun getCell(row: Int, col: Int): Cube {
        return CubeRegistry.cubes[row*cols+col]
    }
}
