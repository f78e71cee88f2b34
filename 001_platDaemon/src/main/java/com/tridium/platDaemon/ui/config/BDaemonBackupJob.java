/*
 * Runs a backup job for a remote platform by calling the zip method of a backup service class
 * loaded at run time from the backup module. The constructor wraps the remote platform in a
 * platform daemon and keeps the output stream. run passes this job, that daemon, the stream and
 * true to zip.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platform.daemon.NiagaraPlatformDaemon;

import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.platform.PlatformDaemon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonBackupJob extends BSimpleJob
{
    public BDaemonBackupJob(BIFile archive, OutputStream out, BRemoteDaemonPlatform remote)
    {
        this.out = out;
        this.daemon = NiagaraPlatformDaemon.make(remote);
    }

    // Invokes BBackupService.zip reflectively from the "backup" module.
    public void run(Context cx) throws Exception
    {
      // The class is looked up by module and class name when run starts, so an absent module or
      // class makes run throw.
      Class clazz = Sys.loadClass("backup", "javax.baja.backup.BBackupService");

      // newInstance needs an accessible no-argument constructor. Exceptions thrown inside zip
      // arrive wrapped in InvocationTargetException.
      Object backup = clazz.newInstance();
      Method m = clazz.getDeclaredMethod("zip",
            new Class[] { BJob.class,
                          PlatformDaemon.class,
                          OutputStream.class,
                          boolean.class });
      m.invoke(backup,new Object[] { this, daemon, out, Boolean.TRUE });
   }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    private PlatformDaemon daemon;
    private OutputStream out;


     /****************************************************************
     * Generated Code
     ****************************************************************/
    public BDaemonBackupJob() { throw new UnsupportedOperationException(); }

    // Type-related Methods

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDaemonBackupJob.class);
    
    /****************************************************************
     * End Generated Code
     ****************************************************************/
}
