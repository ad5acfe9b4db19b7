package oracle.syndication.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Reads the shell's arguments, its configuration and the connection details it prompts for.
 */
public class OSSCmdLineUtils implements OSSConfigConstants {
  private String m_szAdminName = null;
  private String m_szAdminPwd = null;
  private String m_szConnNickName = null;
  private String m_szScriptFile = null;

  /** Takes [<user>/<password>@<nickname> [<script file>]]; throws on anything else. */
  public void init(Class cls, String[] argv) {
    if (argv.length > 2) {
      throw new IllegalArgumentException("Too many arguments");
    }
    if (argv.length > 0) {
      int nSlash = argv[0].indexOf('/');
      int nAt = argv[0].indexOf('@', nSlash + 1);
      if (nSlash < 0 || nAt < 0) {
        throw new IllegalArgumentException("Not a connection string: " + argv[0]);
      }
      m_szAdminName = argv[0].substring(0, nSlash);
      m_szAdminPwd = argv[0].substring(nSlash + 1, nAt);
      m_szConnNickName = argv[0].substring(nAt + 1);
    }
    if (argv.length == 2) {
      m_szScriptFile = argv[1];
    }
  }

  /** Prints the usage line of the program cls. */
  public static void printErrorMessage(Class cls) {
    System.err.println(
      "Usage: java " + cls.getName() + " [<user>/<password>@<nickname> [<script file>]]");
  }

  /** Tells whether the arguments held a connection string. */
  public boolean containsOSSConnectionString() {
    return m_szAdminName != null;
  }

  /** Returns the user name. */
  public String getOSSAdminName() {
    return m_szAdminName;
  }

  /** Returns the password. */
  public String getOSSAdminPwd() {
    return m_szAdminPwd;
  }

  /** Returns the connection nickname. */
  public String getOSSAdminConnNickName() {
    return m_szConnNickName;
  }

  /** Returns the script file, or null when commands come from standard input. */
  public String getScriptFile() {
    return m_szScriptFile;
  }

  /** Returns the configured value of szParam for the nickname, or null. */
  public String getConnNickNameParamValueFromConfig(String szNickName, String szParam)
      throws IOException {
    Properties props = new Properties();
    try (InputStream in = getClass().getResourceAsStream(OSS_CONFIG_RESOURCE)) {
      props.load(in);
    }
    return props.getProperty(szNickName + "." + szParam);
  }

  /** Asks for the user name (default: szCurrentUser), the password and the nickname. */
  public void promptAndSetOSSConnectionInfo(
    PrintWriter pw,
    InputCommandsTokenizer tokenizer,
    String szCurrentUser) throws IOException {
    m_szAdminName = tokenizer.getNextCommand("User name", szCurrentUser);
    pw.print("Password: ");
    pw.flush();
    m_szAdminPwd = tokenizer.getNextCommand();
    pw.print("Connection nickname: ");
    pw.flush();
    m_szConnNickName = tokenizer.getNextCommand();
  }
}
