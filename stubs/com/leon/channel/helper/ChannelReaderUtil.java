// Stand-in for the channel library's cache: the channel once read.
package com.leon.channel.helper;

public class ChannelReaderUtil {
    public static String mChannelCache;
}
