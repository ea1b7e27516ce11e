/*
 * Stand-in for the maker's native "pi" data containers (JNI-backed in the original SDK): a plain
 * Java key/value table with the members this project calls.
 */
package pi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ITable {

    /** Type codes returned by getType: 2 a 32-bit int, 3 a 64-bit int, 8 a string, 0 other. */
    private static final int TYPE_OTHER = 0, TYPE_I32 = 2, TYPE_I64 = 3, TYPE_STRING = 8;

    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public static ITable create() {
        return new ITable();
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key, String def) {
        Object v = values.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public int getI32(String key, int def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public int getType(String key) {
        Object v = values.get(key);
        if (v instanceof Integer) return TYPE_I32;
        if (v instanceof Long) return TYPE_I64;
        if (v instanceof String) return TYPE_STRING;
        return TYPE_OTHER;
    }

    public ITableIterator iterator() {
        List<String> keys = new ArrayList<String>(values.keySet());
        return new ITableIterator(keys);
    }
}
