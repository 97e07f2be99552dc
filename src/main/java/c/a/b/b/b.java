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
        // Fields that share a parent are written inside one element of that parent.
        String[] open = new String[0];
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String[] path = field.getKey().split("/");
            int shared = 0;
            while (shared < open.length && shared < path.length - 1 && open[shared].equals(path[shared])) {
                shared++;
            }
            for (int i = open.length - 1; i >= shared; i--) {
                sb.append("</").append(open[i]).append('>');
            }
            for (int i = shared; i < path.length - 1; i++) {
                sb.append('<').append(path[i]).append('>');
            }
            String name = path[path.length - 1];
            sb.append('<').append(name).append('>').append(c_2.a(field.getValue())).append("</").append(name).append('>');
            open = java.util.Arrays.copyOf(path, path.length - 1);
        }
        for (int i = open.length - 1; i >= 0; i--) {
            sb.append("</").append(open[i]).append('>');
        }
        sb.append("</vCard>");
        return sb.toString();
    }
}
