/*
 * Loads the extra items for an order, lets the user pick quantities and sends the chosen items to
 * checkout. onCreate reads the "uuid" and "order" extras, and initListener asks the presenter for
 * the list. The presenter calls back assignExtraItems, which fills the adapter and registers a
 * picker listener that keeps per-position quantities and running totals. Tapping the detail cell
 * turns those quantities into a JSON array for onClickCheckout. The presenter then answers with
 * initSuccessCheckout, which returns RESULT_OK with the order uuid, or with inFailedCheckout,
 * which shows a snackbar and clears the array.
 */
package my.net.pelvotro.rcs.assistant.activities.orderExtraItem

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.adapters.orderExtraItem.OrderExtraItemAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.entities.DialogContent
import my.net.pelvotro.rcs.assistant.entities.ExtraItem
import my.net.pelvotro.rcs.assistant.libraries.Support
import my.net.pelvotro.rcs.assistant.requests.extraItem.ExtraItemBody

import org.json.JSONArray

class OrderExtraItemActivity : BaseActivity(), OrderExtraItemContracts.View{

    companion object {
        const val RESULT : String = "result"
    }

    /**
     * Sent with checkout and returned to the caller under the "uuid" key when the screen closes
     * successfully.
     */
    private lateinit var orderUuid: String
    /**
     * Used to request the extra item list and also sent with checkout.
     */
    private lateinit var uuid : String

    private lateinit var progressDialog: ProgressDialog

    /**
     * Built at construction, so it exists before onCreate; it is nulled in onDestroy, after which
     * every presenter?. call does nothing.
     */
    var presenter : OrderExtraItemContracts.Presenter? = OrderExtraItemPresenter(this)

    /**
     * Changed by one per INCREMENT or DECREMENT event and never recomputed from totalItems.
     */
    var totalCount : Int = 0
    /**
     * Likewise moves by one item price per event, so it always mirrors the sequence of picker
     * actions.
     */
    var totalPrice : Double = 0.0

    /**
     * Accumulates entries on each checkout tap and is cleared only in inFailedCheckout.
     */
    var jsonArrayBody : JSONArray = JSONArray()

    /**
     * Quantity per adapter position; index i must line up with itemLists[i], because checkout
     * reads both lists by the same index.
     */
    var totalItems: MutableList<Int> = ArrayList()

    var itemLists : List<ExtraItem> = ArrayList()

