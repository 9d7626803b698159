/*
 * Carries a message together with optional date, name, symbol and contractTypeId strings, and each
 * constructor fills a different subset while the fields it skips stay null. mMsg and date have
 * getters but no setters, so nothing in this class changes them after construction. name, symbol
 * and contractTypeId can still be changed through their setters.
 */
package com.elredor.treasure.entity;

public class FirstEvent {
    private String mMsg;
    private String date;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getContractTypeId() {
        return contractTypeId;
    }

    public void setContractTypeId(String contractTypeId) {
        this.contractTypeId = contractTypeId;
    }

    private String name;
    private String symbol;
    private String contractTypeId;

    public FirstEvent(String msg) {
        mMsg = msg;
    }
    public FirstEvent(String msg, String time) {
        mMsg = msg;
        date =time;
    }

    public FirstEvent(String msg, String name, String symbol, String contractTypeId) {
        this.mMsg = msg;
        this.name = name;
        this.symbol = symbol;
        this.contractTypeId = contractTypeId;
    }

    public String getMsg() {
        return mMsg;
    }
    public String getDate() {
        return date;
    }

    /**
     * Prints only mMsg and date; name, symbol and contractTypeId never appear in the output.
     */
    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\''  +  "date='" + date +'\''+
                '}';
    }
}
