/*
 * Holds a year, an index and a total as strings behind getters only; the empty constructor leaves
 * all three null.
 */
package com.selnotor.businessrun.oa.workreport.model;

public class REPORT_STATISTIC {
    private String index;          //日报序号
    private String total;           //一月或一周的此部分的日报总数目
    private String year;  //年份

    public REPORT_STATISTIC(){
    }

    public String getYear() {
        return year;
    }

    public String getIndex() {
        return index;
    }

    public String getTotal() {
        return total;
    }
}
