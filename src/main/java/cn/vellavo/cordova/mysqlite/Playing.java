package cn.vellavo.cordova.mysqlite;

public class Playing {
	public Integer curindex;
    public Integer progress;
    public String size;
	@Override
	public String toString() {
		 String str="Playing [curindex="+curindex+", progress="+progress+", size="+size+"]";
         return str;
    }
}
