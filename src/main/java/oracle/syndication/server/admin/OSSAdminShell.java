/*
 * Runs a command-line administration session for the syndication server, reading commands either
 * from standard input or from a script file and passing each one to a top-level handler until the
 * handler returns false. run fixes the order: the input source is set up first, because prompting
 * for credentials reads through the tokenizer. The pooled connection is then opened into m_ccb,
 * the handler is given that connection, and destroy closes it at the end. The class also acts as
 * the ShellOutputWriter for handlers and the tokenizer. Detail output appears only in an
 * interactive, non-silent session, and stack traces go to a separate error writer on standard
 * error.
 */
package oracle.syndication.server.admin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.SQLException;

import oracle.jsp.dbutil.ConnCacheBean;
import oracle.syndication.OSSException;
import oracle.syndication.util.InputCommandsTokenizer;
import oracle.syndication.util.LogWriter;
import oracle.syndication.util.OSSCmdLineUtils;
import oracle.syndication.util.OSSConfigConstants;
import oracle.syndication.util.ShellOutputWriter;

public class OSSAdminShell implements ShellOutputWriter, OSSConfigConstants, Runnable {
  static final String ms_szBannerTop =
    "/============================================================\\";
  static final String ms_szBannerTitle =
    "| Oracle Syndication Server Command Line Administration Tool |";
  static final String ms_szBannerBottom =
    "\\============================================================/";
  /**
   * Stays null until connect succeeds and is set back to null by destroy.
   */
  ConnCacheBean m_ccb = null;
  OSSCmdLineUtils m_cmdLineUtils = null;
  InputCommandsTokenizer m_inputCmdsTokenizer = null;
  /**
   * Null means commands come from standard input, and this one field also decides isInteractive.
   */
  String m_szScriptFile = null;
  String m_szUserName = null;
  String m_szPassword = null;
  String m_szURL = null;
  /**
   * The PrintWriter flushes automatically on println, and setSecondaryOutput can attach a second
   * destination that receives a copy.
   */
  private LogWriter m_lwOutput = new LogWriter(new PrintWriter(
    System.out,
    true));
  private LogWriter m_lwException = new LogWriter(new PrintWriter(
    System.err,
    true));
  private boolean m_bSilent = false;
  private boolean m_bSuppressException = false;

  /**
   * Any failure while parsing the arguments prints a usage message and exits with status 1, so a
   * constructed shell always has parsed arguments.
   */
  private OSSAdminShell(String[] argv) {
    m_cmdLineUtils = new OSSCmdLineUtils();
    try {
      m_cmdLineUtils.init(getClass(), argv);
      m_szScriptFile = m_cmdLineUtils.getScriptFile();
    } catch (Exception ex) {
      System.err.println("Msg: " + ex.getMessage());
      OSSCmdLineUtils.printErrorMessage(getClass());
      System.exit(1);
    }
  }

  private void connect(String szUserName, String szPassword, String szConnNick)
      throws Exception {
    // read URL and pool size of the admin connection from the configuration
    String szAdminNickName = m_cmdLineUtils.getOSSAdminConnNickName();
    // The URL and the pool size come from the configuration entry of the admin connection
    // nickname, not from the caller's arguments.
    String szURL =
      m_cmdLineUtils.getConnNickNameParamValueFromConfig(
        szAdminNickName,
        "OSS_URL");
    String szPoolSize =
      m_cmdLineUtils.getConnNickNameParamValueFromConfig(
        szAdminNickName,
        "OSS_POOL_SIZE");
    // A non-numeric pool size throws NumberFormatException here, which run reports before exiting;
    // for example, "5" sets both the minimum and maximum limit of the pool to 5.
    int nPoolSize = Integer.parseInt(szPoolSize);
    m_ccb = new ConnCacheBean();
    // Each dot marks one completed setter, so the number of dots printed shows how far setup got
    // before a failure.
    print("\tOpening DB Connection...");
    m_ccb.setUser(szUserName);
    print(".");
    m_ccb.setPassword(szPassword);
    print(".");
    m_ccb.setURL(szURL);
    print(".");
    m_ccb.setMinLimit(nPoolSize);
    print(".");
    m_ccb.setMaxLimit(nPoolSize);
    print(".");
    // These are stored only after every setter has succeeded, so getUserName and getURL stay null
    // if connecting failed.
    m_szUserName = szUserName;
    m_szURL = szURL;
    println(" Done");
  }

