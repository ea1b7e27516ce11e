/*
 * Declares what a manager reports to its callers: a finished response paired with its controller,
 * errors, connection states and messages. It also exposes module and cover identifiers and a retry
 * hook.
 */
package com.tencent.qqlivecore.protocol;

public  interface  INotifiableManager {
	
	public void onMessage(String message);

	public void onFinish(INotifiableController request,
			DataResponse<?> response);

	public void onWrongConnectionState(int status, Command<?> data);

	public void onError(Exception e, Command<?> command, String msg, int type);

	public void onMessage(int errCode, String message);
	
	public int getModuleId();
	
	public String getCoverId();
	
	public void retry();

}
