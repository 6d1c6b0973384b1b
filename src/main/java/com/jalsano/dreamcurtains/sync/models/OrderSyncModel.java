/*
 * Holds one updated order, its detail lines and the customer who updated it, read and set through
 * getters and setters; nothing here checks or links the three values, so any of them may be null.
 */
package com.jalsano.dreamcurtains.sync.models;

import java.util.List;

public class OrderSyncModel {
    /**
     * Güncellenen siparişin bilgileri
     */
    private OrderModel Order;

    public OrderModel getOrder() {
        return Order;
    }

    public void setOrder(OrderModel order) {
        this.Order = order;
    }

    /**
     * Güncellenen siparişin detayları
     */
    private List<OrderDetailModel> OrderDetails;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up here.
     */
    public List<OrderDetailModel> getOrderDetails() {
        return OrderDetails;
    }

    public void setOrderDetails(List<OrderDetailModel> orderDetails) {
        this.OrderDetails = orderDetails;
    }

    /**
     * Güncelleyen müşterinin bilgileri
     */
    private CustomerModel Customer;

    public CustomerModel getCustomer() {
        return Customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.Customer = customer;
    }
}
