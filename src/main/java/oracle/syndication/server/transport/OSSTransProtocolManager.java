package oracle.syndication.server.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Carries one ICE request and its answer over a transport protocol.
 */
public interface OSSTransProtocolManager {
  /** Content type of ICE payloads. */
  String ICE_CONTENT_TYPE = "application/x-ice";

  /** Returns the stream that the request's ICE payload is read from. */
  InputStream getInputStream() throws IOException;

  /** Returns the stream that the ICE answer is written to. */
  OutputStream getOutputStream() throws IOException;

  /** Ends the answer. */
  void destroy() throws IOException;
}
