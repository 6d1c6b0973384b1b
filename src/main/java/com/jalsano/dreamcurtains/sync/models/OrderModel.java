/*
 * Maps a row of the orders table through ORMLite. Each row has a database-generated OrderId,
 * ClientId and CustomerId links, an order date, a stored total and two flags. The flags and Total
 * are primitives, so they default to false and 0, and nothing here computes Total.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "orders")
public class OrderModel {
    /**
     * Null until the row is inserted and ORMLite writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    private Integer OrderId;

    @DatabaseField
    private Integer ClientId;

    @DatabaseField
    private Date OrderDate;

    @DatabaseField
    private float Total;

    @DatabaseField
    private boolean NoQuotation;

    @DatabaseField
    private boolean IsClosed;

    @DatabaseField
    private Integer CustomerId;

    public Integer getOrderId() {
        return OrderId;
    }

    public void setOrderId(Integer orderId) {
        OrderId = orderId;
    }

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        ClientId = clientId;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public boolean isNoQuotation() {
        return NoQuotation;
    }

    public void setNoQuotation(boolean noQuotation) {
        NoQuotation = noQuotation;
    }

    /**
     * Reads the IsClosed field; the column name follows the field name, not the name of this
     * accessor.
     */
    public boolean isClosed() {
        return IsClosed;
    }

    public void setClosed(boolean closed) {
        IsClosed = closed;
    }

    public Integer getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(Integer customerId) {
        CustomerId = customerId;
    }
}
