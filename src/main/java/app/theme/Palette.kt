/*
 * Parses each colour string with Color.valueOf, keeping input order.
 */
package app.theme

import com.badlogic.gdx.graphics.Color

class Palette(val name: String, colorValues: List<String>) {
    val colors = colorValues.map { value -> Color.valueOf(value) }
}
