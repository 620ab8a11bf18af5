// Stands for the shrunk member names of libGDX 1.12.1's com.badlogic.gdx.scenes.scene2d.ui: the
// members of Cell, Window/Dialog, Label, Button, TextButton, ImageButton, CheckBox, Image, Slider,
// ButtonGroup and Skin that the code calls; each hands on to the real member.
package com.badlogic.gdx.scenes.scene2d.ui

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.Drawable

// Cell
fun <T : Actor> Cell<T>.a(align: Int): Cell<T> = align(align)
fun <T : Actor> Cell<T>.c(colspan: Int): Cell<T> = colspan(colspan)
fun <T : Actor> Cell<T>.D(width: Float): Cell<T> = width(width)
fun <T : Actor> Cell<T>.e(): Cell<T> = expand()
fun <T : Actor> Cell<T>.f(): Cell<T> = expandX()
fun <T : Actor> Cell<T>.g(): Cell<T> = fill()
fun <T : Actor> Cell<T>.h(): Cell<T> = fillX()
fun <T : Actor> Cell<T>.i(height: Float): Cell<T> = height(height)
fun <T : Actor> Cell<T>.m(pad: Float): Cell<T> = pad(pad)
fun <T : Actor> Cell<T>.n(top: Float, left: Float, bottom: Float, right: Float): Cell<T> = pad(top, left, bottom, right)
fun <T : Actor> Cell<T>.q(padBottom: Float): Cell<T> = padBottom(padBottom)
fun <T : Actor> Cell<T>.r(padLeft: Float): Cell<T> = padLeft(padLeft)
fun <T : Actor> Cell<T>.s(padRight: Float): Cell<T> = padRight(padRight)
fun <T : Actor> Cell<T>.t(padTop: Float): Cell<T> = padTop(padTop)
fun <T : Actor> Cell<T>.u() = row()
fun <T : Actor> Cell<T>.z(width: Float, height: Float): Cell<T> = size(width, height)

// Window and Dialog
fun Window.e(keepWithinStage: Boolean) = setKeepWithinStage(keepWithinStage)
fun Window.g(movable: Boolean) = setMovable(movable)
fun Window.c(): Label = titleLabel
fun Dialog.i(): Table = buttonTable
fun Dialog.j(): Table = contentTable
fun Dialog.k(action: Action?) = hide(action)
fun Dialog.m(keycode: Int, value: Any?): Dialog = key(keycode, value)
fun Dialog.o(actor: Actor, value: Any?) = setObject(actor, value)
fun Dialog.p(stage: Stage): Dialog = show(stage)
fun Dialog.q(stage: Stage, action: Action?): Dialog = show(stage, action)

// Label
fun Label.b(): Label.LabelStyle = style
fun Label.h(text: CharSequence?) = setText(text)
fun Label.i(wrap: Boolean) = setWrap(wrap)

// Buttons, image, slider, button group, skin
fun Button.b(): Boolean = isChecked
fun Button.f(checked: Boolean) = setChecked(checked)
fun Button.h(disabled: Boolean) = setDisabled(disabled)
fun TextButton.j(): Label = label
fun ImageButton.j(): Image = image
fun CheckBox.k(): Image = image
fun Image.b(drawable: Drawable?) = setDrawable(drawable)
fun ProgressBar.f(): Float = value
fun <T : Button> ButtonGroup<T>.a(button: T) = add(button)
fun <T : Button> ButtonGroup<T>.c(maxCheckCount: Int) = setMaxCheckCount(maxCheckCount)
fun <T : Button> ButtonGroup<T>.d(minCheckCount: Int) = setMinCheckCount(minCheckCount)
fun <T> Skin.B(type: Class<T>): T = get(type)
fun <T> Skin.C(name: String, type: Class<T>): T = get(name, type)
