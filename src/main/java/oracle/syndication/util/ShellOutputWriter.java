package oracle.syndication.util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * What a command handler prints and prompts through.
 */
public interface ShellOutputWriter {
  /** Returns the writer for detail output. */
  PrintWriter getDetailsOutputWriter();

  /** Prints the prompt and returns the answer, or the default when there is none. */
  String getNextCommand(String szPrompt, String szDefaultValue) throws IOException;

  /** Returns the writer for ordinary output. */
  PrintWriter getOutputWriter();

  /** Tells whether the commands come from a person rather than a script. */
  boolean isInteractive();

  /** Prints a detail message. */
  void printDetails(String message);

  /** Prints a detail message and ends the line. */
  void printlnDetails(String message);
}
