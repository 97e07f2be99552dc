package c.a.a.r;

import org.xmlpull.v1.XmlPullParser;

import c.a.a.q.d;

/**
 * Provider of an IQ: reads the IQ's child element, the parser standing on its start tag, and gives
 * the IQ; the connection then sets its id, addresses and type.
 */
public interface b {

    d a(XmlPullParser parser) throws Exception;
}
