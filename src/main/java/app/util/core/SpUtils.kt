/*
 * Every call fetches the same private SharedPreferences file from the app context. Typed getters
 * return false, 0L or null for missing keys.
 */
package app.util.core

import android.content.Context
import com.futjg.rredf.App

/**
 * The app's one preferences file: flags written by one screen are read by another.
 */
object SpUtils {

    private fun sp() = App.getContext()!!.getSharedPreferences("palmatron", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = sp().edit()
        // Booleans and Longs keep their type. Any other value, an Int included, is stored as its
        // toString text, and null removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        editor.apply()
    }

    fun save(key: String, value: Any) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putFlag(key: String, value: Boolean) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun getBoolean(key: String) = sp().getBoolean(key, false)

    fun getLong(key: String) = sp().getLong(key, 0L)

    fun getString(key: String): String? = sp().getString(key, null)

    fun isAgreed() = getBoolean("privacy_agreed")

    fun setAgreed(agreed: Boolean) = put("privacy_agreed", agreed)
}
