/*
 * Implements Signaturer with MD5 digests from Md5Encrypt, mixing in an optional key held by the
 * instance. Each check recomputes the digest from the content and compares it with the given
 * signature, so signing and checking share the same key and charset rules.
 */
package com.pelvino.www.freesinglepurchase.safe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class MD5Signaturer implements Signaturer {
    
    /**
     * Stays null until setKey is called. Every method except sign(byte[], String) passes this
     * field to Md5Encrypt.
     */
    private byte[] key;
    
	@Override
	public boolean check(String content, String signature, String charset) {
		// StringUtils.equals tolerates nulls, so a null signature matches only a null digest.
		return StringUtils.equals(signature, Md5Encrypt.md5(key, content, charset));
	}

	@Override
	public boolean check(String content, String signature) {
		return this.check(content, signature, null);
	}

	@Override
	public boolean check(byte[] content, String signature) {
		return StringUtils.equals(signature, Md5Encrypt.md5(key, content));
	}

	@Override
	public boolean check(InputStream is, String signature) {
		try {
			// Reads the whole stream into memory first. A read failure is reported as a mismatch
			// (false) rather than thrown.
			return StringUtils.equals(signature, Md5Encrypt.md5(key, IOUtils.toByteArray(is)));
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String sign(String content) {
		return Md5Encrypt.md5(key, content);
	}

	@Override
	public String sign(String content, String charset) {
		return Md5Encrypt.md5(key, content, charset);
	}

	@Override
	public String sign(byte[] content) {
		return Md5Encrypt.md5(key, content);
	}

	@Override
	public String sign(InputStream is) {
		try {
			return Md5Encrypt.md5(key, IOUtils.toByteArray(is));
		} catch (IOException e) {
			// A read failure yields null instead of a signature.
			return null;
		}
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	@Override
	public String sign(byte[] key, String content) {
		return Md5Encrypt.md5(key, content);
	}
	
	 public static void main(String[] args) {
		 // Prints the current time and then a signature of a fresh timestamp. The two clock reads
		 // can differ by a millisecond.
		 MD5Signaturer ss = new MD5Signaturer();
		 System.out.println(new Date().getTime());
		 System.out.println(ss.sign(new Date().getTime()+""));
	 }
}
