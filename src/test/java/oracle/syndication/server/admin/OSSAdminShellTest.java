/*
 * Runs the admin shell's main on a temporary script file with a connection string, capturing
 * standard output, and checks what the top-level handler prints for adds, a list and rejected
 * lines.
 */
package oracle.syndication.server.admin;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class OSSAdminShellTest {
  /**
   * Standard output is restored and the script deleted even when main throws.
   */
  static String runScript(String szScript) throws Exception {
    File script = File.createTempFile("oss", ".txt");
    Files.write(script.toPath(), szScript.getBytes());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      OSSAdminShell.main(new String[] {"oss/oss@oss", script.getPath()});
    } finally {
      System.setOut(stdout);
      script.delete();
    }
    return out.toString();
  }

  @Test
  public void addAndList() throws Exception {
    // The nanosecond suffix keeps this run's subscription id distinct from ids already in the
    // repository.
    String szId = "shell" + System.nanoTime();
    // b is added before a, yet the list prints names in order; "two words" checks that content may
    // hold spaces.
    String szOut = runScript("add item " + szId + " b two words\nadd item " + szId + " a one\nlist\n");
    assertTrue(szOut, szOut.contains(szId + ": a b"));
  }

  @Test
  public void unknownCommand() throws Exception {
    // The add has only four words, so it is rejected like the unknown word.
    String szOut = runScript("frobnicate\nadd item shelltest c\nexit\n");
    assertTrue(szOut, szOut.contains("Unknown command or words missing: frobnicate"));
    assertTrue(szOut, szOut.contains("Unknown command or words missing: add item shelltest c"));
  }
}
