package com.lanredor.arktrader.view.fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.view.MainActivity

/** A screen shown inside MainActivity, under its title bar. */
open class BaseFragment : Fragment() {
    fun setTitle(title: String) {
        // Does nothing when the fragment is not attached.
        activity?.title = title
    }

    /**
     * Null when the fragment is detached or its host is not MainActivity, so callers use ?.
     */
    fun toolBar(): TextView? = (activity as? MainActivity)?.findViewById(com.lanredor.arktrader.R.id.toolbar_title)
}
