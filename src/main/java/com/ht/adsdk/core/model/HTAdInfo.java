/*
 * Immutable holder for one shown ad's revenue figures. The eCPM, revenue, currency and eCPM
 * precision are set once in the constructor and only read back through the getters. Any of them
 * may be null, since nothing checks them.
 */
package com.ht.adsdk.core.model;

/**
 * Revenue information of one shown ad.
 */
public class HTAdInfo {

    private final Double ecpm;
    private final Double revenue;
    private final String currency;
    private final String ecpmPrecision;

    public HTAdInfo(Double ecpm, Double revenue, String currency, String ecpmPrecision) {
        this.ecpm = ecpm;
        this.revenue = revenue;
        this.currency = currency;
        this.ecpmPrecision = ecpmPrecision;
    }

    public Double getEcpm() {
        return ecpm;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEcpmPrecision() {
        return ecpmPrecision;
    }
}
