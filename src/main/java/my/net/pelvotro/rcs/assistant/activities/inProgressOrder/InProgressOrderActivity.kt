/*
 * Shows one service order that a provider is handling, and lets them accept, complete or cancel
 * it, call the customer, or add extra items. The activity is the view half of a presenter pair.
 * onCreate reads the "uuid" extra, passes the extras to the presenter and asks it for details, and
 * the presenter answers through assignDetails, showAlert, failedShowDetails, initStates or
 * hideProgressDialog. assignDetails stores the phone number and the order and provider uuids that
 * the click listeners read later, and the status string decides which buttons and sections are
 * visible. A blocking progress dialog covers each load, and lifecycle calls are forwarded to the
 * presenter until it is dropped in onDestroy.
 */
package my.net.pelvotro.rcs.assistant.activities.inProgressOrder

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.genietemplate.Button.ButtonWithIcon
import my.net.pelvotro.genietemplate.Button.MainButton
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.orderExtraItem.OrderExtraItemActivity
import my.net.pelvotro.rcs.assistant.adapters.serviceOrderExtraItem.ServiceOrderExtraItemAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.entities.DialogContent
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.entities.OrderedItem
import my.net.pelvotro.rcs.assistant.libraries.Support

/**
 * Implements the view contract. Beyond the views, its only state is the uuids and phone number
 * copied in from the launching intent and from the last assignDetails call.
 */
class InProgressOrderActivity : BaseActivity(), InProgressOrderContracts.View {

    /**
     * Request code for the extra-item screen; onActivityResult reacts only to results that carry
     * this code.
     */
    private val ORDER_CODE : Int = 455

    /**
     * Uuid of the order shown here, first read from the launching intent's "uuid" extra and later
     * replaced by the uuid returned from the extra-item screen. The accept, complete, cancel and
     * reload calls all use it.
     */
    var uuid : String? = null

    /**
     * Set from order.uuid in assignDetails and passed as the "order" extra to the extra-item
     * screen.
     */
    var orderUuid : String? = null
    /**
     * Uuid of the order's service provider, set in assignDetails; while it is null the add-extra
     * button does nothing.
     */
    var serviceOrderUuid : String? = null

    var itemRecycler : RecyclerView? = null

    var extraRecycler : RecyclerView? = null

    /**
     * Built at construction with this activity as its view. It is set to null in onDestroy, so any
     * later ?. call on it is skipped.
     */
    var presenter : InProgressOrderContracts.Presenter? = InProgressOrderPresenter(this)

    var toolbar : Toolbar? = null

