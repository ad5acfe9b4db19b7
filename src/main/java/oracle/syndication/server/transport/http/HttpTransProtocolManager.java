package oracle.syndication.server.transport.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.syndication.server.transport.OSSTransProtocolManager;

/**
 * Carries an ICE request and its answer over HTTP.
 */
public class HttpTransProtocolManager implements OSSTransProtocolManager {
  private HttpServletRequest m_req;
  private HttpServletResponse m_resp;

  /** Wraps one HTTP request and its response. */
  public HttpTransProtocolManager(HttpServletRequest req, HttpServletResponse resp) {
    m_req = req;
    m_resp = resp;
  }

  /** @see OSSTransProtocolManager#getInputStream() */
  public InputStream getInputStream() throws IOException {
    return m_req.getInputStream();
  }

  /** @see OSSTransProtocolManager#getOutputStream() */
  public OutputStream getOutputStream() throws IOException {
    m_resp.setContentType(ICE_CONTENT_TYPE);
    return m_resp.getOutputStream();
  }

  /** @see OSSTransProtocolManager#destroy() */
  public void destroy() throws IOException {
    m_resp.getOutputStream().close();
  }
}
