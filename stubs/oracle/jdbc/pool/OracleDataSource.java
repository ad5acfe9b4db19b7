// Stand-in for the database maker's data source: a DBCP2 connection pool under the names the shell calls.
package oracle.jdbc.pool;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A data source; setPassword and getConnection come from BasicDataSource.
 */
public class OracleDataSource extends BasicDataSource {
  /** Sets the database user. */
  public void setUser(String szUser) {
    setUsername(szUser);
  }

  /** Sets the JDBC URL. */
  public void setURL(String szURL) {
    setUrl(szURL);
  }
}
