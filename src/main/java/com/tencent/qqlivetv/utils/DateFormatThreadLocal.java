/*
 * Gives each thread its own "yyyy-MM-dd" SimpleDateFormat, created on that thread's first get(),
 * because SimpleDateFormat instances are not thread-safe.
 */
package com.tencent.qqlivetv.utils;

import java.text.SimpleDateFormat;

final class DateFormatThreadLocal extends ThreadLocal
{

    protected synchronized SimpleDateFormat createDateFormat(){
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    protected Object initialValue(){
        return createDateFormat();
    }

}
