/*
 * Stand-in for Niagara's javax.baja.file.BFileSystem: this machine's files.
 * "!" is the local Niagara home, named by the system property niagara.home
 * (the working directory when it is not set); "^" is its stations folder;
 * "~" the user's home; "/" the file system root.
 */
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem
  extends BFileSpace
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() {}

  /** The local Niagara home. */
  public File getSysHomeDir()
  {
    return new File(System.getProperty("niagara.home", System.getProperty("user.dir"))).getAbsoluteFile();
  }

  public BDirectory getSysHome() { return (BDirectory)findFile(new FilePath("!")); }

  /** The local file for a path. */
  public File pathToLocalFile(FilePath path)
  {
    File base;
    switch (path.getRoot())
    {
      case "!": base = getSysHomeDir(); break;
      case "^": base = new File(getSysHomeDir(), "stations"); break;
      case "~": base = new File(System.getProperty("user.home")); break;
      case "/": case "//": base = new File("/"); break;
      default: base = new File(System.getProperty("user.dir"));
    }
    File f = base;
    for (String n : path.getNames()) f = new File(f, n);
    return f;
  }

  /** The absolute path of a local file. */
  public FilePath localFileToPath(File file)
  {
    String path = file.getAbsolutePath().replace('\\', '/');
    return new FilePath(path.startsWith("/") ? path : "/" + path);
  }

  public BIFileStore findStore(FilePath path)
  {
    File f = pathToLocalFile(path);
    return f.exists() ? new BLocalFileStore(this, path, f) : null;
  }

  public BIFile[] listFiles(FilePath dir)
  {
    File[] files = pathToLocalFile(dir).listFiles();
    if (files == null) return new BIFile[0];
    Arrays.sort(files, Comparator.comparing(File::getName));
    return Arrays.stream(files).map(f -> makeFile(new BLocalFileStore(this, dir.merge(f.getName()), f))).toArray(BIFile[]::new);
  }

  public BDirectory makeDir(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (!f.isDirectory() && !f.mkdirs()) throw new IOException("cannot make directory " + f);
    return (BDirectory)findFile(path);
  }

  public BIFile makeFile(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    f.getParentFile().mkdirs();
    if (!f.exists() && !f.createNewFile()) throw new IOException("cannot make file " + f);
    return findFile(path);
  }

  public void delete(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (f.isDirectory())
      try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(f.toPath()))
      {
        walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      }
    else Files.deleteIfExists(f.toPath());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystem.class);
}
