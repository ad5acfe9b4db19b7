/*
 * Starts an in-memory H2 repository holding one item for subscription news, then serves the OSS
 * servlet under Jetty at /oss with all four GWCTX parameters and at /unset with only the URL. The
 * tests check the title page, a pulled package, the 404, 405 and 500 outcomes, a missing parameter
 * and a push to a local subscriber.
 */
package oracle.syndication.server.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OSSTest {
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the row
   * inserted in start is still there when the servlet connects.
   */
  static final String ms_szDbURL =
    "jdbc:h2:mem:osstest;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:oss.sql'";
  static Server ms_server;
  static String ms_szBase;

  @BeforeClass
  public static void start() throws Exception {
    try (Connection conn = DriverManager.getConnection(ms_szDbURL, "oss", "oss")) {
      conn.createStatement().execute("INSERT INTO OSS_ITEM VALUES ('news', 'a', 'hello')");
    }
    ServletContextHandler ctx = new ServletContextHandler();
    ServletHolder holder = ctx.addServlet(OSS.class, "/oss");
    holder.setInitParameter("GWCTX_DBURL", ms_szDbURL);
    holder.setInitParameter("GWCTX_USERNAME", "oss");
    holder.setInitParameter("GWCTX_PASSWORD", "oss");
    holder.setInitParameter("GWCTX_DBPOOLSIZE", "2");
    // Only the URL is given, so the test for missing parameters expects 500 here.
    ctx.addServlet(OSS.class, "/unset").setInitParameter("GWCTX_DBURL", ms_szDbURL);
    // Port 0 lets the system pick a free port; the base URL reads it back.
    ms_server = new Server(new InetSocketAddress("127.0.0.1", 0));
    ms_server.setHandler(ctx);
    ms_server.start();
    ms_szBase = "http://127.0.0.1:" + ms_server.getURI().getPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    ms_server.stop();
  }

  /**
   * With an operation the request is a POST of a wrapped ICE payload; without one it is a GET.
   */
  static HttpURLConnection send(String szPath, String szOperation) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(ms_szBase + szPath).openConnection();
    if (szOperation != null) {
      conn.setDoOutput(true);
      conn.getOutputStream().write(
        ("<ice-payload><ice-request>" + szOperation + "</ice-request></ice-payload>").getBytes());
    }
    return conn;
  }

  static String read(InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void titlePage() throws Exception {
    // A GET without push parameters returns an HTML page.
    assertTrue(read(send("/oss", null).getInputStream()).contains("<h1>"));
  }

  @Test
  public void getPackage() throws Exception {
    HttpURLConnection conn = send("/oss", "<ice-get-package subscription-id=\"news\"/>");
    String szAnswer = read(conn.getInputStream());
    // The transport sets the ICE content type before the answer is written.
    assertEquals("application/x-ice", conn.getContentType());
    assertTrue(szAnswer.contains("<ice-code numeric=\"200\" phrase=\"OK\"/>"));
    assertTrue(szAnswer.contains("<ice-item name=\"a\">hello</ice-item>"));
  }

  @Test
  public void unknownSubscriptionAndOperation() throws Exception {
    String szAnswer =
      read(send("/oss", "<ice-get-package subscription-id=\"none\"/>").getInputStream());
    assertTrue(szAnswer.contains("numeric=\"404\""));
    assertFalse(szAnswer.contains("ice-package"));
    szAnswer = read(send("/oss", "<ice-get-status/>").getInputStream());
    assertTrue(szAnswer.contains("numeric=\"405\""));
    // An empty body is not XML and the servlet fails with 500.
    assertEquals(500, send("/oss", "").getResponseCode());
  }

  @Test
  public void missingInitParameter() throws Exception {
    assertEquals(500, send("/unset", null).getResponseCode());
  }

  @Test
  public void push() throws Exception {
    StringBuilder received = new StringBuilder();
    HttpServer subscriber = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Records the posted payload and answers "received", which the servlet must relay.
    subscriber.createContext("/", exchange -> {
      received.append(read(exchange.getRequestBody()));
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("received".getBytes());
      exchange.close();
    });
    subscriber.start();
    try {
      String szURL = "http://127.0.0.1:" + subscriber.getAddress().getPort() + "/ice";
      // A GET with both query parameters triggers a push; the subscriber URL is encoded.
      assertEquals("received", read(send(
        "/oss?SUBSCRIPTION-ID=news&SUBSCRIBER-URL=" + URLEncoder.encode(szURL, "UTF-8"),
        null).getInputStream()));
      assertTrue(received.toString().contains(
        "<ice-request><ice-package subscription-id=\"news\"><ice-item name=\"a\">hello"));
      // An unknown subscription fails the push with 500 rather than a 404 answer.
      assertEquals(500, send("/oss?SUBSCRIPTION-ID=none&SUBSCRIBER-URL=" + szURL, null)
        .getResponseCode());
    } finally {
      subscriber.stop(0);
    }
  }
}
