package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A stream of bytes from a server response.
 */
public abstract class ResponseBody implements Closeable {
  /** Returns the content type of this body, or null if unknown. */
  public ContentType contentType() {
    return null;
  }

  /** Returns the length of the body. */
  public abstract long contentLength();

  /** Returns the body as a byte source. */
  public abstract BufferedByteSource source();

  @Override
  public final void close() {
    // Closes whatever source() returns now, and any failure is swallowed.
    ParseUtil.closeQuietly(source());
  }

  /**
   * Reads the whole body as text. The charset named by the content type is used when it
   * is supported, the default charset otherwise. The source is closed afterwards.
   */
  public final String string() throws IOException {
    BufferedByteSource source = source();
    String result;
    try {
      ContentType contentType = contentType();
      Charset charset;
      if (contentType != null) {
        charset = CharsetDefaults.DEFAULT;
        // Parameters are stored as name/value pairs.
        String[] parameters = contentType.parameterNamesAndValues;
        // Names sit at even indexes and values follow them. The loop stops only when i equals
        // last, so last must be an even index reachable from 0 in steps of 2; a negative value
        // means there are no parameters.
        int last = RangeUtils.lastElement(0, parameters.length - 1, 2);
        String charsetName = null;
        if (last >= 0) {
          for (int i = 0; ; i += 2) {
            // The name is matched case-insensitively, and the first charset parameter wins.
            if ("charset".equalsIgnoreCase(parameters[i])) {
              charsetName = parameters[i + 1];
              break;
            }
            if (i == last) {
              break;
            }
          }
        }
        if (charsetName != null) {
          try {
            // Unknown and malformed names both throw IllegalArgumentException subclasses, and the
            // default charset is kept.
            charset = Charset.forName(charsetName);
          } catch (IllegalArgumentException e) {
          }
        }
        if (charset == null) {
          charset = CharsetDefaults.DEFAULT;
        }
      } else {
        charset = CharsetDefaults.DEFAULT;
      }
      result = source.readString(ParseUtil.readBomAsCharset(source, charset));
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        if (source != null) {
          try {
            source.close();
          } catch (Throwable suppressed) {
            e.addSuppressed(suppressed);
          }
        }
      }
    }
    // On the success path a close error propagates to the caller.
    source.close();
    return result;
  }
}
