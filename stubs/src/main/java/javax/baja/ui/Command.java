/*
 * Stand-in for Niagara's javax.baja.ui.Command: an action a user invokes
 * from a button or a menu. Its label and description come from the module
 * lexicon, at "<key>.label" and "<key>.description".
 */
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.BModule;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.Lexicon;

public class Command
{
  public Command(BWidget owner, BModule module, String key)
  {
    this.owner = owner;
    this.label = module.getLexicon().get(key + ".label", key);
    this.description = module.getLexicon().get(key + ".description", "");
  }

  /** A command whose label and description are in the lexicon, as above. */
  public Command(BWidget owner, Lexicon lexicon, String key)
  {
    this(owner, lexicon.get(key + ".label", key), null, null, lexicon.get(key + ".description", ""));
  }

  public Command(BWidget owner, String label)
  {
    this(owner, label, null, null, "");
  }

  /** A command with its label, icon, accelerator (kept only) and description. */
  public Command(BWidget owner, String label, BImage icon, Object accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.description = description == null ? "" : description;
  }

  public BWidget getOwner() { return owner; }

  public String getLabel() { return label; }

  public void setLabel(String label) { this.label = label; }

  public String getDescription() { return description; }

  public void setDescription(String description) { this.description = description; }

  public BImage getIcon() { return null; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Runs the command when it is enabled. */
  public CommandArtifact invoke()
  {
    try
    {
      return enabled ? doInvoke() : null;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.toString(), e);
    }
  }

  public CommandArtifact doInvoke() throws Exception
  {
    return null;
  }

  public String toString() { return getLabel(); }

  private final BWidget owner;
  private String label;
  private String description;
  private boolean enabled = true;
}
