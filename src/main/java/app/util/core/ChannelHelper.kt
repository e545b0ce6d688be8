/*
 * Reads one string from the app's own manifest meta-data; getChannel forwards to channelName.
 */
package app.util.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
 */
object ChannelHelper {
    /**
     * Returns null when the manifest has no meta-data or no such key.
     */
    fun channelName(context: Context): String? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("UMENG_CHANNEL")

    fun getChannel(context: Context) = channelName(context)
}
