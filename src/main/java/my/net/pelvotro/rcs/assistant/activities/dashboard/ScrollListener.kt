package my.net.pelvotro.rcs.assistant.activities.dashboard

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import my.net.pelvotro.rcs.assistant.adapters.orderList.OrderListAdapter

/**
 * Asks for the next page when a downward scroll shows the list's last row. Nothing is asked while
 * the loading row is up, so one page is fetched at a time.
 */
internal class ScrollListener(private val owner: DashboardActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = recyclerView.adapter as? OrderListAdapter ?: return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && !adapter.loading && manager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
            owner.presenter?.prepareFetchNextData()
        }
    }
}
