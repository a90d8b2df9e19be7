/*
 * Stores one user for the user table, keyed by userid. It holds sign-in state, name, photo,
 * message, a login flag and a binding flag.
 */
package cn.vellavo.app.bean.modelbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class UserBean {
    /**
     * ORMLite needs this no-argument constructor to read rows back into objects.
     */
    public UserBean() {
    }

    /**
     * Sets only userid and istdf; the strings keep their defaults, binded stays "NO" and islogined
     * stays 0.
     */
    public UserBean(int userid, int istdf) {
        this.userid = userid;
        this.istdf = istdf;
    }

    /**
     * As the id, userid identifies the row; a bean left at 0 maps to the row with id 0.
     */
    @DatabaseField(id = true)
    public int userid = 0;

    @DatabaseField
    public String state = "";
    @DatabaseField
    public String aname = "";
    @DatabaseField
    public String meid = "";
    @DatabaseField
    public String aphoto = "";
    @DatabaseField
    public int islogined;
    @DatabaseField
    public int istdf = 0;
    @DatabaseField
    public String msg = "";
    @DatabaseField
    public String binded = "NO";

    @Override
    public String toString() {
        return "UserBean{" +
                "userid=" + userid +
                ", state='" + state + '\'' +
                ", aname='" + aname + '\'' +
                ", meid='" + meid + '\'' +
                ", aphoto='" + aphoto + '\'' +
                ", islogined=" + islogined +
                ", istdf=" + istdf +
                ", msg='" + msg + '\'' +
                ", binded='" + binded + '\'' +
                '}';
    }
}
