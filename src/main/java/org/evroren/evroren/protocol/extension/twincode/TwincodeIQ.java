package org.evroren.evroren.protocol.extension.twincode;

import java.util.LinkedHashMap;
import java.util.Map;

import c.a.a.q.d;
import c.a.a.t.c_2;

/**
 * A twincode IQ (urn:evroren:twincode): a set without id creates a twincode with these attributes,
 * a get reads the attributes of the twincode with this id; the answer holds the id and attributes.
 * A set with an action invokes the twincode: the server hands it to the twincode's owner, whose
 * answer holds the invocation's id.
 */
public class TwincodeIQ extends d {

    public static final String ELEMENT = "twincode";
    public static final String NAMESPACE = "urn:evroren:twincode";

    public final String twincodeId;
    public final Map<String, String> attributes;
    /** The action of an invocation ("pair::invite"…), or null. */
    public final String action;

    public TwincodeIQ(String twincodeId, Map<String, String> attributes) {

        this(twincodeId, attributes, null);
    }

    public TwincodeIQ(String twincodeId, Map<String, String> attributes, String action) {

        this.twincodeId = twincodeId;
        this.attributes = attributes == null ? new LinkedHashMap<>() : attributes;
        this.action = action;
    }

    @Override
    public String getChildElementXML() {

        StringBuilder sb = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"");
        if (twincodeId != null) {
            sb.append(" id=\"").append(c_2.a(twincodeId)).append('"');
        }
        if (action != null) {
            // "action": our own id (the attribute that names an invocation).
            sb.append(" action=\"").append(c_2.a(action)).append('"');
        }
        sb.append('>');
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            sb.append("<attribute name=\"").append(c_2.a(attribute.getKey())).append("\">")
                    .append(c_2.a(attribute.getValue())).append("</attribute>");
        }
        sb.append("</" + ELEMENT + ">");
        return sb.toString();
    }
}
