/*
 * Screen for finishing an order. It collects up to four photos taken through CameraActivity into
 * cache files and shows them in a grid. It then submits their paths with the order uuid through
 * the presenter. photoPath is the one list of taken photo paths, and every add or remove rebuilds
 * the grid from it. Completing shows a blocking progress dialog until the presenter calls
 * initComplete or showError. On success it clears the stored work-in-progress flag and asks the
 * presenter to open the dashboard.
 */
package my.net.pelvotro.rcs.assistant.activities.completeOrder

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import java.io.File
import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.activities.camera.CameraActivity
import my.net.pelvotro.rcs.assistant.activities.camera.ImageViewerActivity
import my.net.pelvotro.rcs.assistant.adapters.photoList.PhotoListAdapter
import my.net.pelvotro.rcs.assistant.base.BaseActivity
import my.net.pelvotro.rcs.assistant.libraries.Support
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.longToast

class CompleteOrderActivity : BaseActivity(), CompleteOrderContracts.View {

    private lateinit var progressDialog: ProgressDialog

    var toolbar: Toolbar? = null
    var uuid: String? = null

    /**
     * Built with this activity as its view, and set to null in onDestroy so later calls are
     * skipped.
     */
    var presenter: CompleteOrderContracts.Presenter? = CompleteOrderPresenter(this)
    /**
     * Paths of files in cacheDir; removing an entry also deletes its file.
     */
    private var photoPath = mutableListOf<String>()

    companion object {
        // Matches camera results in onActivityResult.
        const val PHOTO_REQ_CODE = 4471
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_complete)

        presenter?.onCreate(intent.extras)

        // If the intent has no uuid, the complete button shows no dialog and calls nothing.
        uuid = intent.getStringExtra("uuid")

        initToolbar()
        initProgressDialog()
        initPhotoRecyclerView(ArrayList())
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

    private fun initToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.run {
            setTitle(getString(R.string.complete_order_caps))
            setNavigationIcon(getDrawable(R.drawable.ic_chevron_left_white))
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.apply {
            setCancelable(false)
            setMessage(getString(R.string.please_wait))
        }
    }

    private fun showProgressDialog() {
        // Skips dialog changes while the activity is finishing, since its window is going away.
        if (!this.isFinishing) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    private fun hideProgressDialog() {
        if (!this.isFinishing) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Works on a copy, so the extra empty entry never reaches the activity's photoPath.
     */
    private fun initPhotoRecyclerView(photoPath: MutableList<String>) {
        var listPhoto = mutableListOf<String>()
        listPhoto.addAll(photoPath)

        val maxColumn = 4
        val maxPhoto = 4

        if (listPhoto.size < maxPhoto) {
            // Adds one empty-string entry after the photos while fewer than four exist; two photos
            // give the adapter three items, four photos give four.
            listPhoto.add("")
        }

        val adapter = PhotoListAdapter(listPhoto)
        adapter.run {
            setOnPhotoClickListener {
                // Checks the activity's list, not this method's copy.
                if (this@CompleteOrderActivity.photoPath.size < maxPhoto) {
                    doTakePhoto()
                } else {
                    longToast("You can only take $maxPhoto photo at a time.")
                }
            }
            setOnImageClickListener {
                val intent = intentFor<ImageViewerActivity>()
                // Sends the list passed to this method, without the empty entry, plus the clicked
                // index.
                intent.putStringArrayListExtra(ImageViewerActivity.FILES_PATH, ArrayList(photoPath))
                intent.putExtra(ImageViewerActivity.START_INDEX, it)
                startActivity(intent)
            }
            setOnDeleteImageListener {
                onRemoveTakenPhoto(it)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_photo_complete_order_activity).run {
            setHasFixedSize(true)
            this.adapter = adapter
            // With only the empty entry (no photos) the grid uses one column, otherwise four.
            layoutManager = GridLayoutManager(applicationContext,
                    if (listPhoto.size > 1) maxColumn else 1)
        }

        // Set again on each rebuild, replacing the previous listener.
        findViewById<View>(R.id.button_complete_activity_complete_order).setOnClickListener {
            val takenPhoto = this@CompleteOrderActivity.photoPath.size
            // Submitting needs between one and four photos; zero photos shows a snackbar instead.
            if (takenPhoto !in 1..maxPhoto) {
                val root = findViewById(android.R.id.content) as? ViewGroup
                val rootView = root?.getChildAt(0)
                Snackbar.make(rootView!!,
                        "Please take $maxPhoto photos before complete your job.",
                        Snackbar.LENGTH_SHORT)
                        .show()
            } else {
                uuid?.let {
                    showProgressDialog()
                    presenter?.onClickCompleteOrder(it, this@CompleteOrderActivity.photoPath)
                }
            }
        }
    }

    private fun doTakePhoto() {
        // Uses a random 20-character name in cacheDir and passes the absolute path to
        // CameraActivity.
        val fileName = Support.generateRandomString(20) + ".jpeg"
        val imageFile = File(cacheDir, fileName)

        val intent = intentFor<CameraActivity>()
        intent.putExtra(CameraActivity.FILE_PATH, imageFile.absolutePath)

        startActivityForResult(intent, PHOTO_REQ_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Other request codes are left to the superclass.
            PHOTO_REQ_CODE -> onPhotoTaken(resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onRemoveTakenPhoto(position: Int) {
        // Positions past the list, such as the empty entry, are ignored.
        if (position < photoPath.size) {
            val file = File(photoPath[position])

            if (file.exists())
                file.delete()

            photoPath.removeAt(position)

            initPhotoRecyclerView(photoPath)
        }
    }

    private fun onPhotoTaken(resultCode: Int, data: Intent?) {
        // If the result carries no path, nothing is added or deleted.
        val photoAbsolutePath = data?.extras?.getString(CameraActivity.FILE_PATH, null)
        photoAbsolutePath?.run {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    photoPath.add(this)
                    initPhotoRecyclerView(photoPath)
                }

                else -> {
                    val file = File(this)
                    if (file.exists())
                        file.delete()
                }
            }
        }
    }

    override fun initComplete() {

        hideProgressDialog()

        // reset work status flag
        val preference = getSharedPreferences("my.net.pelvotro.preferences.shared", Context.MODE_PRIVATE)
        val editor = preference?.edit()
        editor?.putInt("work-is-in-progress", 0)
        editor?.putString("uuid", null)
        editor?.apply()

        // let the presenter open the dashboard
        presenter?.initDashboard()
    }

    override fun showError(title: String, message: String) {
        hideProgressDialog()

        // The snackbar is anchored to the first child of the content root; only the message is
        // shown.
        val root = findViewById(android.R.id.content) as? ViewGroup
        val child = root?.getChildAt(0)
        Snackbar.make(child!!, message, Snackbar.LENGTH_SHORT).show()
    }
}
