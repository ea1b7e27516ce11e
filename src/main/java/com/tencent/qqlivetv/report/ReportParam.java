/*
 * Holds one event key and value for ReportParams.buildProperties; both are set once in the
 * constructor and never changed.
 */
package com.tencent.qqlivetv.report;

public class ReportParam {

    private String key;
    private Object value;

    public ReportParam(String key, Object value){
        this.key = key;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
