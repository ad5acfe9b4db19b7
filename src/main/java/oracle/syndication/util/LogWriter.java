package oracle.syndication.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A writer that flushes on println and can mirror all it writes to a second writer.
 */
public class LogWriter extends PrintWriter {
  /** Writes to pw, flushing on println. */
  public LogWriter(PrintWriter pw) {
    super(pw, true);
  }

  /** Mirrors all that is written from now on to pw too. */
  public void setSecondary(final PrintWriter pw) {
    final Writer primary = out;
    out = new Writer() {
      public void write(char[] buf, int nOff, int nLen) throws IOException {
        primary.write(buf, nOff, nLen);
        pw.write(buf, nOff, nLen);
      }

      public void flush() throws IOException {
        primary.flush();
        pw.flush();
      }

      public void close() throws IOException {
        primary.close();
      }
    };
  }
}
