// Stands for the shrunk field name of libGDX 1.12.1's Color (com.badlogic.gdx.graphics): d is its
// alpha channel a.
package com.badlogic.gdx.graphics

var Color.d: Float
    get() = a
    set(value) { a = value }
