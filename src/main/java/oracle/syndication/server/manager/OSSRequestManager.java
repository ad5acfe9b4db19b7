/*
 * Builds ICE payloads from OSS_ITEM rows for two flows: a pulled request is parsed, its operation
 * answered with an ice-code and, on success, an ice-package written to the transport; a push wraps
 * the package in an ice-request, posts it through OSSPushManager and copies the subscriber's
 * answer to the HTTP response. Both read the repository through the shared OSSContextManager, so
 * it must be created before any request. Each answer is fully built in memory before anything is
 * written.
 */
package oracle.syndication.server.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletConfig;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.syndication.OSSException;
import oracle.syndication.gateway.OSSContextManager;
import oracle.syndication.server.transport.OSSTransProtocolManager;
import oracle.syndication.server.transport.http.HttpTransProtocolManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Answers ICE requests from the items stored in the repository, and pushes them to subscribers.
 */
public class OSSRequestManager {
  private String m_szSenderName;
  private OSSPushManager m_pushMgr = new OSSPushManager();

  /** The servlet's name is the ice-sender of every payload. */
  public OSSRequestManager(ServletConfig config) {
    // Every ice-sender name written by createPayload comes from here.
    m_szSenderName = config.getServletName();
  }

  /**
   * Reads ice-payload, ice-request and its one operation, and writes the ICE answer. Only
   * ice-get-package is implemented.
   */
  public void handleRequest(OSSTransProtocolManager transMgr)
      throws IOException, OSSException {
    // One builder parses the request and then creates the answer document.
    DocumentBuilder builder = newBuilder();
    Element op;
    try {
      // Walks document, ice-payload, ice-request, then takes the first element under it whatever
      // its name as the operation; a missing step throws OSSException.
      op = child(
        child(child(builder.parse(transMgr.getInputStream()), "ice-payload"), "ice-request"),
        null);
    } catch (SAXException ex) {
      throw new OSSException("Not an ICE payload", ex);
    }
    Document doc = builder.newDocument();
    Element resp = createPayload(doc, "ice-response");
    // The ice-code is appended before any package so it comes first; its attributes are set once
    // the outcome is known.
    Element code = (Element) resp.appendChild(doc.createElement("ice-code"));
    // Any operation but ice-get-package, such as ice-get-status, gets 405.
    if (!op.getTagName().equals("ice-get-package")) {
      setCode(code, "405", "Not implemented");
    } else {
      Element pkg = createPackage(doc, op.getAttribute("subscription-id"));
      // A subscription with no rows gets 404 and no package in the answer.
      if (pkg == null) {
        setCode(code, "404", "Not found");
      } else {
        setCode(code, "200", "OK");
        resp.appendChild(pkg);
      }
    }
    // Written only after the document is complete, so a repository error leaves the answer
    // unwritten.
    write(doc, transMgr.getOutputStream());
  }

  /**
   * Sends the subscription's package to the subscriber and writes the subscriber's answer.
   */
  public void handleRequest(
    HttpTransProtocolManager httpMgr,
    String szSubscriptionId,
    String szSubscriberURL) throws IOException, OSSException {
    Document doc = newBuilder().newDocument();
    Element pkg = createPackage(doc, szSubscriptionId);
    // Unlike the pulled flow, an unknown subscription is an exception rather than a 404 answer.
    if (pkg == null) {
      throw new OSSException("Not found: " + szSubscriptionId, null);
    }
    // createPayload returns the ice-request element, so the package nests inside it after the
    // header.
    createPayload(doc, "ice-request").appendChild(pkg);
    // Serialized to bytes first because the push manager posts a byte array.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(doc, out);
    // The subscriber's answer is relayed unchanged.
    httpMgr.getOutputStream().write(m_pushMgr.push(szSubscriberURL, out.toByteArray()));
  }

  private static DocumentBuilder newBuilder() throws OSSException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    } catch (ParserConfigurationException ex) {
      throw new OSSException("No XML parser", ex);
    }
  }

  /** Returns the first child element named szName, or the first of any name when it is null. */
  private static Element child(Node parent, String szName) throws OSSException {
    // Only direct children are searched; text and comment nodes are skipped.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (szName == null || szName.equals(n.getNodeName()))) {
        return (Element) n;
      }
    }
    throw new OSSException("Missing element: " + szName, null);
  }

  /** Returns the subscription's ice-package, or null when it has no items. */
  private Element createPackage(Document doc, String szSubscriptionId)
      throws OSSException {
    Element pkg = doc.createElement("ice-package");
    pkg.setAttribute("subscription-id", szSubscriptionId);
    // The shared context manager must already exist; the connection and statement close when the
    // block ends.
    try (Connection conn = OSSContextManager.getOSSContextManager().getConnection();
      PreparedStatement ps = conn.prepareStatement(
        "SELECT NAME, CONTENT FROM OSS_ITEM WHERE SUBSCRIPTION_ID = ? ORDER BY NAME")) {
      ps.setString(1, szSubscriptionId);
      ResultSet rs = ps.executeQuery();
      // Rows come in name order, so items b and a are packaged as a, then b.
      while (rs.next()) {
        Element item = (Element) pkg.appendChild(doc.createElement("ice-item"));
        item.setAttribute("name", rs.getString(1));
        item.setTextContent(rs.getString(2));
      }
    } catch (SQLException ex) {
      throw new OSSException("Repository not read", ex);
    }
    // Attributes are not child nodes, so the package has children only when at least one row was
    // read; zero rows give null.
    return pkg.hasChildNodes() ? pkg : null;
  }

  /** Adds ice-payload with its ice-header to doc and returns its new body element. */
  private Element createPayload(Document doc, String szBody) {
    // A document takes only one root element, so each document gets one createPayload call.
    Element payload = (Element) doc.appendChild(doc.createElement("ice-payload"));
    // appendChild returns the appended node, so this chain puts ice-sender inside ice-header.
    Element sender = (Element) payload.appendChild(
      doc.createElement("ice-header")).appendChild(doc.createElement("ice-sender"));
    sender.setAttribute("name", m_szSenderName);
    sender.setAttribute("role", "syndicator");
    return (Element) payload.appendChild(doc.createElement(szBody));
  }

  private static void setCode(Element code, String szNumeric, String szPhrase) {
    code.setAttribute("numeric", szNumeric);
    code.setAttribute("phrase", szPhrase);
  }

  /**
   * An identity transformer serializes the DOM; any failure is wrapped in OSSException.
   */
  private static void write(Document doc, OutputStream out) throws OSSException {
    try {
      TransformerFactory.newInstance().newTransformer().transform(
        new DOMSource(doc),
        new StreamResult(out));
    } catch (Exception ex) {
      throw new OSSException("Payload not written", ex);
    }
  }
}
