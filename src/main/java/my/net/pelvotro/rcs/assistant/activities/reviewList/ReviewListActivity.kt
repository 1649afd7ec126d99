package my.net.pelvotro.rcs.assistant.activities.reviewList

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.adapters.serviceReview.ServiceReviewListAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.entities.ServiceReview

/**
 * The reviews of the service provider whose uuid comes as the "uuid" extra, a page at a time.
 */
class ReviewListActivity : BaseActivity(), ReviewListContracts.View {

    var recyclerReview: RecyclerView? = null
    var swipeReview: SwipeRefreshLayout? = null
    var presenter: ReviewListContracts.Presenter? = ReviewListPresenter(this)
    private var providerUuid: String? = null

    //region Lifecycles
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_list)

        presenter?.onCreate(intent.extras)
        providerUuid = intent.getStringExtra("uuid")

        recyclerReview = findViewById<RecyclerView>(R.id.recycler_view_activity_review_list)
        swipeReview = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout_activity_review_list)

        initToolbar()
        initListeners()
        initRecyclerView()

        fetchFirstPage()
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
        presenter = null
        super.onDestroy()
    }
    //endregion Lifecycles

    //region Initializers
    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.reviews_caps)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initListeners() {
        swipeReview?.setOnRefreshListener { fetchFirstPage() }
    }

    private fun initRecyclerView() {
        val adapter = ServiceReviewListAdapter(ArrayList())
        // A review opens its service order; without the order's uuid a message is shown instead.
        adapter.itemClickListener { review ->
            review.serviceOrder?.uuid?.let { uuid ->
                presenter?.onClickDetail(uuid)
            } ?: showMessage(getString(R.string.default_no_uuid_message))
        }
        recyclerReview?.adapter = adapter
        recyclerReview?.layoutManager = LinearLayoutManager(this)
        recyclerReview?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // The next page is asked for when a downward scroll shows the last row, unless the loading
        // row is already up.
        recyclerReview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val uuid = providerUuid ?: return
                if (dy > 0 && !adapter.loading && manager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    presenter?.prepareFetchNextData(uuid)
                }
            }
        })
    }
    //endregion Initializers

    private fun fetchFirstPage() {
        providerUuid?.let {
            presenter?.prepareFetchData(it, true)
        } ?: showAlert(getString(R.string.error), getString(R.string.default_no_uuid_message))
    }

    /**
     * The Snackbar is anchored to the first child of the content view.
     */
    private fun showMessage(message: String) {
        val root = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) ?: return
        Snackbar.make(root, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun refreshLoading(show: Boolean) {
        swipeReview?.isRefreshing = show
    }

    override fun appendReviews(reviews: List<ServiceReview>, clear: Boolean) {
        val adapter = recyclerReview?.adapter as? ServiceReviewListAdapter ?: return
        adapter.loading = false
        swipeReview?.isRefreshing = false
        // With clear true the list is replaced; with false the reviews go after the existing ones.
        if (clear) {
            adapter.replaceAllItems(reviews)
        } else {
            adapter.appendItems(reviews)
        }
    }

    /**
     * Marks the adapter as loading. appendReviews and showAlert reset this to false.
     */
    override fun appendLoadingList() {
        (recyclerReview?.adapter as? ServiceReviewListAdapter)?.loading = true
    }

    override fun showAlert(title: String?, message: String?) {
        (recyclerReview?.adapter as? ServiceReviewListAdapter)?.loading = false
        swipeReview?.isRefreshing = false
        showMessage(message ?: getString(R.string.default_error_message))
    }
}
