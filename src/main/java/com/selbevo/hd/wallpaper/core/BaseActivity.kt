/*
 * Subclasses supply a layout id and a setup step; because the layout is inflated before initUI()
 * runs, initUI() can look up that layout's views by id.
 */
package com.selbevo.hd.wallpaper.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the content view from getResourceId(), then calls initUI().
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getResourceId(): Int

    abstract fun initUI()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getResourceId())
        initUI()
    }
}
