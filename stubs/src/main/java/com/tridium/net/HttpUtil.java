/*
 * Stand-in for Niagara's com.tridium.net.HttpUtil: URL encoding.
 */
package com.tridium.net;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class HttpUtil
{
  private HttpUtil() {}

  public static String encodeUrl(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

}
