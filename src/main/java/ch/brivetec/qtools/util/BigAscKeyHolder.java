/*
 * Remembers the last id added; size parses that id as an int, and is 0 before any id is added.
 */
package ch.brivetec.qtools.util;

public class BigAscKeyHolder {

    private String lastId = null;

    public void addLastId(String uniqueId) {
        lastId = uniqueId;
    }


    public int size() {
        return lastId == null ? 0 : Integer.valueOf(lastId);
    }
}
