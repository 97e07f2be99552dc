package c.a.a.t;

/**
 * String helpers of the connection: hex encoding, escaping of address parts and of XML text.
 */
public final class c_2 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Escapes the characters that XML text and attribute values can't hold as they are.
     */
    public static String a(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes the bytes as lowercase hex, two digits a byte.
     */
    public static String b(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Escapes the characters that the local part of an address can't hold (space " & ' / : < > @ \)
     * as a backslash and two hex digits.
     */
    public static String c(String node) {
        if (node == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(node.length() + 8);
        for (int i = 0; i < node.length(); i++) {
            char ch = node.charAt(i);
            switch (ch) {
                case ' ':
                case '"':
                case '&':
                case '\'':
                case '/':
                case ':':
                case '<':
                case '>':
                case '@':
                case '\\':
                    sb.append('\\').append(HEX[(ch >> 4) & 0x0f]).append(HEX[ch & 0x0f]);
                    break;
                default:
                    if (Character.isWhitespace(ch)) {
                        sb.append("\\20");
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }
}
