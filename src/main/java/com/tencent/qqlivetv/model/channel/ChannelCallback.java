/*
 * Declares an empty interface in the channel package with no methods.
 */
package com.tencent.qqlivetv.model.channel;

public interface ChannelCallback {
}
