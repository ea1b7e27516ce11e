/*
 * Class with no members; each ChannelStore constructor creates one instance.
 */
package com.tencent.qqlive.core.store;

public class VideoCache
{
}
