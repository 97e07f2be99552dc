package c.a.a.q;

import c.a.a.t.c_2;

/**
 * A message: a body sent to another address, relayed by the server.
 */
public class e extends f {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<message");
        appendAttributes(sb);
        sb.append('>');
        if (body != null) {
            sb.append("<body>").append(c_2.a(body)).append("</body>");
        }
        sb.append("</message>");
        return sb.toString();
    }
}
