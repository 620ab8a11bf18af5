/*
 * Holds one promoted product's JSON fields, an installed flag that starts false, and an optional
 * texture. Because the texture is lateinit, hasTexture must be checked before reading it, as
 * PromoList.dispose does.
 */
package promo

import com.badlogic.gdx.utils.JsonValue
import com.badlogic.gdx.graphics.Texture as BackgroundTexture

class PromoProduct(jsonValue: JsonValue) {

    private var installed: Boolean = false
    private var title = ""
    var imageLocal = ""
        private set
    private var redirectUrl = ""
    var packageName = ""
        private set

    init {
        // Each key must be present; a missing key makes the lookup null, and asString then throws
        // during construction.
        title = jsonValue["title"].asString()
        imageLocal = jsonValue["imageLocal"].asString()
        redirectUrl = jsonValue["redirectURL"].asString()
        packageName = jsonValue["packageName"].asString()
    }

    /**
     * Stays unassigned for installed products, since PromoList.loadTextures assigns it only to
     * products that aren't installed.
     */
    lateinit var texture: BackgroundTexture

    fun hasTexture() = ::texture.isInitialized

    fun isInstalled(): Boolean {
        return installed
    }

    fun setInstalled(installed: Boolean) {
        this.installed = installed
    }
}
