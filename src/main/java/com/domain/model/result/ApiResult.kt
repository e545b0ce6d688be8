/*
 * Either a success with data that may be null, or an error holding its exception.
 */
package com.domain.model.result

sealed class ApiResult<out T> {
    class Success<T>(val data: T?) : ApiResult<T>()

    class Error(val exception: Exception) : ApiResult<Nothing>()
}
