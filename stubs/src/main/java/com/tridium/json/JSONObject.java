/*
 * Stand-in for Niagara's com.tridium.json.JSONObject: hands on to the real
 * org.json.JSONObject.
 */
package com.tridium.json;

public class JSONObject
{
  public JSONObject() { json = new org.json.JSONObject(); }

  public JSONObject(String source)
  {
    try
    {
      json = new org.json.JSONObject(source);
    }
    catch (org.json.JSONException e)
    {
      throw new JSONException(e);
    }
  }

  public boolean has(String key) { return json.has(key); }

  public String getString(String key)
  {
    try
    {
      return String.valueOf(json.get(key));
    }
    catch (org.json.JSONException e)
    {
      throw new JSONException(e);
    }
  }

  public String toString() { return json.toString(); }

  private final org.json.JSONObject json;
}
