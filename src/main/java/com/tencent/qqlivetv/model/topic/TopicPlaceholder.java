package com.tencent.qqlivetv.model.topic;

/* package */class TopicPlaceholder {
}
