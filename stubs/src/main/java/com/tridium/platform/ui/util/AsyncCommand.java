/*
 * Stand-in for Niagara's com.tridium.platform.ui.util.AsyncCommand: a command
 * whose work (doInvokeAsync) Workbench keeps off the user interface thread.
 * The headless Workbench has no such thread to keep free: the work runs at
 * once on the caller's thread, one command of its AsyncGroup at a time.
 */
package com.tridium.platform.ui.util;

import javax.baja.sys.BModule;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public abstract class AsyncCommand
  extends Command
{
  public AsyncCommand(BWidget owner, BModule module, String key) { super(owner, module, key); }

  public AsyncCommand(BWidget owner, javax.baja.util.Lexicon lexicon, String key) { super(owner, lexicon, key); }

  public AsyncCommand(BWidget owner, String label, javax.baja.gx.BImage icon, Object accelerator, String description)
  {
    super(owner, label, icon, accelerator, description);
  }

  /** The command's work. */
  public abstract void doInvokeAsync();

  public CommandArtifact doInvoke()
  {
    if (group == null) doInvokeAsync();
    else group.run(this);
    return null;
  }

  AsyncGroup group;
}
