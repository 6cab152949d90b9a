package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows an item's or a bank's image ("imgURL") on its own. */
class ESoukImageActivity : BaseActivity() {
    /**
     * The screen is a single ImageView; FIT_CENTER shows the whole image scaled to fit, without
     * cropping.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(image)
        // Glide.with(this) ties the load to this activity's lifecycle, so it stops when the
        // activity is destroyed.
        Glide.with(this).load(intent.getStringExtra("imgURL")).into(image)
    }
}
