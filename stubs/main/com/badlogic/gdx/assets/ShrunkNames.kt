// Stands for the shrunk member names on libGDX 1.12.1's AssetManager
// (com.badlogic.gdx.assets); each hands on to the real member.
package com.badlogic.gdx.assets

fun AssetManager.Y(): Boolean = update()
