/*
 * Describes a UI view bound to one daemon session; it exposes the session and its app surrogates,
 * and through its parent interfaces it is also a cancel hint and receives daemon task events.
 */
package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;
import javax.baja.security.AuthenticationException;

/**
 * A UI interface to the DaemonSession.
 */
public interface IDaemonSessionView extends ICancelHint, DaemonSessionTaskListener
{
    ////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////

    /** Get DaemonSession */
    BDaemonSession getDaemonSession();
    
    BAppSurrogate[] getAppSurrogates() throws AuthenticationException;
}
