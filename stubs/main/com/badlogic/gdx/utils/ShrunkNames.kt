// Stands for the shrunk names of libGDX 1.12.1's com.badlogic.gdx.utils: Array, JsonValue and the
// members of Array, JsonValue and Timer that the code calls; each hands on to the real class or
// member.
package com.badlogic.gdx.utils

typealias a_2<T> = Array<T>
typealias q_2 = JsonValue

fun JsonValue.a(): Boolean = asBoolean()
fun JsonValue.o(name: String): JsonValue = get(name)
fun JsonValue.p(name: String): Char = getChar(name)
fun JsonValue.s(name: String, defaultValue: Float): Float = getFloat(name, defaultValue)
fun JsonValue.u(name: String): Int = getInt(name)
fun JsonValue.v(name: String, defaultValue: Int): Int = getInt(name, defaultValue)

val <T> Array<T>.b: Int get() = size

fun Timer.a() = clear()
fun Timer.h() = stop()
