/*
 * Lists service reviews in a RecyclerView, with an extra loading row at the end while more are
 * fetched. The loading setter appends a blank ServiceReview, and getItemViewType maps any row with
 * a null uuid to type 1. For type 1, onCreateViewHolder inflates a loading cell and
 * onBindViewHolder skips the row, while every other type gets the review cell. A review cell shows
 * the date, order number, note and rating, and a tap hands that row's review to the listener set
 * through itemClickListener. Changes to the list go through the add, append, replace and clear
 * methods, each of which sends its matching notification.
 */
package my.net.pelvotro.rcs.assistant.adapters.serviceReview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.entities.ServiceReview
import my.net.pelvotro.rcs.assistant.libraries.Support

class ServiceReviewListAdapter(
        private var reviews: MutableList<ServiceReview>) :
        RecyclerView.Adapter<ServiceReviewListAdapter.ViewHolder>() {

    private var clickListener: ((ServiceReview) -> Unit)? = null
    private var longListener: ((ServiceReview) -> Boolean)? = null

    /**
     * Acts only on a non-empty list, so an empty list never shows the loading row. True appends a
     * blank ServiceReview, which getItemViewType turns into the loading cell. False removes the
     * last row only when its uuid is null, so a real review at the end stays in place.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (reviews.size > 0)
                if (value) {
                    val item = ServiceReview()
                    reviews.add(item)
                    notifyItemInserted(reviews.indexOf(item))
                } else {
                    val item = reviews.last()
                    if (item.uuid == null) {
                        val index = reviews.indexOf(item)
                        reviews.remove(item)
                        notifyItemRemoved(index)
                    }
                }
        }

    fun clearList() {
        reviews.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after whatever is last, so a loading row already shown stays above the new review.
     */
    fun addItem(item: ServiceReview) {
        reviews.add(item)
        notifyItemInserted(reviews.indexOf(item))
    }

    /**
     * Every existing row shifts down one, so the review at 0 moves to 1.
     */
    fun addFirstItem(item: ServiceReview) {
        reviews.add(0, item)
        notifyItemInserted(0)
    }

    fun appendItems(items: List<ServiceReview>) {
        reviews.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The loading row is dropped along with the rest, as it sits in the same list, but the loading
     * flag keeps its old value.
     */
    fun replaceAllItems(items: List<ServiceReview>) {
        reviews.clear()
        reviews.addAll(items)
        notifyDataSetChanged()
    }

    fun itemClickListener(listener: ((ServiceReview) -> Unit)) {
        clickListener = listener
    }

    fun itemHoldListener(listener: ((ServiceReview) -> Boolean)) {
        longListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ServiceReviewListAdapter.ViewHolder
        // Both kinds of cell share ViewHolder, and its lazy views keep the loading cell from
        // looking up ids it lacks.
        if (viewType != 1) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_review_list, parent, false)
            holder = ViewHolder(parent.context, itemView, viewType)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.loading_view_cell, parent, false)
            holder = ViewHolder(parent.context, itemView, viewType)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return reviews.size
    }

    /**
     * The loading row, the empty ServiceReview with a null uuid, is view type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (reviews[position].uuid == null) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The loading cell has none of the review's views.
        if (holder.viewType == 1) return
        // A recycled row is cleared first, so a missing field shows empty and not the last review's.
        holder.dateReview.text = ""
        holder.orderNumber.text = ""
        holder.notes.text = ""
        holder.rating.rating = 0f

        // The text is parsed as an ISO date and formatted with Support's device date-time format,
        // joined by " at ", and if parsing returns null the date stays empty.
        reviews[position].createdAt?.let { createdAt ->
            Support.stringToDateISO(createdAt)?.let { date ->
                with(Support.getDeviceDateTimeFormat(holder.context, " at ")) {
                    holder.dateReview.text = Support.dateToString(date, this)
                }
            }
        }
        // An order number of 1042 gives "Order no. 1042".
        reviews[position].serviceOrder?.orderNumber?.let {orderNumber ->
            holder.orderNumber.text = "Order no. $orderNumber"
        }
        reviews[position].note?.let {note ->
            holder.notes.text = note
        }
        // The bar is made indicator-only so a tap can't change the shown score, and a null score
        // leaves it at the 0 set above.
        reviews[position].rateScore?.let {score ->
            holder.rating.rating = score.toFloat()
            holder.rating.isActivated = false
            holder.rating.isClickable = false
            holder.rating.isFocusable = false
            holder.rating.setIsIndicator(true)
        }
        // The listener and the row's position are looked up at tap time, so a tap does nothing
        // until itemClickListener is set.
        holder.itemView.setOnClickListener { clickListener?.invoke(reviews[holder.adapterPosition]) }

    }

    /**
     * The view type is stored so onBindViewHolder can tell a loading cell apart without asking the
     * adapter again, and the context is what the date format is built from.
     */
    inner class ViewHolder(val context: Context?, itemView: View, val viewType: Int) :
            RecyclerView.ViewHolder(itemView) {
        // Looked up on first use, as the loading cell has none of them.
        val orderNumber: TextView by lazy { itemView.findViewById<TextView>(R.id.cell_service_review_list_order_number) }
        val dateReview: TextView by lazy { itemView.findViewById<TextView>(R.id.cell_service_review_list_date) }
        val notes: TextView by lazy { itemView.findViewById<TextView>(R.id.cell_service_review_list_desc) }
        val rating: RatingBar by lazy { itemView.findViewById<RatingBar>(R.id.cell_service_review_list_ratingbar) }
    }

}
