/*
 * Option dialog that asks for a username and password, with its title, icon and labels taken from
 * lexicon entries. The constructor lays out a two-column grid of label and field pairs inside a
 * one-column wrapper pane and installs it as the content. Callers then read the entries through
 * getUsernameText and getPasswordText.
 */
package com.tridium.platDaemon.ui.r2tools;

import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;

/**
 * Dialog asking for a username and password.
 */ 
public class BR2CredentialsDialog extends BOptionDialog
{

  /**
   * Both fields are assigned inside the constructor's label calls and read by the getters.
   */
  private BTextField username;
  private BPasswordFE password;
  

  public BR2CredentialsDialog()
  {
    // The dialog can only be built with a parent widget, so the no-argument form always throws.
    throw new UnsupportedOperationException();
  }


  /**
   * Wraps a widget in a one-column, left-aligned grid so the field stays at the left of its cell
   * instead of stretching or centering.
   */
  private final BWidget left(BWidget w)
  {
    BGridPane leftPane = new BGridPane(1);
    leftPane.setHalign(BHalign.left);
    leftPane.setColumnAlign(BHalign.left);
    leftPane.add(null, w);
    return leftPane;
  }


   public BR2CredentialsDialog(BWidget parent) throws Exception
   {
     // The BNullWidget is only a placeholder until setContent installs the real pane at the end of
     // the constructor.
     super(parent, 
           BR2PlatformTool.LEX.get("R2PlatformTool.dbadmin.credentialsDialog.title"),
           new BNullWidget(), 
           3, 
           BImage.make(BOrd.make(BR2PlatformTool.LEX.get("R2PlatformTool.dbadmin.credentialsDialog.icon"))), null);

// *** PANE CONFIGURATION ***********************************************     
      
// Outer "wrapper" pane
      BGridPane pane = new BGridPane(1);
      pane.setRowAlign(BValign.center);
      pane.setHalign(BHalign.left);
      pane.setColumnAlign(BHalign.left);
      pane.setRowGap(20.0);
      
// Credential pane
      BGridPane credPane = new BGridPane(2);
      credPane.setRowAlign(BValign.center);
      credPane.setHalign(BHalign.left);
      credPane.setColumnAlign(BHalign.left);
      
     // Fill in the credential pane content
      LabelUtil.addLabelWidgetPair(credPane, 
          LexiconText.make(TYPE, "R2PlatformTool.dbadmin.credentialsDialog.username"), // NOI18N 
          left(username = new BTextField()),
          false);
      
      // Each field is created inside the argument expression, so both fields are non-null from
      // here on.
      LabelUtil.addLabelWidgetPair(credPane, 
          LexiconText.make(TYPE, "R2PlatformTool.dbadmin.credentialsDialog.password"), // NOI18N 
          left(password = new BPasswordFE()),
          false);
      // Both fields start empty, with the password editor loaded from BPassword.DEFAULT.
      username.setText("");
      password.loadValue(BPassword.DEFAULT);

      
// Content assembly
      pane.add(null, credPane);
      setContent(pane);     
   }

  public String getPasswordText()
  {
      try {
          // saveValue gives the editor's value as a BPassword, whose text is returned; any failure
          // yields null, so callers must handle a null password.
          return ((BPassword)password.saveValue()).getValue();
      } catch (Exception e) {
          return null;
      } 
  }
  
  public String getUsernameText()
  {
      return username.getText();
  }
  
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BR2CredentialsDialog.class);


}
