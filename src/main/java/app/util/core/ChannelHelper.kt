package app.util.core

import android.content.Context

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
 */
object ChannelHelper {
    fun channelName(context: Context): String? =
        context.applicationInfo.metaData?.getString("UMENG_CHANNEL")

    fun getChannel(context: Context) = channelName(context)
}
