/*
 * Shows a full-width window anchored to the bottom of the screen. Its ImageView frame animation
 * starts in onCreate and is stopped in onDestroy if it is still running.
 */
package com.evsavex.cbfgd.usageanim

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jf.wifi.palmatron.R

class UsageAnimActivity : AppCompatActivity() {
    private var animationDrawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_anim)
        window.setGravity(Gravity.BOTTOM)
        // The attributes are read, changed and assigned back, because only the assignment applies
        // MATCH_PARENT width and WRAP_CONTENT height to the window.
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        // 播放帧动画
        val iv_usage_anim = findViewById<ImageView>(R.id.iv_usage_anim)
        // The cast requires the layout to give iv_usage_anim an AnimationDrawable; any other
        // drawable makes it throw ClassCastException.
        animationDrawable = iv_usage_anim.drawable as AnimationDrawable
        animationDrawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (animationDrawable != null) {
            if (animationDrawable!!.isRunning) {
                animationDrawable!!.stop()
            }
        }
    }
}
