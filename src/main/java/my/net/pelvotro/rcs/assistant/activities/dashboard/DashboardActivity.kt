/*
 * Shows the user's order list and profile header, with loading and errors delegated to a presenter
 * through DashboardContracts. The presenter is built in init with this activity as its view, and
 * lifecycle events are forwarded to it. onCreate must find the views before wiring listeners and
 * the list, because both read the view fields. After that, getMe and each onResume start work
 * whose results arrive through the contract methods below: appendOrders, appendLoadingList,
 * refreshLoading, showAlert, hideProgressDialog and initMeDetails. These switch between the order
 * list and the failed-connection layout.
 */
package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.adapters.orderList.OrderListAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.entities.Me
import my.net.pelvotro.rcs.assistant.entities.Order
import my.net.pelvotro.rcs.assistant.libraries.Support

class DashboardActivity : BaseActivity(), DashboardContracts.View {

    /**
     * Set only in initProgressDialog during onCreate; calling showProgressDialog before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: ProgressDialog
    var recyclerDashboard: RecyclerView? = null
    /**
     * Set only from initMeDetails, and only when the provider uuid is non-null; otherwise it keeps
     * its earlier value.
     */
    internal var providerUuid: String? = null
    var swipeDashboard: SwipeRefreshLayout? = null
    /**
     * Nullable so onDestroy can drop it; every use goes through ?., so calls after destroy do
     * nothing.
     */
    var presenter: DashboardContracts.Presenter? = null

    init {
        // Runs at construction, before onCreate, so the presenter exists when the first lifecycle
        // call arrives, although no view has been found yet.
        this.presenter = DashboardPresenter(this)
    }

