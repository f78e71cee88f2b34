/*
 * Drives the User Manager view in the headless Workbench set up by DaemonTestHost. It checks both
 * the rows the view shows and the account lines written to daemon.properties. The strings after
 * the view type answer, in order, the dialogs that later wb.act calls open. Each test runs named
 * actions and then reads props() and shown(v) to see their effect.
 */
package com.tridium.platDaemon.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.platDaemon.DaemonTestHost;
import com.tridium.platDaemon.ui.acctmgt.BUserManager;

import javax.baja.workbench.view.BWbView;

import org.junit.Test;

/**
 * The User Manager in the headless Workbench: the host's accounts as the
 * daemon stand-in keeps them in daemon.properties.
 */
public class UserManagerTest
  extends DaemonTestHost
{
  @Test
  public void addUserWithTwoGroups() throws Exception
  {
    // The answers fill the Add User dialog. "select 0,1" picks the first two groups, which the
    // next assertion shows are Administrators and Users.
    BWbView v = open(BUserManager.TYPE, "Name=bob", "Comment=Operator", "Password=pw1", "Confirm Password=pw1", "select 0,1", "OK");
    assertTrue(shown(v).contains(" 0 admin | Platform administrator\n"));
    assertTrue(wb.act(v, "Add User"));
    String p = props();
    // Passing p as the message prints the whole properties text when any of the three lines is
    // missing.
    assertTrue(p, p.contains("account.user.bob=Operator") && p.contains("account.group.Administrators=admin,bob")
      && p.contains("account.group.Users=bob"));
    assertTrue(shown(v).contains(" 1 bob | Operator\n"));
  }

  @Test
  public void refusedChangesShowTheirErrorAndChangeNothing() throws Exception
  {
    // Three sets of answers follow in order. The first is for an Add User dialog with mismatched
    // passwords. The second is for a Change Password with the wrong old password, and the third is
    // for one with the right old password.
    BWbView v = open(BUserManager.TYPE, "Name=eve", "Password=one", "Confirm Password=two", "OK",
      "Old Password=wrong", "New Password=pw2", "Confirm New Password=pw2", "OK",
      "Old Password=secret", "New Password=pw2", "Confirm New Password=pw2", "OK");
    String before = props();
    assertTrue(wb.act(v, "Add User"));
    assertTrue(wb.act(v, "select 0"));
    // act returns false for Delete User on row 0, which is admin.
    assertFalse(wb.act(v, "Delete User"));
    assertTrue(wb.act(v, "Change Password"));
    String s = shown(v);
    assertTrue(s, s.contains("The passwords do not match.") && s.contains("The old password of admin is wrong."));
    // The failed add and the refused password change have both left daemon.properties as it was.
    assertTrue(before.equals(props()));
    // The second Change Password gets the last answers, whose old password is right, so the file
    // now changes.
    assertTrue(wb.act(v, "Change Password"));
    assertFalse(before.equals(props()));
  }

  @Test
  public void addAGroupWithMembersThenAddAndRemoveOne() throws Exception
  {
    // The first four answers create group ops, whose members the next assertion shows are
    // Administrators and admin. "select 0" and "OK" answer Add Member, and "Yes" answers Remove
    // Member.
    BWbView v = open(BUserManager.TYPE, "Group=ops", "Users only", "select 0,2", "OK", "select 0", "OK", "Yes");
    assertTrue(wb.act(v, "Add Group"));
    assertTrue(props().contains("account.group.ops=Administrators,admin"));
    assertTrue(wb.act(v, "select 1 in Groups"));
    assertTrue(wb.act(v, "Add Member"));
    // The member picked by "select 0" joins the group in row 1, so account.group.Users now lists
    // admin alone.
    assertTrue(props().contains("account.group.Users=admin"));
    assertTrue(shown(v).contains("   Type | Member\n 0 user | admin\n"));
    assertTrue(wb.act(v, "select 0 in Members of the selected group"));
    assertTrue(wb.act(v, "Remove Member"));
    // Once its last member is removed, the group keeps its line with an empty value.
    assertTrue(props().contains("account.group.Users=\n"));
  }

}
