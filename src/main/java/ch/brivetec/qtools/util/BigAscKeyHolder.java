/*
 * Remembers the last id added; size parses that id as an int.
 */
package ch.brivetec.qtools.util;

public class BigAscKeyHolder {

    private String lastId = null;

    public void addLastId(String uniqueId) {
        lastId = uniqueId;
    }


    public int size() {
        return Integer.valueOf(lastId);
    }
}
