/*
 * Plain bean whose public field names double as the submitted keys, so renaming a field changes
 * the payload. is_del is an int that defaults to 0, so a newly built Grade counts as kept until it
 * is set to 1.
 */
package com.selnotor.businessrun.crm.model;

import java.io.Serializable;

/**
 * 客户等级的提交项（040301 的 levels）。经 Gson 序列化：
 * 保留的等级带 level_name、discount（新等级没有 level_id），删除的等级只带 level_id 和 is_del=1。
 */
public class Grade implements Serializable {

    public String level_id;
    public int is_del;          // 1为删除
    public String level_name;
    /**
     * Held as a string, and its range is not checked in this class.
     */
    public String discount;     // 折扣，1-99

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

}
