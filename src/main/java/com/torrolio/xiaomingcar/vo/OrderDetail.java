/*
 * One priced line of an order, with project and item names and the material cost and price as
 * doubles; unlike Order, it is not Serializable.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * One line item of an order.
 */
public class OrderDetail {

    private String project_name;
    private String name;
    /**
     * pay_material and price are separate values; nothing here adds them together.
     */
    private double pay_material;
    private double price;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPay_material() {
        return pay_material;
    }

    public void setPay_material(double pay_material) {
        this.pay_material = pay_material;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
