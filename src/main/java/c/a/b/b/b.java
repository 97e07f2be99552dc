package c.a.b.b;

import java.util.LinkedHashMap;
import java.util.Map;

import c.a.a.q.d;
import c.a.a.t.c_2;

/**
 * A vCard IQ (element vCard, namespace vcard-temp): its fields by name; a nested field is named
 * by its path, such as PHOTO/BINVAL.
 */
public class b extends d {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public String getField(String name) {
        return fields.get(name);
    }

    public void setField(String name, String value) {
        if (value == null) {
            fields.remove(name);
        } else {
            fields.put(name, value);
        }
    }

    @Override
    public String getChildElementXML() {
        StringBuilder sb = new StringBuilder("<vCard xmlns=\"vcard-temp\">");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String[] path = field.getKey().split("/");
            for (String part : path) {
                sb.append('<').append(part).append('>');
            }
            sb.append(c_2.a(field.getValue()));
            for (int i = path.length - 1; i >= 0; i--) {
                sb.append("</").append(path[i]).append('>');
            }
        }
        sb.append("</vCard>");
        return sb.toString();
    }
}
