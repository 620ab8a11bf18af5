/*
 * Persists game settings and progress in a libGDX Preferences store through property delegates.
 * Each read goes straight to the store with a default, and each write is flushed immediately. The
 * init block writes every listed value back so that defaults become stored entries. Per-mode level
 * progress is also cached in an IntArray that is read once at construction and kept in step by
 * setLevel.
 */
package app.core

import app.theme.GameMode
import com.badlogic.gdx.Gdx
import com.calrator.maze.AppConfig
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Prefs {
    /**
     * The store is opened on first use, which happens during construction when levels is filled,
     * so a Prefs can only be made once Gdx.app exists. With package name a.b, the store is named
     * "com.a.b.maze".
     */
    private val preferences by lazy {
        Gdx.app.getPreferences("com.${AppConfig.appInfo.packageName}.maze")
    }

    var age: Int by preferenceInt("age", 0)
    var attPopupRequested: Boolean by preferenceBoolean("isATTPopupRequested", false)
    var consentGiven: Boolean by preferenceBoolean("consent", true)
    /**
     * The random UUID is made once per Prefs instance and is returned only while no identifier is
     * stored.
     */
    var identifier: String by preferenceString("identifier", UUID.randomUUID().toString())
    var noAdsEnabled: Boolean by preferenceBoolean("noAdsEnabled", false)
    private var timerEnabled: Boolean by preferenceBoolean("timer", false)
    var soundEnabled: Boolean by preferenceBoolean("sound", true)
    private var language: Int by preferenceInt("lang", 0)
    var shape: Int by preferenceInt("shape", 0)
    var shapeScale: Float by preferenceFloat("shapeScale", 1f)
    private var highScore: Int by preferenceInt("highScore", 0)
    /**
     * Holds one slot per GameMode, indexed by ordinal and read from keys level0, level1 and so on.
     * Store changes made outside setLevel after construction are not seen here.
     */
    val levels: IntArray = IntArray(size = GameMode.values().size).apply {
        indices.forEach { index ->
            this[index] =
                preferences.getInteger("level$index", 0)
        }
    }
    /**
     * Starts at 5 when nothing is stored; hasHints is true while the count is above 0.
     */
    var hintCount: Int by preferenceInt("hint", 5)
    fun hasHints(): Boolean =
        hintCount > 0
    val stars: Int get() = hintCount
    val unlockedLevels: IntArray get() = levels
    val shapeIndex: Int get() = shape
    val personalizeAds: Boolean get() = consentGiven
    var purchasesRestored: Boolean by preferenceBoolean("purchasesRestored", false)
    /**
     * The requested screen orientation handed to the platform; 1 is portrait.
     */
    var orientation: Int by preferenceInt("orientation", 1)
    val savedLevel: Int get() = orientation

    var theme: Int by preferenceInt("theme", 1)
    var ambience: Int by preferenceInt("ambience", 0)

    fun setThemeIndex(index: Int) {
        ambience = index
    }

    fun setShapeIndex(index: Int) {
        shape = index
    }

    init {
        // Stored values, or their defaults, are written back, so a newly made identifier is kept.
        identifier = identifier
        age = age
        consentGiven = consentGiven
        noAdsEnabled = noAdsEnabled
        attPopupRequested = attPopupRequested
        language = language
        soundEnabled = soundEnabled
        timerEnabled = timerEnabled
        theme = theme
        ambience = ambience
        shape = shape
        shapeScale = shapeScale
        highScore = highScore
        hintCount = hintCount
    }

    /**
     * Updates the cached array and the stored key together, then flushes, so the two stay equal. A
     * mode with ordinal 2 writes key level2.
     */
    fun setLevel(mode: GameMode, level: Int) {
        levels[mode.ordinal] = level
        preferences.putInteger("level" + mode.ordinal, level)
        preferences.flush()
    }

    companion object {
        /**
         * Each factory returns a delegate that keeps no value of its own, so every read reflects
         * the store and every assignment costs a flush.
         */
        private fun preferenceString(key: String, default: String) =
            object : ReadWriteProperty<Prefs, String> {
                override fun getValue(thisRef: Prefs, property: KProperty<*>): String {
                    val defaultValue = default
                    return thisRef.preferences.getString(key, defaultValue)
                }

                override fun setValue(thisRef: Prefs, property: KProperty<*>, value: String) {
                    thisRef.preferences.putString(key, value)
                    thisRef.preferences.flush()
                }
            }

        private fun preferenceBoolean(key: String, default: Boolean) =
            object : ReadWriteProperty<Prefs, Boolean> {
                override fun getValue(thisRef: Prefs, property: KProperty<*>): Boolean {
                    val defaultValue = default
                    return thisRef.preferences.getBoolean(key, defaultValue)
                }

                override fun setValue(thisRef: Prefs, property: KProperty<*>, value: Boolean) {
                    thisRef.preferences.putBoolean(key, value)
                    thisRef.preferences.flush()
                }
            }

        private fun preferenceInt(key: String, default: Int) =
            object : ReadWriteProperty<Prefs, Int> {
                override fun getValue(thisRef: Prefs, property: KProperty<*>): Int {
                    val defaultValue = default
                    return thisRef.preferences.getInteger(key, defaultValue)
                }

                override fun setValue(thisRef: Prefs, property: KProperty<*>, value: Int) {
                    thisRef.preferences.putInteger(key, value)
                    thisRef.preferences.flush()
                }
            }

        private fun preferenceFloat(key: String, default: Float) =
            object : ReadWriteProperty<Prefs, Float> {
                override fun getValue(thisRef: Prefs, property: KProperty<*>): Float {
                    val defaultValue = default
                    return thisRef.preferences.getFloat(key, defaultValue)
                }

                override fun setValue(thisRef: Prefs, property: KProperty<*>, value: Float) {
                    thisRef.preferences.putFloat(key, value)
                    thisRef.preferences.flush()
                }
            }

    }
}
