/*
 * Carries the string fields of a payment order or callback, all null until set.
 */
package cn.vellavo.app.bean;

public class PayCbBean {
    public String partnerid;
    public String prepayid;
    public String subject;
    public String noncestr;
    public String timestamp;
    public String notifyUrl;
    public String body;
    public String sign;
    public String price;
    public String appid;
    public String tradeNo;

    /**
     * Prints all eleven fields, but in a different order from the declarations, so reading the
     * text needs the labels rather than the position.
     */
    @Override
    public String toString() {
        return "PayCbBean{" +
                "tradeNo='" + tradeNo + '\'' +
                ", subject='" + subject + '\'' +
                ", body='" + body + '\'' +
                ", price='" + price + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", sign='" + sign + '\'' +
                ", appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
