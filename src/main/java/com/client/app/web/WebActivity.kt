/*
 * Fills its layout in initView only; initData has nothing to do.
 */
package com.client.app.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.evsavex.cbfgd.base.BaseActivity
import com.jf.wifi.palmatron.R

/**
 * Shows the web page at the "url" extra under the "title" extra.
 */
class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_web

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        // With no url extra the page stays blank while the title still shows.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
