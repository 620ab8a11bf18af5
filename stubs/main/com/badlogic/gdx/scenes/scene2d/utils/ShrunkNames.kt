// Stands for the shrunk names of libGDX 1.12.1's com.badlogic.gdx.scenes.scene2d.utils:
// ClickListener, the drawables and Drawable's side widths; each hands on to the real class or
// member.
package com.badlogic.gdx.scenes.scene2d.utils

typealias e_2 = ClickListener
typealias j_2 = NinePatchDrawable
typealias m_2 = SpriteDrawable
typealias n_2 = TextureRegionDrawable

fun Drawable.b(leftWidth: Float) = setLeftWidth(leftWidth)
fun Drawable.c(rightWidth: Float) = setRightWidth(rightWidth)
