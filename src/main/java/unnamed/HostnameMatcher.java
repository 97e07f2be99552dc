package unnamed;

import java.util.Objects;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
  public static final HostnameMatcher INSTANCE = new HostnameMatcher();

  public static List getSubjectAltNames(X509Certificate certificate, int type) {
    List result;
    try {
      Collection collection = certificate.getSubjectAlternativeNames();
      if (collection == null) {
        result = EmptyLists.LIST;
      } else {
        List ret = new ArrayList();
        Iterator<List<?>> iterator = collection.iterator();
        while (iterator.hasNext()) {
          List<?> entry = iterator.next();
          if (entry != null && entry.size() >= 2 && Objects.equals(entry.get(0), type)) {
            Object value = entry.get(1);
            if (value != null) {
              ret.add((String) value);
            }
          }
        }
        result = ret;
      }
    } catch (CertificateParsingException e) {
      result = EmptyLists.LIST;
    }
    return result;
  }

  public static boolean isAsciiOnly(String source) {
    int lengthBytes = source.length();
    int endIn = source.length();
    if (endIn < 0) {
      Errors.illegalArgument(Messages.join(endIn, "endIndex < beginIndex: ", " < 0"));
      return false;
    }
    if (endIn > source.length()) {
      String message = StringBuilders.prefixed(endIn, "endIndex > string.length: ", " > ").append(source.length()).toString();
      throw new IllegalArgumentException(message);
    }
    long i = 0;
    int index = 0;
    while (index < endIn) {
      char c = source.charAt(index);
      if (c < 128) {
        i++;
      } else {
        if (c < 2048) {
          i += 2;
        } else if (c >= 55296 && c <= 57343) {
          int cp = index + 1;
          final char charAt2 = cp < endIn ? source.charAt(cp) : '\u0000';
          if (c > 56319 || charAt2 < 56320 || charAt2 > 57343) {
            i++;
            index = cp;
          } else {
            i += 4;
            index += 2;
          }
          continue;
        } else {
          i += 3;
        }
      }
      index++;
    }
    return lengthBytes == (int) i;
  }

  public static boolean matchesCertificate(String hostname, X509Certificate certificate) {
    String hostName;
    List altNames;
    hostname.getClass();
    if (ParseUtil.IP_ADDRESS.pattern.matcher(hostname).matches()) {
      String canonicalized = Hosts.canonicalize(hostname);
      altNames = getSubjectAltNames(certificate, 7);
      if (altNames.isEmpty()) {
        return false;
      }
      Iterator it = altNames.iterator();
      do {
        if (!it.hasNext()) {
          return false;
        }
      } while (!Objects.equals(canonicalized, Hosts.canonicalize((String) it.next())));
      return true;
    }
    if (isAsciiOnly(hostname)) {
      hostName = hostname.toLowerCase(Locale.US);
      hostName.getClass();
    } else {
      hostName = hostname;
    }
    altNames = getSubjectAltNames(certificate, 2);

    if (altNames.isEmpty()) {
      return false;
    }
    Iterator it = altNames.iterator();
    while (it.hasNext()) {
      String pattern = (String) it.next();
      // Malformed host names and patterns never match
      if (hostName.length() == 0 || TextPrefixes.startsWith(hostName, ".", false) || hostName.endsWith("..")
          || pattern == null || pattern.length() == 0
          || TextPrefixes.startsWith(pattern, ".", false) || pattern.endsWith("..")) {
        continue;
      }
      // Compare both names in absolute form
      String absoluteHost = hostName.endsWith(".") ? hostName : hostName.concat(".");
      if (!pattern.endsWith(".")) {
        pattern = pattern.concat(".");
      }
      if (isAsciiOnly(pattern)) {
        pattern = pattern.toLowerCase(Locale.US);
      }
      if (!TextSearch.contains("*", pattern)) {
        if (absoluteHost.equals(pattern)) {
          return true;
        }
        continue;
      }
      // A wildcard only stands for the single leftmost label
      if (TextPrefixes.startsWith(pattern, "*.", false) && TextSearch.indexOf(pattern, '*', 1, 4) == -1
          && absoluteHost.length() >= pattern.length() && !"*.".equals(pattern)) {
        String suffix = pattern.substring(1);
        if (absoluteHost.endsWith(suffix)) {
          int prefixLength = absoluteHost.length() - suffix.length();
          if (prefixLength <= 0 || absoluteHost.lastIndexOf('.', prefixLength - 1) == -1) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public final boolean verify(String hostname, SSLSession session) {
    hostname.getClass();
    session.getClass();
    if (isAsciiOnly(hostname)) {
      try {
        Certificate[] peerCertificates = session.getPeerCertificates();
        Certificate certificate = peerCertificates[0];
        certificate.getClass();
        return matchesCertificate(hostname, (X509Certificate) certificate);
      } catch (SSLException e) {
        return false;
      }
    } else {
      return false;
    }
  }
}
