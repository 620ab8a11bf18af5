/*
 * Builds one themed row for an item: its title, its price, and either a BOUGHT label or a BUY
 * button. Ownership is read once at construction, so after a purchase the row changes only when it
 * is rebuilt. BUY clicks go to PurchaseHelper, which reports the outcome later through its store
 * observer.
 */
package app.purchase

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.r
import com.badlogic.gdx.scenes.scene2d.ui.s
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align

class InAppItemRow(main: GameApp, inAppItem: InAppItem) : Table(main.assets.skin) {

    init {
        background = NinePatchDrawable(main.assets.atlas.createPatch("shadow"))
        setColor(main.assets.theme.textColor)
        val itemLabel = Label(inAppItem.getTitle(), skin)
        itemLabel.setAlignment(Align.center)
        itemLabel.setColor(main.assets.theme.textColor)
        add(itemLabel).D(310f).s(20f).r(20f)
        val priceLabel = Label(inAppItem.getPrice(), skin)
        priceLabel.setAlignment(Align.center)
        priceLabel.setColor(main.assets.theme.textColor)
        add(priceLabel).D(if (inAppItem.isOwned()) 210f else 210f).s(20f).r(20f)
        // Owned items get a plain label with no listener, so they cannot be bought again from this
        // row.
        val buyCell = if (inAppItem.isOwned()) {
            Label("BOUGHT", main.assets.skin).apply {
                setAlignment(Align.center)
                setColor(main.assets.theme.textColor)
            }
        } else {
            TextButton("BUY", skin, "small").apply {
                setColor(main.assets.theme.buttonColor)
                label.setColor(main.assets.theme.textColor)
                addListener(BuyListener(main, inAppItem))
            }
        }
        // The BOUGHT label gets a wider cell (190) than the BUY button (130).
        add(buyCell).D(if (inAppItem.isOwned()) 190f else 130f).i(75f).r(20f).s(20f)
    }


    /**
     * Plays the click sound and then asks PurchaseHelper to buy. Nothing happens if the store
     * manager is not installed yet. Success or failure arrives later through the observer
     * callbacks, not here.
     */
    class BuyListener(private val main: GameApp, private val inAppItem: InAppItem) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            main.purchaseHelper.purchase(inAppItem)
            super.clicked(event, x, y)
        }
    }
}
