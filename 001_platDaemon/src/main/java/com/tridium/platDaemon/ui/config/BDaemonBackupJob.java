package com.tridium.platDaemon.ui.config;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platform.daemon.NiagaraPlatformDaemon;

import java.io.OutputStream;
import java.lang.reflect.Method;

import javax.baja.file.BIFile;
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
      Class clazz = Sys.loadClass("backup", "javax.baja.backup.BBackupService");

      Object backup = clazz.newInstance();
      Method m = clazz.getDeclaredMethod("zip",
            new Class[] { bJobClass == null ? (bJobClass = classForName("javax.baja.job.BJob")) : bJobClass,
                          platformDaemonClass == null ? (platformDaemonClass = classForName("javax.baja.platform.PlatformDaemon")) : platformDaemonClass,
                          outputStreamClass == null ? (outputStreamClass = classForName("java.io.OutputStream")) : outputStreamClass,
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

    public static final Type TYPE = Sys.loadType(BDaemonBackupJob.backupJobClass == null ? (BDaemonBackupJob.backupJobClass = classForName("com.tridium.platDaemon.ui.config.BDaemonBackupJob")) : BDaemonBackupJob.backupJobClass);
    
    // Class literal lookup

    static Class classForName(String typeName)
    {
      try
      {
        return Class.forName(typeName);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    static Class bJobClass;
    static Class platformDaemonClass;
    static Class outputStreamClass;
    static Class backupJobClass;
    /****************************************************************
     * End Generated Code
     ****************************************************************/
}
