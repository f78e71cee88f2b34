/*
 * Stand-in for Niagara's LocalInstallableRegistry: the installables in the
 * local software folder, !sw (module jars and .dist files, in any sub
 * folder), read afresh at each search; a .dist file that cannot be read is
 * left out.
 */
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.InstallableFilter;
import com.tridium.install.part.BModulePart;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;

public final class LocalInstallableRegistry
{
  public static LocalInstallableRegistry getInstance() { return INSTANCE; }

  private LocalInstallableRegistry() {}

  /** Builds the registry; the stand-in reads the folder at each search, so there is nothing to build. */
  public void init(DaemonSessionTaskListener listener) {}

  /** Every installable in the software folder. */
  public BInstallable[] getInstallables()
  {
    List<BInstallable> list = new ArrayList<>();
    File sw = BFileSystem.INSTANCE.pathToLocalFile(new FilePath("!sw"));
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
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
    return list.toArray(new BInstallable[0]);
  }

  /** The newest module that meets the dependency and that the filter (when given) accepts, or null. */
  public BInstallable findInstallable(BDependency dep, InstallableFilter filter)
  {
    BInstallable best = null;
    for (BInstallable i : getInstallables())
    {
      if (!(i instanceof BModuleInstallable) || !dep.isSatisfiedBy(i.getPart())) continue;
      if (filter != null && !filter.acceptInstallable(i)) continue;
      if (best == null || i.getVersion().compareTo(best.getVersion()) > 0) best = i;
    }
    return best;
  }

  /** The installables with that file name, newest first when asked. */
  public Cursor getInstallables(boolean newestFirst, DaemonSessionTaskListener listener, String fileName)
  {
    List<BInstallable> list = new ArrayList<>();
    for (BInstallable i : getInstallables()) if (i.getInstallableFileName().equals(fileName)) list.add(i);
    if (newestFirst) list.sort(Comparator.comparing(BInstallable::getVersion).reversed());
    final Iterator<BInstallable> it = list.iterator();
    return new Cursor()
    {
      public boolean next()
      {
        current = it.hasNext() ? it.next() : null;
        return current != null;
      }

      public Object get() { return current; }

      private Object current;
    };
  }

  private static final LocalInstallableRegistry INSTANCE = new LocalInstallableRegistry();
}
