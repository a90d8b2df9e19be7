// Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib) over the platform's XmlPullParser and org.json:
// an element becomes a key, repeated elements an array, attributes keys beside the text under "content";
// text stays a string. forceList and skipTag take paths such as "/root/child".
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final String xml;
        private final Set<String> forceLists = new HashSet<>();
        private final Set<String> skipTags = new HashSet<>();

        public Builder(String xml) {
            this.xml = xml;
        }

        public Builder forceList(String path) {
            forceLists.add(path);
            return this;
        }

        public Builder skipTag(String path) {
            skipTags.add(path);
            return this;
        }

        /** Malformed XML gives an empty object. */
        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();
                readElement(parser, root, "");
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(new JSONObject());
            }
            return new XmlToJson(root);
        }

        /** Reads the element the parser is on, up to its end tag, into parent. */
        private void readElement(XmlPullParser parser, JSONObject parent, String parentPath)
                throws XmlPullParserException, IOException, JSONException {
            String name = parser.getName();
            String path = parentPath + "/" + name;
            boolean skip = skipTags.contains(path);
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            boolean hasChildren = false;
            StringBuilder text = new StringBuilder();
            for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
                if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unclosed " + path);
                if (event == XmlPullParser.START_TAG) {
                    hasChildren = true;
                    readElement(parser, object, path);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            if (skip) return;
            String content = text.toString().trim();
            Object value = content;
            if (hasChildren || object.length() > 0) {
                if (!content.isEmpty()) object.put("content", content);
                value = object;
            }
            Object existing = parent.opt(name);
            if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(value);
            } else if (existing != null) {
                parent.put(name, new JSONArray().put(existing).put(value));
            } else {
                parent.put(name, forceLists.contains(path) ? new JSONArray().put(value) : value);
            }
        }
    }
}
