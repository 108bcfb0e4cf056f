/*
 * Packs a string into a one-entry ZIP archive and unpacks it again, builds MD5 signatures for
 * analytics parameters, and signs parameter maps. encrypt zips the text and then turns the bytes
 * into a string through ByteUtil; decrypt runs the reverse order, ByteUtil first and then unzip. A
 * round trip depends on ByteUtil's two methods reversing each other. Both signature methods end in
 * MD5 digests.
 */
package com.master.tools.decrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.master.tools.CommonUtil;

public class DecryptUtil {
	
	/**
	 * Prints the sample inputs run through decrypt.
	 */
	public static void main(String[] args) throws Exception {
		String appId = "UEsDBBQACAgIANddyk4AAAAAAAAAAAAAAAABAAAAMDM0MDC3MDA3twQAUEsHCMrRzmQLAAAACQAAAA==";
		String encryAppid = "UEsDBBQACAgIANddyk4AAAAAAAAAAAAAAAABAAAAMLOwNDCwMDMwMDA0MDI2MjE0MwIAUEsHCIdUqMwUAAAAEgAAAA==";
		System.out.println("加密原文:"+appId);
		System.out.println("解密结果appid:"+decrypt(appId));
		System.out.println("解密结果:"+decrypt(encryAppid));
	}

	/**加密*/
	public static final String encrypt(String data) {
		return ByteUtil.ByteToString(StringToByte(data));
	}

	/**解密*/
	public static final String decrypt(String data) {
		return ByteToString(ByteUtil.StringToByte(data));
	}
	
	
	
	/**
	 * Writes the source bytes, in the platform default charset, into one entry named "0"; null
	 * input, or an IOException while writing, returns null.
	 */
	static final byte[] StringToByte(String source) {
	    if (source == null) {
	      return null;
	    } else {
	      ByteArrayOutputStream baos = null;
	      ZipOutputStream zos = null;
	      try {
	        baos = new ByteArrayOutputStream();
	        zos = new ZipOutputStream(baos);
	        ZipEntry zipEntry = new ZipEntry("0");
	        zos.putNextEntry(zipEntry);
	        zos.write(source.getBytes());
	        zos.closeEntry();
	        return baos.toByteArray();
	      } catch (IOException e) {
	        return null;
	      } finally {
	        try {
	          if (zos != null) {
	            zos.close();
	          }
	          if (baos != null) {
	            baos.close();
	          }
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }
	    }
	  }

	  /**
	   * Reads only the first entry in 1024-byte chunks and decodes the result with the default
	   * charset; an IOException returns null, and errors while closing are ignored.
	   */
	  static final String ByteToString(byte[] bytes) {
	    if (bytes == null) {
	      return null;
	    } else {
	      ByteArrayOutputStream baos = null;
	      ByteArrayInputStream bais = null;
	      ZipInputStream zis = null;
	      try {
	        baos = new ByteArrayOutputStream();
	        bais = new ByteArrayInputStream(bytes);
	        zis = new ZipInputStream(bais);
	        zis.getNextEntry();

	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while ((len = zis.read(buffer)) != -1) {
	          baos.write(buffer, 0, len);
	          
	        }
	        return baos.toString();
	      } catch (IOException e) {
	          return null;
	      } finally {
	        try {
	          if (zis != null) {
	            zis.close();
	          }
	          if (bais != null) {
	            bais.close();
	          }
	          if (baos != null) {
	            baos.close();
	          }
	        } catch (IOException e) {
	        }
	      }
	    }
	  }
	
	  /**
	   * Masking with 0xFF maps negative bytes to 0–255, and one-digit values get a leading zero:
	   * -1 gives "ff" and 10 gives "0a". The output is lowercase, with two characters per byte,
	   * and b must not be null.
	   */
	  public static String byte2hex(byte[] b)
	  {
	    StringBuilder sb = new StringBuilder("");
	    for (int i = 0; i < b.length; ++i) {
	      String stmp = Integer.toHexString(b[i] & 0xFF);
	      if (stmp.length() < 2) {
	        sb.append(0);
	      }

	      sb.append(stmp);
	    }
	    return sb.toString();
	  }
	  
	/**
	 * Concatenates thirteen fields in a fixed order with no separators, putting "-" for absent
	 * ones, then appends the key suffix and returns the MD5 as 32 hex characters. Reordering
	 * fields changes every signature.
	 */
	public static String signature(JSONObject paramter, String key) throws Exception{
	    StringBuilder builder = new StringBuilder("");
	    builder.append(paramter.opt("appkey") != null ? paramter.getString("appkey") : "-");
	    builder.append(paramter.opt("appver") != null ? paramter.getString("appver") : "-");
	    builder.append(paramter.opt("channel") != null ? paramter.getString("channel") : "-");
	    // Only os is lowercased before hashing.
	    builder.append(paramter.opt("os") != null ? paramter.getString("os").toLowerCase() : "-");
	    builder.append(paramter.opt("osver") != null ? paramter.getString("osver") : "-");
	    builder.append(paramter.opt("idfa") != null ? paramter.getString("idfa") : "-");
	    builder.append(paramter.opt("device") != null ? paramter.getString("device") : "-");
	    builder.append(paramter.opt("serial") != null ? paramter.getString("serial") : "-");
	    builder.append(paramter.opt("server") != null ? paramter.getString("server") : "-");
	    builder.append(paramter.opt("account") != null ? paramter.getString("account") : "-");
	    builder.append(paramter.opt("uid") != null ? paramter.getString("uid") : "-");
	    builder.append(paramter.opt("method") != null ? paramter.getString("method") : "-");
	    builder.append(paramter.opt("sdkver") != null ? paramter.getString("sdkver") : "-");
	    // A missing timestamp contributes "0" rather than "-".
	    builder.append((paramter.opt("timestamp") != null) ? paramter.getLong("timestamp") : 0L);
	    builder.append(String.format("@%s-analytics-game-hbase", key));

	    MessageDigest digest = MessageDigest.getInstance("MD5");
	    return byte2hex(digest.digest(builder.toString().getBytes()));
	  }

	/**
	 * Keys sorted, k=v joined by &, MD5, then MD5 of that plus the secret.
	 */
	public static String signMethod(Map<String, String> params, String secret) throws Exception {
		// The entries are copied into NameValuePair objects because CommonUtil.sort takes that
		// list type.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// The secret is appended to the hex text of the first digest, not to the raw parameters,
		// before the second hash.
		return MD5Util.MD5Encode(MD5Util.MD5Encode(CommonUtil.sort(list)) + secret);
	}
}
