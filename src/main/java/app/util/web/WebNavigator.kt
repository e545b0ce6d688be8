/*
 * Opens WebActivity with the url and title as extras. openWebPageWithType also passes an integer
 * type, which defaults to 0, and accepts a nullable context.
 */
package app.util.web

import android.content.Context
import android.content.Intent

import com.client.app.web.WebActivity

object WebNavigator {
    fun openWebPageWithType(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        // setClass needs a non-null context, so a null one throws here before any activity starts.
        intent.setClass(context!!, WebActivity::class.java)
        context.startActivity(intent)
    }

    fun openWebPage(context: Context, url: String?, title: String?) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }
}
