/*
 * Runs one shell line at a time: exit, quit or end of input ends the shell, add item and list work
 * on the OSS_ITEM table through a connection from the cache, and anything else prints the command
 * list. Every other line returns true, even after a database error, so the shell keeps reading.
 */
package oracle.syndication.server.admin;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jsp.dbutil.ConnCacheBean;
import oracle.syndication.util.ShellOutputWriter;

/**
 * The shell's top-level commands: they add and list the items of subscriptions.
 */
public class OSSAdminTopHandler extends OSSAdminHandler {
  static final String ms_szCommands =
    "Commands:\n"
      + "  add item <subscription-id> <item-name> <content...>\n"
      + "  list\n"
      + "  exit | quit";

  /** Prints through writer and takes connections from ccb. */
  public OSSAdminTopHandler(ShellOutputWriter writer, ConnCacheBean ccb) {
    super(writer, ccb);
  }

  /** @see OSSAdminHandler#doCommand(String) */
  public boolean doCommand(String szCommand) {
    PrintWriter pw = m_writer.getOutputWriter();
    if (szCommand == null || szCommand.equals("exit") || szCommand.equals("quit")) {
      return false;
    }
    // The limit of 5 keeps the content whole: "add item news b two words" gives add, item, news, b
    // and "two words", while "add item news b" gives four words and is not an add.
    String[] aszWords = szCommand.split("\\s+", 5);
    boolean bAdd =
      aszWords.length == 5 && aszWords[0].equals("add") && aszWords[1].equals("item");
    if (!bAdd && !szCommand.equals("list")) {
      // A line of exactly Enter prints only the command list, without the error line.
      if (!szCommand.equals("Enter")) {
        pw.println("Unknown command or words missing: " + szCommand);
      }
      pw.println(ms_szCommands);
      return true;
    }
    // The connection goes back to the cache when the block ends; an SQL failure is printed and the
    // shell goes on.
    try (Connection conn = m_ccb.getConnection()) {
      if (bAdd) {
        // Values are positional: subscription id, item name, then content.
        PreparedStatement ps = conn.prepareStatement("INSERT INTO OSS_ITEM VALUES (?, ?, ?)");
        ps.setString(1, aszWords[2]);
        ps.setString(2, aszWords[3]);
        ps.setString(3, aszWords[4]);
        ps.executeUpdate();
        pw.println("Item added");
      } else {
        // One line per subscription, its item names joined by spaces in name order; items b and a
        // of news print "news: a b".
        ResultSet rs = conn.createStatement().executeQuery(
          "SELECT SUBSCRIPTION_ID, LISTAGG(NAME, ' ') WITHIN GROUP (ORDER BY NAME)"
            + " FROM OSS_ITEM GROUP BY SUBSCRIPTION_ID ORDER BY 1");
        while (rs.next()) {
          pw.println(rs.getString(1) + ": " + rs.getString(2));
        }
      }
    } catch (SQLException ex) {
      pw.println("Error: " + ex.getMessage());
    }
    return true;
  }
}
