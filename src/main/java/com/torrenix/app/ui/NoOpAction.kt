/*
 * A singleton zero-argument function whose invocation does nothing.
 */
package com.torrenix.app.ui

object NoOpAction : () -> Unit {
    override fun invoke() = noOp()
    fun noOp() {}
}
