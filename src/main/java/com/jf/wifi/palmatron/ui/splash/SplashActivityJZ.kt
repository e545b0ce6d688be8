/*
 * Runs the splash screen: it stores the agreement URLs in preferences, asks for privacy consent,
 * then plays a Lottie animation and opens MainActivity once after a delay. initData calls
 * getAgreementList, then checkPrivacyAgreement. Agreeing triggers SDK init and
 * startSplashAnimation, while refusing finishes the activity. startSplashAnimation copies the
 * launching intent's "index" into pendingIndex, which navigateRunnable hands to navigateToMain,
 * and canNavigate limits that to one navigation. onDestroy clears both handlers so a queued
 * navigation cannot fire afterwards.
 */
package com.jf.wifi.palmatron.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.futjg.rredf.App
import com.jf.wifi.palmatron.R
import com.evsavex.cbfgd.MainActivity
import com.evsavex.cbfgd.base.BaseActivity

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.net.core.ApiFactory as ApiClient
import app.util.core.ChannelHelper as ChannelUtils
import app.util.core.SpUtils
import core.widget.dialog.privacy.agreement.popup.PrivacyDialog

class SplashActivityJZ : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.photo_gravid

    /**
     * Carries the 3000 ms delayed navigateRunnable posted by startSplashAnimation.
     */
    private val handler = Handler()
    /**
     * Reads pendingIndex when it runs, not when it is created, so it sees the value set in
     * startSplashAnimation.
     */
    private val navigateRunnable = Runnable {
        navigateToMain(pendingIndex)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts true; navigateToMain clears it on first use, so later calls do nothing.
     */
    var canNavigate = true
    /**
     * Defaults to 0 until startSplashAnimation copies the launching intent's "index" extra into
     * it.
     */
    private var pendingIndex = 0

    override fun initView() {
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every queued callback and message, which drops a pending
        // navigateRunnable so a destroyed splash never starts MainActivity.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Consumes the back key so the user cannot leave during the animation or the consent dialog,
     * and passes every other key to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 拦截返回键 (KEYCODE_BACK = 4)
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun navigateToMain(index: Int) {
        if (canNavigate) {
            canNavigate = false
            // Broadcast goes out before MainActivity starts, and the !! throws if App.getContext()
            // returns null.
            App.getContext()!!.sendBroadcast(Intent("clearactivity_action"))
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("tag", "splash")
                putExtra("index", index)
                putExtra("fromTag", 1)
                // If MainActivity is already in the task, the activities above it are cleared
                // instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            // Removes the splash from the back stack so Back in MainActivity does not return here.
            finish()
        }
    }

    fun checkPrivacyAgreement() {
        // Consent is saved through SpUtils, so the dialog appears only until the user agrees once,
        // and afterwards the animation starts directly.
        if (!SpUtils.isAgreed()) {
            PrivacyDialog.show(
                this,
                object : PrivacyDialog.Callback {
                    override fun onAgree() {
                        // 同意隐私协议
                        SpUtils.setAgreed(true)
                        (App.getContext() as App).initSdk()
                        startSplashAnimation()
                    }

                    override fun onDisagree() {
                        // 拒绝隐私协议，退出应用
                        finish()
                    }

                })
        } else {
            startSplashAnimation()
        }
    }

    /**
     * For the baidu channel the URLs are stored before the dialog shows, while for other channels
     * the request runs in the background and may finish after the dialog appears.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 初始化协议URL
        getAgreementList()

        // 检查隐私协议同意情况
        checkPrivacyAgreement()
    }

    fun getAgreementList() {
        // 百度渠道使用固定的协议地址
        val channel = ChannelUtils.getChannel(this)
        // This channel never contacts the server: it writes the same four fixed URLs under the same
        // four keys on every launch.
        if (channel == "baidu") {
            // 隐私协议
            val privacyUrl =
                "https://h5.agreement.example/protocol-config/5ee8b79aee8f4550be4c2fe60d310a80.html"
            SpUtils.putString("privacy_agreement", privacyUrl)

            // 用户协议
            val userUrl =
                "https://h5.agreement.example/protocol-config/ea8e3e4e12a24109bd00af1106282189.html"
            SpUtils.putString("user_agreement", userUrl)

            // SDK列表
            val sdkUrl =
                "https://h5.agreement.example/protocol-config/422d7ea39afe448898c771c2d5652ef5.html"
            SpUtils.putString("sdk_list_agreement", sdkUrl)

            // 详细SDK列表
            val detailedSdkUrl =
                "https://h5.agreement.example/protocol-config/30e43258fc7541edb9b37721a28d9364.html"
            SpUtils.putString(
                "detailed_list_agreement",
                detailedSdkUrl
            )
        } else {
            // 其他渠道从服务端获取协议地址
            CoroutineScope(Dispatchers.IO).launch {
                // Any exception from the request or its parsing is swallowed, so a failure leaves
                // the previously stored URLs in place and the splash flow continues.
                try {
                    val response = ApiClient(1).getApiService().getProtocolList()
                    // Only code 200 writes anything, and other codes or null data leave the stored
                    // values unchanged.
                    when (response.code) {
                        200 -> {
                            response.data?.forEach { item ->
                                item?.let {
                                    // Types 1, 2, 7 and 8 map to four preference keys and other
                                    // types are ignored, while a repeated type lets the later item
                                    // overwrite the earlier one.
                                    when (item.protocolType) {
                                        1 -> {
                                            // 隐私协议
                                            val privacyUrl = item.protocolUrl
                                            SpUtils.putString(
                                                "privacy_agreement",
                                                privacyUrl
                                            )
                                        }

                                        2 -> {
                                            // 用户协议
                                            val userUrl = item.protocolUrl
                                            SpUtils.putString(
                                                "user_agreement",
                                                userUrl
                                            )
                                        }

                                        7 -> {
                                            // SDK列表
                                            val sdkUrl = item.protocolUrl
                                            SpUtils.putString(
                                                "sdk_list_agreement",
                                                sdkUrl
                                            )
                                        }

                                        8 -> {
                                            // 详细SDK列表
                                            val detailedSdkUrl = item.protocolUrl
                                            SpUtils.putString(
                                                "detailed_list_agreement",
                                                detailedSdkUrl
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // 请求失败时忽略
                }
            }
        }
    }


    fun startSplashAnimation() {
        (findCachedView(R.id.ll_ani) as LottieAnimationView).visibility = View.VISIBLE
        (findCachedView(R.id.ll_ani) as LottieAnimationView).playAnimation()
        // A launch with index 2 gives MainActivity index 2, and a missing extra gives 0.
        pendingIndex = intent.getIntExtra("index", 0)
        // Each call posts another runnable, but canNavigate lets only the first one navigate.
        handler.postDelayed(navigateRunnable, 3000)
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Caches views by id, so the two ll_ani lookups in startSplashAnimation call findViewById only
     * once; a cached null is looked up again because of the elvis operator.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val view = viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
        return view
    }
}
