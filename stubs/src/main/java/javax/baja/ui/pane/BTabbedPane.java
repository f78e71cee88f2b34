/*
 * Stand-in for Niagara's javax.baja.ui.pane.BTabbedPane: panes of which one
 * is shown at a time, chosen by its tab. The tabs are toggle buttons named
 * by the panes' labels (the selected one is on); the panes not selected
 * are hidden.
 */
package javax.baja.ui.pane;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

public class BTabbedPane
  extends BPane
{
  public BTabbedPane() { put("tabs", tabs); }

  public void addPane(BLabelPane pane)
  {
    final int index = panes.size();
    panes.add(pane);
    tabs.add(null, new BToggleButton(new ToggleCommand(this, pane.getLabel())
    {
      public CommandArtifact doInvoke()
      {
        setSelectedIndex(index);
        return null;
      }
    }));
    add(null, pane);
    setSelectedIndex(selected < 0 ? 0 : selected);
  }

  public void setSelectedIndex(int index)
  {
    selected = index;
    BToggleButton[] buttons = tabs.getChildren(BToggleButton.class);
    for (int i = 0; i < panes.size(); i++)
    {
      panes.get(i).setVisible(i == index);
      buttons[i].setSelected(i == index);
    }
  }

  public void setPaintFullBorder(boolean full) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  private final BFlowPane tabs = new BFlowPane();
  private final List<BLabelPane> panes = new ArrayList<>();
  private int selected = -1;
}
