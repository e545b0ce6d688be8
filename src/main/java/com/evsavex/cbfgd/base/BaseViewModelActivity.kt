/*
 * Extends BaseActivity so mViewModel is created and bound before initData and initView run,
 * letting both use it.
 */
package com.evsavex.cbfgd.base

import android.os.Bundle
import com.fxzas.yuhgh.hhhgk.BaseViewModel

abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {

    override fun initCore(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        bindViewModel()
        super.initCore(savedInstanceState)
    }

    lateinit var mViewModel: VM

    abstract fun createViewModel(): VM

    abstract fun bindViewModel()
}
