// Stand-in for the DragView library's com.sonnyjack.widget.dragview.SonnyJackDragView (no served
// artifact): its Builder, with the members its caller uses, adds a view to the activity's content as
// a floating overlay the user can drag.
package com.sonnyjack.widget.dragview

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

object SonnyJackDragView {

    class Builder {
        private var activity: Activity? = null
        private var left = 0
        private var top = 0
        private var nearEdge = false
        private var size = FrameLayout.LayoutParams.WRAP_CONTENT
        private var view: View? = null

        /** The activity whose content gets the overlay. */
        fun setActivity(activity: Activity): Builder { this.activity = activity; return this }

        /** Left offset of the overlay, in px. */
        fun setDefaultLeft(left: Int): Builder { this.left = left; return this }

        /** Top offset of the overlay, in px. */
        fun setDefaultTop(top: Int): Builder { this.top = top; return this }

        /** Whether the overlay snaps to the nearer side edge when released. */
        fun setNeedNearEdge(nearEdge: Boolean): Builder { this.nearEdge = nearEdge; return this }

        /** Width and height of the overlay's view, in px. */
        fun setSize(size: Int): Builder { this.size = size; return this }

        /** The view to float. */
        fun setView(view: View): Builder { this.view = view; return this }

        /** Adds the overlay and returns its container. */
        fun build(): View {
            val activity = activity!!
            val content = activity.findViewById<FrameLayout>(android.R.id.content)
            val layout = DragLayout(activity, nearEdge)
            layout.addView(view!!, FrameLayout.LayoutParams(size, size))
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params.leftMargin = left
            params.topMargin = top
            content.addView(layout, params)
            return layout
        }
    }

    /** Lets taps reach the child; a move beyond the touch slop drags the whole overlay. */
    class DragLayout(context: Context, private val nearEdge: Boolean) : FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f

        private fun startDrag(ev: MotionEvent) {
            downX = ev.rawX
            downY = ev.rawY
            startX = translationX
            startY = translationY
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> startDrag(ev)
                MotionEvent.ACTION_MOVE -> {
                    return Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop
                }
            }
            return false
        }

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> startDrag(ev)
                MotionEvent.ACTION_MOVE -> {
                    translationX = startX + ev.rawX - downX
                    translationY = startY + ev.rawY - downY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val parent = parent as? View
                    if (nearEdge && parent != null) {
                        // Snap to whichever side edge of the parent is nearer.
                        val centerX = left + translationX + width / 2f
                        translationX = if (centerX < parent.width / 2f) -left.toFloat()
                        else (parent.width - width - left).toFloat()
                    }
                }
            }
            return true
        }
    }
}
