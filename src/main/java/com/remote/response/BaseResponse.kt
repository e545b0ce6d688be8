package com.remote.response

/**
 * Every backend answer: a code (200 is success), a message and the data.
 */
class BaseResponse<T>(val code: Int, val message: String?, val data: T?)
