package app.core.util.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Pull parser over Android's binary XML, such as the compiled AndroidManifest.xml inside an APK:
 * a string pool, the resource map, then namespace, element and text chunks.
 */
public class BinaryXmlParser {
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int RES_XML_CDATA_TYPE = 0x0104;
    private static final int UTF8_FLAG = 1 << 8;

    private InputStream stream;
    private ByteBuffer buf;
    private String[] strings = new String[0];
    private int position;
    private boolean ended;
    private String name;
    /** per attribute: namespace, name, raw value, value type, value data */
    private int[][] attributes = new int[0][];

    /**
     * The first chunk starts right after the document header, e.g. at offset 8 for an 8-byte
     * header.
     */
    public void open(InputStream in) throws IOException {
        stream = in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        // The whole file is held in memory, since chunks and strings are read by absolute
        // little-endian offset.
        buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // the document header: its own size comes second
        position = buf.getShort(2) & 0xffff;
    }

    public int next() throws XmlPullParserException {
        if (ended) {
            throw new XmlPullParserException("already reached the end of the document");
        }
        // Every chunk opens with type (2 bytes), header size (2) and total size (4), so fewer than
        // 8 bytes left ends the document.
        while (position + 8 <= buf.limit()) {
            int start = position;
            int type = buf.getShort(start) & 0xffff;
            int headerSize = buf.getShort(start + 2) & 0xffff;
            int size = buf.getInt(start + 4);
            // A size under 8 would never advance, and one past the end would read outside the
            // buffer; either ends parsing.
            if (size < 8 || start + size > buf.limit()) {
                break;
            }
            // Advancing before dispatch skips namespace, resource-map and unknown chunks whole.
            position = start + size;
            if (type == RES_STRING_POOL_TYPE) {
                readStringPool(start, headerSize);
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                int ext = start + headerSize;
                name = string(buf.getInt(ext + 4));
                // Attribute offsets count from the extension start; e.g. start 20 and size 20 put
                // attribute 2 at ext + 60.
                int attributeStart = buf.getShort(ext + 8) & 0xffff;
                int attributeSize = buf.getShort(ext + 10) & 0xffff;
                int count = buf.getShort(ext + 12) & 0xffff;
                attributes = new int[count][];
                for (int i = 0; i < count; i++) {
                    int a = ext + attributeStart + i * attributeSize;
                    // Namespace, name and raw value sit at +0, +4 and +8; the value's type byte is
                    // at +15 and its data at +16.
                    attributes[i] = new int[]{buf.getInt(a), buf.getInt(a + 4), buf.getInt(a + 8),
                            buf.get(a + 15) & 0xff, buf.getInt(a + 16)};
                }
                return XmlPullParser.START_TAG;
            } else if (type == RES_XML_END_ELEMENT_TYPE) {
                name = string(buf.getInt(start + headerSize + 4));
                attributes = new int[0][];
                return XmlPullParser.END_TAG;
            } else if (type == RES_XML_CDATA_TYPE) {
                return XmlPullParser.TEXT;
            }
        }
        ended = true;
        return XmlPullParser.END_DOCUMENT;
    }

    private void readStringPool(int start, int headerSize) {
        int count = buf.getInt(start + 8);
        boolean utf8 = (buf.getInt(start + 16) & UTF8_FLAG) != 0;
        // Entries in the offset table after the header are relative to this start.
        int stringsStart = start + buf.getInt(start + 20);
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buf.getInt(start + headerSize + i * 4);
            if (utf8) {
                // Skips the character count, then reads the byte count; a set high bit means two
                // bytes, e.g. 0x81 0x20 gives 288.
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1; // length in characters
                int length = buf.get(p) & 0xff;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p++;
                }
                // Array indexes equal buffer positions, as the wrapped array starts at 0.
                strings[i] = new String(buf.array(), p + 1, length, StandardCharsets.UTF_8);
            } else {
                // Length in UTF-16 units; a set high bit marks a four-byte length.
                int length = buf.getShort(p) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                strings[i] = new String(buf.array(), p + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
    }

    private String string(int index) {
        // Index -1, meaning none, and any other out-of-range index give null.
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    public String getName() {
        return name;
    }

    public int getAttributeCount() {
        return attributes.length;
    }

    public String getAttributeName(int index) {
        return string(attributes[index][1]);
    }

    /** The string value, from the raw value or, failing that, a string-typed value. */
    public String getAttributeValue(int index) {
        String raw = string(attributes[index][2]);
        return raw != null ? raw : string(attributes[index][4]);
    }

    public int getAttributeValueType(int index) {
        return attributes[index][3];
    }

    public int getAttributeValueData(int index) {
        return attributes[index][4];
    }

    public void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
