/*
 * Turns a vCard IQ's child element into a vCard, naming each field by the slash-joined path of its
 * elements below that child.
 */
package c.a.b.b;

import org.xmlpull.v1.XmlPullParser;

import c.a.a.q.d;

/**
 * Provider of the vCard IQ: reads each field with text, nested fields by their path.
 */
public class a_2 implements c.a.a.r.b {

    @Override
    public d a(XmlPullParser parser) throws Exception {
        b vCard = new b();
        int depth = parser.getDepth();
        StringBuilder path = new StringBuilder();
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        // The loop ends on the END_TAG back at the child's own depth, so the child's name never
        // enters a path.
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG) {
                if (path.length() > 0) {
                    path.append('/');
                }
                path.append(parser.getName());
                // Text is reset at each start tag, so in <N><FAMILY>Doe</FAMILY></N> only N/FAMILY
                // gets Doe and N gets nothing.
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String value = text.toString().trim();
                if (!value.isEmpty()) {
                    // A repeated path overwrites the value stored before it.
                    vCard.setField(path.toString(), value);
                }
                text.setLength(0);
                int slash = path.lastIndexOf("/");
                // Drops the last path segment; with no slash the element was top level and the
                // path becomes empty.
                path.setLength(slash < 0 ? 0 : slash);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            event = parser.next();
        }
        return vCard;
    }
}
