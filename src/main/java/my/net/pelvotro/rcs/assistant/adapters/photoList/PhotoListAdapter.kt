/*
 * Shows photo file paths as thumbnail cells in a RecyclerView, with an empty-string entry drawn as
 * a take-photo button cell. getItemViewType picks type 1 for an empty path and 0 for any other,
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder either wires the button
 * or decodes the file through toBitmap. The three callbacks are stored through setters and read at
 * bind time, so they should be set before cells are bound.
 */
package my.net.pelvotro.rcs.assistant.adapters.photoList

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import java.io.File

import my.net.pelvotro.rcs.assistant.R
import my.net.pelvotro.rcs.assistant.libraries.Support

/**
 * The list is held by reference, and addAll changes its contents in place, so the caller's list
 * object changes too.
 */
class PhotoListAdapter(var list: MutableList<String>) : RecyclerView.Adapter<PhotoListAdapter.ViewHolder>() {

    /**
     * Called with no arguments when the take-photo cell is tapped; the other two callbacks get the
     * adapter position of the tapped cell.
     */
    private var onPhotoClickListener: (() -> Unit)? = null
    private var onImageClickListener: ((Int) -> Unit)? = null
    private var onDeleteClickListener: ((Int) -> Unit)? = null

    /**
     * Replaces the contents in place and redraws every cell, because positions and view types may
     * all change.
     */
    fun addAll(photoList: List<String>) {
        list.clear()
        list.addAll(photoList)
        notifyDataSetChanged()
    }


    fun setOnPhotoClickListener(listener: () -> Unit) {
        this.onPhotoClickListener = listener
    }

    fun setOnImageClickListener(listener: (Int) -> Unit) {
        this.onImageClickListener = listener
    }

    fun setOnDeleteImageListener(listener: (Int) -> Unit) {
        this.onDeleteClickListener = listener
    }

    /**
     * Only type 0 layouts have these views, so both stay null for the button cell and bind code
     * reaches them with safe calls.
     */
    inner class ViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView? = null
        var imageDelete: ImageButton? = null

        init {
            if (viewType == 0) {
                imageView = itemView.findViewById<ImageView>(R.id.img_item)
                imageDelete = itemView.findViewById<ImageButton>(R.id.img_delete)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = LayoutInflater.from(parent.context)
                .inflate(when (viewType) {
                // The button layout depends on the list size when the cell is inflated. For
                // example, [""] (button only) gives the full-size button, while ["a.jpg", ""]
                // gives the smaller one.
                1 -> if (list.size > 1) R.layout.take_photo_button else R.layout.take_photo_full_button
                else -> R.layout.container_photo_image
            }
                        , parent, false)

        return ViewHolder(itemView, viewType)
    }

    override fun getItemCount(): Int = list.size

    // An empty path marks the "take photo" button cell
    override fun getItemViewType(position: Int): Int = if (list[position].isEmpty()) 1 else 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.viewType == 1) {
            onPhotoClickListener?.let { listener ->

                holder.itemView.setOnClickListener {
                    listener()
                }
            }
        } else {
            val bitmap: Bitmap? = toBitmap(list[position])
            // When the file is missing, the cell is cleared: no image and no listeners.
            bitmap?.let {
                holder.imageView?.setImageBitmap(it)
                onImageClickListener?.let { listener ->
                    holder.imageView?.setOnClickListener {
                        // The position is captured when the cell is bound.
                        listener(position)
                    }
                }
                holder.imageDelete?.setBackgroundResource(R.drawable.ic_menu_cancel)
                // Keeps the delete button drawn above the image inside the same container.
                holder.imageDelete?.bringToFront()
                onDeleteClickListener?.let { listener ->
                    holder.imageDelete?.setOnClickListener {
                        listener(position)
                    }
                }
            }
            if (bitmap == null) {
                holder.imageView?.setImageDrawable(null)
                holder.imageView?.setOnClickListener(null)
                holder.imageDelete?.setOnClickListener(null)
            }
        }
    }

    private fun toBitmap(path: String): Bitmap? {

        // Returns null when no file exists at the path, which makes the bind code clear the cell.
        if (File(path).exists()) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            val bmp = BitmapFactory.decodeFile(path, options)
            // Decodes at ARGB_8888 and passes the result to Support.rescaleBitmap with 300.
            return Support.rescaleBitmap(bmp, 300)
        }
        return null
    }
}
