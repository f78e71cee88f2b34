/*
 * Stand-in for Niagara's com.tridium.platform.license.BrandProps: the brand
 * properties of this Workbench, read from !lib/brand.properties when that
 * file exists.
 */
package com.tridium.platform.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;

public class BrandProps
{
  public static BrandProps getLocalInstance()
  {
    BrandProps b = new BrandProps();
    File f = BFileSystem.INSTANCE.pathToLocalFile(new FilePath("!lib/brand.properties"));
    if (f.isFile())
    {
      try (InputStream in = new FileInputStream(f))
      {
        b.props.load(in);
      }
      catch (IOException e)
      {
        // unreadable brand properties: the defaults hold
      }
    }
    return b;
  }

  public String get(String key, String def) { return props.getProperty(key, def); }

  private final Properties props = new Properties();
}
