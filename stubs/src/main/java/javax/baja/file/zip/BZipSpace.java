/*
 * Stand-in for Niagara's javax.baja.file.zip.BZipSpace: the files inside a
 * zip file, as a file space. The stand-in's ords never resolve into one.
 */
package javax.baja.file.zip;

import javax.baja.sys.BObject;

public class BZipSpace
  extends BObject
{
}
