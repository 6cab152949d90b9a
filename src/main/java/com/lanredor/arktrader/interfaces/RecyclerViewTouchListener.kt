package com.lanredor.arktrader.interfaces

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the row's position. */
class RecyclerViewTouchListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val clickListener: ClickListener
) : RecyclerView.OnItemTouchListener {

    interface ClickListener {
        fun onClick(view: View, position: Int, e: MotionEvent)
        fun onLongClick(view: View?, position: Int)
    }

    private var longPressed = false // the gesture became a long press: the row's own click must not follow

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes the detector report a completed tap on ACTION_UP, which is what
        // fires onClick below.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            // A long press over no row is dropped and the gesture is left to the RecyclerView.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            longPressed = true
            // The position can be RecyclerView.NO_POSITION (-1) for a row that is being removed.
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Each new gesture starts clear, so one long press does not swallow later taps.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) longPressed = false
        val child = rv.findChildViewUnder(e.x, e.y)
        // Events over no row never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child), e)
        }
        return longPressed // taking the rest of a long press cancels it for the row
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