    /**
     * Created in initProgressDialog, which onCreate runs before initDetails first shows it.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Customer phone from the last assignDetails; it stays null until details load or when the
     * profile has no phone.
     */
    private var phoneCallNumber : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_in_progress_order)

        uuid = intent.getStringExtra("uuid")

        // The presenter receives the whole extras bundle, while this activity keeps only the
        // "uuid" value.
        presenter?.onCreate(intent.extras)

        // Both recyclers are looked up before initDetails starts the load, because assignDetails
        // fills them.
        itemRecycler = findViewById(R.id.recycler_view_order_list_activity_order_in_progress)

        extraRecycler = findViewById(R.id.view_order_extra_item_list)

        initToolbar()

        initProgressDialog()

        initDetails()

        // Listeners read the fields at click time, so clicks made before details arrive find
        // serviceOrderUuid and phoneCallNumber still null.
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
        // The presenter is told first and released while the activity is still valid, before
        // super.onDestroy runs.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    private fun initToolbar(){
        toolbar = findViewById(R.id.toolbar)
        toolbar?.title = getString(R.string.in_progress_caps)
        toolbar?.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun initProgressDialog(){
        progressDialog = ProgressDialog(this)
        // Non-cancelable, so the user cannot dismiss it while a load runs; only hideProgressDialog
        // closes it.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    private fun showProgressDialog(){
        // Show and hide both do nothing once the activity is finishing, and the isShowing checks
        // make repeated calls harmless.
        if (!isFinishing){
            if (!progressDialog.isShowing){
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog(){
        if (!isFinishing){
            if (progressDialog.isShowing){
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Starts the first load only when both uuid and presenter exist. Otherwise it shows the
     * no-uuid message, closes the dialog and leaves the screen with onBackPressed.
     */
    private fun initDetails (){

        showProgressDialog()

        if (uuid != null){

            showProgressDialog()

            if (presenter != null){

                presenter?.getOnlineDetails(uuid!!)

                // Returns here, so the fallback below runs only when the load could not start.
                return

            }

        }

        // Every snackbar in this class anchors on the first child of the window's content view,
        // which is the root of the layout set in onCreate.
        val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                getString(R.string.default_no_uuid_message),Snackbar.LENGTH_SHORT)

        snackBar.show()

        hideProgressDialog()

        onBackPressed()
    }

    private fun initListeners() {

        findViewById<Button>(R.id.button_accept_order_activity_order_in_progress).setOnClickListener {

            // Accepting is delegated to the presenter; a missing uuid or presenter only shows the
            // no-uuid message.
            if (uuid != null && presenter != null){

                presenter?.acceptOrder(uuid!!)

            }else{

                val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                        getString(R.string.default_no_uuid_message),Snackbar.LENGTH_SHORT)

                snackBar.show()

            }
        }

        findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).setOnClickListener {
            // Opens the extra-item screen for a result, passing the provider and order uuids. The
            // answer comes back in onActivityResult under ORDER_CODE.
            if (serviceOrderUuid != null){
                val intent = Intent(getActivityContext(), OrderExtraItemActivity::class.java)
                intent.putExtra("uuid",serviceOrderUuid)
                intent.putExtra("order",orderUuid)
                startActivityForResult(intent, ORDER_CODE)
            }
        }

        findViewById<MainButton>(R.id.button_complete_order_activity_order_in_progress).setOnClickListener {
            if (uuid != null){
                presenter?.onClickComplete(uuid!!)
            }
        }

        findViewById<Button>(R.id.button_cancel_order_activity_order_in_progress).setOnClickListener {

            // The uuid is captured when the button is clicked, so OK cancels the order that was
            // shown when the dialog opened, even if uuid changes while the dialog is open.
            val cancelUuid = uuid

            if (cancelUuid != null){

                val dialog = AlertDialog.Builder(getActivityContext())
                        .setMessage(getString(R.string.cancel_confirmation_message))
                        .setTitle(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.button_ok)) { dialogInterface, i ->
                            presenter?.onClickCancel(cancelUuid)
                        }
                        .setNegativeButton(getString(R.string.button_cancel)){dialogInterface,i->

                            dialogInterface?.dismiss()

                        }.create()

                dialog.show()

            }
        }

        findViewById<ImageView>(R.id.button_call_order_bottom_details).setOnClickListener {

            // Checking may itself start a permission request. In that case this click only shows
            // the snackbar, and the call is placed later in onRequestPermissionsResult if the user
            // grants the permission.
            val permission = isPermissionGranted()

            if (permission){
                if (phoneCallNumber != null){

                    doCall(phoneCallNumber!!)

                }else{

                    val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                            "This customer does not provide any phone number.", Snackbar.LENGTH_SHORT)
                    snackBar.show()

                }
            }else{

                val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                        "Please accept the permission before using this feature.", Snackbar.LENGTH_SHORT)

                snackBar.show()

            }
        }
    }

    /**
     * The lint permission check is suppressed because both callers reach this method only after
     * CALL_PHONE is known to be granted.
     */
    @SuppressLint("MissingPermission")
    private fun doCall(phoneNumber: String){
        // ACTION_CALL places the call at once instead of opening the dialer, which is why
        // CALL_PHONE is needed.
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:$phoneNumber")
        startActivity(callIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only an OK result from the extra-item screen counts. The returned "uuid" extra replaces
        // the current uuid, and initStates reloads the order with it.
        if (requestCode == ORDER_CODE && resultCode == Activity.RESULT_OK){

            val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                    "Checkout success!", Snackbar.LENGTH_SHORT)

            snackBar.show()

            uuid = data?.getStringExtra("uuid")

            initStates(uuid!!)

        }

    }

    /**
     * Only the message reaches the user; the title is not displayed.
     */
    override fun showAlert(title: String, message: String) {
        hideProgressDialog()

        val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                message,Snackbar.LENGTH_SHORT)
        snackBar.show()
    }

    /**
     * Presenter callback with the loaded details. It stores the fields the listeners read, fills
     * the header, schedule, customer block and both item lists, then picks visible sections from
     * serviceOrderStatus. refreshStates runs before the extra-item branch, so that branch has the
     * last word on the add-extra button: with status "Working" and no extras, refreshStates hides
     * the button and the else branch below shows it again.
     */
    override fun assignDetails(order: Order, itemList: List<OrderedItem>, extraList: List<OrderedItem>?, rating: Int, comment: String) {

        hideProgressDialog()

        phoneCallNumber = order.userProfile?.phone

        var currStatus : String? = null

        serviceOrderUuid = order.serviceProvider?.uuid
        orderUuid = order.uuid

        if(order.orderNumber != null){
            val orderIdTxt = "Order ID : " + order.orderNumber!!
            findViewById<TextView>(R.id.order_id_view_order_details).text = orderIdTxt
        }

        if (order.serviceOrderStatus != null){

            currStatus = order.serviceOrderStatus!!

            // Support maps the status to a color string, which Color.parseColor turns into an int
            // for the badge background.
            val statusColor = Color.parseColor(Support.getStatusColor(order.serviceOrderStatus!!, Support.STATUS_COLOR.ORDER))

            findViewById<TextView>(R.id.status_view_order_details).text = order.serviceOrderStatus!!

            findViewById<TextView>(R.id.status_view_order_details).setBackgroundColor(statusColor)

            refreshStates(order.serviceOrderStatus!!)
        }

        if (order.schedule != null){
            // The schedule is parsed as ISO text and shown in the device's own date and time
            // formats. If parsing gives null, both views keep their previous text.
            val date = Support.stringToDateISO(order.schedule!!)
            if (date != null){
                val dateTxt : String = Support.dateToString(date, Support.getDeviceDateFormat(this))
                val timeTxt : String = Support.dateToString(date, Support.getDeviceTimeFormat(this))
                findViewById<TextView>(R.id.date_view_order_details).text = dateTxt
                findViewById<TextView>(R.id.time_view_order_details).text = timeTxt
            }
        }
        if (order.userProfile?.name != null){
            findViewById<TextView>(R.id.customer_name_order_bottom_details).text = order.userProfile?.name!!
        }
        if (order.userProfile?.address != null){
            findViewById<TextView>(R.id.address_order_bottom_details).text = order.userProfile?.address!!
        }
        if (order.userProfile?.phone != null){
            findViewById<TextView>(R.id.phone_order_bottom_details).text = order.userProfile?.phone!!
        }

        // A missing account or currency gives an empty prefix for the prices in both lists.
        val currency = order.account?.currency ?: ""

        initRecyclerView(itemList, currency)

        // When extras exist, their list and total are shown and the add button is hidden, whatever
        // the status.
        if (extraList != null && !extraList.isEmpty()){
            findViewById<LinearLayout>(R.id.view_order_extra_item_detail).visibility = View.VISIBLE
            findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.GONE
            initExtraRecyclerView(extraList, currency)

            var extraSum = 0.0

            for (extraItem in extraList){
                // A null subtotal counts as zero, so subtotals 10.5, null and 4.5 give 15.0.
                extraSum += extraItem.subtotal ?: 0.0
            }

            // Shows the sum of the extras' subtotals. For example, currency "USD" and a sum of
            // 1234 give "USD 1,234.00", using the grouping of the default locale.
            val totalProductString = String.format("%1s %2\$,.2f", currency, extraSum)

            findViewById<TextView>(R.id.total_order_extra_item_list).text = totalProductString
        }else{
            // With no extras, a finished or cancelled order hides both the list and the add
            // button, and any other status offers the button.
            if (currStatus == "Done" || currStatus == "Cancelled"){
                findViewById<LinearLayout>(R.id.view_order_extra_item_detail).visibility = View.GONE
                findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.view_order_extra_item_detail).visibility = View.GONE
                findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.VISIBLE
            }
        }

        // The rating block appears only for "Done" orders.
        if (currStatus == "Done"){

            findViewById<LinearLayout>(R.id.activity_order_history_rating_layout).visibility = View.VISIBLE

            initRating(rating, comment)

        }else{

            findViewById<LinearLayout>(R.id.activity_order_history_rating_layout).visibility = View.GONE

        }

    }

    /**
     * A rating of 0 or an empty comment counts as no rating: the title is hidden and the no-rating
     * message replaces the info text. Otherwise the bar is filled and made indicator-only, so it
     * cannot be changed here.
     */
    private fun initRating(rating: Int, ratingInfo: String) {

        if (rating == 0 || ratingInfo == ""){

            findViewById<TextView>(R.id.activity_order_history_rating_title).visibility = View.GONE

            val noRatingString = getString(R.string.no_rating_message)

            findViewById<TextView>(R.id.activity_order_history_rating_info).text = noRatingString

        }else{

            findViewById<TextView>(R.id.activity_order_history_rating_title).visibility = View.VISIBLE

            findViewById<RatingBar>(R.id.activity_order_history_ratingbar).rating = rating.toFloat()

            findViewById<RatingBar>(R.id.activity_order_history_ratingbar).isActivated = false

            findViewById<RatingBar>(R.id.activity_order_history_ratingbar).isClickable = false

            findViewById<RatingBar>(R.id.activity_order_history_ratingbar).isFocusable = false

            findViewById<RatingBar>(R.id.activity_order_history_ratingbar).setIsIndicator(true)

            findViewById<TextView>(R.id.activity_order_history_rating_info).text = ratingInfo

        }

    }

    /**
     * Each call replaces the adapter with a fresh empty one, so reloading through initStates does
     * not append to the old rows.
     */
    private fun initExtraRecyclerView(extraList: List<OrderedItem>, currency: String) {

        extraRecycler?.adapter =
                ServiceOrderExtraItemAdapter(
                        arrayListOf(),
                        currency).also {
                    it.itemClickListener {

                    }
                }.also {
                    it.itemHoldListener {
                        true
                    }
                }

        extraRecycler?.layoutManager =
                LinearLayoutManager(this)


        // A divider is added only when none exists, because decorations stay on the RecyclerView
        // across adapter swaps and would otherwise stack up.
        if (extraRecycler?.itemDecorationCount == 0) extraRecycler?.addItemDecoration(
                DividerItemDecoration(this,
                        LinearLayoutManager.VERTICAL))


        // Items are emitted on an io thread and handed to the adapter one at a time on the main
        // thread, in list order.
        Observable.fromIterable(extraList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ item ->

                    (extraRecycler?.adapter as ServiceOrderExtraItemAdapter).addItem(item)

                },{
                    // Errors are turned into a message by Support.handleErrors, falling back to
                    // the default error text when that message is null.
                    it.printStackTrace()
                    val error : DialogContent = Support.handleErrors(it)
                    val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                            error.message ?: getString(R.string.default_error_message), Snackbar.LENGTH_SHORT)
                    snackBar.show()
                })

    }

    /**
     * Same setup as initExtraRecyclerView, but for the ordered items.
     */
    private fun initRecyclerView(itemList: List<OrderedItem>, currency: String) {

        itemRecycler?.adapter =
                ServiceOrderExtraItemAdapter(
                        arrayListOf(),
                        currency).also {
                    it.itemClickListener {

                    }
                }.also {
                    it.itemHoldListener {
                        true
                    }
                }

        itemRecycler?.layoutManager =
                LinearLayoutManager(this)


        if (itemRecycler?.itemDecorationCount == 0) itemRecycler?.addItemDecoration(
                DividerItemDecoration(this,
                        LinearLayoutManager.VERTICAL))



        Observable.fromIterable(itemList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ item ->

                    (itemRecycler?.adapter as ServiceOrderExtraItemAdapter).addItem(item)

                },{
                    it.printStackTrace()
                    val error : DialogContent = Support.handleErrors(it)
                    val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                            error.message ?: getString(R.string.default_error_message), Snackbar.LENGTH_SHORT)
                    snackBar.show()
                })

    }

    /**
     * Presenter-facing reload. It shows the blocking dialog and asks the presenter for fresh
     * details of the given uuid; the dialog stays up until a callback hides it.
     */
    override fun initStates(uuid: String) {

        showProgressDialog()

        presenter?.getOnlineDetails(uuid)
    }

    /**
     * Only these three statuses change the buttons, and any other status leaves the layout's
     * defaults. "Working" swaps accept and cancel for complete, while "Done" and "Cancelled" hide
     * the whole button row and the call icon.
     */
    private fun refreshStates(state: String){

        when(state){

            "Working" -> {
                findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.GONE
                findViewById<Button>(R.id.button_cancel_order_activity_order_in_progress).visibility = View.GONE
                findViewById<Button>(R.id.button_accept_order_activity_order_in_progress).visibility = View.GONE
                findViewById<MainButton>(R.id.button_complete_order_activity_order_in_progress).visibility = View.VISIBLE
            }

            "Done" -> {
                findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_buttons_activity_order_in_progress).visibility = View.GONE
                findViewById<ImageView>(R.id.button_call_order_bottom_details).visibility = View.GONE
            }

            "Cancelled" -> {
                findViewById<ButtonWithIcon>(R.id.view_order_extra_item_button).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_buttons_activity_order_in_progress).visibility = View.GONE
                findViewById<ImageView>(R.id.button_call_order_bottom_details).visibility = View.GONE
            }

        }
    }

    /**
     * Returns true at once when CALL_PHONE is held or on API levels below 23. Otherwise it starts
     * a runtime request with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun isPermissionGranted(): Boolean {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                true
            } else {

                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
                false

            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted")
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        // Code 1 matches the request made in isPermissionGranted. A grant completes the call that
        // the click could not make, and an empty result array, which a cancelled request can give,
        // counts as denied.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (phoneCallNumber != null){
                    doCall(phoneCallNumber!!)
                }else{
                    val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                            "This customer does not provide any phone number.", Snackbar.LENGTH_SHORT)
                    snackBar.show()
                }

            } else {

                val snackBar = Snackbar.make((window.decorView.findViewById(android.R.id.content) as ViewGroup).getChildAt(0),
                        "Permission denied, phone call canceled.", Snackbar.LENGTH_SHORT)
                snackBar.show()
            }
        }
    }

    /**
     * Load failure: the dialog is non-cancelable, and dismissing it with OK leaves the screen
     * through onBackPressed.
     */
    override fun failedShowDetails(title: String, message: String) {

        hideProgressDialog()

        val dialog = AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok)) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }.setOnDismissListener {
                    onBackPressed()
                }.create()

        dialog.show()
    }

}
