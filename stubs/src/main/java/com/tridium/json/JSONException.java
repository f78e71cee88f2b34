/*
 * Stand-in for Niagara's com.tridium.json.JSONException, on the real org.json.
 */
package com.tridium.json;

public class JSONException
  extends RuntimeException
{
  public JSONException(Throwable cause) { super(cause.getMessage(), cause); }

  private static final long serialVersionUID = 1L;
}
