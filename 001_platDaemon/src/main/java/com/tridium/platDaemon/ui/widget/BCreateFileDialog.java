/*
 * Runs a modal dialog where the user picks a directory and types a file name, and returns the
 * resulting FilePath. A tree view on the left and a details list view on the right share one
 * FileChooserModel. Tree clicks, list choices and the toolbar commands change the model's
 * directory. The FileBrowserSupport callback then refreshes the list, the current-directory label
 * and the Up and New Folder commands. Edits to the name field fire the hidden handleTextModified
 * action, which re-checks OK. getPath opens the dialog with OK and Cancel, and on OK joins the
 * typed name, plus the default extension if it has none, onto the current directory.
 */
package com.tridium.platDaemon.ui.widget;

import com.tridium.platform.ui.util.BCommandDialog;
import com.tridium.platform.ui.util.BStringPromptDialog;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.DialogCommand;
import com.tridium.ui.file.BListView;
import com.tridium.ui.file.BTreeView;
import com.tridium.ui.file.FileChooserModel;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

/**
 * Create file dialog box.
 */

public class BCreateFileDialog
    extends BEdgePane
{  

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

public static final Action handleTextModified = newAction(Flags.HIDDEN, null);
/**
 * Invoking the action runs doHandleTextModified through the action framework; the text field's
 * textModified event is linked to it in the constructor.
 */
public void handleTextModified() { invoke(handleTextModified, null, null); }  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCreateFileDialog.class);

  /**
   * Return the Type.
   */
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BCreateFileDialog(BImage image, String title, String message, BIFile startDir, String defaultExtension)
  {
    super();

    this.defaultExtension = defaultExtension;

    model = new FileChooserModel(BFileSystem.INSTANCE);
    // The support object gets the model's path and selection callbacks, which read the widgets and
    // commands created below.
    model.setSupport(new FileBrowserSupport(this));
    listView = new BListView(model);
    listView.setDetailsView();
    listView.setMultipleSelection(false);

    treeView = new BTreeView(model);
    treeView.setController(new Controller(this));

    BSplitPane splitPane = new BSplitPane();
    splitPane.setDividerPosition(33);
    splitPane.setWidget1(new BBorderPane(new BScrollPane(treeView), BBorder.inset, BInsets.make(0, 0, 0, 0)));

    BFlowPane pane = new BFlowPane(BHalign.left);
    pane.add(null, currentDirectoryLabel = new BLabel());

    BToolBar toolBar = new BToolBar();
    toolBar.add(null, new BSeparator());
    toolBar.add(null, new HomeCommand(this));
    // Its constructor calls checkEnabled, which reads owner.model, so the model must already be
    // assigned above.
    toolBar.add(null, upLevelCommand = new UpLevelCommand(this));
    toolBar.add(null, newDirCommand = new NewDirCommand(this));
    pane.add(null, toolBar);

    splitPane.setWidget2(
      new BEdgePane(
        pane,
        null, null, null,
        new BBorderPane(listView, BBorder.inset, BInsets.make(0, 0, 0, 0))
      )
    );


    setTop(new BWizardHeader(image, title, (message == null) ? "" : message));

    BConstrainedPane centerPane =
      new BConstrainedPane(
        new BBorderPane(splitPane, 6, 4, 4, 4)
      );
    centerPane.setFixedSize(550, 330);

    setCenter(centerPane);

    BGridPane bottom = new BGridPane(1);
    bottom.setColumnAlign(BHalign.center);

    BGridPane fileName = new BGridPane(2);
    fileName.setColumnAlign(BHalign.left);

    fileName.add(null, new BLabel(lex().getText("CreateFileDialog.fileNameLabel")));
    fileName.add(null, fileNameTextField = new BTextField("", 40, true));
    // Every edit of the name field fires handleTextModified, which keeps the OK command's enabled
    // state in step with the text.
    linkTo(fileNameTextField, BTextEditor.textModified, handleTextModified);
    bottom.add(null, fileName);

    setBottom(new BBorderPane(bottom, 0, 4, 6, 4));

    // A null startDir, or one that is not a directory, is ignored and the directory label stays
    // empty.
    if (startDir != null && startDir.isDirectory())
    {
      model.setDirectory(startDir);
      treeView.scrollToVisible(startDir);
      currentDirectoryLabel.setImage(BImage.make(startDir.getNavIcon()));
      currentDirectoryLabel.setText(startDir.getFileName());
    }

    // Created after the model and text field because its constructor calls checkEnabled, which
    // reads both.
    okCommand = new Ok(this);
  }

  /**
   * call chooser down front
   * @param parent Parent widget
   * @param startDir Initial  directory
   * @param extension default extension
   * @return FilePath
   */
  public static FilePath getPath(BWidget parent, BIFile startDir, String extension)
  {
    return
      getPath(
        parent,
        BImage.make(lex().getText("CreateFileDialog.defaultIcon")),
        lex().getText("CreateFileDialog.defaultTitle"),
        "",
        startDir,
        extension
      );
  }

  public static FilePath getPath(BWidget parent, BImage image, String title, String message, BIFile startDir, String defaultExtension)
  {
    BCreateFileDialog dialog = new BCreateFileDialog(image, title, message, startDir, defaultExtension);

    int answer =
      BCommandDialog.open(
        parent,
        title,
        dialog,
        new DialogCommand[]
        {
          dialog.getOkCommand(),
          DialogCommand.makeCancel(parent)
        }
      );
    
    // Only OK yields a path; Cancel or any other answer returns null.
    if (BDialog.OK == answer) return dialog.getFilePath();

    return null;
  }

  public FilePath getFilePath()
  {
    String name = fileNameTextField.getText();
    // The default extension is added only when the name has none: with defaultExtension "txt",
    // "report" becomes "report.txt" while "report.csv" is kept as typed; a null defaultExtension
    // leaves every name unchanged.
    if (FileUtil.getExtension(name) == null && defaultExtension != null)
    {
      name = new StringBuffer().append(name).append('.').append(defaultExtension).toString();
    }

    // Resolves the name against the model's current directory, so the model must have a directory
    // when this runs.
    return ((BIFile)model.getDirectory()).getFilePath().merge(name);
  }

  private DialogCommand getOkCommand()
  {
    return okCommand;
  }

  private static Lexicon lex()
  {
    // Loaded from this type's module on first use and cached in the static field for every dialog.
    if (lex == null)
      lex = TYPE.getModule().getLexicon();
    return lex;
  }

