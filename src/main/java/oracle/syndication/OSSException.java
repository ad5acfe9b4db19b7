package oracle.syndication;

import java.io.PrintWriter;

/**
 * An error of the syndication server, which may carry the exception that caused it.
 */
public class OSSException extends Exception {
  private Exception m_exNested = null;

  /** Makes an exception with a message and a nested exception, which may be null. */
  public OSSException(String szMessage, Exception exNested) {
    super(szMessage);
    m_exNested = exNested;
  }

  /** Prints this trace, then the nested exception's. */
  public void printStackTraceWithNestedException(PrintWriter pw) {
    printStackTrace(pw);
    if (m_exNested != null) {
      pw.println("Nested exception:");
      m_exNested.printStackTrace(pw);
    }
  }
}
