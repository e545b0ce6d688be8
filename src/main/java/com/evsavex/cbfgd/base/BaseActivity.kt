/*
 * Base for activities: it applies AppTheme, inflates the layout from getLayoutId, locks portrait
 * orientation and registers itself in ActivityStack until onDestroy removes it. It then styles the
 * status and navigation bars through the overridable initStatusBar and calls initCore, which by
 * default runs initData and then initView.
 */
package com.evsavex.cbfgd.base

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.common.ActivityStack
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.palmatron.R

abstract class BaseActivity : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate and setContentView so the window and the inflated
        // views pick up AppTheme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().addActivity(this)
        initStatusBar()
        initCore(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.nav_bar)
            .init()
    }
open fun initCore(savedInstanceState: Bundle?){
    initData(savedInstanceState)
    initView()
}
    abstract fun getLayoutId(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initView()




}
