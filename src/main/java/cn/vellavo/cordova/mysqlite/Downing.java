/*
 * A plain holder for one filedownlog row: state, size text, progress and row id.
 */
package cn.vellavo.cordova.mysqlite;

public class Downing {
    public String state;
    public String size;
    public Integer progress;
    public Integer id;

    @Override
    public String toString() {
    	 return "Downing [state="+state+", size="+size+", progress="+progress+"]";
    }
}
