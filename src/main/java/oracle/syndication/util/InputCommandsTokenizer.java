package oracle.syndication.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Reads the shell's commands and answers, one line each.
 */
public class InputCommandsTokenizer {
  private BufferedReader m_br;
  private ShellOutputWriter m_writer;

  /** Reads from br and prompts through writer. */
  public InputCommandsTokenizer(BufferedReader br, ShellOutputWriter writer) {
    m_br = br;
    m_writer = writer;
  }

  /** Returns the next non-blank line, trimmed, or null at the end of the input. */
  public String getNextCommand() throws IOException {
    String szLine;
    while ((szLine = m_br.readLine()) != null) {
      if (szLine.trim().length() > 0) {
        return szLine.trim();
      }
    }
    return null;
  }

  /** Prints the prompt and returns the line read, or the default when it is blank or missing. */
  public String getNextCommand(String szPrompt, String szDefaultValue)
      throws IOException {
    PrintWriter pw = m_writer.getOutputWriter();
    pw.print(szPrompt + " [" + szDefaultValue + "]: ");
    pw.flush();
    String szLine = m_br.readLine();
    return szLine == null || szLine.trim().length() == 0 ? szDefaultValue : szLine.trim();
  }
}
