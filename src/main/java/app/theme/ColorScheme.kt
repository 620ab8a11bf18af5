/*
 * Parses four colour strings once, at construction. The textColor, foreground, titleColor and
 * backgroundColor getters are aliases that return those same parsed Color instances.
 */
package app.theme

import com.badlogic.gdx.graphics.Color

class ColorScheme(
    val name: String,
    foreColor: String,
    strongForeColor: String,
    buttonColor: String,
    background: String
) {
    val foreColor: Color = Color.valueOf(foreColor)
    val strongForeColor: Color = Color.valueOf(strongForeColor)
    val buttonColor: Color = Color.valueOf(buttonColor)
    val background: Color = Color.valueOf(background)
    val textColor: Color get() = foreColor
    val foreground: Color get() = foreColor
    val titleColor: Color get() = strongForeColor
    val backgroundColor: Color get() = background
}
