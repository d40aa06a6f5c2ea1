/*
 * Contract for producing and verifying content signatures from strings, byte arrays or streams,
 * with an optional charset and one overload that takes an explicit key.
 */
package com.pelvino.www.freesinglepurchase.safe;

import java.io.InputStream;

public interface Signaturer {
	public String sign(String content);
	public String sign(String content, String charset);
	public String sign(byte[] content);
	public String sign(InputStream is);
	public boolean check(String content, String signature, String charset);
	public boolean check(String content, String signature);
	public boolean check(byte[] content, String signature);
	public boolean check(InputStream is, String signature);
	public String sign(byte[] key, String content);
}
