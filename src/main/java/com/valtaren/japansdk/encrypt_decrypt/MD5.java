/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. Any exception, including a null input, is printed and yields an empty string.
 */
package com.valtaren.japansdk.encrypt_decrypt;

import java.security.MessageDigest;

public class MD5 {

	public static String getMD5(String val){  
		String sign = "";
		try{
		MessageDigest md5 = MessageDigest.getInstance("MD5"); 
		byte[] b = val.getBytes("UTF-8");
	    byte[] hash = md5.digest(b);	  	  
		sign = getString(hash);
		} catch (Exception e) {
			e.printStackTrace();
        }
		return sign;
	 
	}
	
	private static String getString(byte[] b){  
	    StringBuffer sb = new StringBuffer();  
	    for(int i = 0; i < b.length; i ++){  
	        // Pads bytes below 0x10 so each byte always takes two characters, e.g. 0x0a becomes
	        // "0a" not "a". The & 0xff maps negative bytes into 0–255 first.
	        if((b[i] & 0xff) < 0x10){
	             sb.append("0"); 
	        }
	        sb.append(Integer.toHexString(b[i] & 0xff)); 
	    }  
	    return sb.toString();  
	} 
	
}
