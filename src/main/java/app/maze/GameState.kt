package app.maze

object GameState {
    var rows = 0
    var cols = 0
    var inputEnabled = false
    lateinit var destination: Goal
    var flipped = false
    /**
     * Set on every Level construction before any actor reads it.
     */
    var scale = 1.25f
    fun getCell(row: Int, col: Int): Cube {
        // Cells are stored row-major, so row 2, col 3 with 5 cols is index 13.
        return CubeRegistry.cubes[row*cols+col]
    }
}
