/*
 * Small string helpers: int parsing that returns null on failure, an empty check, and an MD5 hex
 * digest.
 */
package com.torrador.newsapp.common;

import java.security.MessageDigest;

public class StringUtils {

  public static Integer parseIntOrNull(String text) {
    try {
      // Any failure, including null, empty, non-numeric or out-of-range text such as 2147483648,
      // returns null instead of throwing.
      return Integer.parseInt(text);
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static String md5(final String s) {
    try {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance("md5");
      // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      // Create Hex String
      StringBuilder hexString = new StringBuilder();
      for (byte aMessageDigest : messageDigest)
        hexString.append(String.format("%02X",aMessageDigest));
      // Each byte becomes two hex digits, giving 32 lowercase characters; a null input throws
      // inside the try, so the method returns null.
      return hexString.toString().toLowerCase();

    } catch (Exception e) {
      return null;
    }
  }

}
