// Stand-in for the maker's QQ sign-in SDK (oicq.wlogin_sdk): the tickets of a signed-in account.
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	public byte[] _userPasswdSig = new byte[0];
	public byte[] _lsKey = new byte[0];
	public byte[] _userSt_Key = new byte[0];
}
