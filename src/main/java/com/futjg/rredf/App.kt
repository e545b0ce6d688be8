package com.futjg.rredf

import android.app.Application
import android.content.Context
import app.util.core.SpUtils
import com.umeng.analytics.MobclickAgent

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The SDKs start only once the user has agreed to the privacy terms.
        if (SpUtils.isAgreed()) initSdk()
    }

    fun initSdk() {
        MobclickAgent.init(this)
    }

    companion object {
        private var instance: App? = null

        fun getContext(): Context? = instance
    }
}