////////////////////////////////////////////////////////////////
// All your handleXxx methods are belong here
////////////////////////////////////////////////////////////////

  public void doHandleTextModified()
  {
    // Runs on each edit, so OK enables as soon as the field holds non-blank text.
    okCommand.checkEnabled();
  }

////////////////////////////////////////////////////////////////
// Instance variables
////////////////////////////////////////////////////////////////

  private FileChooserModel model;

  private BListView listView;
  private BTreeView treeView;

  private BLabel currentDirectoryLabel;
  private BTextField fileNameTextField;

  private Ok okCommand;
  private NewDirCommand newDirCommand;
  private UpLevelCommand upLevelCommand;

  private String defaultExtension;

////////////////////////////////////////////////////////////////
// Class variables
////////////////////////////////////////////////////////////////

  private static Lexicon lex = null;

////////////////////////////////////////////////////////////////
// Inner classes
////////////////////////////////////////////////////////////////

  static class Controller
      extends TreeController
  {
    Controller(BCreateFileDialog that)
    {
      owner = that;
    }

    protected void mouseSelection(TreeNode node, BMouseEvent event)
    {
      super.mouseSelection(node, event);
      // Clearing the list selection keeps only one view showing a selection; selectionModified
      // does the reverse for the tree.
      owner.listView.getSelection().deselectAll();
    }

    protected void doSelectAction(TreeNode node, double x, double y)
    {
      BINavNode item = owner.treeView.getFileForNode(node);
      // Activating a tree node makes its file the model's directory; nodes with no file behind
      // them are ignored.
      if (item != null) owner.model.setDirectory(item);
    }

    private final BCreateFileDialog owner;
  }

  static class FileBrowserSupport
      extends FileChooserModel.Support
  {
    FileBrowserSupport(BCreateFileDialog that)
    {
      owner = that;
    }

    public void pathModified()
    {
      // The list is rebuilt from the new directory before being laid out again.
      owner.listView.populateChildren();
      owner.listView.relayout();
      
      BIFile directory = (BIFile)owner.model.getDirectory();

      // Both commands depend on whether the model has a directory, so they are re-checked on every
      // path change.
      owner.newDirCommand.checkEnabled();
      owner.upLevelCommand.checkEnabled();

      // When the directory is null, the label keeps showing the previous directory.
      if (directory != null)
      {
        owner.treeView.scrollToVisible(directory);
        owner.currentDirectoryLabel.setImage(BImage.make(directory.getNavIcon()));
        owner.currentDirectoryLabel.setText(directory.getFileName());
        owner.currentDirectoryLabel.relayout();
      }
    }

    public void selectionModified()
    {
      BIFile[] item = owner.model.getSelectedFiles();
      // An empty selection changes nothing, leaving the tree selection and typed name as they are.
      if (item.length == 0)
      {
        return;
      }

      owner.treeView.getSelection().deselectAll();

      // Only the first selected entry is used. Picking a plain file copies its name into the
      // field, while picking a directory leaves the typed name alone.
      if (item[0] instanceof BIDirectory == false)
      {
        owner.fileNameTextField.setText(item[0].getFileName());
      }
    }

    public void chooseSelectedFiles()
    {
    }

    private final BCreateFileDialog owner;
  }

  static class HomeCommand
      extends Command
  {
    public HomeCommand(BCreateFileDialog that)
    {
      super(that, TYPE.getModule(), "CreateFileDialog.home");
      owner = that;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Jumps to the system home directory; any failure is shown through CommandUtil.error
        // instead of being thrown.
        BDirectory dir = BFileSystem.INSTANCE.getSysHome();
        owner.model.setDirectory(dir);
      } catch (Throwable e) {
        CommandUtil.error(this, e);
      }

      return null;
    }

    private final BCreateFileDialog owner;
  }

  static class UpLevelCommand
      extends Command
  {
    public UpLevelCommand(BCreateFileDialog that)
    {
      super(that, TYPE.getModule(), "CreateFileDialog.upLevel");
      owner = that;
      checkEnabled();
    }

    public void checkEnabled()
    {
      // Enabled only while the model exists and has a current directory to move up from.
      setEnabled(owner.model != null && owner.model.getDirectory() != null);
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // Any error from the model, such as no parent to move to, is reported to the user instead
        // of propagating.
        owner.model.moveUpDirectory();
      } catch (Throwable e) {
        CommandUtil.error(this, e);
      }

      return null;
    }

    private final BCreateFileDialog owner;
  }

  static class NewDirCommand
      extends Command
  {
    public NewDirCommand(BCreateFileDialog that)
    {
      super(that, TYPE.getModule(), "CreateFileDialog.newDir");
      owner = that;
      checkEnabled();
    }

    public void checkEnabled()
    {
      // Enabled only while there is a current directory to create the new folder in.
      setEnabled(owner.model != null && owner.model.getDirectory() != null);
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        String promptText =
          BStringPromptDialog.getString(
            owner,
            null,
            lex().getText("CreateFileDialog.newDir.nameTitle"),
            lex().getText("CreateFileDialog.newDir.nameMessage")
          );

        // A cancelled prompt returns null and creates nothing; the directory is checked again
        // because it is needed for the merge.
        if (promptText == null || owner.model.getDirectory() == null) return null;

        // The typed name is resolved against the current directory, so the new folder is made
        // inside it.
        FilePath path = ((BIFile)owner.model.getDirectory()).getFilePath().merge(promptText);
        BFileSystem.INSTANCE.makeDir(path, null);

        // reset the directory so the new directory shows up
        owner.model.setDirectory(owner.model.getDirectory());

      } catch (Throwable e) {
        // A failure in the prompt, the merge or makeDir is shown through CommandUtil.error and the
        // directory is left as it was.
        CommandUtil.error(this, e);
      }

      return null;
    }

    private final BCreateFileDialog owner;
  }

  static class Ok
      extends DialogCommand
  {
    public Ok(BCreateFileDialog that)
    {
      // Carrying BDialog.OK makes BCommandDialog.open return OK when this button closes the
      // dialog, which getPath checks.
      super(that, BDialog.OK, UiLexicon.bajaui.getText("dialog.ok"));
      this.owner = that;
      checkEnabled();
    }

    public void checkEnabled()
    {
      // Needs a current directory and a name with some non-space text. For example, "   " keeps OK
      // disabled, while getFilePath still uses the untrimmed text.
      setEnabled(owner.model.getDirectory() != null &&
          owner.fileNameTextField.getText().trim().length() > 0);
    }

    private final BCreateFileDialog owner;
  }
}
