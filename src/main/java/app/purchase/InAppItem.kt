/*
 * Lists the purchasable items with their store identifiers. Price, availability and owned state
 * are mutable and filled in at runtime by PurchaseHelper. Because enum entries are single
 * instances, that state is shared across the whole app. INVALID is returned when a store
 * identifier matches no item.
 */
package app.purchase

import com.badlogic.gdx.pay.OfferType

enum class InAppItem(private val title: String, private var price: String, private val identifier: String,
                     private var available: Boolean, private val type: OfferType, private var owned: Boolean) {

    /**
     * The price and the false availability here hold until the store install callback overwrites
     * them.
     */
    REMOVE_ADS("REMOVE ADS", "150", "com.example.maze.removeads", false, OfferType.ENTITLEMENT, false),

    INVALID("INVALID", "150", "com.example", false, OfferType.ENTITLEMENT, false);

    fun getProductId() = identifier
    fun getTitle() = title
    fun getType() = type
    fun getPrice() = price
    fun isOwned() = owned
    fun isAvailable() = available
    fun setOwned(owned: Boolean) { this.owned = owned }
    fun setPrice(price: String) { this.price = price }
    fun setAvailable(available: Boolean) { this.available = available }


}
