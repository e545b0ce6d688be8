/*
 * Runs a subclass's data and view setup once per view lifetime, on the first resume while the
 * fragment is not hidden, and keeps found views in a cache. onCreateView inflates the layout named
 * by getLayoutId. onResume triggers lazyLoad, which calls initData before initView. onDestroyView
 * resets the loaded flag and clears the cache, so a recreated view loads again.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import java.util.HashMap

abstract class LazyLoadFragment : Fragment() {
    //false:fragment创建后执行懒加载
    //true :fragment缓存，下次进入程序后不走initdata（） 、initview（）
    private var loaded: Boolean = false
    private var viewCache:HashMap<Any, Any>?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(),container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is skipped here, and because loaded stays false, a later resume while
        // it is shown still loads it.
        if (!loaded && !isHidden){
            lazyLoad()
            loaded = true
        }
    }

    open fun lazyLoad(){
        initData()
        initView()
    }

    abstract fun getLayoutId():Int

    abstract fun initView()

    abstract fun initData()

    /**
     * Looks a view up once and keeps it, until the view is destroyed.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!![id] as View? ?: view?.findViewById<View>(id)?.also { viewCache!![id] = it }
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
