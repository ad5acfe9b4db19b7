// Stand-in for the database maker's connection cache: limits map onto the DBCP2 pool; close comes from it.
package oracle.jdbc.pool;

/**
 * A connection cache with lower and upper limits.
 */
public class OracleConnectionCacheImpl extends OracleDataSource {
  /** Sets how many connections the cache keeps idle. */
  public void setMinLimit(int nLimit) {
    setMinIdle(nLimit);
  }

  /** Sets how many connections the cache holds at most. */
  public void setMaxLimit(int nLimit) {
    setMaxTotal(nLimit);
  }
}
