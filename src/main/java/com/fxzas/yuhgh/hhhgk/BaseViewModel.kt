/*
 * An open ViewModel subclass that adds no members of its own.
 */
package com.fxzas.yuhgh.hhhgk

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
