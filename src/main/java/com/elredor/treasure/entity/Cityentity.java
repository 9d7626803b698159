package com.elredor.treasure.entity;

/**
 * The city lookup's object: the caller's ip (cip) and the city name (cname).
 */
public class Cityentity {

    /**
     * Gson fills these by name; each is null when the reply lacks it.
     */
    private String cip;
    private String cname;

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }
}
