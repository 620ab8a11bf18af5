/*
 * Models one maze cell as a transparent scene2d actor with four wall flags, and works out where a
 * straight slide from that cell stops. Each Cube adds itself to CubeRegistry when built. Lookups
 * go through GameState.getCell(column, row). A slide stops at a closed wall, the grid edge, the
 * goal cube or a junction, and countOpenWalls decides junctions, which marked cells never become.
 */
package app.maze

import com.badlogic.gdx.scenes.scene2d.Actor

class Cube(val column: Int, val row: Int) : Actor() {
    /**
     * StartMarker sets this for the start cell; a marked cell reports zero open walls, so a slide
     * never stops there as a junction.
     */
    var marked = false
    /**
     * Closed flags indexed 0 to 3; walkBottom checks index 0, walkRight 1, walkUp 2 and walkLeft
     * 3.
     */
    val walls = mutableListOf(false, false, false, false)

    init {
        // Alpha zero keeps the cell invisible while it still answers hit tests.
        color.a = 0f
        CubeRegistry.cubes.add(this)
    }

    private fun isJunction(fromSide: Int): Boolean {
        return countOpenWalls(fromSide) > 1
    }

    // The walk methods slide from this cube until a wall blocks the way; unless untilWall is set,
    // they also stop at the goal cube or at a junction.
    fun walkBottom(fromSide: Int, untilWall: Boolean = false): Cube {
        if (walls[0]) return this
        var col = column
        if (col == 0) return this
        col--
        if (untilWall) {
            // This loop stops only at a cell whose index-0 wall is closed and has no edge check,
            // so such a wall must exist before column 0.
            while (!GameState.getCell(col, row).walls[0]) col--
        } else {
            var cell = GameState.getCell(col, row)
            // For example, with fromSide 2 a cell with walls 0 and 3 open counts two open sides,
            // so the slide halts there.
            while (!cell.walls[0] && cell != GameState.destination.cube && !cell.isJunction(fromSide)) {
                col--
                cell = GameState.getCell(col, row)
            }
        }
        return GameState.getCell(col, row)
    }

    fun walkLeft(fromSide: Int, untilWall: Boolean = false): Cube {
        if (walls[3]) return this
        var r = row
        if (r == 0) return this
        r--
        if (untilWall) {
            while (!GameState.getCell(column, r).walls[3]) r--
        } else {
            var cell = GameState.getCell(column, r)
            while (!cell.walls[3] && cell != GameState.destination.cube && !cell.isJunction(fromSide)) {
                r--
                cell = GameState.getCell(column, r)
            }
        }
        return GameState.getCell(column, r)
    }

    fun walkRight(fromSide: Int, untilWall: Boolean = false): Cube {
        if (walls[1]) return this
        if (row == GameState.cols - 1) return this
        var r = row + 1
        if (untilWall) {
            while (!GameState.getCell(column, r).walls[1]) r++
        } else {
            var cell = GameState.getCell(column, r)
            while (!cell.walls[1] && cell != GameState.destination.cube && !cell.isJunction(fromSide)) {
                r++
                cell = GameState.getCell(column, r)
            }
        }
        return GameState.getCell(column, r)
    }

    fun walkUp(fromSide: Int, untilWall: Boolean = false): Cube {
        if (walls[2]) return this
        if (column == GameState.rows - 1) return this
        var col = column + 1
        if (untilWall) {
            while (!GameState.getCell(col, row).walls[2]) col++
        } else {
            var cell = GameState.getCell(col, row)
            while (!cell.walls[2] && cell != GameState.destination.cube && !cell.isJunction(fromSide)) {
                col++
                cell = GameState.getCell(col, row)
            }
        }
        return GameState.getCell(col, row)
    }

    val centerX get() = x + width / 2
    val centerY get() = y + height / 2

    /**
     * Counts open sides other than fromSide; walls [false, true, false, false] with fromSide 2
     * give 2, from indices 0 and 3.
     */
    fun countOpenWalls(fromSide: Int): Int {
        if (marked) return 0
        var open = 0
        walls.forEachIndexed { i, closed ->
            if (fromSide != i && !closed) open++
        }
        return open
    }

}
