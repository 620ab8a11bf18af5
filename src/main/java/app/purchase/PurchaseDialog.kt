/*
 * Builds the store dialog: a title, one row per available item, and RESTORE and CANCEL buttons.
 * The rows built in init reflect availability at construction. refreshItems rebuilds the content
 * and button tables after availability or ownership changes. Both buttons act through their own
 * click listeners rather than dialog result values.
 */
package app.purchase

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import app.dialog.BaseDialog
import com.badlogic.gdx.scenes.scene2d.ui.D
import com.badlogic.gdx.scenes.scene2d.ui.c
import com.badlogic.gdx.scenes.scene2d.ui.g
import com.badlogic.gdx.scenes.scene2d.ui.i
import com.badlogic.gdx.scenes.scene2d.ui.m
import com.badlogic.gdx.scenes.scene2d.ui.n
import com.badlogic.gdx.scenes.scene2d.ui.u

class PurchaseDialog(main: GameApp) : BaseDialog(main) {

    private val restoreButton: TextButton
    private val cancelButton: TextButton
    private val titleLabel: Label


    init {
        c().setAlignment(Align.center)
        contentTable.defaults().n(20f, 10f, 20f, 10f)

        titleLabel = Label("PURCHASE STORE", skin, "big")
        titleLabel.setColor(main.assets.theme.textColor)
        contentTable.add(titleLabel).u()

        // If the store install has not finished, every item may still be unavailable, which leaves
        // only the title.
        for (item in InAppItem.values()) {
            if (item.isAvailable()) {
                val row = InAppItemRow(main, item)
                contentTable.add(row).D(820f).u()
            }
        }

        buttonTable.defaults().m(5f)

        restoreButton = TextButton("RESTORE", skin)
        buttonTable.add(restoreButton).D(300f).i(110f).u()
        restoreButton.setColor(main.assets.theme.buttonColor)
        restoreButton.label.setColor(main.assets.theme.textColor)
        restoreButton.addListener(RestoreListener(main))

        cancelButton = TextButton("CANCEL", skin)
        buttonTable.add(cancelButton).D(300f).i(110f).u()
        cancelButton.setColor(main.assets.theme.buttonColor)
        cancelButton.label.setColor(main.assets.theme.textColor)
        cancelButton.addListener(CancelListener(main, this))

        padBottom(20f)
        g(false)
        setColor(main.assets.theme.backgroundColor)
        color.a = 0f
    }



    /**
     * Expects a Boolean; true starts a restore, and the base result handling is not called.
     */
    override fun result(obj: Any?) {
        if (obj as Boolean) {
            main.purchaseHelper.restorePurchases()
        }
    }


    /**
     * The title label is re-added first, so it is always the first child when the row count is
     * checked below.
     */
    fun refreshItems() {
        contentTable.clear()
        contentTable.add(titleLabel).u()

        for (item in InAppItem.values()) {
            if (item.isAvailable()) {
                val row = InAppItemRow(main, item)
                // Unlike the rows built in init, the rebuilt rows also get a fixed height of 110.
                contentTable.add(row).D(820f).i(110f).u()
            }
        }

        // A single child means only the title was added, so no item is available. A notice
        // replaces the rows and RESTORE is dropped, leaving CANCEL alone.
        if (contentTable.children.size == 1) {
            contentTable.add(Label("NO ITEM FOUND TO BUY", main.assets.skin, "small").apply {
                setAlignment(Align.center)
                setColor(main.assets.theme.textColor)
            }).D(840f)
            buttonTable.clear()
            buttonTable.add(cancelButton).D(300f).i(110f)
        }
        else {
            // Both tables are cleared and refilled, so repeated refreshes never duplicate buttons.
            buttonTable.clear()
            buttonTable.add(restoreButton).D(300f).i(110f).u()
            buttonTable.add(cancelButton).D(300f).i(110f)
        }
    }



    /**
     * Restoring here goes through PurchaseHelper, which skips the request until the manager is
     * installed.
     */
    class RestoreListener(private val main: GameApp) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            main.purchaseHelper.restorePurchases()
            cancel()
            super.clicked(event, x, y)
        }
    }



    /**
     * Hides the dialog by zeroing its alpha and removing it, without going through result().
     */
    class CancelListener(private val main: GameApp, private val dialog: PurchaseDialog) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            dialog.color.a = 0f
            dialog.remove()
            super.clicked(event, x, y)
        }
    }

}
