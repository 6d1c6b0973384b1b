/*
 * Holds two pairs of Integers, a local and a server id for a customer and for an order, as a plain
 * object with no table mapping. Each value stays null until set, and no code here checks or
 * relates the pairs.
 */
package com.jalsano.dreamcurtains.sync.models;

public class OrderResultModel {
    private Integer CustomerLocalId;

    private Integer CustomerServerId;

    private Integer OrderLocalId;

    private Integer OrderServerId;

    public Integer getCustomerLocalId() {
        return CustomerLocalId;
    }

    public void setCustomerLocalId(Integer customerLocalId) {
        CustomerLocalId = customerLocalId;
    }

    public Integer getCustomerServerId() {
        return CustomerServerId;
    }

    public void setCustomerServerId(Integer customerServerId) {
        CustomerServerId = customerServerId;
    }

    public Integer getOrderLocalId() {
        return OrderLocalId;
    }

    public void setOrderLocalId(Integer orderLocalId) {
        OrderLocalId = orderLocalId;
    }

    public Integer getOrderServerId() {
        return OrderServerId;
    }

    public void setOrderServerId(Integer orderServerId) {
        OrderServerId = orderServerId;
    }
}
