package com.ghjnb.nmjhg

/**
 * An EventBus message.
 */
class MessageWrap(val message: String)
