/*
 * All six values are strings, timestamp included, and the signature is computed over the others,
 * so each must reach the payment request exactly as received.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * The signed WeChat pay request that weixinPayInterface returns.
 */
public class PaySignInfo {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Named package_str because package is a Java keyword and cannot be a field name.
     */
    private String package_str;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackage_str() {
        return package_str;
    }

    public void setPackage_str(String package_str) {
        this.package_str = package_str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
