/*
 * Uses Java serialization, one file per key, named cache_ plus the key under filesDir. get returns
 * null when no file exists and casts whatever it reads to the caller's type. put overwrites the
 * whole file. The list methods and the three instance accessors lead to the same calls and the
 * single object.
 */
package common.data.storage.cache.local

import com.futjg.rredf.App
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The user's bill book, kept as serialized files in the app's private storage so it survives a
 * restart.
 */
class BillCache private constructor() {

    private fun file(key: String) = File(App.getContext()!!.filesDir, "cache_$key")

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? {
        val file = file(key)
        if (!file.exists()) return null
        return ObjectInputStream(file.inputStream()).use { it.readObject() as T }
    }

    fun put(key: String, value: Any) {
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
    }

    fun <T> getList(key: String): T? = get(key)

    fun <T : Any> putList(key: String, value: T) = put(key, value)

    companion object {
        private val cache = BillCache()

        fun getInstance() = cache

        fun instance() = cache

        @get:JvmName("instanceRef")
        val instance
            get() = cache
    }
}
