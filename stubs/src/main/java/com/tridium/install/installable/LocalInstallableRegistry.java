/*
 * Stand-in for Niagara's LocalInstallableRegistry: the installables in the
 * local software folder, !sw (module jars and .dist files, in any sub
 * folder), read afresh at each search; a .dist file that cannot be read is
 * left out. Importing a file or folder copies its installables into !sw.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.InstallableFilter;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.sys.Type;
import javax.baja.util.Version;

public final class LocalInstallableRegistry
{
  public static LocalInstallableRegistry getInstance() { return INSTANCE; }

  private LocalInstallableRegistry() {}

  /** Every installable in the software folder. */
  public BInstallable[] getInstallables()
  {
    List<BInstallable> list = new ArrayList<>();
    File sw = swFolder();
    if (!sw.isDirectory()) return new BInstallable[0];
    try (Stream<Path> walk = Files.walk(sw.toPath()))
    {
      for (Path p : (Iterable<Path>)walk.sorted()::iterator)
      {
        String n = p.getFileName().toString();
        if (n.endsWith(".jar")) list.add(new BModuleInstallable(BModulePart.make(p.toFile())));
        else if (n.endsWith(".dist"))
        {
          try
          {
            list.add(new BDistribution(BFileSystem.INSTANCE.findFile(new FilePath("/" + p.toAbsolutePath().toString().replace('\\', '/')))));
          }
          catch (BajaRuntimeException e)
          {
            // not a distribution: not installable
          }
        }
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return list.toArray(new BInstallable[0]);
  }

  /** Makes the software folder when it is missing. */
  public void init(DaemonSessionTaskListener listener) { swFolder().mkdirs(); }

  private static File swFolder() { return BFileSystem.INSTANCE.pathToLocalFile(new FilePath("!sw")); }

  /** Copies the installable's file into the software folder. */
  public void register(BInstallable installable, DaemonSessionTaskListener listener) throws IOException
  {
    File from = installable.getLocalInstallableFile();
    swFolder().mkdirs();
    Files.copy(from.toPath(), new File(swFolder(), from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Copies every installable (module jar or distribution) of the folder and its sub folders into the software folder. */
  public void importDirectory(BDirectory dir, DaemonSessionTaskListener listener) throws IOException
  {
    for (BIFile f : dir.listFiles())
    {
      if (f.isDirectory()) importDirectory((BDirectory)f, listener);
      else if ("jar".equals(f.getExtension()) || "dist".equals(f.getExtension())) register(BInstallable.make(f), listener);
    }
  }

  /** Every installable of the part the dependency names (any version), newest first. */
  public BInstallable[] findInstallables(BDependency dep, DaemonSessionTaskListener listener)
  {
    List<BInstallable> list = new ArrayList<>();
    for (BInstallable i : getInstallables())
      if (i.getPart() != null && i.getPart().getPartName().equals(dep.getPartName()) && i.getPart().getType().is(dep.getPartType())) list.add(i);
    list.sort(Comparator.comparing(BInstallable::getVersion).reversed());
    return list.toArray(new BInstallable[0]);
  }

  /** The newest installable whose part meets the dependency and that the filter (when given) accepts, or null. */
  public BInstallable findInstallable(BDependency dep, InstallableFilter filter)
  {
    BInstallable best = null;
    for (BInstallable i : getInstallables())
    {
      if (!dep.isSatisfiedBy(i.getPart())) continue;
      if (filter != null && !filter.acceptInstallable(i)) continue;
      if (best == null || i.getVersion().compareTo(best.getVersion()) > 0) best = i;
    }
    return best;
  }

  /** The newest installable of the type whose file name matches the name (a glob pattern), at the version unless it is Version.NULL; or null. */
  public BInstallable findInstallable(String fileName, Version version, Type type, DaemonSessionTaskListener listener)
  {
    BInstallable best = null;
    for (BInstallable i : getInstallables())
    {
      if (!i.getType().is(type) || !BPart.matchesName(i.getInstallableFileName(), fileName)) continue;
      if (!version.equals(Version.NULL) && !i.getVersion().getVendorVersion().equals(version)) continue;
      if (best == null || i.getVersion().compareTo(best.getVersion()) > 0) best = i;
    }
    return best;
  }

  /** The installables whose file names match the name (a glob pattern), newest first when asked. */
  public InstallableCursor getInstallables(boolean newestFirst, DaemonSessionTaskListener listener, String fileName)
  {
    List<BInstallable> list = new ArrayList<>();
    for (BInstallable i : getInstallables()) if (BPart.matchesName(i.getInstallableFileName(), fileName)) list.add(i);
    if (newestFirst) list.sort(Comparator.comparing(BInstallable::getVersion).reversed());
    return new InstallableCursor(list.iterator());
  }

  /** A cursor over installables, closed when done. */
  public static class InstallableCursor
    implements Cursor, AutoCloseable
  {
    InstallableCursor(Iterator<BInstallable> it) { this.it = it; }

    public boolean next()
    {
      current = it.hasNext() ? it.next() : null;
      return current != null;
    }

    public BInstallable get() { return current; }

    public void close() {}

    private final Iterator<BInstallable> it;
    private BInstallable current;
  }

  private static final LocalInstallableRegistry INSTANCE = new LocalInstallableRegistry();
}
