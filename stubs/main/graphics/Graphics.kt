// Stands for libGDX 1.12.1's Batch (com.badlogic.gdx.graphics.g2d.Batch) under the name Batch in
// package graphics (also read as DrawBatch).
package graphics

typealias Batch = com.badlogic.gdx.graphics.g2d.Batch
