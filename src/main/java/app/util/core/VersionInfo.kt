/*
 * Reads the installed app's versionName, or "0" when there is none.
 */
package app.util.core

import com.futjg.rredf.App

object VersionInfo {
    fun currentVersion(): String {
        val context = App.getContext()!!
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
    }
}
