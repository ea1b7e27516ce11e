/*
 * Stand-in for the maker's library loader com.tencent.updata.jni.TSystemLoad: loads a native
 * library by name, and reports a library that is not there as an exception the caller catches.
 */
package com.tencent.updata.jni;

public class TSystemLoad {

	public static void LoadLibrary(String name) throws Exception {
		try {
			System.loadLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			throw new Exception("cannot load " + name, e);
		}
	}
}
