// Stands for the shrunk names of libGDX 1.12.1's com.badlogic.gdx.scenes.scene2d: Actor,
// InputEvent, Touchable and the members of Stage that the code calls; each hands on to the real
// class or member.
package com.badlogic.gdx.scenes.scene2d

import com.badlogic.gdx.utils.viewport.Viewport

typealias b_2 = Actor
typealias f_2 = InputEvent
typealias i_2 = Touchable

fun Stage.B(actor: Actor) = addActor(actor)
fun Stage.D(listener: EventListener): Boolean = addListener(listener)
fun Stage.i() = act()
fun Stage.L() = draw()
fun Stage.V(): Viewport = viewport
fun Stage.W(): Float = width
fun Stage.R(): Float = height
