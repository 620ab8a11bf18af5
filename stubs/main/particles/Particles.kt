// Stands for libGDX 1.12.1's ParticleEffect and ParticleEffectPool
// (com.badlogic.gdx.graphics.g2d) under the names ParticleEffectSet and ParticlePool.
package particles

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool

typealias ParticleEffectSet = ParticleEffect
typealias ParticlePool = ParticleEffectPool
