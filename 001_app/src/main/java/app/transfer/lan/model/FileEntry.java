package app.transfer.lan.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transferred file as the LAN file list shows it.
 */
public class FileEntry {
    public String name;
    public long size;
    public String filePath;
    public short fType;
    public String packageName;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("size", size);
            json.put("filePath", filePath);
            json.put("fType", fType);
            json.putOpt("packageName", packageName);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
