/*
 * One entry of TaxationResult's list, holding an id, a seat count and five date or tax values, all
 * as Strings with no parsing or checking.
 */
package com.torrolio.xiaomingcar.vo;

public class TaxationXs {
    /**
     * Both id and seating are Strings here, unlike the int id and seating in TaxationInfo, so
     * moving values between the two needs conversion.
     */
    private String id;
    private String seating;
    private String compulsory_date;
    private String insurance_date;
    private String license_date;
    private String examined_validity;
    /**
     * Its status code sits in TaxationStatus as travel_tax_status.
     */
    private String travel_tax;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeating() {
        return seating;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public String getCompulsory_date() {
        return compulsory_date;
    }

    public void setCompulsory_date(String compulsory_date) {
        this.compulsory_date = compulsory_date;
    }

    public String getInsurance_date() {
        return insurance_date;
    }

    public void setInsurance_date(String insurance_date) {
        this.insurance_date = insurance_date;
    }

    public String getLicense_date() {
        return license_date;
    }

    public void setLicense_date(String license_date) {
        this.license_date = license_date;
    }

    public String getExamined_validity() {
        return examined_validity;
    }

    public void setExamined_validity(String examined_validity) {
        this.examined_validity = examined_validity;
    }

    public String getTravel_tax() {
        return travel_tax;
    }

    public void setTravel_tax(String travel_tax) {
        this.travel_tax = travel_tax;
    }
}
