/*
 * Stand-in for Niagara's XmlResponseMessage: a daemon message answered with
 * an XML document.
 */
package com.tridium.platform.daemon.message;

public abstract class XmlResponseMessage
  extends DaemonMessage
{
}
