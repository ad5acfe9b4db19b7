/*
 * Posts an ICE payload to a subscriber's URL with the ICE content type and returns the bytes the
 * subscriber answers.
 */
package oracle.syndication.server.manager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import oracle.syndication.OSSException;
import oracle.syndication.server.transport.OSSTransProtocolManager;

/**
 * Pushes ICE payloads to subscribers over HTTP.
 */
public class OSSPushManager {
  /** Posts the payload to the subscriber and returns its answer. */
  public byte[] push(String szSubscriberURL, byte[] payload)
      throws OSSException {
    try {
      HttpURLConnection conn =
        (HttpURLConnection) new URL(szSubscriberURL).openConnection();
      conn.setDoOutput(true);
      conn.setRequestProperty(
        "Content-Type",
        OSSTransProtocolManager.ICE_CONTENT_TYPE);
      conn.getOutputStream().write(payload);
      // A malformed URL, an unreachable host or an error status raises an IOException here or
      // earlier, which is wrapped with the URL.
      return conn.getInputStream().readAllBytes();
    } catch (IOException ex) {
      throw new OSSException("Subscriber not reached: " + szSubscriberURL, ex);
    }
  }
}
