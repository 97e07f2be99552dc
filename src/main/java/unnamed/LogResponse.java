/*
 * Parses a JSON object and keeps the wait time it gives in nextRequestWaitMillis. Instances are
 * compared and hashed by that one value.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
  public final long nextRequestWaitMillis;

  public LogResponse(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  public static LogResponse parse(BufferedReader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);

    try {
      jsonReader.beginObject();

      while (jsonReader.hasNext()) {
         if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
            // The value may be a quoted string such as "1500" or a bare number. A non-numeric
            // string throws NumberFormatException. The first matching key wins, and later fields
            // are never read.
            return jsonReader.peek() == JsonToken.STRING
               ? new LogResponse(Long.parseLong(jsonReader.nextString()))
               : new LogResponse(jsonReader.nextLong());
         }

         jsonReader.skipValue();
      }
   } finally {
      // JsonReader.close also closes the passed-in reader. It runs on the return path as well as
      // on errors.
      jsonReader.close();
   }

    throw new IOException("Response is missing nextRequestWaitMillis field.");
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LogResponse) {
      LogResponse other = (LogResponse) o;
      if (nextRequestWaitMillis == other.nextRequestWaitMillis) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    long value = this.nextRequestWaitMillis;
    // The 64-bit value is folded into 32 bits by XORing its halves, then mixed with a fixed
    // constant.
    return (int) (value ^ value >>> 32) ^ 0xf4243;
  }

  @Override
  public final String toString() {
    return DrawableUtils.appendToString(new StringBuilder("LogResponse{nextRequestWaitMillis="), nextRequestWaitMillis, "}");
  }
}
