/*
 * Queues one sound file per SoundEffect on the shared asset manager when built, then plays them by
 * effect after loadSounds has run. Playback is skipped while the sound preference is off.
 */
package app.core

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.audio.Sound

class SoundManager(private val prefs: Prefs, private val assets: GameContext) {
    private val sounds = ArrayList<Sound>()
    private val soundLoaders = ArrayList<AssetDescriptor<Sound>>()
    private var playingId: Long = 0L

    /**
     * For WALL, this gives sounds/corner.m4a on iOS and sounds/corner.ogg elsewhere.
     */
    private fun getAudioType(): String {
        return if (Gdx.app.getType() == Application.ApplicationType.iOS) ".m4a" else ".ogg"
    }

    /**
     * Must run after the asset manager has finished loading, because its get throws for an asset
     * that is not loaded. The list fills in SoundEffect order, so lookups by ordinal match.
     */
    fun loadSounds() {
        for (mySound in soundLoaders) {
            val soundFile = assets.assetsManager.get(mySound)
            sounds.add(soundFile)
        }
    }

    init {
        SoundEffect.values().forEach { mySound ->
            val sound = AssetDescriptor("sounds/${mySound.value}${getAudioType()}", Sound::class.java)
            soundLoaders.add(sound)
            assets.assetsManager.load(sound)
        }
    }

    fun playSoundAt(
        mySound: SoundEffect,
        volume: Float,
        pitch: Float,
        pan: Float
    ): Long {
        if (!prefs.soundEnabled) {
            return 0L
        }
        playingId = sounds[mySound.ordinal].play(volume, pitch, pan)
        return playingId
    }

    fun play(mySound: SoundEffect) = playSound(mySound)

    fun load() = loadSounds()

    /**
     * Returns 0 without playing when sound is off, unless looping is true. Otherwise it returns
     * the id from Sound.play.
     */
    fun playSound(mySound: SoundEffect, looping: Boolean = false): Long {
        if (!prefs.soundEnabled && !looping) {
            return 0L
        }
        playingId = sounds[mySound.ordinal].play()
        return playingId
    }
}
