package app.purchase

import app.core.GameApp
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.calrator.maze.AppConfig
import events.AnalyticsEvent
import store.Store
import r2.d_2
import r2.h_2
import r2.j_2
import r2.k_2
import r2.l_2
import r2.m_2
import r2.a
import r2.b
import r2.c
import r2.d
import r2.e
import r2.g
import r2.h

class PurchaseHelper(val manager: j_2) {

    private val tag: String = PurchaseHelper::class.java.simpleName


    fun formatPrice(information: d_2): String {
        val price: String = when (AppConfig.store) {
            Store.PLAY_STORE, Store.APP_STORE -> "${information.a()} ${information.b()}"
            Store.AMAZON -> information.a()
            else -> information.a()
        }
        return price
    }


    // Looks up the item with the given store identifier, or INVALID if none matches.
    fun findItem(identifier: String): InAppItem {
        for (item in InAppItem.values()) {
            if (item.getProductId() == identifier) {
                return item
            }
        }
        return InAppItem.INVALID
    }


    fun handlePurchase(main: GameApp, inAppItem: InAppItem, restore: Boolean) {

        if (!AppConfig.environment.isProduction) Gdx.app.log(tag, "handlePurchase ${inAppItem.getProductId()}")

        if (inAppItem != InAppItem.INVALID) {
            if (restore) {
                main.trackEvent(AnalyticsEvent.PURCHASE_RESTORE, "identifier", inAppItem.getProductId())
            } else {
                main.trackEvent(AnalyticsEvent.PURCHASE_SUCCESS, "identifier", inAppItem.getProductId())
            }
        }

        when (inAppItem) {
            InAppItem.REMOVE_ADS -> {
                main.startGame()
                inAppItem.setOwned(true)
                main.settingsScreen.shapeDialog.refreshItems()
                main.showToast(if (restore) "Purchase restored successfully." else "Successfully purchased.")

            }

            else->  {

            }
        }
    }


    fun setUpPurchases(main: GameApp) {

        val configuration = k_2()


        for (item in InAppItem.values()) {
            configuration.a(h_2().e(item.getType()).d(item.getProductId()))
        }



        val listener = object : l_2 {

            override fun handleRestore(transactions: Array<m_2>) {
                for (transaction in transactions) {
                    val identifier = transaction.a()
                    val item: InAppItem = findItem(identifier)
                    handlePurchase(main, item, true)
                }
                main.prefs.purchasesRestored = true
            }


            override fun handleInstall() {
                for (item in InAppItem.values()) {
                    val information = manager.g(item.getProductId())
                    if (information != null && information != d_2.UNAVAILABLE) {
                        item.setPrice(formatPrice(information))
                        item.setAvailable(true)
                    } else {
                        item.setAvailable(false)
                    }
                }

                if ((Gdx.app.type != Application.ApplicationType.iOS) && (!main.prefs.purchasesRestored)) {
                    manager.d()
                }
            }


            override fun handlePurchase(transaction: m_2) {
                val identifier = transaction.a()
                val item: InAppItem = findItem(identifier)
                handlePurchase(main, item, false)
            }


            override fun handleInstallError(e: Throwable) {
                main.logException(e)
                main.trackEvent(AnalyticsEvent.IAP_INSTALL_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("handleInstallError ", e.message)
                }
            }


            override fun handleRestoreError(e: Throwable) {
                main.logException(e)
                main.trackEvent(AnalyticsEvent.IAP_RESTORE_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("Error during restore:", e.message)
                }
            }


            override fun handlePurchaseCanceled() {
                main.showToast("Purchase cancelled.")
            }


            override fun handlePurchaseError(e: Throwable) {
                main.logException(e)
                main.trackEvent(AnalyticsEvent.IAP_PURCHASE_ERROR, "reason", e.message ?: "null")
                if (!AppConfig.environment.isProduction) {
                    Gdx.app.log("HandlePurchase Error", e.message)
                }

            }
        }

        manager.c(listener, configuration, true)
    }



    fun purchase(inAppItem: InAppItem) {
        if (manager.h()) {
            manager.b(inAppItem.getProductId())
        }
    }


    fun restorePurchases() {
        if (manager.h()) {
            manager.d()
        }
    }


}
