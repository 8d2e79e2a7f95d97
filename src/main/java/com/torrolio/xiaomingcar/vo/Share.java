/*
 * Plain holder pairing share text with an integer share_id; neither field is checked, so null text
 * and a zero id are both possible.
 */
package com.torrolio.xiaomingcar.vo;

public class Share {
    private String share;

    private int share_id;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }
}
