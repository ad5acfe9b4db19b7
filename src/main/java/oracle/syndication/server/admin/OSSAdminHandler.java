package oracle.syndication.server.admin;

import oracle.jsp.dbutil.ConnCacheBean;
import oracle.syndication.util.ShellOutputWriter;

/**
 * Runs the shell's commands, printing through the shell and working on the repository through
 * the connection cache.
 */
public abstract class OSSAdminHandler {
  protected ShellOutputWriter m_writer;
  protected ConnCacheBean m_ccb;

  /** Prints through writer and takes connections from ccb. */
  public OSSAdminHandler(ShellOutputWriter writer, ConnCacheBean ccb) {
    m_writer = writer;
    m_ccb = ccb;
  }

  /** Prepares the handler before its first command; nothing by default. */
  public void init() {
  }

  /** Runs one command; returns false to end the shell. */
  public abstract boolean doCommand(String szCommand);
}
