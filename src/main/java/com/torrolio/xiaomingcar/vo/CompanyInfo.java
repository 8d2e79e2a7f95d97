/*
 * Holds five HTML strings, one per company information page. Each is stored as given and is null
 * until set, so a page loader must handle a missing entry.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * The company's pages, each an HTML string.
 */
public class CompanyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each field holds markup rather than plain text, so showing one directly as text shows the
     * tags.
     */
    private String contact;
    private String employment;
    private String introduction;
    private String culture;
    private String protocol;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

}