  /**
   * Credentials given on the command line are used directly; otherwise the user is prompted
   * through the tokenizer, so initSource must already have run.
   */
  private void connectFromCmdLine() throws Exception {
    if (m_cmdLineUtils.containsOSSConnectionString()) {
      connect(
        m_cmdLineUtils.getOSSAdminName(),
        m_cmdLineUtils.getOSSAdminPwd(),
        m_cmdLineUtils.getOSSAdminConnNickName());
    } else {
      connectFromPrompt();
    }
  }

  public void connectFromPrompt() throws Exception {
    // getUserName is passed as the default user, and it is null until a first connection has
    // succeeded.
    m_cmdLineUtils.promptAndSetOSSConnectionInfo(
      m_lwOutput,
      m_inputCmdsTokenizer,
      getUserName());
    connect(
      m_cmdLineUtils.getOSSAdminName(),
      m_cmdLineUtils.getOSSAdminPwd(),
      m_cmdLineUtils.getOSSAdminConnNickName());
  }

  protected void destroy() {
    try {
      print("Closing Connection...");
      if (m_ccb != null) {
        m_ccb.close();
      }
      println("Done\n");
    } catch (SQLException ex1) {
      println("Warning: Connection not closed properly");
    } finally {
      // The cache reference is dropped even when close throws, so a second destroy call does not
      // try to close it again.
      m_ccb = null;
    }
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#getDetailsOutputWriter()
   */
  public PrintWriter getDetailsOutputWriter() {
    return m_lwOutput;
  }

  public String getNextCommand() throws IOException {
    return m_inputCmdsTokenizer.getNextCommand();
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#getNextCommand(java.lang.String, java.lang.String)
   */
  public String getNextCommand(String szPrompt, String szDefaultValue)
      throws IOException {
    return m_inputCmdsTokenizer.getNextCommand(szPrompt, szDefaultValue);
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#getOutputWriter()
   */
  public PrintWriter getOutputWriter() {
    return m_lwOutput;
  }

  public String getURL() {
    return m_szURL;
  }

  public String getUserName() {
    return m_szUserName;
  }

  private void initSource() throws IOException {
    BufferedReader br;

    if (m_szScriptFile == null) {
      // Get a character stream from STDIN
      InputStreamReader isr = new InputStreamReader(System.in);

      br = new BufferedReader(isr);
    } else {
      // A missing or unreadable script makes FileReader throw, and run then exits with status 1.
      br = new BufferedReader(new FileReader(m_szScriptFile));
    }
    m_inputCmdsTokenizer = new InputCommandsTokenizer(br, this);
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#isInteractive()
   */
  public boolean isInteractive() {
    return m_szScriptFile == null;
  }

  public boolean isSilent() {
    return m_bSilent;
  }

  public static void main(String argv[]) throws Exception {
    OSSAdminShell osc = new OSSAdminShell(argv);

    osc.println(OSSAdminShell.ms_szBannerTop);
    osc.println(OSSAdminShell.ms_szBannerTitle);
    osc.println(OSSAdminShell.ms_szBannerBottom);
    osc.println("");

    osc.run();
  }

  public void print(String szMessage) {
    m_lwOutput.print(szMessage);
    m_lwOutput.flush();
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#printDetails(java.lang.String)
   */
  public void printDetails(String message) {
    // Script runs and silent sessions drop detail text entirely, while print and println always
    // write.
    if (!isSilent() && isInteractive()) {
      m_lwOutput.print(message);
      m_lwOutput.flush();
    }
  }

  /**
   * In suppressed mode only the message is shown. Interactive sessions show the message and then
   * ask whether to print the trace, with "no" as the default. Script sessions always print the
   * trace. OSSException also prints its nested exception.
   */
  public void printException(Exception ex) {
    String szResponse = null;

    if (ex == null) {
      return;
    }

    if (m_bSuppressException == true) {
      m_lwOutput.println(ex.getMessage());
    } else if (isInteractive()) {
      m_lwOutput.println(ex.getMessage());
      try {
        // If the answer cannot be read, both traces go to System.err through printStackTrace() and
        // the method returns.
        szResponse = getNextCommand("Stack Trace?", "no");
      } catch (IOException ex1) {
        ex1.printStackTrace();
        ex.printStackTrace();
        return;
      }
      // Only "yes" or "y", in any letter case, show the trace; any other answer shows nothing
      // more.
      if (szResponse.equalsIgnoreCase("yes")
        || szResponse.equalsIgnoreCase("y")) {
        if (ex instanceof OSSException)
          ((OSSException) ex).printStackTraceWithNestedException(
            m_lwException);
        else
          ex.printStackTrace(m_lwException);
      }

    } else {
      if (ex instanceof OSSException)
        ((OSSException) ex).printStackTraceWithNestedException(m_lwException);
      else
        ex.printStackTrace(m_lwException);
    }
  }

  public void printException(String szMessage, Exception ex) {
    // The leading message goes to the error writer before any of the exception output.
    m_lwException.println(szMessage);
    printException(ex);
  }

  public void printException(
    String szMessage,
    Exception ex,
    String szSecondMessage) {
    printException(szMessage, ex);
    // The closing message is written after the exception output, including any trace the user
    // asked for.
    m_lwException.println(szSecondMessage);
  }

  private void printVersion() {
    println("");
    print("Oracle Syndication Server");
    println(": Release 9.2.0.1.0 Production");
    println("Copyright (c) Oracle Corporation 2002.  All Rights Reserved.");
  }

  public void println(String szMessage) {
    m_lwOutput.println(szMessage);
  }

  /* (non-Javadoc)
   * @see oracle.syndication.util.ShellOutputWriter#printlnDetails(java.lang.String)
   */
  public void printlnDetails(String message) {
    if (!isSilent() && isInteractive()) {
      m_lwOutput.println(message);
    }
  }

  public void run() {
    try {
      initSource();
    } catch (IOException ex1) {
      printException("\n\tScript not Initialized Properly: Bailing out", ex1);
      System.exit(1);
    }

    try {
      connectFromCmdLine();
    } catch (Exception ex2) {
      printException(
        "\n\tUnable to connect to Oracle Syndication Server Repository: Bailing out",
        ex2);
      System.exit(1);
    }
    // Reached only when both setup steps succeed, because each failure path above exits the
    // process.
    printVersion();

    OSSAdminHandler osa = new OSSAdminTopHandler(this, m_ccb);
    boolean bContinue = true;

    osa.init();
    try {
      // An "Enter" command is sent before the first prompt; an exception here is ignored and
      // leaves bContinue true, so the loop still starts.
      bContinue = osa.doCommand("Enter");
    } catch (Exception ex) {
    }
    while (bContinue == true) {
      print("OSSAdminShell> ");
      try {
        // An exception from any command ends the session after it is reported, instead of
        // returning to the prompt.
        bContinue = osa.doCommand(getNextCommand());
      } catch (Exception ex) {
        printException("Unhandled Exception...", ex, "Bailing out...");
        bContinue = false;
      }
    }
    // Runs whenever the loop ends, whether the handler returned false or a command threw.
    destroy();
  }

  public void setSecondaryOutput(PrintWriter pw) {
    // Both the normal writer and the error writer copy to the same pw.
    m_lwOutput.setSecondary(pw);
    m_lwException.setSecondary(pw);
  }
}
