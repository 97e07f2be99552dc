package c.a.a.q;

import java.util.Locale;

/**
 * An IQ: a request (get, set) that is answered by one result or error with the same id.
 */
public abstract class d extends f {

    /** Type of an IQ. */
    public enum Type {
        GET, SET, RESULT, ERROR;

        public String toXmlValue() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromXmlValue(String value) {
            return value == null ? GET : Type.valueOf(value.toUpperCase(Locale.US));
        }
    }

    private Type type = Type.GET;
    private String errorCondition;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.GET : type;
    }

    /**
     * The condition of an error IQ (such as item-not-found), or null.
     */
    public String getErrorCondition() {
        return errorCondition;
    }

    public void setErrorCondition(String errorCondition) {
        this.errorCondition = errorCondition;
    }

    /**
     * The XML of the IQ's child element, or null for none.
     */
    public abstract String getChildElementXML();

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<iq");
        appendAttributes(sb);
        sb.append(" type=\"").append(type.toXmlValue()).append("\">");
        String child = getChildElementXML();
        if (child != null) {
            sb.append(child);
        }
        if (type == Type.ERROR && errorCondition != null) {
            sb.append("<error type=\"cancel\"><").append(errorCondition)
                    .append(" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error>");
        }
        sb.append("</iq>");
        return sb.toString();
    }

    /**
     * An IQ kept as received: its child element's XML as it came, for IQs that no provider parses.
     */
    public static class Raw extends d {
        private final String childElementXML;

        public Raw(String childElementXML) {
            this.childElementXML = childElementXML;
        }

        @Override
        public String getChildElementXML() {
            return childElementXML;
        }
    }
}
