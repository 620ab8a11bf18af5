// Stands for libGDX 1.12.1's ExtendViewport (com.badlogic.gdx.utils.viewport) under the name
// WorldSize: a world of at least the given size (840 x 1400 here), widened or heightened to fill
// the screen.
package viewport

import com.badlogic.gdx.utils.viewport.ExtendViewport

typealias WorldSize = ExtendViewport
