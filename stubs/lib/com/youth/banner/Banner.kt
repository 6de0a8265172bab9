// Stand-in for the Banner library's com.youth.banner.Banner (com.youth.banner:banner, not served by
// any registry), with the members its callers use: setImageLoader, setImages, start and
// setOnBannerListener. It pages the images in a
// ViewPager, fills each page through the ImageLoader, moves to the next page every delayTime ms
// while shown, and reports a click with the page's position.
package com.youth.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private val viewPager = ViewPager(context)
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private val images = ArrayList<Any>()
    private val delayTime = 2000L
    private val task = object : Runnable {
        override fun run() {
            if (images.size > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % images.size
                postDelayed(this, delayTime)
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImageLoader(imageLoader: ImageLoader): Banner {
        this.imageLoader = imageLoader
        return this
    }

    fun setImages(imageUrls: List<*>): Banner {
        images.clear()
        imageUrls.filterNotNullTo(images)
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner {
        this.listener = listener
        return this
    }

    /** Shows the images from the first page and starts paging. */
    fun start(): Banner {
        removeCallbacks(task)
        viewPager.adapter = BannerPagerAdapter()
        viewPager.currentItem = 0
        postDelayed(task, delayTime)
        return this
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(task)
        super.onDetachedFromWindow()
    }

    private inner class BannerPagerAdapter : PagerAdapter() {
        override fun getCount() = images.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            imageLoader?.displayImage(context, images[position], imageView)
            imageView.setOnClickListener { listener?.OnBannerClick(position) }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
