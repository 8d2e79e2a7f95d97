/*
 * Stands apart from WrapperEntity, so success is read from resultcode rather than msgCode, and the
 * violations sit one level down in result.lists.
 */
package com.torrolio.xiaomingcar.vo;

import java.util.ArrayList;

/**
 * Answer of juhe_search_peccancy, which has its own envelope: resultcode (200 is success),
 * reason, and result.lists.
 */
public class ViolationWrapper {

    private int resultcode;
    private String reason;
    private ViolationResult result;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ViolationResult getResult() {
        return result;
    }

    public void setResult(ViolationResult result) {
        this.result = result;
    }

    /**
     * Inner holder for the lists array; a caller reaches the violations through
     * getResult().getLists(), and either step is null when that part was never set.
     */
    public static class ViolationResult {

        private ArrayList<Violation> lists;

        public ArrayList<Violation> getLists() {
            return lists;
        }

        public void setLists(ArrayList<Violation> lists) {
            this.lists = lists;
        }
    }

}
