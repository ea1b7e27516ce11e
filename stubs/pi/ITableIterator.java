/*
 * Stand-in for the maker's native "pi" table iterator: walks the keys of an ITable.
 */
package pi;

import java.util.List;

public class ITableIterator {

    private final List<String> keys;
    private int index;

    ITableIterator(List<String> keys) {
        this.keys = keys;
    }

    public boolean end() {
        return index >= keys.size();
    }

    public String key() {
        return keys.get(index);
    }

    public void moveNext() {
        index++;
    }
}
