/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.AsyncGroup: async
 * commands of one view, of which only one runs at a time.
 */
package com.tridium.platform.ui.util;

public class AsyncGroup
{
  public void add(AsyncCommand command) { command.group = this; }

  synchronized void run(AsyncCommand command) { command.doInvokeAsync(); }
}
