// Stand-in for the database maker's gateway constants: the names of the context manager's properties.
package oracle.ds.gateway;

/**
 * Property names of a context manager.
 */
public interface DSGatewayContextManagerConstants {
  /** JDBC URL of the repository. */
  String GWCTX_DBURL = "GWCTX_DBURL";
  /** Database user. */
  String GWCTX_USERNAME = "GWCTX_USERNAME";
  /** Database password. */
  String GWCTX_PASSWORD = "GWCTX_PASSWORD";
  /** Most connections in the pool. */
  String GWCTX_DBPOOLSIZE = "GWCTX_DBPOOLSIZE";
}
