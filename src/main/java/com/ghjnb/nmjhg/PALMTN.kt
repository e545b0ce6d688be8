package com.ghjnb.nmjhg

/**
 * An EventBus message.
 */
class PALMTN(val message: String)
