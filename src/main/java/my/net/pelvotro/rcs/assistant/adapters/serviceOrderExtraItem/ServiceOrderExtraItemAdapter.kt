/*
 * Shows ordered items as rows with a name, an "Amount:" quantity and a subtotal formatted with the
 * given currency. Every mutator first changes orderItems and then sends a matching notify call, so
 * the list and RecyclerView stay in step. Setting loading appends or removes a placeholder
 * OrderedItem with no uuid at the end of the list. The click and hold callbacks are only stored by
 * their setters here.
 */
package my.net.pelvotro.rcs.assistant.adapters.serviceOrderExtraItem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.OrderedItem

class ServiceOrderExtraItemAdapter(private var orderItems: MutableList<OrderedItem>, private val currency: String) :
        RecyclerView.Adapter<ServiceOrderExtraItemAdapter.ViewHolder>() {

    private var clickListener: ((OrderedItem) -> Unit)? = null
    private var longListener: ((OrderedItem) -> Boolean)? = null

    // While loading, an empty item (without uuid) is appended as a placeholder row
    var loading: Boolean = false
        set(loading) {
            field = loading
            if (orderItems.size > 0) {
                if (loading) {
                    OrderedItem().apply {
                        orderItems.add(this)
                        // Finds the position by equality lookup so the insert notification matches
                        // the row just added.
                        val indexAdded = orderItems.indexOf(this)
                        notifyItemInserted(indexAdded)
                    }
                } else {
                    orderItems.last().apply {
                        if (uuid == null) {
                            val removeIndex = orderItems.indexOf(this)
                            orderItems.remove(this)
                            notifyItemRemoved(removeIndex)
                        }
                    }
                }
            }
        }

    fun clearList() {
        orderItems.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: OrderedItem) {
        orderItems.add(item)
        val indexAdded = orderItems.indexOf(item)
        notifyItemInserted(indexAdded)
    }

    /**
     * Inserts at index 0, which shifts every existing row down by one.
     */
    fun addFirstItem(item: OrderedItem) {
        orderItems.add(0, item)
        notifyItemInserted(0)
    }

    /**
     * Adds to the end and redraws every row instead of notifying only the inserted range.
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

    fun itemClickListener(listener: (OrderedItem) -> Unit) {
        clickListener = listener
    }

    fun itemHoldListener(listener: (OrderedItem) -> Boolean) {
        longListener = listener
    }

    /**
     * All view types share one layout, so the three text views are always found.
     */
    inner class ViewHolder(val context: Context?, itemView: View, val viewType: Int) :
            RecyclerView.ViewHolder(itemView) {
        val itemName: TextView = itemView.findViewById<TextView>(R.id.title_cell_with_subtitle_and_status)
        val itemAmount: TextView = itemView.findViewById<TextView>(R.id.subtitle_cell_with_subtitle_and_status)
        val itemFare: TextView = itemView.findViewById<TextView>(R.id.status_cell_with_subtitle_and_status)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_with_subtitle_and_status, parent, false)

        return ViewHolder(parent.context, view, viewType)
    }

    override fun getItemCount(): Int = orderItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = orderItems[position]
        // A null field clears its view, so the placeholder row shows no text of a recycled row.
        item.serviceProviderItem?.item?.let { holder.itemName.text = it } ?: run { holder.itemName.text = "" }
        item.quantity?.let {
            // For example, a quantity of 3 shows "Amount:     3".
            val text = "Amount:     $it"
            holder.itemAmount.text = text
        } ?: run { holder.itemAmount.text = "" }

        item.subtotal?.let {
            // "%1s" prints the currency with a minimum width of 1, and "%2$,.2f" prints the
            // subtotal with grouping and two decimals. For example, "USD" and 1234.5 give "USD
            // 1,234.50", with separators following the default locale.
            val balAmount = String.format("%1s %2\$,.2f", currency, it)
            holder.itemFare.text = balAmount
        } ?: run { holder.itemFare.text = "" }
    }
}
