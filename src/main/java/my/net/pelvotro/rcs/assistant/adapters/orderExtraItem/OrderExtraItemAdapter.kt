/*
 * Shows extra items in a RecyclerView, each row with the item's name, its currency and price, and
 * either an order button or a quantity picker. The adapter changes the list it was given in place,
 * and each add, replace or clear call is followed by the matching notify call. setLoading adds or
 * removes a blank item whose null uuid makes getItemViewType choose the loading layout. Quantities
 * picked are kept by row position, set again on each bind, and passed to the picker listener with
 * the action name and the item.
 */
package my.net.pelvotro.rcs.assistant.adapters.orderExtraItem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.travijuu.numberpicker.library.Enums.ActionEnum
import com.travijuu.numberpicker.library.Interface.ValueChangedListener
import com.travijuu.numberpicker.library.NumberPicker

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.ExtraItem

/**
 * The list passed in is changed in place, so the caller's list also shows every add, clear and
 * loading placeholder.
 */
class OrderExtraItemAdapter (private var data: MutableList<ExtraItem>) : RecyclerView.Adapter<OrderExtraItemAdapter.ViewHolder>() {

    private var clickListener : ((ExtraItem) -> Unit)? = null
    private var longListener : ((ExtraItem) -> Boolean)? = null
    private var pickerListener : ((position:Int, value:Int, name:String, model:ExtraItem) -> Unit)? = null
    @Suppress("UNUSED")
    private var loading = false
    /**
     * Maps a row position to its picked quantity; a position with no entry counts as 0. Keys are
     * positions, not items.
     */
    private val picked = HashMap<Int, Int>()

    fun clearList(){
        data.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: ExtraItem){
        data.add(item)
        // The position sent to the RecyclerView comes from indexOf, which gives the first element
        // equal to the item.
        notifyItemInserted(data.indexOf(item))
    }

    fun addFirstItem(item:ExtraItem){
        data.add(0, item)
        // Inserting at 0 moves every existing row down by one position.
        notifyItemInserted(0)
    }

    fun appendItems(items: List<ExtraItem>){
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun replaceAllItems(items: List<ExtraItem>){
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun itemClickListener(listener: (ExtraItem) -> Unit){
        clickListener = listener
    }

    fun itemHoldListener(listener: (ExtraItem) -> Boolean){
        longListener = listener
    }

    fun itemPickerListener(picker: (position:Int, value:Int, name:String, model:ExtraItem) -> Unit){
        pickerListener = picker
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading

        // An empty list is left as it is, so it never gets a loading row.
        if(data.size > 0) {
            if (loading) {
                val item = ExtraItem()
                data.add(item)
                notifyItemInserted(data.indexOf(item))
            } else {
                // Only a last item with a null uuid, the loading row, is removed; a real item at
                // the end stays.
                val item = data.last()
                if (item.uuid == null) {
                    val index = data.indexOf(item)
                    data.remove(item)
                    notifyItemRemoved(index)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View type 1 inflates the loading cell; any other type inflates the extra item cell.
        return if(viewType != 1){
            ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.cell_extra_item, parent, false), viewType)
        }else{
            ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.loading_view_cell, parent, false), viewType)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The loading placeholder, the ExtraItem with a null uuid, is view type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].uuid == null) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The loading cell has none of the item's views.
        if (holder.viewType == 1) return
        // A null name sets the title to an empty string, so a reused row does not keep older text.
        data[position].name?.let { holder.title.text = it } ?: run { holder.title.text = "" }

        // The price keeps its cents, so 12.75 is shown as 12.75.
        val price:Double? = data[position].price
        price?.let {
            // The currency is printed first, then the price with grouping and two decimals, e.g.
            // "X 1,234.50". A null currency prints as "null".
            holder.subtitle.text = String.format("%1s %2$,.2f",data[position].account?.currency, it)
        } ?: run { holder.subtitle.text = "" }

        // A recycled holder shows this row's own picked quantity, not the one of the item before.
        val quantity = picked[position] ?: 0
        holder.picker.value = quantity
        // Quantity 0 shows the order button and hides the picker; quantity 3 shows the picker at 3
        // and hides the button.
        holder.picker.visibility = if (quantity > 0) View.VISIBLE else View.GONE
        holder.orderButton.visibility = if (quantity > 0) View.GONE else View.VISIBLE

        // The first tap swaps the button for the picker and increments it once, so an unpicked row
        // goes from 0 to 1.
        holder.orderButton.setOnClickListener {
            holder.picker.visibility = View.VISIBLE
            it.visibility = View.GONE
            holder.picker.increment()
        }

        // The listener keeps the position this row was bound at. It stores the new value in picked
        // and passes the position, value, action name and item to the picker listener. When the
        // value drops to 0, the button comes back in place of the picker.
        holder.picker.setValueChangedListener(object:ValueChangedListener{
            override fun valueChanged(value: Int, action: ActionEnum) {
                picked[position] = value
                pickerListener?.invoke(position, value, action.name, data[position])

                if(value == 0){
                    holder.picker.visibility = View.GONE
                    holder.orderButton.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Keeps the view type it was created for, so onBindViewHolder can skip loading cells.
     */
    inner class ViewHolder(val context:Context?, itemView: View, val viewType:Int) : RecyclerView.ViewHolder(itemView){
        // Looked up on first use, as the loading cell has none of these views.
        val title: TextView by lazy { itemView.findViewById<TextView>(R.id.cell_extra_item_title) }
        val subtitle: TextView by lazy { itemView.findViewById<TextView>(R.id.cell_extra_item_subtitle) }
        val orderButton: Button by lazy { itemView.findViewById<Button>(R.id.cell_extra_item_order_button) }
        val picker: NumberPicker by lazy { itemView.findViewById<NumberPicker>(R.id.cell_extra_item_picker) }
    }
}
