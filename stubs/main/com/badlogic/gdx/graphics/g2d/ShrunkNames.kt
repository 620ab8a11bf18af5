// Stands for the shrunk names of libGDX 1.12.1's com.badlogic.gdx.graphics.g2d: Sprite,
// SpriteBatch, TextureRegion and the members of Batch, TextureAtlas, NinePatch, Sprite and
// BitmapFontData that the code calls; each hands on to the real class or member.
package com.badlogic.gdx.graphics.g2d

import com.badlogic.gdx.graphics.Color

typealias e_2 = Sprite
typealias f_2 = SpriteBatch
typealias h_2 = TextureRegion

fun Batch.y(r: Float, g: Float, b: Float, a: Float) = setColor(r, g, b, a)
fun Batch.r(
    region: TextureRegion, x: Float, y: Float, originX: Float, originY: Float,
    width: Float, height: Float, scaleX: Float, scaleY: Float, rotation: Float
) = draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation)

fun TextureAtlas.A(name: String): TextureAtlas.AtlasRegion = findRegion(name)
fun TextureAtlas.i(name: String): NinePatch = createPatch(name)
fun NinePatch.q(color: Color) = setColor(color)
fun Sprite.B(color: Color) = setColor(color)

fun BitmapFont.BitmapFontData.j(amount: Float) = scale(amount)
var BitmapFont.BitmapFontData.q: Boolean
    get() = markupEnabled
    set(value) { markupEnabled = value }
