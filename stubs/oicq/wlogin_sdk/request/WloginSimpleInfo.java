// Stand-in for the maker's QQ sign-in SDK (oicq.wlogin_sdk): the basic data of an account.
package oicq.wlogin_sdk.request;

public class WloginSimpleInfo {
	public byte[] _nick = new byte[0];
}
