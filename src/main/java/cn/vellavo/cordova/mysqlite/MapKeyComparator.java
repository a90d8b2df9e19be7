/*
 * Orders strings by String.compareTo, the natural lexicographic order; a null argument throws
 * NullPointerException.
 */
package cn.vellavo.cordova.mysqlite;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
