/*
 * Stand-in for the BBackupService of Niagara's host "backup" module, which
 * BDaemonBackupJob loads by name. zip() writes a backup distribution of a
 * host: META-INF/dist.xml names it "backupdist", at the host's Niagara
 * version, depending on the modules installed there; the entries are the
 * host's stations and licences (!stations, !security), which
 * "plat backupinstall" puts back. Without withData, the stations' alarm and
 * history folders are left out.
 */
package javax.baja.backup;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BModuleInstallable;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJob;
import javax.baja.platform.PlatformDaemon;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public class BBackupService
  extends BComponent
{
  public void zip(BJob job, PlatformDaemon daemon, OutputStream out, boolean withData) throws Exception
  {
    BDaemonPlatform platform = daemon.getDaemonPlatform();
    XElem dist = new XElem("dist").addAttr("name", "backupdist")
      .addAttr("version", BVersion.make(platform.getHostProperties().getNiagaraVersion()).toString());
    XElem deps = new XElem("dependencies");
    for (BModuleInstallable m : platform.getModuleList().getModules().getChildren(BModuleInstallable.class))
      deps.addContent(new XElem("dependency").addAttr("name", m.getInstallableName()).addAttr("vendorVersion", m.getVersion().toString()));
    dist.addContent(deps);
    ZipOutputStream zip = new ZipOutputStream(out);
    ByteArrayOutputStream manifest = new ByteArrayOutputStream();
    XWriter w = new XWriter(manifest);
    dist.write(w);
    w.flush();
    zip.putNextEntry(new ZipEntry("META-INF/dist.xml"));
    zip.write(manifest.toByteArray());
    BFileSpace space = platform.getDaemonSession().getFileSpace();
    add(zip, space, new FilePath("!stations"), "stations/", withData);
    add(zip, space, new FilePath("!security"), "security/", withData);
    zip.finish();
  }

  private static void add(ZipOutputStream zip, BFileSpace space, FilePath dir, String entry, boolean withData) throws Exception
  {
    if (space.findFile(dir) == null) return;
    for (BIFile f : space.listFiles(dir))
    {
      String name = entry + f.getFileName();
      if (f.isDirectory())
      {
        boolean data = name.matches("stations/[^/]+/(alarm|history)");
        if (withData || !data) add(zip, space, f.getFilePath(), name + "/", withData);
      }
      else
      {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(f.read());
      }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupService.class);
}