    var adapter :OrderExtraItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_extra_item)
        presenter?.onCreate(savedInstanceState)
        // Both extras must be supplied by the starting Intent, since the fields are non-null.
        uuid = intent.getStringExtra("uuid")
        orderUuid = intent.getStringExtra("order")

        initToolbar()
        initProgressDialog()
        initRecyclerView()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    private fun initToolbar() {
        val toolbar  = findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = getString(R.string.extra_item)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        // The navigation icon closes with RESULT_OK and the order uuid rather than going through
        // onBackPressed.
        toolbar.setNavigationOnClickListener { onSuccess() }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    private fun showProgressDialog() {
        // Skips dialog work while the activity is finishing, so no window is shown or dismissed on
        // a closing activity.
        if (!isFinishing) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    private fun hideProgressDialog() {
        if (!isFinishing) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun initListener() {
        showProgressDialog()
        // The progress dialog stays up until assignExtraItems or showError hides it.
        presenter?.getExtraList(uuid)

        // Checkout: collect every picked item with its quantity and subtotal
        findViewById<LinearLayout>(R.id.cell_extra_item_detail)?.setOnClickListener{
            showProgressDialog()

            // For example, quantities [2,0,1] with prices 5.0, 3.0 and 4.0 give two entries,
            // (uuid0, 2, 10.0) and (uuid2, 1, 4.0); a null price counts as 0.0.
            val size = totalItems.size

            for (i in 0 until size){
                if( totalItems[i]>0 ) {
                    var body = ExtraItemBody()

                    val jObj = body.putExtraBody(
                        itemLists[i].uuid,
                        totalItems[i],
                        (itemLists[i].price ?: 0.0) * totalItems[i]
                    )

                    jsonArrayBody.put(jObj)
                }
            }

            Log.d("uuidTracker", "orderUuid : $orderUuid, uuid : $uuid")

            // The presenter replies through initSuccessCheckout or inFailedCheckout.
            presenter?.onClickCheckout(jsonArrayBody, orderUuid, uuid)
        }
    }

    private fun initRecyclerView() {
        // Starts empty; assignExtraItems adds the items one by one.
        adapter = OrderExtraItemAdapter(ArrayList())

        findViewById<RecyclerView>(R.id.activity_order_extra_item_list).adapter = adapter
        findViewById<RecyclerView>(R.id.activity_order_extra_item_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.activity_order_extra_item_list)
            .addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    private fun onSuccess() {
        val intent = Intent()
        intent.putExtra("uuid", orderUuid)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun assignExtraItems(itemList: List<ExtraItem>){
        hideProgressDialog()

        // Kept so that checkout can look up each item's uuid and price by position.
        itemLists = itemList

        (findViewById<RecyclerView>(R.id.activity_order_extra_item_list)?.adapter as OrderExtraItemAdapter).setLoading(false)

        if(itemList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.no_item_layout_activity_order_extra_item).visibility =
                View.GONE

            if (findViewById<RecyclerView>(R.id.activity_order_extra_item_list)?.adapter is OrderExtraItemAdapter) {
                // observeOn makes each addItem call run on the main thread; a failure shows the
                // message from Support.handleErrors, or the default message, in a snackbar.
                Observable.fromIterable(itemList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Consumer<ExtraItem> {
                        override fun accept(item: ExtraItem) {
                            (findViewById<RecyclerView>(R.id.activity_order_extra_item_list)?.adapter as OrderExtraItemAdapter).addItem(
                                item
                            )
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            t.printStackTrace()

                            val error: DialogContent = Support.handleErrors(t)

                            findViewById<View>(android.R.id.content).let {
                                Snackbar.make(
                                    (it as? ViewGroup)?.getChildAt(0)!!,
                                    error.message ?: getString(R.string.default_error_message),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })

                // Replaces the quantity at position. With [0,0,1] and position 1 set to 3, the
                // list becomes [0,1] after removal and then [0,3,1].
                adapter?.itemPickerListener { position, value, act, item ->
                    if (totalItems.getOrNull(position) != null) {
                        totalItems.removeAt(position)
                    }

                    // Pad missing positions with zero so the quantity lands at its item's index
                    if (position > totalItems.size) {
                        for (i in 0..position) {
                            if (i == position) {
                                totalItems.add(i, value)
                            } else {
                                if (totalItems.getOrNull(i) == null) {
                                    totalItems.add(i, 0)
                                }
                            }
                        }
                    } else {
                        totalItems.add(position, value)
                    }

                    Log.d("indexTracker", "list : $totalItems")

                    // The price of the changed item, with null treated as 0.0.
                    val price = itemList[position].price ?: 0.0

                    // Any other action string leaves the count and price unchanged.
                    when(act) {
                        "INCREMENT" -> {
                            totalCount += 1
                            totalPrice += price
                        }
                        "DECREMENT" -> {
                            totalCount -= 1
                            totalPrice -= price
                        }
                    }

                    val grandTotal = totalPrice
                    val qty = "${totalCount} ITEM(s)"

                    findViewById<TextView>(R.id.item_count_extra_item).text = qty
                    // The currency comes from the first item's account, and the amount is grouped
                    // with two decimals, so 1234.5 shows as "1,234.50".
                    findViewById<TextView>(R.id.item_sums_extra_item).text =
                        String.format("%1s %2\$,.2f", itemList[0].account?.currency, grandTotal)

                    // The checkout bar is hidden whenever nothing is picked.
                    if (totalCount == 0) {
                        findViewById<LinearLayout>(R.id.cell_extra_item_detail).visibility =
                            View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.cell_extra_item_detail).visibility =
                            View.VISIBLE
                    }
                }
            }
        }else{
            // An empty list shows the empty-state layout instead.
            findViewById<LinearLayout>(R.id.no_item_layout_activity_order_extra_item).visibility = View.VISIBLE
        }
    }

    override fun showError(title: String, message: String) {
        hideProgressDialog()
        // The title is ignored; only the message is shown, then onBackPressed leaves with
        // RESULT_CANCELED.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun inFailedCheckout(title: String, message: String) {
        hideProgressDialog()

        findViewById<View>(android.R.id.content).let {
            // The snackbar is anchored on the first child of the content view.
            Snackbar.make((it as? ViewGroup)?.getChildAt(0)!!, message, Snackbar.LENGTH_SHORT).show()
        }

        // Cleared so that the next tap rebuilds the body from totalItems instead of appending to
        // the entries already sent.
        jsonArrayBody = JSONArray()
    }

    override fun initSuccessCheckout() {
        // Leaves through onSuccess, returning RESULT_OK with the order uuid.
        hideProgressDialog()
        onSuccess()
    }

}
