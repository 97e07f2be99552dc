/*
 * Turns a twincode IQ's child element into a TwincodeIQ: the id and action come from its
 * attributes, then each nested attribute element adds a name-to-text entry, kept in document
 * order.
 */
package org.evroren.evroren.protocol.extension.twincode;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import c.a.a.q.d;

/**
 * Provider of the twincode IQ: reads its id, its action and its attribute elements, in their order.
 */
public class TwincodeProvider implements c.a.a.r.b {

    @Override
    public d a(XmlPullParser parser) throws Exception {

        // Both are read while the parser still sits on the start tag, before next() moves it;
        // either is null when absent.
        String twincodeId = parser.getAttributeValue(null, "id");
        String action = parser.getAttributeValue(null, "action");
        Map<String, String> attributes = new LinkedHashMap<>();
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "attribute".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // A repeated name overwrites the earlier value but keeps its first position;
                // nextText leaves the parser on the attribute's end tag.
                attributes.put(name, parser.nextText());
            }
            event = parser.next();
        }
        return new TwincodeIQ(twincodeId, attributes, action);
    }
}
