/*
 * Holds five integer status codes, one each for the compulsory date, examined validity, insurance
 * date, license date and travel tax. Values are stored as given with no range check; a field never
 * set reads as 0, so 0 cannot be told apart from an absent code.
 */
package com.torrolio.xiaomingcar.vo;

public class TaxationStatus {
    private int compulsory_date_status;

    private int examined_validity_status;

    private int insurance_date_status;

    private int license_date_status;

    /**
     * Pairs by name with the travel_tax string in TaxationXs; TaxationInfo has no field of that
     * name.
     */
    private int travel_tax_status;

    public int getExamined_validity_status() {
        return examined_validity_status;
    }

    public void setExamined_validity_status(int examined_validity_status) {
        this.examined_validity_status = examined_validity_status;
    }

    public int getTravel_tax_status() {
        return travel_tax_status;
    }

    public void setTravel_tax_status(int travel_tax_status) {
        this.travel_tax_status = travel_tax_status;
    }

    public int getCompulsory_date_status() {
        return compulsory_date_status;
    }

    public void setCompulsory_date_status(int compulsory_date_status) {
        this.compulsory_date_status = compulsory_date_status;
    }

    public int getInsurance_date_status() {
        return insurance_date_status;
    }

    public void setInsurance_date_status(int insurance_date_status) {
        this.insurance_date_status = insurance_date_status;
    }

    public int getLicense_date_status() {
        return license_date_status;
    }

    public void setLicense_date_status(int license_date_status) {
        this.license_date_status = license_date_status;
    }
}
