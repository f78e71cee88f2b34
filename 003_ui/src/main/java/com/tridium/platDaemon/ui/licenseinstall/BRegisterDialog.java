package com.tridium.platDaemon.ui.licenseinstall;

import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.nre.subscription.SubscriptionLicenseUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.GetAccessTokenPollStatusMessage;
import com.tridium.platform.daemon.message.RegisterDeviceMessage;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.web.BUrlTextField;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

@NiagaraType
public class BRegisterDialog
  extends BDialog
{
  /*-
  class BRegisterDialog
  {
    properties
    {
    }
  }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platDaemon.ui.licenseinstall.BRegisterDialog(3689287658)1.0$ @*/

  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BRegisterDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  private BRegisterDialog()
  {
    super();
  }

  public BRegisterDialog(BDaemonSession session, BLicenseManager manager, BWidget owner, String title)
  {
    super(owner, title, true);
    this.session = session;
    this.manager = manager;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Open Dialog
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Opens a modal dialog for registration.
   *
   * @param session The daemon session.
   * @param manager The license manager.
   * @param owner   The owner widget.
   * @param title   The title text.
   * @param userCode The user code for the MDEVICE flow
   * @param verificationUrl The verification URL for the MDEVICE flow
   */
  public static void open(BDaemonSession session, BLicenseManager manager, BWidget owner, String title, String userCode, String verificationUrl)
  {
    BRegisterDialog dialog = new BRegisterDialog(session, manager, owner, title);
    BEdgePane content = dialog.buildContent(userCode, verificationUrl);
    dialog.open(content);
  }


  /**
   * Open this dialog.
   */
  public void open(BWidget content)
  {
    setContent(content);
    relayout();
    requestFocus();
    setDefaultButton(getOkButton());
    setBoundsCenteredOnOwner();
    setResizable(false);
    open();
  }


  /**
   * Get OK button for this dialog.
   */
  private BButton getOkButton()
  {
    return okButton;
  }


  /**
   * Get CANCEL button for this dialog.
   */
  private BButton getCancelButton()
  {
    return cancelButton;
  }


  ///////////////////////////////////////////////////////////////////////////
  // Bajaland Window Closing
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Windows event handler.
   */
  public void windowClosing(BWindowEvent event)
  {
    new CancelCommand(true).doInvoke();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Layout of Dialog
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Get a lexicon label with a bold font.
   */
  private BLabel getLexiconAsBoldLabel(String lexKey)
  {
    BLabel label = new BLabel(getLexicon().getText(lexKey));
    label.setFont(Theme.gridPane().getBoldText());
    return label;
  }


  /**
   * Assembles all the content and returns top-level container.  This dialog contains
   * the following items defined in the <code>*.lex</code> lexicon
   * <ul>
   * <li><code>LicenseManager.registerNreIdDialog.headerTitle</code></li>
   * <li><code>LicenseManager.registerNreIdDialog.headerDesc</code></li>
   * <li><code>LicenseManager.registerNreIdDialog.replacement.label</code></li>
   * <li><code>LicenseManager.registerNreIdDialog.nreId.label</code></li>
   * </ul>
   */
  public BEdgePane buildContent(String userCode, String verificationUrl)
  {
    String instructionsTitle = getLexicon().getText("LicenseManager.registerNreIdDialog.headerTitle");
    String instructionsMessage = getLexicon().getText("LicenseManager.registerNreIdDialog.headerDesc");

    final BTextField subKeyField = new BTextField();
    final BTextField nreIdField = new BTextField();
    final BCheckBox replacement =  new BCheckBox()
    {
      /**
       * The nreId text box is only active if replacement checkbox is enabled.
       */
      @Override
      public void setSelected(boolean selected)
      {
        super.setSelected(selected);
        nreIdField.setEnabled(selected);
      }
    };

    BWizardHeader header = new BWizardHeader(INFO32, instructionsTitle, instructionsMessage);

    //
    //--Create the button panel
    //
    final BGridPane buttons = new BGridPane(2);
    buttons.setColumnAlign(BHalign.fill);
    buttons.setHalign(BHalign.right);
    buttons.setUniformColumnWidth(true);

    okButton      = new BButton(new OkCommand(subKeyField, replacement, nreIdField), true, true);
    cancelButton  = new BButton(new CancelCommand(true), true, true);
    buttons.add("ok",     okButton);
    buttons.add("cancel", cancelButton);

    final BEdgePane footer = new BEdgePane();
    footer.setTop(new BSeparator(BOrientation.horizontal));
    footer.setCenter(new BBorderPane(buttons, 8, 8, 8, 8));

    //
    //--Create the content
    //
    BIndentPane contentTop = new BIndentPane();

    replacement.setText(getLexicon().getText("LicenseManager.registerNreIdDialog.replacement.label"));
    replacement.setSelected(false);

    BLabel keyLabel = getLexiconAsBoldLabel("LicenseManager.registerNreIdDialog.subscriptionKey.label");
    BLabel nreIdLabel = getLexiconAsBoldLabel("LicenseManager.registerNreIdDialog.nreId.label");
    BLabel urlLabel   = getLexiconAsBoldLabel("LicenseManager.registerNreIdDialog.verificationUrl.label");
    BLabel codeLabel  = getLexiconAsBoldLabel("LicenseManager.registerNreIdDialog.code.label");


    BGridPane labelAndFieldGrid = new BGridPane(2);
    labelAndFieldGrid.setRowGap(4);
    labelAndFieldGrid.add("keyLabel", keyLabel);
    labelAndFieldGrid.add("keyField", subKeyField);

    // add extra empty pane to align entry fields
    labelAndFieldGrid.add("empty", new BNullWidget());

    labelAndFieldGrid.add("replacement", replacement);
    labelAndFieldGrid.add("nreIdLabel", nreIdLabel);
    labelAndFieldGrid.add("nreIdField", nreIdField);

    labelAndFieldGrid.add("urlLabel", new BBorderPane(urlLabel, 0, 0, 0, 0));
    labelAndFieldGrid.add("urlField", new BUrlTextField(verificationUrl, 60));

    labelAndFieldGrid.add("codeLabel", new BBorderPane(codeLabel, 0, 0, 0, 0));
    labelAndFieldGrid.add("codeField", new BTextField(userCode, 60, false));

    contentTop.add("codeUriGrid", labelAndFieldGrid);

    BIndentPane contentBottom = new BIndentPane();
    BLabel instructionsHeader = new BLabel(
      getLexicon().getText("LicenseManager.registerNreIdDialog.instructions.title"));
    instructionsHeader.setFont(Theme.label().getBoldText());
    instructionsHeader.setHalign(BHalign.left);
    contentBottom.add("instructionHeader", instructionsHeader);
    BLabel instructions = new BLabel(getLexicon().getText("LicenseManager.registerNreIdDialog.instructions.message"));
    instructions.setHalign(BHalign.left);
    contentBottom.add("instructions", instructions);

    BEdgePane centerContent = new BEdgePane(
      new BBorderPane(contentTop, 5, 0, 0, 0),
      new BBorderPane(contentBottom, 100, 0, 5, 0),
      null,
      null,
      null
    );

    BEdgePane content = new BEdgePane();
    content.setTop(header);
    content.setCenter(new BBorderPane(centerContent, 8, 8, 8, 8));
    content.setBottom(footer);
    return content;
  }


///////////////////////////////////////////////////////////////////////////
// Commands
///////////////////////////////////////////////////////////////////////////

  class CancelCommand
    extends Command
  {
    CancelCommand(boolean confirm)
    {
      super(BRegisterDialog.this, BLicenseManager.lex.module, "cancel");
      this.confirm = confirm;
    }

    public CommandArtifact doInvoke()
    {
      if (confirm)
      {
        int result = BDialog.confirm(getOwner(), BLicenseManager.lex.getText("cancel.confirm"));
        if (result != BDialog.YES)
        {
          return null;
        }
      }
      logger.log(Level.FINE, "Registration cancelled.");
      manager.stopAccessTokenPoll();
      BRegisterDialog.this.close();

      return null;
    }
    private final boolean confirm;
  }


  class OkCommand
    extends Command
  {
    OkCommand(BTextField subKeyField, BCheckBox replacement, BTextField nreIdField)
    {
      super(BRegisterDialog.this, BLicenseManager.lex.module, "ok");
      this.subKeyField  = subKeyField;
      this.replacement  = replacement;
      this.nreIdField   = nreIdField;
    }

    /**
     * Verify key registration.
     */
    public CommandArtifact doInvoke()
    {
      boolean subKeyValid = SubscriptionLicenseUtil.isKeyValid(subKeyField.getText());
      boolean nreIdValid = SubscriptionLicenseUtil.isNreIdValid(nreIdField.getText());
      boolean valid = replacement.isSelected()
                      ? subKeyValid && nreIdValid
                      : subKeyValid;
      if (valid)
      {
        // handle registration
        final String registrationFailureTitle = BRegisterDialog.this.getLexicon().getText("LicenseManager.registrationFailureDialog.title");

        //first check to see if we have an access token from the device
        String accessTokenResponseJSONString;
        try (InputStream accessTokenPollStatusStream = session.getInputStream(new GetAccessTokenPollStatusMessage(), 30000))
        {
          accessTokenResponseJSONString = new BufferedReader(new InputStreamReader(accessTokenPollStatusStream, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));

          if (logger.isLoggable(Level.FINE))
            logger.fine("Get access token status response: " + accessTokenResponseJSONString);

          session.updateHostProperties();

        }
        catch (Exception e)
        {
          if (logger.isLoggable(Level.FINE))
            logger.log(Level.SEVERE, "Failed to send \"getAccessTokenPollStatus\" message to daemon session", e);
          else
            logger.log(Level.SEVERE, "Failed to send \"getAccessTokenPollStatus\" message to daemon session");

          BDialog.error(getOwner(), registrationFailureTitle, BRegisterDialog.this.getLexicon().getText("LicenseManager.accessTokenPollStatusFetchFailed.message"), e);
          manager.stopAccessTokenPoll();
          BRegisterDialog.this.close();
          return null;
        }

        JSONObject accessTokenResponseJson = new JSONObject();
        String accessTokenErrorMessage = "";
        try{
          accessTokenResponseJson = new JSONObject(accessTokenResponseJSONString);
        }catch(JSONException je){
          accessTokenErrorMessage=accessTokenResponseJSONString;
        }

        if(accessTokenResponseJson.has("isComplete")){

          boolean isAccessTokenComplete = Boolean.parseBoolean(accessTokenResponseJson.getString("isComplete"));
          if(!isAccessTokenComplete){
            logger.log(Level.FINE, "Device registration not approved yet.");
            BDialog.info(getOwner(), BRegisterDialog.this.getLexicon().getText("LicenseManager.registrationUnapproved.message"));
            return null;   // Do not close dialog as user may still approve
          }

          boolean isAccessTokenFailed = Boolean.parseBoolean(accessTokenResponseJson.getString("isFailure"));
          if(isAccessTokenFailed){
            logger.log(Level.SEVERE,"Access token fetch was unsuccessful, cannot proceed with registration.");
            BDialog.error(getOwner(), registrationFailureTitle, accessTokenResponseJson.getString("failureMessage"));
            manager.stopAccessTokenPoll();
            BRegisterDialog.this.close();  // Unsuccessful Access Token Response, stop the poller
            return null;
          }

        }else{

          //if we got here then there was a problem and the response was not a valid JSON string
          logger.log(Level.SEVERE,"Failed to get access token status: " + accessTokenErrorMessage);
          BDialog.error(getOwner(), registrationFailureTitle, accessTokenErrorMessage);
          manager.stopAccessTokenPoll();
          BRegisterDialog.this.close();
          return null;

        }



        //If we got to this point then we are ready to do device registration since the isAccessTokenComplete turned out to be true
        logger.log(Level.FINE, "Sending registration message for key: " + subKeyField.getText());
        try (InputStream inputStream = session.getInputStream(new RegisterDeviceMessage(
          subKeyField.getText(),
          replacement.isSelected() ? nreIdField.getText() : "")))
        {
          String responseText = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
          if (logger.isLoggable(Level.FINE))
            logger.fine("Registration response: " + responseText);

          XElem mainElem = XParser.make(new ByteArrayInputStream(responseText.getBytes(StandardCharsets.UTF_8))).parse();
          XElem[] errorElems = mainElem.elems("error");
          if (errorElems != null && errorElems.length > 0)
          {
            StringBuilder errorMessage = new StringBuilder();
            for (XElem errorElem : errorElems)
            {
              errorMessage.append(": ").append(errorElem.string());
            }

            if (logger.isLoggable(Level.FINE))
              logger.log(Level.SEVERE, "Error response from the entitlement system during registration request" + errorMessage);
            else
              logger.log(Level.SEVERE,
                         "Error response from the entitlement system during registration request.");

            BDialog.error(getOwner(), registrationFailureTitle, errorMessage);
          }
          else
          {
            logger.log(Level.INFO, "Registration Successful");
            session.updateHostProperties();
          }
        }
        catch (Exception e)
        {
          if (logger.isLoggable(Level.FINE))
            logger.log(Level.SEVERE, "Failed to send registration request to remote device.", e);
          else
            logger.log(Level.SEVERE, "Failed to send registration request to remote device: " + e.getMessage());

          BDialog.error(getOwner(), registrationFailureTitle, e.getMessage(), e);
        }
        BRegisterDialog.this.close();
      }
      else
      {
        StringBuilder invalidInputs = new StringBuilder();
        if (!subKeyValid)
        {
          logger.log(Level.INFO, "Invalid Subscription Key: " + subKeyField.getText());
          invalidInputs.append('\n')
            .append(BRegisterDialog.this.getLexicon().getText("LicenseManager.registerNreIdDialog.invalid.subscriptionKey",
                                         new Object[]{subKeyField.getText()}));
        }
        if (replacement.isSelected() && !nreIdValid)
        {
          logger.log(Level.INFO, "Invalid Host ID: " + nreIdField.getText());
          invalidInputs.append('\n')
            .append(BRegisterDialog.this.getLexicon().getText("LicenseManager.registerNreIdDialog.invalid.nreId",
                                         new Object[]{nreIdField.getText()}));
        }

        String errorMessage = BRegisterDialog.this.getLexicon().getText("LicenseManager.invalidInput.commaSeparatedList",
                                                   new Object[]{invalidInputs.toString()});
        BDialog.error(getOwner(), errorMessage);
      }
      return null;
    }

    private final BTextField subKeyField;
    private final BCheckBox replacement;
    private final BTextField nreIdField;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private BDaemonSession session;
  private BLicenseManager manager;
  private BButton okButton;
  private BButton cancelButton;

   private static final BImage INFO32 = BImage.make("module://icons/x32/info.png");
   private static final int REGISTER_TIMEOUT = 30000;

  private static final Logger logger = Logger.getLogger("platDaemon");
}
