/*
 * Holds the return code of a TV programme request together with its error text, plus a static
 * table that maps codes to messages. getRetInfo looks a code up by index.
 */
package com.tencent.qqlivecore.protocol;

public class TvRetCode {
	private String progId;
	private int retCode;
	private String errInfo;
	private int isFiveCity;
	/**
	 * These codes are positions in errMap, so the table order must stay aligned with them.
	 */
	public static final int CGI_NO_RIGHT = 5;
    public static final int CGI_NO_SIGNAL = 6;
    public static final int CGI_SIGNAL_NOT_START = 7;
    
    /**
     * Each entry's position is its return code; inserting an entry shifts the message for every
     * later code.
     */
    public static String[] errMap = new String[]{
        "支持flash播放",
        "flash流不存在",
        "非无地用户限制用flash观看特殊节目",
        "服务器带宽超过50%以上非无地用户限制用flash观看",
        "服务器达人数上限，不能用flash播放",
        "无版权",
        "当前节目无信号",
        "当前节目信号未开始",
        "当前节目信号已结束",
        "当前节目在线人数太多",
        "指定地区强制使用flash",
        "指定地区强制使用p2p",
        "无版权"
    };
	
	public TvRetCode(){
	}
	
	public int getRetCode() {
		return retCode;
	}
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public int getIsFiveCity() {
		return isFiveCity;
	}
	public void setIsFiveCity(int isFiveCity) {
		this.isFiveCity = isFiveCity;
	}
	
	public String getProgId() {
        return progId;
    }

    public void setProgId(String progId) {
        this.progId = progId;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
	
    /**
     * Out-of-range codes give an empty string; 5 returns the sixth entry, while -1 or 13 return
     * "".
     */
    public static String getRetInfo(int retCode){
        String ret="";
        if(retCode>=0 && retCode <errMap.length){
            ret = errMap[retCode];
        }
        return ret;
    }
	
}
