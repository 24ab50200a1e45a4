/*
 * Payment option record with plan, price and flag fields. Its toString renders every field as one
 * JSON-shaped line.
 */
package com.pelbelor.xxxx.aphone.entity;

public class PayInfoEntity {
    public int id;
    public String name;
    public String title;
    public String promotional_info;// 优惠信息

    public int member_type;
    public int month;
    public int price;
    public String cooperation_product_id;
    public int every_month_price;
    // 1需要选教材，0不需要
    public int need_choose_rj_book;
    public int enable_auto_renew;//1是开通自动续费,0为未开启

    /**
     * Writes all eleven fields in declaration order. The seven int fields go in bare and the four
     * Strings go in quotes, so price 30 gives "price":30 and a null title gives "title":"null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"id\":")
                .append(id);
        sb.append(",\"name\":\"")
                .append(name).append('"');
        sb.append(",\"title\":\"")
                .append(title).append('"');
        sb.append(",\"promotional_info\":\"")
                .append(promotional_info).append('"');
        sb.append(",\"member_type\":")
                .append(member_type);
        sb.append(",\"month\":")
                .append(month);
        sb.append(",\"price\":")
                .append(price);
        sb.append(",\"cooperation_product_id\":\"")
                .append(cooperation_product_id).append('"');
        sb.append(",\"every_month_price\":")
                .append(every_month_price);
        sb.append(",\"need_choose_rj_book\":")
                .append(need_choose_rj_book);
        sb.append(",\"enable_auto_renew\":")
                .append(enable_auto_renew);
        sb.append('}');
        return sb.toString();
    }
}
