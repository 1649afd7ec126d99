/*
 * Shows image files in a swipeable pager, with one ImageViewFragment for each listed path whose
 * file exists. It can also act as a yes/no confirmation screen. The starting Intent supplies the
 * path list (FILES_PATH), whether to show the confirm bar in place of the cancel button
 * (CONFIRM_VIEW) and the list index to open at (START_INDEX). Every exit button finishes with the
 * full input list, including paths without a file, under FILES_PATH. Only the yes button reports
 * RESULT_OK.
 */
package my.net.pelvotro.rcs.assistant.activities.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import java.io.File
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.camera.imageViewer.ImageViewFragment
import my.net.pelvotro.rcs.assistant.activities.camera.imageViewer.PagerAdapter

class ImageViewerActivity : AppCompatActivity () {
    private var viewPager: ViewPager? = null
    private var cancelBtn: ImageButton? = null
    private var linearConfirm: LinearLayout? = null
    private var yesBtn: Button? = null
    private var noBtn : Button? = null
    private var adapter: PagerAdapter? = null
    /**
     * Stays empty when FILES_PATH is absent, which gives a pager with no pages.
     */
    private var listPath: List<String> = ArrayList()
    private var startIndex: Int = 0

    companion object {
        const val FILES_PATH: String = "file_absolute_path"
        const val CONFIRM_VIEW: String = "using_confirmation_view"
        const val START_INDEX: String = "startIndex"
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setContentView(R.layout.activity_image_viewer)

        viewPager = findViewById<ViewPager>(R.id.image_viewer_pager)
        cancelBtn = findViewById<ImageButton>(R.id.image_viewer_cancel)
        linearConfirm = findViewById<LinearLayout>(R.id.image_viewer_confirm_view)
        yesBtn = findViewById<Button>(R.id.confirm_yes)
        noBtn = findViewById<Button>(R.id.confirm_no)

        // Listeners are attached after the views are looked up, because the safe calls would
        // silently skip null buttons.
        initListeners()

        val extras: Bundle? = intent.extras
        if (extras != null) {
            if (extras.containsKey(FILES_PATH)) {
                listPath = extras.getStringArrayList(FILES_PATH)
            }

            // With CONFIRM_VIEW true, the yes/no bar is shown and cancel is hidden; otherwise the
            // reverse. Without any extras, neither branch runs and the layout's own visibility
            // stays.
            if (extras.getBoolean(CONFIRM_VIEW, false)) {
                linearConfirm?.visibility = View.VISIBLE
                cancelBtn?.visibility = View.GONE
            } else {
                linearConfirm?.visibility = View.GONE
                cancelBtn?.visibility = View.VISIBLE
            }

            startIndex = extras.getInt(START_INDEX, 0)
        }
        initPagerView()
    }

    private fun initPagerView() {
        // The null check makes setup run only once, so fragments are not added twice.
        if (adapter == null) {
            adapter = PagerAdapter(supportFragmentManager)
            viewPager?.adapter = adapter
            assignFragment()
            // The limit counts every path, including missing ones, so it is never lower than the
            // page count and all pages stay loaded.
            viewPager?.offscreenPageLimit = listPath.size
            // START_INDEX is a list index; paths before it without a file have no page, so with
            // paths [a, b, c], a missing and START_INDEX 2, the pager shows c.
            viewPager?.currentItem = listPath.take(startIndex).count { File(it).exists() }
        }
    }

    /**
     * Paths without a file are skipped, so a page position can be lower than the list index of its
     * path.
     */
    private fun assignFragment() {
        listPath.forEach {
            val file = File(it)

            if (file.exists()) {
                val fragment = ImageViewFragment()
                fragment.addAbsolutePath(it)
                adapter?.addFragment(fragment)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initListeners() {
        cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cancel()
            }
        })

        yesBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                success()
            }
        })

        noBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cancel()
            }
        })
    }

    /**
     * Used by both the cancel and the no buttons, so either one ends with RESULT_CANCELED and the
     * unchanged list.
     */
    private fun cancel() {
        val intent = Intent()
        intent.putStringArrayListExtra(FILES_PATH, ArrayList(listPath))
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun success() {
        val intent = Intent()
        intent.putStringArrayListExtra(FILES_PATH, ArrayList(listPath))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
