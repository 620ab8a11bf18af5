// Stands for the shrunk member names on libGDX 1.12.1's Viewport
// (com.badlogic.gdx.utils.viewport); each hands on to the real member.
package com.badlogic.gdx.utils.viewport

fun Viewport.o(screenWidth: Int, screenHeight: Int, centerCamera: Boolean) =
    update(screenWidth, screenHeight, centerCamera)
