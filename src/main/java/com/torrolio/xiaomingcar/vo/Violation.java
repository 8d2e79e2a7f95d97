/*
 * One violation record: date, area, act and code as text, money and fen as ints, and a handled
 * code.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * One traffic violation.
 */
public class Violation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String area;
    private String act;
    private String code;
    /**
     * An int that is 0 when unset, so a zero amount and a missing one look the same.
     */
    private int money;
    private int fen;
    /**
     * 0 unprocessed.
     */
    private int handled;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getFen() {
        return fen;
    }

    public void setFen(int fen) {
        this.fen = fen;
    }

    public int getHandled() {
        return handled;
    }

    public void setHandled(int handled) {
        this.handled = handled;
    }

}
