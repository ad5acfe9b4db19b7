package oracle.syndication.util;

/**
 * Names in the configuration of the syndication server's tools.
 */
public interface OSSConfigConstants {
  /** Class path resource that maps <nickname>.<parameter> to its value. */
  String OSS_CONFIG_RESOURCE = "/oss.properties";
}
