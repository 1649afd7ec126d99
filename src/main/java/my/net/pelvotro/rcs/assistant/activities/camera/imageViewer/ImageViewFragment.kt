/*
 * Shows one local image file in a zoomable gesture view and decodes it off the main thread. The
 * caller sets the path first; onCreateView inflates the layout and keeps the image and progress
 * views, onViewCreated starts the decode, and onDestroyView disposes it. The decode emits either
 * the bitmap or a copy scaled so its longer side fits maxSize, then completes, and both completion
 * and error hide the progress bar.
 */
package my.net.pelvotro.rcs.assistant.activities.camera.imageViewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.alexvasilkov.gestures.views.GestureImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import my.net.pelvotro.rcs.assistant.R

class ImageViewFragment : Fragment() {

    private var imagePath: String? = null
    private var imageUrl: String? = null
    private var imageView: GestureImageView? = null
    private var progressView: ProgressBar? = null
    /**
     * Largest width or height in pixels allowed for the shown bitmap; either edge above it
     * triggers scaling.
     */
    private var maxSize = 2048
    /**
     * Holds the running decode so onDestroyView can cancel it; each assignView call replaces it.
     */
    private var disposable: Disposable? = null

    /**
     * Must be called before the view is created, because assignView reads imagePath once from
     * onViewCreated.
     */
    fun addAbsolutePath(path: String) {
        this.imagePath = path
    }

    @Deprecated("In development, not supported yet")
    fun addUrl(url: String) {
        this.imageUrl = url
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.single_image_viewer,
                container, false)

        imageView = view.findViewById<GestureImageView>(R.id.image_viewer)
        progressView = view.findViewById<ProgressBar>(R.id.image_loading)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignView()
    }

    override fun onDestroyView() {
        // A decode still running must not reach the views of a destroyed page.
        disposable?.dispose()
        super.onDestroyView()
    }

    private fun assignView() {
        progressView?.visibility = View.VISIBLE



        // subscribeOn(Schedulers.io()) moves this block onto an IO thread wherever it sits in the
        // chain, while observeOn hands the results to the main thread, so the view updates in
        // subscribe run on the UI thread.
        disposable = Observable.create<Bitmap> {
            if (File(imagePath).exists()) {
                val options = BitmapFactory.Options()
                // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the
                // memory of the decoded image.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                val newBitmap = BitmapFactory.decodeFile(imagePath, options)

                // A file that does not decode is reported as an error, which hides the progress bar.
                if (newBitmap != null) {
                    // Down-sizing images larger than maxSize
                    if (newBitmap.height > maxSize || newBitmap.width > maxSize) {
                        // Fractional divisor, e.g. 3000x2000 gives 3000 / 2048 = 1.46, scaled to
                        // about 2048x1365.
                        val larger = Math.max((newBitmap.height / maxSize.toFloat()), (newBitmap.width / maxSize.toFloat()))
                        // toInt truncates, so a computed 1365.3 becomes 1365, and filter false
                        // scales without smoothing.
                        val scaledBitmap = Bitmap.createScaledBitmap(newBitmap, (newBitmap.width / larger).toInt(), (newBitmap.height / larger).toInt(), false)
                        it.onNext(scaledBitmap)
                    } else {
                        it.onNext(newBitmap)
                    }


                    // Completion follows a successful emission, so the progress bar is hidden only
                    // after the bitmap has been set.
                    it.onComplete()
                } else {
                    it.onError(Throwable("File cannot be decoded."))
                }
            } else {
                it.onError(Throwable("File not exist."))
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ bitmap ->

                imageView?.setImageBitmap(bitmap)
            }, { error ->
                progressView?.visibility = View.GONE
            }, {
                progressView?.visibility = View.GONE
            })

    }
}
