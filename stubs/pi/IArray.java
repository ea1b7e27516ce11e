/*
 * Stand-in for the maker's native "pi" array container: a plain Java list of tables and strings.
 */
package pi;

import java.util.ArrayList;
import java.util.List;

public class IArray {

    private final List<Object> items = new ArrayList<Object>();

    public static IArray create() {
        return new IArray();
    }

    public void pushTable(ITable table) {
        items.add(table);
    }

    public void pushString(String value) {
        items.add(value);
    }

    public int size() {
        return items.size();
    }

    public ITable getTable(int index, ITable def) {
        Object v = index >= 0 && index < items.size() ? items.get(index) : null;
        return v instanceof ITable ? (ITable) v : def;
    }

    public String getString(int index, String def) {
        Object v = index >= 0 && index < items.size() ? items.get(index) : null;
        return v instanceof String ? (String) v : def;
    }
}
