/*
 * Shows orders in a RecyclerView, each as a ContainerWithRightStatus cell with the user's name,
 * the scheduled date and time, and a coloured status. The loading property appends or removes a
 * blank Order; its null uuid makes getItemViewType choose the loading layout. The list methods
 * change the given list in place and send the matching notify call. A tap on a row passes the
 * order at the holder's current position to the click listener.
 */
package my.net.pelvotro.rcs.assistant.adapters.orderList

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import my.net.pelvotro.genietemplate.Cell.ContainerWithRightStatus
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.libraries.Support

class OrderListAdapter (private var orders: MutableList<Order>) : RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {

    private var clickListener : ((Order) -> Unit)? = null
    private var longListener : ((Order) -> Boolean)? = null
    /**
     * Setting true appends a blank Order. Setting false removes the last order only if its uuid is
     * null. Both do nothing on an empty list.
     */
    var loading: Boolean = false
    set(value) {
        field = value
        if (orders.size > 0) {
            if (value) {
                val order = Order()
                orders.add(order)
                notifyItemInserted(orders.indexOf(order))
            } else {
                val order = orders.last()
                if (order.uuid == null) {
                    val index = orders.indexOf(order)
                    orders.remove(order)
                    notifyItemRemoved(index)
                }
            }
        }
    }

    fun clearList(){
        orders.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: Order){
        orders.add(item)
        notifyItemInserted(orders.indexOf(item))
    }

    fun addFirstItem(item:Order){
        orders.add(0, item)
        notifyItemInserted(0)
    }

    /**
     * Notifies a full data set change rather than a range, so every visible row is bound again.
     */
    fun appendItems(items: List<Order>){
        orders.addAll(items)
        notifyDataSetChanged()
    }

    fun replaceAllItems(items: List<Order>){
        orders.clear()
        orders.addAll(items)
        notifyDataSetChanged()
    }

    fun itemClickListener(listener: (Order) -> Unit){
        clickListener = listener
    }

    fun itemHoldListener(listener: (Order) -> Boolean){
        longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if(viewType != 1){
            // Order rows are built in code, not inflated; onBindViewHolder casts itemView back to
            // this cell type.
            ViewHolder(parent.context, ContainerWithRightStatus(parent.context), viewType)
        }else{
            ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.loading_view_cell, parent, false), viewType)
        }
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    /**
     * The loading row, the blank Order with a null uuid, is view type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (orders[position].uuid == null) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The loading cell has none of the order's views.
        if (holder.viewType == 1) return
        (holder.itemView as ContainerWithRightStatus).let { cell ->
            orders[position].userProfile?.let {
                // The title is set only when both the profile and its name are non-null.
                it.name?.let { fullname -> cell.setTitleText(fullname) }
            }

            orders[position].schedule?.let {
                // The schedule is parsed as an ISO date; when parsing gives null, the subtitle is
                // not set. The format comes from the holder's context with " at " passed in.
                Support.stringToDateISO(it)?.let {date->
                    cell.setSubtitleText(Support.dateToString(date, Support.getDeviceDateTimeFormat(holder.context, " at ")))
                }
            }

            orders[position].serviceOrderStatus?.let {
                // Color.parseColor throws IllegalArgumentException if the string returned for this
                // status is not a colour it can parse.
                cell.setStatusText(it, Color.parseColor(Support.getStatusColor(it, Support.STATUS_COLOR.ORDER)))
            }

            // The listener and the row's position are looked up at tap time.
            holder.itemView.setOnClickListener {
                clickListener?.invoke(orders[holder.adapterPosition])
            }
        }
    }

    /**
     * Holds the context used for the date format and the view type that lets onBindViewHolder skip
     * loading rows.
     */
    inner class ViewHolder(val context:Context?, itemView: View, val viewType:Int) : RecyclerView.ViewHolder(itemView)
}
