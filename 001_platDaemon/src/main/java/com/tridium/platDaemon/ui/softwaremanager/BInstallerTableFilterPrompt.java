package com.tridium.platDaemon.ui.softwaremanager;

import com.tridium.ui.BOptionDialog;

import java.util.HashSet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BGridPane;

/**
 * <code>BInstallerTableFilterPrompt</code> is the user interface for
 * editing a software manager filter.
 */
public class BInstallerTableFilterPrompt
  extends BGridPane
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BCheckList statusCheckList;
  private BTextField installableNameTextField;
  private BRadioButton includeButton;

////////////////////////////////////////////////////////////////
// Baja
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BInstallerTableFilterPrompt.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

/**
 * Creates a <code>BInstallerTableFilterPrompt</code> that reflects the
 * properties of <code>filter</code>.
 */
  private BInstallerTableFilterPrompt(BSoftwareManagerFilter filter)
  {
    // A single-column outer pane holding the three-column grid below.
    super(1);
    // Three columns per row: enable checkbox, editor, side controls. The status row is added
    // first, then the name row, so the add order sets the layout.
    BGridPane grid = new BGridPane(3);
    grid.setRowGap(6);
    grid.setColumnAlign(BHalign.fill);

    // A null filter is replaced by a default one, so the prompt opens with that filter's default
    // values.
    if (filter == null)
    {
      filter = new BSoftwareManagerFilter();
    }

    statusCheckList = new BCheckList();
    statusCheckList.setModel(new StatusListModel(this));
    ListSelection selection = statusCheckList.getSelection();
    String[] statusStrings = filter.getStatusFilter().getStatusStrings();
    // Matching is by string equality against the list items. Strings in the filter that are not
    // among the available strings are silently dropped.
    HashSet set = new HashSet();
    for (int i = 0; i < statusStrings.length; i++)
    {
      set.add(statusStrings[i]);
    }
    for (int i = 0; i < statusCheckList.getItemCount(); i++)
    {
      if (set.contains(statusCheckList.getItem(i)))
      {
        selection.select(i);
      }
    }

    BButton checkAllButton = new BButton(new CheckAllCommand(this));
    BButton clearButton    = new BButton(new ClearCommand(this));

    // EnableCommand applies its selected state to these widgets as soon as it is constructed, so
    // both buttons must exist before this line.
    grid.add(null, new BCheckBox(new EnableCommand(this, new BWidget[] {statusCheckList, checkAllButton, clearButton}, filter.getStatusFilter().getIsEnabled(), "InstallerTableFilterPrompt.enableStatus")));
    grid.add(null, statusCheckList);
    BGridPane buttonPane = new BGridPane(1);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setHalign(BHalign.left);
    buttonPane.add(null, checkAllButton);
    buttonPane.add(null, clearButton);
    grid.add(null, buttonPane);

    installableNameTextField = new BTextField(filter.getNameFilter().getPattern());
    ToggleCommandGroup group = new ToggleCommandGroup();
    BGridPane radioPane = new BGridPane(1);
    ToggleCommand includeCommand;
    // includeButton is kept as a field because getFilter derives the exclude flag from it alone.
    radioPane.add(null, includeButton = new BRadioButton(includeCommand = new IncludeCommand(this)));
    group.add(includeCommand);
    // Both radio selections come from the same exclude flag, and the toggle group keeps them
    // mutually exclusive.
    includeCommand.setSelected(!filter.getNameFilter().getExclude());
    ToggleCommand excludeCommand;
    BRadioButton excludeButton = new BRadioButton(excludeCommand = new ExcludeCommand(this));
    radioPane.add(null, excludeButton);
    group.add(excludeCommand);
    excludeCommand.setSelected(filter.getNameFilter().getExclude());

    // includeButton must already be assigned here, because the array captures the widget at this
    // point.
    grid.add(null, new BCheckBox(new EnableCommand(this, new BWidget[] {installableNameTextField, includeButton, excludeButton}, filter.getNameFilter().getIsEnabled(), "InstallerTableFilterPrompt.enableName")));
    grid.add(null, installableNameTextField);
    grid.add(null, radioPane);

    add(null, grid);
  }

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

