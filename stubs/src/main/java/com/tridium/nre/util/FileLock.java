/*
 * Stand-in for Niagara's com.tridium.nre.util.FileLock: a lock held on a
 * file while it is in use. The platDaemon module only declares a field of
 * this type.
 */
package com.tridium.nre.util;

public class FileLock
{
}
