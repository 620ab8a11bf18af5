// Stands for the colour parsing that libGDX 1.12.1 offers as Color.valueOf
// (com.badlogic.gdx.graphics.Color), applied to each hex string of an array.
package util

import com.badlogic.gdx.graphics.Color

fun Array<String>.toColor(): List<Color> = map { Color.valueOf(it) }
