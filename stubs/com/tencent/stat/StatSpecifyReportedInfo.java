/*
 * Stand-in for the maker's statistics SDK (MTA): the app key an event is reported under.
 */
package com.tencent.stat;

public class StatSpecifyReportedInfo {

    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
