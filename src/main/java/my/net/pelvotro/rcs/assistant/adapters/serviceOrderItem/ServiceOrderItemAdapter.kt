/*
 * Shows a list of ordered items in a RecyclerView, each row a three-text cell with the item name,
 * the quantity and the subtotal in the given currency. The adapter changes the list passed to its
 * constructor in place, and every mutating method follows the change with the matching
 * RecyclerView notification so the view stays in step with the list. Setting loading to true adds
 * a blank OrderedItem at the end, and setting it to false takes the last row away again only when
 * its uuid is null.
 */
package my.net.pelvotro.rcs.assistant.adapters.serviceOrderItem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

class ServiceOrderItemAdapter(private var orderItems: MutableList<OrderedItem>, private val currency: String) :
        RecyclerView.Adapter<ServiceOrderItemAdapter.ViewHolder>() {

    private var clickListener: ((OrderedItem) -> Unit)? = null
    private var longListener: ((OrderedItem) -> Boolean)? = null

    /**
     * Acts only on a non-empty list, so an empty list never gets the extra row. True appends a new
     * OrderedItem and notifies at its index, while false removes the last row only if its uuid is
     * null, which leaves a real item at the end in place.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (orderItems.size > 0)
                if (value) {
                    val item = OrderedItem()
                    orderItems.add(item)
                    notifyItemInserted(orderItems.indexOf(item))
                } else {
                    val item = orderItems.last()
                    if (item.uuid == null) {
                        val index = orderItems.indexOf(item)
                        orderItems.remove(item)
                        notifyItemRemoved(index)
                    }
                }
        }

    /**
     * Redraws every row, and leaves the loading flag as it was.
     */
    fun clearList() {
        orderItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after whatever is last, a loading row included, and notifies at the index that
     * indexOf finds for the item.
     */
    fun addItem(item: OrderedItem) {
        orderItems.add(item)
        notifyItemInserted(orderItems.indexOf(item))
    }

    /**
     * Every existing row shifts down one, so the row at 0 moves to 1.
     */
    fun addFirstItem(item: OrderedItem) {
        orderItems.add(0, item)
        notifyItemInserted(0)
    }

    /**
     * Uses a whole-list refresh instead of a range insert, so every visible row rebinds.
     */
    fun appendItems(items: List<OrderedItem>) {
        orderItems.addAll(items)
        notifyDataSetChanged()
    }

    fun replaceAllItems(items: List<OrderedItem>) {
        orderItems.clear()
        orderItems.addAll(items)
        notifyDataSetChanged()
    }

    fun itemClickListener(listener: ((OrderedItem) -> Unit)) {
        clickListener = listener
    }

    fun itemHoldListener(listener: ((OrderedItem) -> Boolean)) {
        longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_with_two_subtitles, parent, false)
        return ViewHolder(parent.context, view, viewType)
    }

    override fun getItemCount(): Int {
        return orderItems.size
    }

    /**
     * Each missing field is set to empty text so a recycled row never keeps the last item's value,
     * and a quantity of 3 shows "Amount:     3".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderItem = orderItems[position]
        orderItem.serviceProviderItem?.item?.let {
            holder.itemName.text = it
        } ?: run { holder.itemName.text = "" }
        orderItem.quantity?.let {
            holder.itemAmount.text = "Amount:     $it"
        } ?: run { holder.itemAmount.text = "" }
        orderItem.subtotal?.let {
            // Subtotal is printed after the currency with thousands separators and two decimals,
            // so 1234.5 gives "<currency> 1,234.50".
            holder.itemFare.text = String.format("%1s %2\$,.2f", currency, it)
        } ?: run { holder.itemFare.text = "" }
    }

    /**
     * The three text views are looked up once, when the cell is inflated, and reused on every
     * bind.
     */
    inner class ViewHolder(val context: Context?, itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val itemName: TextView = itemView.findViewById(R.id.item_name_cell_with_two_subtitles)
        val itemAmount: TextView = itemView.findViewById(R.id.item_amount_cell_with_two_subtitles)
        val itemFare: TextView = itemView.findViewById(R.id.item_fare_cell_with_two_subtitles)
    }


}
