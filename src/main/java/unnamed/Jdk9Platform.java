/*
 * Decides once, at class load, whether the runtime is Java 9 or later. It also sets up and reads
 * ALPN on TLS sockets through the SSLParameters and SSLSocket methods added in that release. The
 * static block parses java.specification.version as a signed decimal integer. When parsing fails,
 * it checks for SSLSocket.getApplicationProtocol by reflection instead. setProtocols and
 * getSelectedProtocol call those methods directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class Jdk9Platform extends ProtocolConstants {
    public static final boolean IS_JAVA_9_OR_LATER;

    static {
        String version = System.getProperty("java.specification.version");
        boolean isJava9OrLater = false;
        Integer majorVersion;
        parsed: {
            // Every break to this label ends at majorVersion = null: no property, an empty value,
            // a lone sign, a non-digit or an overflow.
            invalid: {
                // Parse the specification version as a decimal integer, null when it is not one
                if (version != null) {
                    DrawableResources.checkRadix(10);
                    int length = version.length();
                    if (length != 0) {
                        char first = version.charAt(0);
                        // Digits are accumulated as a negative number so that Integer.MIN_VALUE
                        // fits. limit is the most negative total allowed: minus Integer.MAX_VALUE,
                        // or Integer.MIN_VALUE after a leading minus sign.
                        int limit = -2147483647;
                        int index;
                        boolean negative;
                        if (Comparisons.compare(first, 48) < 0) {
                            if (length == 1) {
                                break invalid;
                            }
                            if (first == '+') {
                                negative = false;
                                index = 1;
                            } else {
                                if (first != '-') {
                                    break invalid;
                                }
                                limit = Integer.MIN_VALUE;
                                index = 1;
                                negative = true;
                            }
                        } else {
                            index = 0;
                            negative = false;
                        }

                        int result = 0;
                        // This bound is coarse at first; when the total drops below it, the bound
                        // is narrowed once to limit / 10 before a multiply is refused.
                        int limitBeforeMultiply = -59652323;
                        while (true) {
                            if (index >= length) {
                                if (negative) {
                                    majorVersion = result;
                                    break parsed;
                                }
                                // Example: "11" runs 0, -1, -11 and is negated to 11, which is 9
                                // or more; "1.8" stops at the dot and leaves majorVersion null.
                                majorVersion = -result;
                                break parsed;
                            }
                            int digit = Character.digit((int) version.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            if (result < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -59652323) {
                                    break;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (result < limitBeforeMultiply) {
                                    break;
                                }
                            }
                            int multiplied = result * 10;
                            if (multiplied < limit + digit) {
                                break;
                            }
                            result = multiplied - digit;
                            index++;
                        }
                    }
                }
            }
            majorVersion = null;
        }

        if (majorVersion != null) {
            if (majorVersion.intValue() >= 9) {
                isJava9OrLater = true;
            }
        } else {
            // With no usable number, the decision falls to whether SSLSocket has
            // getApplicationProtocol, a method that first appeared in Java 9.
            try {
                SSLSocket.class.getMethod("getApplicationProtocol");
                isJava9OrLater = true;
            } catch (NoSuchMethodException e) {
                // Method not available before Java 9
            }
        }
        IS_JAVA_9_OR_LATER = isJava9OrLater;
    }

    @Override
    public final void setProtocols(SSLSocket sslSocket, String hostname, List protocols) {
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        ArrayList<AlpnProtocol> mutableList = new ArrayList<>();
        for (Object obj : protocols) {
            // Each element is cast to AlpnProtocol, so the list must hold only those. HTTP_1_0 is
            // dropped, and every other protocol is passed on by its protocolName in the given
            // order.
            if ((AlpnProtocol) obj != AlpnProtocol.HTTP_1_0) {
                mutableList.add((AlpnProtocol) obj);
            }
        }
        ArrayList<String> names = new ArrayList<>(CollectionUtils.sizeOrDefault(mutableList));
        for (AlpnProtocol protocol : mutableList) {
            names.add(protocol.protocolName);
        }
        // setSSLParameters applies the edited parameters, ALPN list included, to the socket.
        sslParameters.setApplicationProtocols(names.toArray(new String[0]));
        sslSocket.setSSLParameters(sslParameters);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        try {
            String applicationProtocol = sslSocket.getApplicationProtocol();
            // Null and the empty string both mean no protocol was chosen; a socket that does not
            // implement the call also yields null.
            if (applicationProtocol != null && !applicationProtocol.equals("")) {
                return applicationProtocol;
            }
        } catch (UnsupportedOperationException e) {
            // Not supported by this socket implementation
        }
        return null;
    }
}
