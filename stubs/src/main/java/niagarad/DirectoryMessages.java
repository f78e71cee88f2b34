/*
 * Stand-in for the Niagara platform daemon (niagarad) that runs on the
 * controller, a device that is not rebuilt. This file answers files/dirs:
 * the folders in a directory of the host folder (none when it is missing).
 */
package niagarad;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

class DirectoryMessages
{
  static String dirs(FileMessages files, String path)
    throws IOException, Niagarad.Failure
  {
    Path dir = files.resolve(path);
    StringBuilder sb = new StringBuilder("<directories");
    Niagarad.attr(sb, "path", path);
    sb.append('>');
    if (Files.isDirectory(dir))
    {
      try (Stream<Path> s = Files.list(dir))
      {
        s.filter(Files::isDirectory).map(p -> p.getFileName().toString()).sorted().forEach(name ->
        {
          sb.append("<directory");
          Niagarad.attr(sb, "name", name);
          sb.append("/>");
        });
      }
    }
    return sb.append("</directories>").toString();
  }
}
