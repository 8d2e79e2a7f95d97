/*
 * Describes a page to open in a web view: a title in name, the page address in wapURL, plus desc,
 * bannerImage and data strings. MapChooserWidget fills name and wapURL and hands the object to
 * WebActivity.enterActivity.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

public class WebViewEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -2530864757280156514L;

    private String desc;

    private String bannerImage;

    private String data;

    /**
     * 显示的标题
     */
    private String name;

    /**
     * 页面的url
     */
    private String wapURL;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWapURL() {
        return wapURL;
    }

    public void setWapURL(String wapURL) {
        this.wapURL = wapURL;
    }

}
