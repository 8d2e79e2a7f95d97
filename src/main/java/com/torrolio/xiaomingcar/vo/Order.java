/*
 * Carries one service order as the order list holds it: ids and status codes, money amounts, the
 * booked time, the car and its identifiers, the contact, the mileage and the accepting party's
 * name. Every field is a plain value stored by its setter with no checks, and the two status
 * fields are integer codes. Because it is Serializable with a fixed version id, a whole order can
 * be handed on or stored as one object.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * A service order.
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String id, so compare it with equals, not ==.
     */
    private String orderId;
    /**
     * 0 submitted, 1 cancelled, 2 accepted, 3 price confirmed, 4 finished, 5 commented.
     */
    private int orderStat;
    /**
     * 0 unpaid, 1 paid by WeChat, 2 cash unpaid, 3 paid in cash.
     */
    private int payStatus;
    /**
     * Nothing here computes payCount from pay_work and discount; each value is stored as set.
     */
    private double payCount;
    private double pay_work;
    private double discount;
    private String name;
    /**
     * time and createTime are unparsed text, so parse them before comparing.
     */
    private String time;
    private String createTime;
    private String brand;
    private String series;
    private String model;
    /**
     * carNum, car_frame_num and engine_num hold the car's plate, frame and engine numbers as text
     * with no format check.
     */
    private String carNum;
    private String car_frame_num;
    private String engine_num;
    private String contactName;
    private String mobile;
    private String address;
    /**
     * Whole kilometres as an int, 0 until set.
     */
    private int kilometersNum;
    private String orderAccepterName;
    private String msg;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStat() {
        return orderStat;
    }

    public void setOrderStat(int orderStat) {
        this.orderStat = orderStat;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getPayCount() {
        return payCount;
    }

    public void setPayCount(double payCount) {
        this.payCount = payCount;
    }

    public double getPay_work() {
        return pay_work;
    }

    public void setPay_work(double pay_work) {
        this.pay_work = pay_work;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCar_frame_num() {
        return car_frame_num;
    }

    public void setCar_frame_num(String car_frame_num) {
        this.car_frame_num = car_frame_num;
    }

    public String getEngine_num() {
        return engine_num;
    }

    public void setEngine_num(String engine_num) {
        this.engine_num = engine_num;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getKilometersNum() {
        return kilometersNum;
    }

    public void setKilometersNum(int kilometersNum) {
        this.kilometersNum = kilometersNum;
    }

    public String getOrderAccepterName() {
        return orderAccepterName;
    }

    public void setOrderAccepterName(String orderAccepterName) {
        this.orderAccepterName = orderAccepterName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
