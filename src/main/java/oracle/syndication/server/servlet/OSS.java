/*
 * Provides an HTTP servlet entry point for syndication requests. init builds two gateway context
 * managers from the servlet init parameters and then creates the request manager that every
 * request uses. POST hands the whole request to that manager through an HTTP transport wrapper.
 * GET either serves one subscription, named by an ID and a subscriber URL, or returns a static
 * title page. Failures in request handling are answered with HTTP 500, and destroy closes the OSS
 * context manager.
 */
package oracle.syndication.server.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.ds.gateway.DSGatewayContextManager;
import oracle.ds.gateway.DSGatewayContextManagerConstants;
import oracle.syndication.OSSException;
import oracle.syndication.gateway.OSSContextManager;
import oracle.syndication.server.manager.OSSPushManager;
import oracle.syndication.server.manager.OSSRequestManager;
import oracle.syndication.server.transport.OSSTransProtocolManager;
import oracle.syndication.server.transport.http.HttpTransProtocolManager;

public class OSS extends HttpServlet
  implements DSGatewayContextManagerConstants {
  private static String ms_szICEContentType = "application/x-ice";
  public static String ms_szOSSUrl = null;
  protected OSSRequestManager m_reqMgr;
  protected OSSPushManager m_pushMgr;

  /**
   * Method destroy.
   * @see javax.servlet.Servlet#destroy()
   */
  public void destroy() {
    DSGatewayContextManager ctxMgr = OSSContextManager.getOSSContextManager();
    try {
      ctxMgr.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Method doGet.
   * @param req HttpServletRequest
   * @param hrsp HttpServletResponse
   * @throws ServletException
   * @throws IOException
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
   */
  public void doGet(HttpServletRequest req, HttpServletResponse hrsp)
    throws ServletException, IOException {
    String subscriberURL = req.getParameter("SUBSCRIBER-URL");
    String subId = req.getParameter("SUBSCRIPTION-ID");
    System.err.println("Subscription ID = " + subId);
    System.err.println("Subscriber URL = " + subscriberURL);
    // Both parameters are required; if either one is absent, the title page is returned instead.
    if (subscriberURL != null && subId != null) {
      HttpTransProtocolManager httpMgr = new HttpTransProtocolManager(req, hrsp);
      try {
        m_reqMgr.handleRequest(httpMgr, subId, subscriberURL);
      } catch (OSSException ex1) {
        // OSSException is logged to standard error and answered with HTTP 500.
        ex1.printStackTrace();
        // The exception's message becomes the error text of the 500 response.
        hrsp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex1.getMessage());
      }
    } else {
      printTitle(hrsp);
    }
  }

  /**
   * Method doPost.
   * @param req HttpServletRequest
   * @param resp HttpServletResponse
   * @throws ServletException
   * @throws IOException
   * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
    OSSTransProtocolManager httpMgr;
    ms_szOSSUrl =
      req.getScheme()
        + "://"
        + req.getServerName()
        + ":"
        + req.getServerPort()
        + req.getRequestURI();

    try {
      httpMgr = new HttpTransProtocolManager(req, resp);
      m_reqMgr.handleRequest(httpMgr);
      httpMgr.destroy();
    } catch (IOException e1) {
      e1.printStackTrace();
      // IOException and OSSException are both answered with HTTP 500 carrying their message.
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e1.getMessage());
    } catch (OSSException ex1) {
      ex1.printStackTrace();
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex1.getMessage());
    }
  }

  /**
   * Method init.
   * @param config ServletConfig
   * @throws ServletException
   * @see javax.servlet.Servlet#init(ServletConfig)
   */
  public void init(ServletConfig config) throws ServletException {
    // Called first so the base servlet keeps the config before any of the setup below runs.
    super.init(config);

    try {
      initContextManager(config);
    } catch (Exception e) {
      // Only the message is carried into the ServletException, not the cause.
      throw new ServletException(e.getMessage());
    }

    // Created after the context managers so that they already exist when requests arrive.
    m_reqMgr = new OSSRequestManager(config);
  }

  protected void initContextManager(ServletConfig config) throws Exception {
    Properties props = new Properties();

    setProperty(props, config, GWCTX_DBURL);
    setProperty(props, config, GWCTX_USERNAME);
    setProperty(props, config, GWCTX_PASSWORD);
    setProperty(props, config, GWCTX_DBPOOLSIZE);

    // Both managers are built from the same four properties.
    OSSContextManager.createOSSContextManager(props);
    DSGatewayContextManager.createContextManager(props);
  }

  /**
   * title.html is looked up on the classpath in the same package as this class and copied line by
   * line as text/html, and then the response writer is closed.
   */
  public static void printTitle(ServletResponse resp) throws IOException {
    System.err.println("Entered method");
    String szLine;
    resp.setContentType("text/html");
    PrintWriter writer = resp.getWriter();
    BufferedReader br =
      new BufferedReader(new InputStreamReader(OSS.class.getResourceAsStream("title.html")));
    while ((szLine = br.readLine()) != null) {
      writer.println(szLine);
      System.err.println("In Loop: Printing... " + szLine);
    }
    br.close();
    System.err.println("Before closing");
    writer.close();
    System.err.println("Got to the end of printtitle");
  }

  private void setProperty(
    Properties props,
    ServletConfig config,
    String szPropName) {
    // Properties rejects a null value, so each of the four init parameters must be set for init to
    // succeed.
    props.setProperty(szPropName, config.getInitParameter(szPropName));
  }
}
