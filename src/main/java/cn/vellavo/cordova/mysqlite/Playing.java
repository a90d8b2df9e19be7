/*
 * A plain holder for one fileplaylog row: current index, progress and size text.
 */
package cn.vellavo.cordova.mysqlite;

public class Playing {
	public Integer curindex;
    public Integer progress;
    public String size;
	@Override
	public String toString() {
		 return "Playing [curindex="+curindex+", progress="+progress+", size="+size+"]";
    }
}
