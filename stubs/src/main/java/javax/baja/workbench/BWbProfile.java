/*
 * Stand-in for Niagara's javax.baja.workbench.BWbProfile: how Workbench
 * looks for a kind of user: its menu bar and tool bar (by default those of
 * the shell's standard commands), and which tools and views it offers
 * (by default all).
 */
package javax.baja.workbench;

import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;

public class BWbProfile
  extends BObject
{
  public BWbProfile() {}

  public BWbProfile(BWbShell shell) { this.shell = shell; }

  public BWbShell getShell() { return shell; }

  public BMenuBar makeMenuBar() { return ((BNiagaraWbShell)shell).commands.makeMenuBar(); }

  public BToolBar makeToolBar() { return ((BNiagaraWbShell)shell).commands.makeToolBar(); }

  /** Whether the view (the agent) is offered on the object. */
  public boolean hasView(BObject obj, AgentInfo ai) { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbProfile.class);

  private BWbShell shell;
}
