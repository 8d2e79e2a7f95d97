/*
 * One selectable row of a maintenance booking: a named item within a group, with its material
 * price, labour price, minimum labour price and a checked flag for selection state.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * One product or service of a maintenance booking.
 */
public class GoodsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 marks the labour row.
     */
    private int id;
    private int groupId;
    private String groupName;
    private String care_project_name;
    /**
     * Amounts are doubles, so a total of several rows may need rounding to two places for display.
     */
    private double pay_material;
    private double pay_work;
    /**
     * Stored beside pay_work; nothing in this class enforces that pay_work is at least this value.
     */
    private double min_pay_work;
    /**
     * false until set. As a plain non-transient field it is serialized with the rest, so a
     * serialized copy keeps the selection.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCare_project_name() {
        return care_project_name;
    }

    public void setCare_project_name(String care_project_name) {
        this.care_project_name = care_project_name;
    }

    public double getPay_material() {
        return pay_material;
    }

    public void setPay_material(double pay_material) {
        this.pay_material = pay_material;
    }

    public double getPay_work() {
        return pay_work;
    }

    public void setPay_work(double pay_work) {
        this.pay_work = pay_work;
    }

    public double getMin_pay_work() {
        return min_pay_work;
    }

    public void setMin_pay_work(double min_pay_work) {
        this.min_pay_work = min_pay_work;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
