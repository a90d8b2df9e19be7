/*
 * Stores one search keyword per row of the lastso table.
 */
package cn.vellavo.app.bean.modelbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lastso")
public class SoBean {
    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public SoBean() {
    }

    public SoBean(String kw) {
        this.kw = kw;
    }

    /**
     * Filled by the database on create, so repeated keywords get separate rows.
     */
    @DatabaseField(generatedId = true)
    public int _id;

    @DatabaseField
    public String kw = "";
}
