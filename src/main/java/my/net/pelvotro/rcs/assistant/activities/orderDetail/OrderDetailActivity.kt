/*
 * Shows one order's details. The uuid from the launching intent goes to OrderDetailPresenter,
 * which is built with this activity and follows its lifecycle, and the presenter's results come
 * back through the overridden view methods. onCreate must create the progress dialog before
 * initDetails shows it and asks for the order. assignDetails then fills the views, keeps the
 * customer phone and loads the item list, while showAlert reports failures. Accepting sends the
 * uuid to the presenter, and setInProgress records it; the call button checks CALL_PHONE, requests
 * it when missing and finishes in onRequestPermissionsResult.
 */
package my.net.pelvotro.rcs.assistant.activities.orderDetail

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.genietemplate.Button.MainButton
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.adapters.serviceOrderExtraItem.ServiceOrderExtraItemAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem
import my.net.pelvotro.rcs.assistant.entities.UserProfile
import my.net.pelvotro.rcs.assistant.libraries.Support

class OrderDetailActivity : BaseActivity(),
        OrderDetailContracts.View {

    private val ORDER_CODE: Int = 455

    /**
     * Filled in initToolbar; stays null until onCreate runs.
     */
    var toolbar: Toolbar? = null
    var itemRecycler: RecyclerView? = null
    var uuid: String? = null
    /**
     * Set from the order's user profile in assignDetails; while it is null, both call paths show a
     * message instead of dialling.
     */
    private var phoneCallNumber: String? = null
    private lateinit var progressDialog: ProgressDialog
    /**
     * Built during construction with this activity, before onCreate has set any view, so the
     * presenter must not touch views before its onCreate call.
     */
    var presenter: OrderDetailContracts.Presenter? = OrderDetailPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        uuid = intent.getStringExtra("uuid")
        // Runs before the views and the progress dialog exist; the order request itself starts
        // later in initDetails.
        presenter?.onCreate(intent.extras)
        itemRecycler = findViewById<RecyclerView>(R.id.recycler_view_order_list_activity_order_detail)
        // Must come before initDetails, because showProgressDialog reads the lateinit
        // progressDialog and would throw if it were not yet assigned.
        initProgressDialog()
        initToolbar()
        initDetails()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // Cleared after onDestroy so that any later presenter?.… call in this activity does
        // nothing.
        presenter = null
        super.onDestroy()
    }

    private fun initToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.job_detail_caps)
        toolbar?.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        // Not cancelable, so the dialog stays up until hideProgressDialog or a presenter callback
        // dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    private fun showProgressDialog() {
        // Skips showing while the activity is finishing, because a dialog cannot be attached to a
        // window that is going away; the isShowing check makes repeated calls harmless.
        if (!isFinishing) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        // Same finishing guard as showProgressDialog. A dismiss arriving after finish leaves the
        // dialog untouched.
        if (!isFinishing) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun initListeners() {
        val buttonAccept: MainButton = findViewById(R.id.button_accept_order_activity_order_detail)
        buttonAccept.setOnClickListener {
            // Falls back to the message when there is no uuid or no presenter
            uuid?.let {
                showProgressDialog()
                presenter?.acceptOrder(it)
            } ?: run {
                // The Snackbar is anchored to the first child of the content frame, so the layout
                // must have one or the !! throws. The same lookup is repeated for every message
                // below.
                val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                Snackbar.make(view, getString(R.string.default_no_uuid_message), Snackbar.LENGTH_SHORT).show()
            }
        }
        val buttonCall: ImageView = findViewById(R.id.button_call_order_bottom_details)
        buttonCall.setOnClickListener {
            when {
                // isPermissionGranted may itself open the permission request and return false. In
                // that case the call is not lost, because it continues in
                // onRequestPermissionsResult under request code 1.
                isPermissionGranted() -> if (phoneCallNumber != null) {
                    doCall(phoneCallNumber!!)
                } else {
                    val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    Snackbar.make(view, "This customer does not provide any phone number.", Snackbar.LENGTH_SHORT)
                            .show()
                }
                else -> {
                    val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    Snackbar.make(view, "Please accept the permission before using this feature.", Snackbar.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. Both callers reach this only after the
     * permission is confirmed.
     */
    @SuppressLint("MissingPermission")
    private fun doCall(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    private fun initRecyclerView(itemList: List<OrderedItem>, currency: String) {
        // The adapter starts empty and fills one item at a time through the Observable below; the
        // click and long-press handlers are no-ops apart from returning true.
        val adapter = ServiceOrderExtraItemAdapter(mutableListOf(), currency)
        adapter.itemClickListener { }
        adapter.itemHoldListener {
            true
        }
        itemRecycler?.adapter = adapter
        itemRecycler?.layoutManager = LinearLayoutManager(this)
        itemRecycler?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // fromIterable emits on an io thread because of subscribeOn, whatever its position, and
        // observeOn moves each item to the main thread. A list of three items therefore becomes
        // three addItem calls on the UI thread, in list order.
        Observable.fromIterable(itemList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ item ->
                    val adapterRecycler = itemRecycler?.adapter as ServiceOrderExtraItemAdapter
                    adapterRecycler.addItem(item)
                }, { error ->
                    error.printStackTrace()
                    // Support.handleErrors turns the throwable into an object whose message is
                    // shown, falling back to the default error text when that message is null.
                    val errorMessage = Support.handleErrors(error)
                    val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    Snackbar.make(view, errorMessage.message ?: getString(R.string.default_error_message), Snackbar.LENGTH_SHORT)
                            .show()
                })
    }

    private fun initDetails() {
        // The dialog stays visible until assignDetails, showAlert or hideProgressDialog dismisses
        // it; the second show inside let does nothing while the dialog is already showing.
        showProgressDialog()
        // Leaves the screen when there is no uuid or no presenter
        uuid?.let {
            showProgressDialog()
            presenter?.getOnlineDetails(it)
        } ?: run {
            val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
            Snackbar.make(view, getString(R.string.default_no_uuid_message), Snackbar.LENGTH_SHORT).show()
            hideProgressDialog()
            // With no uuid there is nothing to load, so the screen closes after the message.
            onBackPressed()
        }
    }

    override fun showAlert(title: String, message: String) {
        hideProgressDialog()
        showDialog(title, message)
    }

    /**
     * Each field is written only when its value is non-null; otherwise the view keeps whatever the
     * layout set.
     */
    override fun assignDetails(order: Order, itemList: List<OrderedItem>) {
        hideProgressDialog()

        val account = order.account
        // The currency falls back to an empty string when the account or its currency is missing,
        // and feeds both the total text and the item adapter.
        val currency: String = account?.currency ?: ""

        val userProfile: UserProfile? = order.userProfile
        phoneCallNumber = userProfile?.phone

        val orderNumber = order.orderNumber
        if (orderNumber != null) {
            val orderNumberText = "Order ID : $orderNumber"
            val view: TextView = findViewById(R.id.order_id_view_order_details)
            view.text = orderNumberText
        }

        val status = order.serviceOrderStatus
        if (status != null) {
            // Support.getStatusColor must return a string that Color.parseColor accepts, such as
            // "#RRGGBB", because parseColor throws on anything else.
            val statusColor = Color.parseColor(Support.getStatusColor(status, Support.STATUS_COLOR.ORDER))
            val view: TextView = findViewById(R.id.status_view_order_details)
            view.text = status
            findViewById<TextView>(R.id.status_view_order_details).setBackgroundColor(statusColor)
        }

        val schedule = order.schedule
        if (schedule != null) {
            // If the schedule cannot be parsed as an ISO date, both the date view and the time
            // view are left unchanged.
            val date = Support.stringToDateISO(schedule)
            if (date != null) {
                // The date and the time are formatted separately, using the device's own date and
                // time formats.
                val dateFormat = Support.getDeviceDateFormat(this)
                val timeFormat = Support.getDeviceTimeFormat(this)
                val dateText = Support.dateToString(date, dateFormat)
                val timeText = Support.dateToString(date, timeFormat)

                val dateView: TextView = findViewById(R.id.date_view_order_details)
                dateView.text = dateText

                val timeView: TextView = findViewById(R.id.time_view_order_details)
                timeView.text = timeText
            }
        }

        val profile = order.userProfile
        if (profile != null) {
            val name = profile.name
            if (name != null) {
                val view: TextView = findViewById(R.id.customer_name_order_bottom_details)
                view.text = name
            }
        }

        val addressProfile = order.userProfile
        if (addressProfile != null) {
            val address = addressProfile.address
            if (address != null) {
                val view: TextView = findViewById(R.id.address_order_bottom_details)
                view.text = address
            }
        }

        val phoneProfile = order.userProfile
        if (phoneProfile != null) {
            val phone = phoneProfile.phone
            if (phone != null) {
                val view: TextView = findViewById(R.id.phone_order_bottom_details)
                view.text = phone
            }
        }

        val total = order.total
        if (total != null) {
            // The total is formatted with grouping and two decimals, so 1234.56 shows as
            // "1,234.56". %1s only sets a minimum width of one for the currency.
            val totalText = String.format("%1s %2$,.2f", currency, total)
            val view: TextView = findViewById(R.id.total_order_item_list)
            view.text = totalText
        }

        initRecyclerView(itemList, currency)
    }

    override fun setInProgress(uuid: String) {
        hideProgressDialog()
        // The app's shared preference file, where MainPresenter reads the flag and uuid at start.
        val preferences = this.getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
        // putInt stores 1 as the in-progress flag, together with the accepted uuid. apply saves to
        // memory at once and writes to disk in the background.
        val editor = preferences?.edit()
        editor?.putInt("work-is-in-progress", 1)
        editor?.putString("uuid", uuid)
        editor?.apply()
    }

    private fun isPermissionGranted(): Boolean {
        // Before Android M, CALL_PHONE is granted at install time, so no runtime check is needed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                val permissionsArray = arrayOf(Manifest.permission.CALL_PHONE)
                // Request code 1 must match the branch in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissionsArray, 1)
                false
            }
        } else {
            Log.v("TAG", "Permission is granted")
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // grantResults can be empty when the request is interrupted, so it is checked for
                // size before its first entry is read.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (phoneCallNumber != null) {
                        doCall(phoneCallNumber!!)
                    } else {
                        val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                        Snackbar.make(view, "This customer does not provide any phone number.", Snackbar.LENGTH_SHORT)
                                .show()
                    }
                } else {
                    val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
                    Snackbar.make(view, "Permission denied, phone call canceled.", Snackbar.LENGTH_SHORT)
                            .show()
                }
                return
            }
        }
    }
}
