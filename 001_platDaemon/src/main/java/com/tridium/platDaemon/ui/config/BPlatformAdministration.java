/*
 * Builds a session view that shows six facts about a daemon's host (address, daemon port, user,
 * time, time zone and SSL state) above a grid of nine command buttons, each paired with its
 * description. doLoadSession fills the labels from the session's host properties and extra daemon
 * queries. It also enables seven of the commands only when the session has full access and the
 * host offers the servlets they need. Each command's run is driven by Command.doInvokeAsync, which
 * reports any failure. The time, port and SSL commands call reload after changing the host, so the
 * labels show the host's new state.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.net.HttpUtil;
import com.tridium.platDaemon.message.GetTimeZonesMessage;
import com.tridium.platDaemon.message.StopNiagaraMessage;
import com.tridium.platDaemon.message.UpdateDaemonMessage;
import com.tridium.platDaemon.message.UpdateSSLSettingsMessage;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.BSslAlgType;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BHostProperties;
import com.tridium.platform.daemon.DaemonTimeUtil;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BCommandDialog;
import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.platform.ui.util.BFileChooserListView;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.DialogCommand;
import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.BOptionDialog;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BPlatformAdministration is the session view that administers a
 * host's platform: it shows the host's daemon, time and security
 * settings, and offers the commands that change them: view details,
 * date and time, daemon port, SSL settings, advanced options, backup,
 * the daemon's credentials, the system passphrase, and stopping
 * Niagara.
 */
@NiagaraType(
    agent = @AgentOn(
        types = "platform:DaemonSession"
    )
)
public class BPlatformAdministration
  extends BDaemonSessionView
{
  public Type getType() { return TYPE; }
  /**
   * TYPE gives text() and Command their lexicon module, so all keys here resolve against this
   * type's module.
   */
  public static final Type TYPE = Sys.loadType(BPlatformAdministration.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BPlatformAdministration()
  {
    autoRegisterForComponentEvents = false;
    // Two columns: each row is a caption from the lexicon and the label that doLoadSession later
    // fills.
    BGridPane info = new BGridPane(2);
    info.setHalign(BHalign.left);
    info.setColumnGap(10);
    info.setRowGap(4);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.host"), hostLabel);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.daemonPort"), portLabel);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.user"), userLabel);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.time"), timeLabel);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.timeZone"), zoneLabel);
    LabelUtil.addLabelWidgetPair(info, text("PlatformAdministration.ssl"), sslLabel);

    // Also two columns: add() puts a button in the first and the command's description in the
    // second, so each command takes one row.
    BGridPane commands = new BGridPane(2);
    commands.setHalign(BHalign.left);
    commands.setColumnGap(10);
    commands.setRowGap(4);
    // The details and backup commands are not kept in fields: doLoadSession never changes their
    // enabled state, so they stay as constructed.
    add(commands, new DetailsCommand(this));
    add(commands, time = new TimeCommand(this));
    add(commands, port = new PortCommand(this));
    add(commands, ssl = new SslCommand(this));
    add(commands, advanced = new AdvancedCommand(this));
    add(commands, new BackupCommand(this));
    add(commands, auth = new AuthCommand(this));
    add(commands, passphrase = new PassphraseCommand(this));
    add(commands, stop = new StopCommand(this));

    // The facts sit on top with 10 pixels below them, and the command grid takes the center.
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(info, 0, 0, 10, 0));
    edge.setCenter(commands);
    setContent(new BTitlePane(getTypeDisplayName(null), new BBorderPane(edge, 10, 10, 10, 10)));
  }

  /**
   * The button and the label both come from the same command, so the description always matches
   * the button beside it.
   */
  private static void add(BGridPane grid, Command command)
  {
    grid.add(null, new BButton(command));
    grid.add(null, new BLabel(command.getDescription(), BHalign.left));
  }

  /**
   * Makes lexicon text bound to this type's module, for captions built before the lexicon is read.
   */
  private static LexiconText text(String key) { return LexiconText.make(TYPE, key); }