    //region Lifecycles
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dashboard)

        // intent.extras may be null, and it is passed on as is.
        this.presenter?.onCreate(intent.extras)

        // These lookups must follow setContentView and come before initListeners and
        // initRecyclerView, which read these fields.
        recyclerDashboard = findViewById<RecyclerView>(R.id.recycler_view_activity_dashboard)
        swipeDashboard = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_activity_dashboard)

        initProgressDialog()
        initListeners()
        Support.checkRuntimePermissions(this)
        initRecyclerView()

        // Called last so the navigation header exists when initMeDetails fills it.
        presenter?.getMe()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Every resume asks for data with the same true flag that pull-to-refresh uses, so
        // returning to the screen reloads the list.
        presenter?.prepareFetchData(true)
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        // The presenter is told before the reference is cleared; after clearing, any late callback
        // that uses presenter?. is skipped.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
    //endregion Lifecycles

    //region Initializers
    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        // Back cannot close it, so only hideProgressDialog removes it.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.please_wait))
    }

    fun showProgressDialog() {
        // The isFinishing guard keeps the dialog from touching the window of an activity that is
        // closing, and the isShowing checks make repeated calls harmless.
        if (!isFinishing) {
            if (!progressDialog.isShowing) progressDialog.show()
        }
    }

    override fun hideProgressDialog() {
        if (!isFinishing) {
            if (progressDialog.isShowing) progressDialog.dismiss()
        }
    }

    private fun initListeners() {
        swipeDashboard?.setOnRefreshListener {
            // Hides the failure layout that showAlert revealed before fetching again; appendOrders
            // makes the list visible once data arrives.
            val layout = findViewById<LinearLayout>(R.id.failed_connect_layout_activity_dashboard)
            layout.visibility = View.GONE
            presenter?.prepareFetchData(true)
        }

        val navButton = findViewById<ImageView>(R.id.button_navigation_drawer_activity_dashboard)
        navButton.setOnClickListener { findViewById<DrawerLayout>(R.id.activity_dashboard_drawer_layout).openDrawer(Gravity.START) }

        // The listener keeps this activity as its owner, which is how LogoutClickListener later
        // reaches the presenter.
        val navListener = NavigationListener(owner = this)
        val navView = findViewById<NavigationView>(R.id.activity_dashboard_nav_view)
        navView.setNavigationItemSelectedListener(navListener)
    }

    private fun initRecyclerView() {
        // Starts empty; appendOrders fills it.
        val adapter = OrderListAdapter(ArrayList())
        // A null order status is sent as "New".
        adapter.itemClickListener { order ->
            val serviceProviderUuid = order.serviceProvider?.uuid
            // Without an order uuid or a service provider uuid a message is shown instead of the
            // detail
            val uuid = order.uuid
            if (uuid != null && serviceProviderUuid != null) {
                presenter?.onClickDetail(
                        uuid,
                        serviceProviderUuid,
                        order.serviceOrderStatus ?: "New")
            } else Snackbar.make(findViewById<View>(android.R.id.content)
                    .let { if (it is ViewGroup) it.getChildAt(0) else null }
                    ?: throw NullPointerException(),
                    getString(R.string.default_no_uuid_message),
                    Snackbar.LENGTH_SHORT).show()
        }
        adapter.itemHoldListener(ItemHoldListener)
        recyclerDashboard?.adapter = adapter
        recyclerDashboard?.layoutManager = LinearLayoutManager(this)
        recyclerDashboard?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerDashboard?.addOnScrollListener(ScrollListener(owner = this))
    }
    //endregion Initializers

    override fun refreshLoading(show: Boolean) {
        swipeDashboard?.isRefreshing = show
    }

    /**
     * When clear is true the list is replaced, otherwise orders are appended: 10 shown plus 3 with
     * clear=false gives 13. It also turns off the loading flag that appendLoadingList set and
     * stops the refresh spinner.
     */
    override fun appendOrders(orders: List<Order>, clear: Boolean) {
        recyclerDashboard?.visibility = View.VISIBLE
        val layout = findViewById<LinearLayout>(R.id.failed_connect_layout_activity_dashboard)
        layout.visibility = View.GONE
        (recyclerDashboard?.adapter as OrderListAdapter).loading = false
        swipeDashboard?.isRefreshing = false

        if (recyclerDashboard?.adapter is OrderListAdapter) {
            if (clear) {
                (recyclerDashboard?.adapter as OrderListAdapter).clearList()
            }
            // Orders are added to the adapter one at a time, and the spinner is stopped again when
            // the stream completes.
            Observable.fromIterable(orders)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { (recyclerDashboard?.adapter as OrderListAdapter).addItem(it) },
                            {
                                it.printStackTrace()
                                // Support.handleErrors converts the throwable; its message is
                                // shown, or the default error text if the message is null.
                                val error = Support.handleErrors(it)
                                Snackbar.make(findViewById<View>(android.R.id.content)
                                        .let { if (it is ViewGroup) it.getChildAt(0) else null }
                                        ?: throw NullPointerException(),
                                        error.message ?: getString(R.string.default_error_message),
                                        Snackbar.LENGTH_SHORT).show()
                            },
                            { refreshLoading(show = false) })
        }
    }

    /**
     * Marks the adapter as loading; appendOrders clears the flag when the next batch arrives.
     */
    override fun appendLoadingList() {
        if (recyclerDashboard?.adapter is OrderListAdapter) {
            (recyclerDashboard?.adapter as OrderListAdapter).loading = true
        }
    }

    override fun showAlert(title: String?, message: String?) {
        hideProgressDialog()
        // Swaps the list for the failed-connection layout and stops both the progress dialog and
        // the refresh spinner; pull-to-refresh reverses this.
        recyclerDashboard?.visibility = View.GONE
        val layout = findViewById<LinearLayout>(R.id.failed_connect_layout_activity_dashboard)
        layout.visibility = View.VISIBLE
        swipeDashboard?.isRefreshing = false
        // The Snackbar is anchored to the first child of the content frame.
        Snackbar.make(findViewById<View>(android.R.id.content)
                .let { if (it is ViewGroup) it.getChildAt(0) else null }
                ?: throw NullPointerException(),
                message ?: getString(R.string.default_error_message),
                Snackbar.LENGTH_SHORT).show()
    }

    override fun initMeDetails(me: Me) {
        // A null provider uuid leaves the earlier providerUuid unchanged.
        me.serviceProvider?.uuid?.let { providerUuid = it }
        findViewById<NavigationView>(R.id.activity_dashboard_nav_view)
                .getHeaderView(0)
                .apply {
                    // Each missing name, email or phone is shown as "-".
                    val name = me.serviceProvider?.name ?: "-"
                    findViewById<TextView>(R.id.header_nav_activity_dashboard_name).text = name
                    findViewById<TextView>(R.id.header_nav_activity_dashboard_email).text = me.email ?: "-"
                    findViewById<TextView>(R.id.header_nav_activity_dashboard_phone).text = me.phone ?: "-"
                    // The rating is set only when rateSum is non-null, for example 4 shows as 4.0.
                    // The bar is then made display-only so the user cannot change it.
                    me.serviceProvider?.rateSum?.let { rate ->
                        findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).rating = rate.toFloat()
                        findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).isActivated = false
                        findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).isClickable = false
                        findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).isFocusable = false
                        findViewById<RatingBar>(R.id.header_nav_activity_dashboard_ratingbar).setIsIndicator(true)
                    }
                }
    }
}
