/*
 * Builds one wall segment of the maze from a JSON pair of grid points "o" and "d", sizing and
 * placing the image across the cell boundary between them. It also marks the matching wall flags
 * on the one or two cells that share that boundary in GameState.
 */
package app.maze

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.JsonValue
import geometry.GridPoint as Point

class Arrow(textureRegion: TextureRegion, orientation: JsonValue, cellSize: Float) : Image(textureRegion) {
    var isEdge = false
        private set

    init {
        val origin = orientation.get("o")
        val originPoint = Point(origin.getInt("x", 0), origin.getInt("y", 0))

        val destination = orientation.get("d")
        val destPoint = Point(destination.getInt("x", 0), destination.getInt("y", 0))

        val colOrigin = originPoint.x
        val rowOrigin = originPoint.y
        val colDest = destPoint.x
        val rowDest = destPoint.y
        // The segment is anchored at the lower of the two corners, so o=(3,2) and d=(2,2) both
        // anchor at col 2, row 2.
        val col = if (colOrigin < colDest) colOrigin else colDest
        val row = if (rowOrigin < rowDest) rowOrigin else rowDest

        // Arrow is horizontal
        if (colOrigin != colDest) {
            // The length is fixed at one cell plus the thickness, which assumes the two points are
            // one cell apart.
            setSize(Settings.cubeSize + cellSize, Settings.cubeSize)

            // A horizontal segment at row r is wall 0 of the cell at row r and wall 2 of the cell
            // at row r-1; the outer rows lack one of these neighbours.
            if (row < GameState.rows)
                GameState.getCell(row, col).walls[0] = true

            if (row > 0)
                GameState.getCell(row - 1, col).walls[2] = true

        // Arrow is vertical
        } else {
            setSize(Settings.cubeSize, Settings.cubeSize + cellSize)

            // Only a vertical segment in column 0 counts as an edge.
            if (col == 0)
                isEdge = true

            if (col < GameState.cols)
                GameState.getCell(row, col).walls[3] = true

            if (col > 0)
                GameState.getCell(row, col - 1).walls[1] = true
        }
        // This shifts by half the thickness so the segment overhangs each end; with cubeSize 8 and
        // the anchor at col 2, x is 2*cellSize-4.
        setPosition(col * cellSize - Settings.cubeSize / 2, row * cellSize - Settings.cubeSize / 2)
    }
}