////////////////////////////////////////////////////////////////
// BDaemonSessionView
////////////////////////////////////////////////////////////////

  /**
   * Shows the host's settings, and enables the commands the host's
   * daemon and the session's access allow.
   */
  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    try
    {
      BHostProperties props = session.getHostProperties();
      // Full access is the common gate for every command enabled below; without it those seven
      // stay disabled whatever the host supports.
      boolean full = props.hasFullAccess();
      hostLabel.setText(session.getRemoteAddressString());
      portLabel.setText(String.valueOf(props.getDaemonPort()));
      BPlatformSSLSettings sslSettings = props.getSslSettings();
      // With SSL off the label shows the "off" text. With it on, the "on" pattern gets two
      // arguments: the SSL port as a string and the algorithm type's tag.
      sslLabel.setText(!sslSettings.getSslEnabled() ? lexicon.getText("PlatformAdministration.ssl.off")
        : lexicon.getText("PlatformAdministration.ssl.on", new Object[] { String.valueOf(sslSettings.getSslPort()),
                                                                       sslSettings.getSslAlgType().getTag() }));
      // Without the auth servlet the user label is not touched, so it keeps whatever text it
      // already had.
      if (props.supportsServlet("auth"))
      {
        XElem auth = XParser.make(session.getInputStream(new PlatformAdministrationAuthMessage(this))).parse().elem("auth");
        XElem user = auth == null ? null : auth.elem("user");
        // A reply with no auth element, or no user inside it, shows an empty user name rather than
        // failing.
        userLabel.setText(user == null ? "" : user.get("name", ""));
      }
      if (props.supportsServlet("time"))
      {
        // The host's zones are fetched first, so the host's local zone can be matched among them
        // and its time computed in that zone.
        BTimeZone[] zones = getTimeZones();
        BTimeZone zone = DaemonTimeUtil.getLocalTimeZone(session, zones);
        BAbsTime now = DaemonTimeUtil.getLocalTime(session, zone, zones);
        // getMonth is treated as zero-based here: a month value of 2, day 7 and time 9:05 print as
        // yyyy-03-07 09:05, with every field zero-padded.
        timeLabel.setText(String.format("%04d-%02d-%02d %02d:%02d", now.getYear(), now.getMonth() + 1, now.getDay(),
                                        now.getHour(), now.getMinute()));
        zoneLabel.setText(zone.getId());
      }
      time.setEnabled(full && props.supportsServlet("time"));
      port.setEnabled(full && props.supportsServlet("updatedaemon"));
      ssl.setEnabled(full && props.supportsServlet("updatedaemon"));
      // Advanced options need only one of the three servlets; the prompt behind them is left to
      // deal with whichever the host has.
      advanced.setEnabled(full && (props.supportsServlet("debug") || props.supportsServlet("qnxinetd") || props.supportsServlet("qnxsshd")));
      auth.setEnabled(full && props.supportsServlet("auth"));
      passphrase.setEnabled(full && props.supportsServlet("systempwax"));
      // Stopping needs no servlet check, only full access.
      stop.setEnabled(full);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Reads the view again from the host. */
  void reload() throws Exception
  {
    // Host properties are reloaded first; otherwise doLoadSession would read the cached ones and
    // show the values from before the change.
    getDaemonSession().reloadHostProperties();
    doLoadSession(getDaemonSession(), null);
  }

  /** The time zones the host knows (time?sendTimeZones=true). */
  BTimeZone[] getTimeZones() throws Exception
  {
    // Each timezone element of the reply becomes one BTimeZone, made from its id attribute; a
    // reply with none gives an empty array.
    Array list = new Array(BTimeZone.class);
    XElem[] elems = XParser.make(getDaemonSession().getInputStream(GetTimeZonesMessage.getInstance())).parse().elems("timezone");
    for (int i = 0; i < elems.length; ++i) list.add(BTimeZone.make(elems[i].get("id")));
    return (BTimeZone[])list.trim();
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** A command of the view: its work runs with the view reported to the user on failure. */
  abstract static class Command
    extends AsyncCommand
  {
    /**
     * The key becomes part of a lexicon key, so "port" reads its label and description under
     * PlatformAdministration.command.port.
     */
    Command(BPlatformAdministration view, String key)
    {
      super(view, TYPE.getModule(), "PlatformAdministration.command." + key);
      this.view = view;
    }

    /**
     * Catching Throwable means any failure in run, from a prompt, the session or a parse, is shown
     * to the user through CommandUtil.error instead of escaping.
     */
    public void doInvokeAsync()
    {
      try
      {
        run();
      }
      catch (Throwable e)
      {
        CommandUtil.error(this, e);
      }
    }

    abstract void run() throws Exception;

    /**
     * Shows a success dialog titled with the command's label; the text is the lexicon entry
     * PlatformAdministration.done.<key>, formatted with args, which may be null.
     */
    void message(String key, Object[] args)
    {
      BDialog.message(view, getLabel(), lexicon.getText("PlatformAdministration.done." + key, args));
    }

    final BPlatformAdministration view;
  }

  static class DetailsCommand
    extends Command
  {
    DetailsCommand(BPlatformAdministration view) { super(view, "details"); }

    void run() throws Exception
    {
      // Both buttons close the dialog: one is the pane's copy command, and the other is an OK
      // command labeled with the library's "close" text.
      BConfigDetailsPane pane = new BConfigDetailsPane(BRemoteDaemonPlatform.make(view.getDaemonSession(), view),
                                                       view.getAppSurrogates(), view);
      BCommandDialog.open(view, getLabel(), pane, new DialogCommand[] { pane.getCopyCommand(),
        new DialogCommand(pane, BDialog.OK, UiLexicon.bajaui().getText("commands.close.label")) });
    }
  }

  /** Sets the host's date, time and time zone, then shows them as the host reads them back. */
  static class TimeCommand
    extends Command
  {
    TimeCommand(BPlatformAdministration view) { super(view, "time"); }

    void run() throws Exception
    {
      BTimePrompt prompt = BTimePrompt.prompt(view, view.getDaemonSession(), view.getTimeZones());
      // A null prompt means the user backed out, so nothing is sent.
      if (prompt == null) return;
      BAbsTime time = prompt.getDateTime();
      // A date or time that does not parse gives null. The error is thrown so
      // Command.doInvokeAsync reports it, and nothing is sent to the host.
      if (time == null) throw new BajaRuntimeException(lexicon.getText("PlatformAdministration.badTime"));
      // Only the time and the zone's id go to the host. The reload after it makes the labels show
      // the time as the host now reads it.
      view.getDaemonSession().sendMessage(new SetTimeMessage(time.getMillis(), prompt.getTimeZone().getId()));
      view.reload();
    }
  }

  /** time?millis=..&timeZone=..: sets the host's clock and zone. */
  public static class SetTimeMessage
    extends XmlResponseMessage
  {
    public SetTimeMessage(long millis, String zone)
    {
      // Zone ids such as America/New_York hold a slash, so only the zone is URL-encoded; the
      // millis are a plain long and need no encoding.
      path = "time?millis=" + millis + "&timeZone=" + HttpUtil.encodeUrl(zone);
    }

    public String getMessageString() { return path; }

    private final String path;
  }

  static class PortCommand
    extends Command
  {
    PortCommand(BPlatformAdministration view) { super(view, "port"); }

    void run() throws Exception
    {
      // The prompt starts from the current daemon port; a result of zero or less ends the command
      // without sending anything.
      int port = BPortPrompt.getPort(view, view.getDaemonSession().getHostProperties().getDaemonPort());
      if (port <= 0) return;
      view.getDaemonSession().sendMessage(new UpdateDaemonMessage(port));
      // The reload runs before the success message, so the view already shows the new port when
      // the dialog appears.
      view.reload();
      message("port", new Object[] { String.valueOf(port) });
    }
  }

  /** Edits the daemon's SSL settings in a dialog and sends them to the host. */
  static class SslCommand
    extends Command
  {
    SslCommand(BPlatformAdministration view) { super(view, "ssl"); }

    void run() throws Exception
    {
      // The settings object from the host properties is edited in place below and then sent back
      // whole.
      BPlatformSSLSettings s = view.getDaemonSession().getHostProperties().getSslSettings();
      BCheckBox enabled = new BCheckBox(lexicon.getText("PlatformAdministration.ssl.enabled"), s.getSslEnabled());
      BCheckBox only = new BCheckBox(lexicon.getText("PlatformAdministration.ssl.only"), s.getSslOnly());
      BTextField port = new BTextField(String.valueOf(s.getSslPort()), 5);
      BListDropDown protocol = new BListDropDown();
      // The protocol list offers exactly two choices, SSL and TLS, and starts on the host's
      // current one.
      protocol.getList().setModel(new javax.baja.ui.list.DefaultListModel(new Object[] { BSslAlgType.ssl, BSslAlgType.tls }));
      protocol.setSelectedItem(s.getSslAlgType());
      BTextField alias = new BTextField(s.getKeyAlias(), 20);
      BGridPane grid = new BGridPane(2);
      grid.add(null, enabled);
      grid.add(null, only);
      LabelUtil.addLabelWidgetPair(grid, text("PlatformAdministration.ssl.port"), port);
      LabelUtil.addLabelWidgetPair(grid, text("PlatformAdministration.ssl.protocol"), protocol);
      LabelUtil.addLabelWidgetPair(grid, text("PlatformAdministration.ssl.keyAlias"), alias);
      BOptionDialog dialog = new BOptionDialog(view, getLabel(), grid, BDialog.OK | BDialog.CANCEL, BDialog.QUESTION_ICON, null);
      dialog.open();
      // Any result but OK, including closing the dialog, leaves the settings untouched.
      if (dialog.getResult() != BDialog.OK) return;
      int p;
      try
      {
        p = Integer.parseInt(port.getText().trim());
      }
      catch (NumberFormatException e)
      {
        // Text that is not a number becomes -1, so it fails the range check below: "abc" and ""
        // are rejected the same way as "0" or "70000".
        p = -1;
      }
      if (p < 1 || p > 65535)
      {
        // The error shows the text as the user typed it, and the command ends without changing the
        // settings.
        BDialog.error(view, getLabel(), lexicon.getText("PlatformAdministration.badPort", new Object[] { port.getText() }));
        return;
      }
      // The fields are copied into the settings only after the port has passed the check; the key
      // alias is trimmed of surrounding spaces.
      s.setSslEnabled(enabled.isSelected());
      s.setSslOnly(only.isSelected());
      s.setSslPort(p);
      s.setSslAlgType((BSslAlgType)protocol.getSelectedItem());
      s.setKeyAlias(alias.getText().trim());
      view.getDaemonSession().sendMessage(new UpdateSSLSettingsMessage(s));
      view.reload();
    }
  }

  static class AdvancedCommand
    extends Command
  {
    AdvancedCommand(BPlatformAdministration view) { super(view, "advanced"); }

    void run() throws Exception
    {
      // The prompt does its own work; the success message appears only when updateSettings returns
      // true.
      if (AdvancedOptionsPrompt.updateSettings(view, view.getDaemonSession())) message("advanced", null);
    }
  }

  /**
   * Writes a backup distribution of the host to a local file, by the
   * host's backup service (BDaemonBackupJob).
   */
  static class BackupCommand
    extends Command
  {
    BackupCommand(BPlatformAdministration view) { super(view, "backup"); }

    void run() throws Exception
    {
      BDaemonSession session = view.getDaemonSession();
      // The chooser opens in this local directory, which is created if needed.
      BIFile dir = BFileSystem.INSTANCE.makeDir(new FilePath("!backups"));
      // With host name hostA the default name is backup_hostA_, then a two-digit year, month and
      // day, an underscore, the hour (0 to 23) and the minute, then .dist.
      String name = "backup_" + session.getHost().getHostName() + "_" + new SimpleDateFormat("yyMMdd_HHmm").format(new Date()) + ".dist";
      FilePath path = BFileChooserDialog.chooseFilePath(view, null, getLabel(),
        lexicon.getText("PlatformAdministration.backup.message", new Object[] { session.getRemoteAddressString() }),
        dir, DIST, DIST, new BFileChooserListView.ListModel(), name);
      // A null path means the chooser was cancelled.
      if (path == null) return;
      BIFile file = BFileSystem.INSTANCE.makeFile(path);
      // Try-with-resources closes the file's stream even when the backup job throws, so a failed
      // backup leaves no open handle.
      try (OutputStream out = file.getOutputStream())
      {
        // The job is run directly on the command's thread with a null argument, so it finishes
        // before the success message is shown.
        new BDaemonBackupJob(file, out, BRemoteDaemonPlatform.make(session, view)).run(null);
      }
      message("backup", new Object[] { path.getBody() });
    }

    /**
     * Limits the chooser to files with the dist extension.
     */
    private static final ExtFileFilter DIST = new ExtFileFilter(null, "dist");
  }

  static class AuthCommand
    extends Command
  {
    AuthCommand(BPlatformAdministration view) { super(view, "auth"); }

    void run() throws Exception
    {
      AuthenticationWizardModel model = new AuthenticationWizardModel(view.getDaemonSession());
      BWizard.open(view, model);
      // isUpdated is read after BWizard.open returns; the message names the user the wizard set.
      if (model.isUpdated()) message("auth", new Object[] { model.getUsername() });
    }
  }

  static class PassphraseCommand
    extends Command
  {
    PassphraseCommand(BPlatformAdministration view) { super(view, "passphrase"); }

    void run() throws Exception
    {
      // The success message appears only when changePassword reports that the host's passphrase
      // was changed.
      if (SystemPasswordPrompt.changePassword(view, view.getDaemonSession())) message("passphrase", null);
    }
  }

  static class StopCommand
    extends Command
  {
    StopCommand(BPlatformAdministration view) { super(view, "stop"); }

    void run() throws Exception
    {
      String host = view.getDaemonSession().getRemoteAddressString();
      // Only an explicit YES goes on; any other answer returns without sending the stop message.
      if (BDialog.YES != BDialog.confirm(view, getLabel(), lexicon.getText("PlatformAdministration.stop.confirm", new Object[] { host })))
        return;
      view.getDaemonSession().sendMessage(StopNiagaraMessage.getInstance());
      // There is no reload here, unlike the commands that change the host's settings.
      message("stop", new Object[] { host });
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final BLabel hostLabel = new BLabel();
  /**
   * These labels are filled only by doLoadSession and start empty.
   */
  private final BLabel portLabel = new BLabel();
  private final BLabel userLabel = new BLabel();
  private final BLabel timeLabel = new BLabel();
  private final BLabel zoneLabel = new BLabel();
  private final BLabel sslLabel = new BLabel();

  /**
   * Kept so doLoadSession can set the enabled state of these seven commands after each load.
   */
  private final Command time;
  private final Command port;
  private final Command ssl;
  private final Command advanced;
  private final Command auth;
  private final Command passphrase;
  private final Command stop;
}
