// Stand-in for the database maker's gateway context manager: a DBCP2 pool built from the GWCTX_* properties.
package oracle.ds.gateway;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Holds the connection pool of the repository.
 */
public class DSGatewayContextManager implements DSGatewayContextManagerConstants {
  private BasicDataSource m_ds = new BasicDataSource();

  /** Builds the pool from the four GWCTX_* properties. */
  protected DSGatewayContextManager(Properties props) {
    m_ds.setUrl(props.getProperty(GWCTX_DBURL));
    m_ds.setUsername(props.getProperty(GWCTX_USERNAME));
    m_ds.setPassword(props.getProperty(GWCTX_PASSWORD));
    m_ds.setMaxTotal(Integer.parseInt(props.getProperty(GWCTX_DBPOOLSIZE)));
  }

  /** Creates a context manager from the four GWCTX_* properties. */
  public static DSGatewayContextManager createContextManager(Properties props) {
    return new DSGatewayContextManager(props);
  }

  /** Closes the pool. */
  public void close() throws SQLException {
    m_ds.close();
  }

  /** Takes a connection from the pool. */
  public Connection getConnection() throws SQLException {
    return m_ds.getConnection();
  }
}
