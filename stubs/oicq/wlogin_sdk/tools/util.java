// Stand-in for the maker's QQ sign-in SDK (oicq.wlogin_sdk), which no registry serves: the result
// codes its callers test.
package oicq.wlogin_sdk.tools;

public class util {
	public static final int S_SUCCESS = 0;
	public static final int S_GET_IMAGE = 2;
	public static final int E_RESOLVE_ADDR = -1000;
	/** Not a code of the callers: the stand-in's answer to an empty account or password. */
	public static final int E_NO_ACCOUNT = -1001;
}
