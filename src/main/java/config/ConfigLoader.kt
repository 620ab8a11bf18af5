/*
 * Reads config.json in load() and builds the version, force-update and cross-promotion objects
 * from three top-level sections. The promo list is checked against installed packages before its
 * textures load, so only products that aren't installed get a texture.
 */
package config

import app.core.GameApp
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue
import promo.PromoList

class ConfigLoader(private val main: GameApp) {

    private val fileName = "config.json"
    private var loaded = false
    private lateinit var promoList: PromoList
    private lateinit var forceUpdate: ForceUpdate
    private lateinit var configVersion: ConfigVersion

    fun load() {
        val reader = JsonReader()

        val localFile = Gdx.files.local(fileName)
        // A copy in local storage takes priority over the bundled internal file of the same name.
        val base = reader.parse(if (localFile.exists()) localFile else Gdx.files.internal(fileName))

        // Global Property
        val globalProperty: JsonValue = base["globalProperty"]
        // A missing section makes the lookup null, and the constructor's first read then throws.
        configVersion = ConfigVersion(globalProperty)

        // Force Update
        val forceUpdateValue: JsonValue = base["forceUpdate"]
        forceUpdate = ForceUpdate(forceUpdateValue)

        // X Promo
        val xPromoDetails: JsonValue = base["xPromoDetails"]
        promoList = PromoList(xPromoDetails)
        // Must run before loadTextures, which skips the products flagged as installed here.
        promoList.refreshInstalled(main)
        promoList.loadTextures()
        loaded = true
    }
}
