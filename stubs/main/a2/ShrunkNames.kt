// Stands for libGDX 1.12.1's Batch (com.badlogic.gdx.graphics.g2d.Batch) under its shrunk name.
package a2

typealias a_2 = com.badlogic.gdx.graphics.g2d.Batch
