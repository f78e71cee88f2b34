/*
 * Stand-in for Niagara's DaemonClientEncodingInfo: prepares the file
 * transfers of an install for the target's encoding. The host re-encodes the
 * secrets of a distribution made with another system passphrase; the
 * stand-in daemon keeps file content as it is sent, so the initializer has
 * nothing to change in the message.
 */
package com.tridium.platform.daemon;

import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.message.FileTransferMessage;

import java.util.Optional;
import java.util.function.Consumer;

public final class DaemonClientEncodingInfo
{
  private DaemonClientEncodingInfo() {}

  public static Consumer<FileTransferMessage> makeMessageInitializer(BDaemonSession session,
    Optional<PBEEncodingInfo> distEncoding, Optional<SecretChars> passphrase)
  {
    return message -> {};
  }
}
