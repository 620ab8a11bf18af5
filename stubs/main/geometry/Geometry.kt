// Stands for libGDX 1.12.1's GridPoint2 and MathUtils (com.badlogic.gdx.math) under the names
// GridPoint (also read as Point) and Trig.
package geometry

import com.badlogic.gdx.math.GridPoint2
import com.badlogic.gdx.math.MathUtils

typealias GridPoint = GridPoint2
typealias Trig = MathUtils
