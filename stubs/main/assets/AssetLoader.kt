// Stands for libGDX 1.12.1's AssetManager (com.badlogic.gdx.assets.AssetManager) under the name
// AssetLoader, with register for its load of a descriptor.
package assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager

typealias AssetLoader = AssetManager

fun AssetManager.register(descriptor: AssetDescriptor<*>) = load(descriptor)
