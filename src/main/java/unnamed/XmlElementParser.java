/*
 * Base for parsers that read from an XmlPullParser; isRequired is false unless a subclass
 * overrides it.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlElementParser {
    public String tag;

    public boolean isRequired() {
        return false;
    }

    public abstract void parseXml(XmlPullParser xmlPullParser) throws CodecException;
}