/**
 * Presents the user interface for specifying and editing filter properties
 * to the user.
 * @param owner A widget - The dialog will be centered on the owner.
 * @param filter The filter whose properties are shown initially, may be null.
 * @return A BSoftwareManagerFilter - The filter's property values are set from
 * the dialog, or null if the dialog was not confirmed.
 */
  public static BSoftwareManagerFilter getFilter(BWidget owner, BSoftwareManagerFilter filter)
  {
    BInstallerTableFilterPrompt p = new BInstallerTableFilterPrompt(filter);
    BOptionDialog dlg = new BOptionDialog(
                              owner,
                              TYPE.getModule().getLexicon().getText("InstallerTableFilterPrompt.dlgTitle"),
                              p,
                              3,
                              null,
                              null);
    // Only the OK button's text changes; its result code is still BOptionDialog.OK.
    dlg.getOkButton().setText(TYPE.getModule().getLexicon().getText("InstallerTableFilterPrompt.applyButton"));
    dlg.setBoundsCenteredOnOwner();
    dlg.open();
    // Any result other than OK, including closing the dialog, yields null.
    int result = dlg.getResult();
    if (result == BOptionDialog.OK)
    {
      // A new filter built from the widgets is returned, and the filter passed in is not modified.
      return p.getFilter();
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Protected
////////////////////////////////////////////////////////////////

/**
 * Returns a <code>BSoftwareManagerFilter</code> reflecting the state of the
 * user interface.
 */
  protected BSoftwareManagerFilter getFilter()
  {
    BSoftwareManagerFilter filter = new BSoftwareManagerFilter();
    // The enabled state is read back from the widget's enabled flag, which EnableCommand keeps in
    // step with the checkbox.
    filter.getStatusFilter().setIsEnabled(statusCheckList.isEnabled());
    for (int i = 0; i < statusCheckList.getItemCount(); i++)
    {
      if (statusCheckList.getSelection().isSelected(i))
      {
        // Round-trips each displayed string back to a status, so it depends on the available
        // strings being ones stringToStatus accepts.
        filter.getStatusFilter().include(BStatusFilter.stringToStatus(statusCheckList.getItem(i).toString()));
      }
    }
    filter.getNameFilter().setIsEnabled(installableNameTextField.isEnabled());
    filter.getNameFilter().setPattern(installableNameTextField.getText());
    // Exclude is true exactly when Include is not selected.
    filter.getNameFilter().setExclude(!includeButton.isSelected());

    // The whole filter is enabled if either sub-filter is, and disabled only when both are off.
    filter.setIsEnabled(filter.getStatusFilter().getIsEnabled() || filter.getNameFilter().getIsEnabled());
    return filter;
  }

///////////////////////////////////////////////////////////////
// Inner Classes
///////////////////////////////////////////////////////////////

/**
 * A handler for the 'Exclude' radio button.
 */
  private static class ExcludeCommand
    extends ToggleCommand
  {
/**
 * Creates an instance.
 * @param prompt The prompt.
 */
    public ExcludeCommand(BInstallerTableFilterPrompt prompt)
    {
      super(prompt, TYPE.getModule(), "InstallerTableFilterPrompt.ExcludeCommand");
      this.prompt = prompt;
    }
/**
 * @see Command#doInvoke()
 */
    public CommandArtifact doInvoke()
    {
      // Returns nothing; the selection state is read later by getFilter.
      return null;
    }
    
    private final BInstallerTableFilterPrompt prompt;
  }

/**
 * A handler for the 'Include' radio button.
 */
  private static class IncludeCommand
    extends ToggleCommand
  {
/**
 * Creates an instance.
 * @param prompt The prompt.
 */
    public IncludeCommand(BInstallerTableFilterPrompt prompt)
    {
      super(prompt, TYPE.getModule(), "InstallerTableFilterPrompt.IncludeCommand");
      this.prompt = prompt;
    }
/**
 * @see Command#doInvoke()
 */
    public CommandArtifact doInvoke()
    {
      // Returns nothing; getFilter reads this button's selection state.
      return null;
    }
    
    private final BInstallerTableFilterPrompt prompt;
  }

/**
 * A handler for the 'Clear' button.
 */
  private static class ClearCommand
    extends Command
  {
/**
 * Creates an instance.
 * @param prompt The prompt.
 */
    public ClearCommand(BInstallerTableFilterPrompt prompt)
    {
      super(prompt, TYPE.getModule(), "InstallerTableFilterPrompt.ClearCommand");
      this.prompt = prompt;
    }
/**
 * @see Command#doInvoke()
 */
    public CommandArtifact doInvoke()
    {
      // Only the selection is cleared; the status filter's enabled state is left as it is.
      prompt.statusCheckList.getSelection().deselectAll();
      return null;
    }

    private final BInstallerTableFilterPrompt prompt;
  }

/**
 * A handler for the 'Check All' button.
 */
  private static class CheckAllCommand
    extends Command
  {
/**
 * Creates an instance.
 * @param prompt The prompt.
 */
    public CheckAllCommand(BInstallerTableFilterPrompt prompt)
    {
      super(prompt, TYPE.getModule(), "InstallerTableFilterPrompt.CheckAllCommand");
      this.prompt = prompt;
    }
/**
 * @see Command#doInvoke()
 */
    public CommandArtifact doInvoke()
    {
      for (int i = 0; i < prompt.statusCheckList.getItemCount(); i++)
      {
        prompt.statusCheckList.getSelection().select(i);
      }
      return null;
    }

    private final BInstallerTableFilterPrompt prompt;
  }

/**
 * A handler for the 'Enable Status Filter'/'Enable Name Filter' checkbox.
 */
  private static class EnableCommand
    extends ToggleCommand
  {
/**
 * Creates an instance.
 * @param prompt The prompt.
 */
    public EnableCommand(BInstallerTableFilterPrompt prompt, BWidget[] widgets, boolean selected, String name)
    {
      super(prompt, TYPE.getModule(), name);
      this.prompt = prompt;
      this.widgets = widgets;
      // Setting the state and then invoking makes the widgets' enabled flags match the stored
      // filter from the start.
      setSelected(selected);
      doInvoke();
    }
/**
 * @see Command#doInvoke()
 */
    public CommandArtifact doInvoke()
    {
      for (int i = 0; i < widgets.length; i++)
      {
        // Enables or disables every grouped widget together, and getFilter then treats that state
        // as the sub-filter's enabled flag.
        widgets[i].setEnabled(isSelected());
      }
      return null;
    }

    private BWidget[] widgets;
    private final BInstallerTableFilterPrompt prompt;
  }

/**
 * A list model for the status list - contains all available status strings.
 */
  private static class StatusListModel
    extends ListModel
  {
/**
 * Constructs an instance.
 * @param p The prompt.
 */
    public StatusListModel(BInstallerTableFilterPrompt p)
    {
      prompt = p;
      // The available strings are fetched once, so the list will not change while the prompt is
      // open.
      strings = BStatusFilter.getAvailableStrings();
    }
/**
 * @see ListModel#getItemCount()
 */
    public int getItemCount()
    {
      return strings.length;
    }
/**
 * @see ListModel#getItem(int)
 */
    public Object getItem(int index)
    {
      return strings[index];
    }
    
    private String[] strings;
    private final BInstallerTableFilterPrompt prompt;
  }
}
