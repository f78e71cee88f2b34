/*
 * Stand-in for Niagara's GetAccessTokenPollStatusMessage: asks how the host's poll for a
 * licensing portal access token stands; the answer is JSON (isComplete,
 * isFailure, failureMessage).
 */
package com.tridium.platform.daemon.message;

public class GetAccessTokenPollStatusMessage
  extends XmlResponseMessage
{
  public String getMessageString() { return "accesstoken?action=status"; }
}
