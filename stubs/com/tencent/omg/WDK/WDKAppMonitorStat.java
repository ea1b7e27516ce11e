/*
 * Stand-in for the maker's statistics SDK (WDK): one request's monitor record, logged by
 * WDKService.reportAppMonitorStat.
 */
package com.tencent.omg.WDK;

public class WDKAppMonitorStat {

    private final String interfaceName;
    private long millisecondsConsume;
    private int returnCode;
    private int resultType;

    public WDKAppMonitorStat(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return interfaceName + " ms=" + millisecondsConsume + " code=" + returnCode + " result=" + resultType;
    }
}
