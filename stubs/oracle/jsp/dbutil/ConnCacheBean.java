// Stand-in for the database maker's connection cache bean.
package oracle.jsp.dbutil;

import oracle.jdbc.pool.OracleConnectionCacheImpl;

/**
 * The connection cache as a bean.
 */
public class ConnCacheBean extends OracleConnectionCacheImpl {
}
