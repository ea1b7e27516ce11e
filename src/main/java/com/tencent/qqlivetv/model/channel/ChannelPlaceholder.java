package com.tencent.qqlivetv.model.channel;

/* package */class ChannelPlaceholder {
}
