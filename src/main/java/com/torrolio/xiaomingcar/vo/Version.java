/*
 * Holds one app version record: version number, explanation text, an address, a release date and
 * three integer fields, forced, id and phoneSys. Values are stored as given; nothing here compares
 * version numbers or interprets the codes.
 */
package com.torrolio.xiaomingcar.vo;

public class Version {

    private String address;
    /**
     * Kept as an int rather than a boolean, so how its values are read is up to callers.
     */
    private int forced;
    private int id;
    private int phoneSys;
    /**
     * Stored as a raw long; this class attaches no unit to it.
     */
    private long releaseDate;
    private String verexplain;
    private String versionNum;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhoneSys() {
        return phoneSys;
    }

    public void setPhoneSys(int phoneSys) {
        this.phoneSys = phoneSys;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getVerexplain() {
        return verexplain;
    }

    public void setVerexplain(String verexplain) {
        this.verexplain = verexplain;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

}
