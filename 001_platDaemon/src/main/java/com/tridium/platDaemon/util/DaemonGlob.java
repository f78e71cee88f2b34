package com.tridium.platDaemon.util;

import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.FileCache;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * This utility class provides some file system utility methods needed by the
 * Baja platform GUI.
 *
 */
public class DaemonGlob
{
  private static GlobCompiler compiler = new GlobCompiler();
  private static Perl5Matcher matcher  = new Perl5Matcher();

  // forwards:
  public static FilePath[] expandPathString(BFileSpace javaFileSpace, String path) throws Exception {return expandPathString(javaFileSpace, path, null);}
  
  /**
   * Expand a file path that includes wildcards appearing somewhere in the
   * path.  An array of the expanded paths is returned.
   */
  public static FilePath[] expandPathString(BFileSpace javaFileSpace, String path, FileCache cache) throws Exception
  {
    Array paths = new Array(FilePath.class);

    // parse path string
    try
    {
      // A path that parses as a FilePath is returned as the only result. It is not expanded and is
      // not checked to exist.
      paths.add(new FilePath(path));  // see if there are any wildcards
    }
    catch(SyntaxException e)
    {
      String rootPath;
      // Only absolute forms starting with '/', '!' or '^' are expanded. Anything else that fails
      // to parse is rejected.
      switch(path.charAt(0))
      {
        case '/'  :
        case '!'  :
        case '^'  :
          // isolate first element (e.g. //, /, !, ^)
          if (path.startsWith("//"))
          {
            String station = path.substring(2);
            rootPath = path.substring(0,  station.indexOf('/') + 3);
          }
          else
          {
            rootPath = path.substring(0, 1);
          }
          paths.add(new FilePath(rootPath));
          path = path.substring(rootPath.length());

          String[] elements = TextUtil.split(path, '/');

          // only intermediate elements are restricted to directories
          for(int i=0; i<elements.length; ++i)
          {
            // Each element is expanded against every path found so far. If any step finds nothing,
            // the result is empty.
            paths = expandWildcard(javaFileSpace, paths, elements[i], i<(elements.length-1), cache);
          }
          break;
        default   :
          throw new BajaRuntimeException(path + " is not an absolute FilePath or valid wildcard");  
      }
    }
 
    // paths array contains FilePath object pathString without wildcards
    return (FilePath[])paths.trim();
  }

  /**
   * Expand a single wildcard node of a potentially global file path.
   */
  public static Array expandWildcard(BFileSpace javaFileSpace, Array paths, String path, boolean directoryFilter) throws Exception
  {
    return expandWildcard(javaFileSpace, paths, path, directoryFilter, null);
  }
  public static Array expandWildcard(BFileSpace javaFileSpace, Array paths, String path, boolean directoryFilter, FileCache cache) throws Exception
  {
    // parse node token of path string
    Pattern pattern = null;    
    try
    {
      new FilePath(path);  // see if there are any wildcards
    }
    catch(SyntaxException e)
    {
      // Matching ignores case, and '*' needs at least one character, so "a*" does not match "a".
      pattern = compiler.compile(path, GlobCompiler.CASE_INSENSITIVE_MASK | GlobCompiler.STAR_CANNOT_MATCH_NULL_MASK);
    }

    Array wildcardPaths = new Array(FilePath.class);

    // search for wildcards, combine into array of absolute wildPaths
    for(int i=0; i<paths.size(); ++i)
    {
      // absolute path of parent
      FilePath parent = (FilePath)paths.get(i);
      
      if (pattern == null)
      {
        BIFile[] files = new BIFile[1];
        // no wildcard
        files[0] = DaemonFileUtil.findFile(javaFileSpace, parent.merge(new FilePath(path)), cache);
        
        for (int f=0; f<files.length; ++f)
        {
          // absolute path of child token
          if (files[f] != null)
            wildcardPaths.add(files[f].getFilePath());
        }
      }
      else
      {
        // wildcard

        BIFile parentFile = DaemonFileUtil.findFile(javaFileSpace, parent, cache);
        BDirectory dir = parentFile instanceof BDirectory ? (BDirectory)parentFile : null;

        // A parent that is missing or is not a directory contributes no matches.
        if (dir != null)
        {
          BIFile[] files = dir.listFiles();
  
          for (int f=0; f<files.length; ++f)
          {
            String fileName = files[f].getFileName();
            if (directoryFilter && !(files[f].isDirectory()))
              continue;
  
            if (matcher.matches(fileName, pattern))
              wildcardPaths.add(files[f].getFilePath());
          }
        }
      }
    }
  
    return wildcardPaths;
  }    

  public static String makeFilePathString(String path)
  {
    // convert backslash to forward slash
    String filePath = path.replace('\\', '/');

    // strip trailing file [separator]...
    if (filePath.endsWith("/"))
      filePath = filePath.substring(0, filePath.length()-1);

    // after sep. removal, make absolute
    if (filePath.indexOf(':') >= 0)
      if (filePath.charAt(0) != '/')
        filePath = '/' + filePath;

    // For example, "C:\temp\" becomes "/C:/temp". Only one trailing slash is removed, and a lone
    // "/" becomes the empty string.
    return filePath;
  }

}
