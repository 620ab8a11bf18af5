/*
 * Parses the cross-promotion config into an activation level and a list of PromoProduct entries,
 * then manages their textures. refreshInstalled must run before loadTextures, because only
 * products not flagged as installed receive a texture. dispose releases those textures by checking
 * each product for one.
 */
package promo

import app.core.GameApp
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.JsonValue
import com.badlogic.gdx.graphics.Texture as BackgroundTexture

class PromoList(jsonValue: JsonValue) : Disposable {

    private val folder = "xpromo"
    private val products = ArrayList<PromoProduct>()
    /**
     * Set from the capitalised LevelToActivate key during construction.
     */
    private var levelToActivate = 0

    init {
        // Level to Activate
        levelToActivate = jsonValue["LevelToActivate"].asInt()

        // Product List
        for (product in jsonValue["ProductList"]) {
            // One product per ProductList element, in JSON order; an empty list yields no
            // products.
            products.add(PromoProduct(product))
        }
    }

    override fun dispose() {
        for (product in products) {
            // Only products whose texture was loaded have one to dispose, whatever they are flagged now.
            if (product.hasTexture()) {
                product.texture.dispose()
            }
        }
    }

    fun refreshInstalled(main: GameApp) {
        for (product in products) {
            // Overwrites each product's flag, so calling this again after an install change
            // updates it.
            product.setInstalled(main.isPackageInstalled(product.packageName))
        }
    }

    fun loadTextures() {
        for (product in products) {
            if (!product.isInstalled()) {
                // The path is the folder plus imageLocal; e.g. imageLocal "a.png" loads the
                // internal file "xpromo/a.png".
                product.texture = BackgroundTexture(folder + "/" + product.imageLocal)
                // Linear filtering smooths the image when it is drawn larger or smaller than its
                // native size.
                product.texture.setFilter(BackgroundTexture.TextureFilter.Linear, BackgroundTexture.TextureFilter.Linear)
            }
        }
    }
}
