package oracle.syndication.gateway;

import java.util.Properties;

import oracle.ds.gateway.DSGatewayContextManager;

/**
 * The context manager that the syndication server shares; it gives connections to the repository.
 */
public class OSSContextManager extends DSGatewayContextManager {
  private static OSSContextManager ms_ctxMgr = null;

  private OSSContextManager(Properties props) {
    super(props);
  }

  /** Creates the shared context manager from the four GWCTX_* properties. */
  public static OSSContextManager createOSSContextManager(Properties props) {
    ms_ctxMgr = new OSSContextManager(props);
    return ms_ctxMgr;
  }

  /** Returns the shared context manager, or null before it is created. */
  public static OSSContextManager getOSSContextManager() {
    return ms_ctxMgr;
  }
}
