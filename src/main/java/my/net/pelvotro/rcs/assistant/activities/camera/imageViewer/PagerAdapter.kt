/*
 * Supplies a view pager with image fragments collected through addFragment. It returns them by
 * position and reports the list size as the page count.
 */
package my.net.pelvotro.rcs.assistant.activities.camera.imageViewer

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class PagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager) {
    private val fragmentList = mutableListOf<ImageViewFragment>()

    fun addFragment(fragment: ImageViewFragment) {
        this.fragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
