/*
 * Maps a row of the orderdetails table through ORMLite as one product line of an order, referenced
 * by OrderId. Each line holds product data, measurements, quantity, price, total, notes and a
 * registration time. The numeric fields are primitives, so unset values read as 0 rather than
 * null. Total is stored as given rather than computed from Qty and Price, so a caller changing
 * either must set Total as well.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "orderdetails")
public class OrderDetailModel {
    /**
     * Primitive int key generated on insert; ORMLite treats 0 as not yet assigned and writes the
     * generated value back after the row is created.
     */
    @DatabaseField(generatedId = true)
    private int OrderDetailId;

    @DatabaseField
    private int OrderId;

    @DatabaseField
    private int ProductId;

    @DatabaseField
    private String ProductName;

    /**
     * A byte, so only values from -128 to 127 fit; a larger number passed through a cast wraps,
     * for example (byte) 200 stores -56.
     */
    @DatabaseField
    private byte ProductType;

    /**
     * The measurements and money amounts are single-precision floats, so a value such as 0.1 is
     * held only approximately.
     */
    @DatabaseField
    private float Width;

    @DatabaseField
    private float Height;

    @DatabaseField
    private float Sewing;

    @DatabaseField
    private float Qty;

    @DatabaseField
    private float Price;

    @DatabaseField
    private float Total;

    @DatabaseField
    private String Notes;

    /**
     * Has no DATE_LONG setting, so it uses ORMLite's default Date mapping.
     */
    @DatabaseField
    private Date RegistrationDate;

    public int getOrderDetailId() {
        return OrderDetailId;
    }

    public void setOrderDetailId(int orderDetailId) {
        OrderDetailId = orderDetailId;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public byte getProductType() {
        return ProductType;
    }

    public void setProductType(byte productType) {
        ProductType = productType;
    }

    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public float getSewing() {
        return Sewing;
    }

    public void setSewing(float sewing) {
        Sewing = sewing;
    }

    public float getQty() {
        return Qty;
    }

    public void setQty(float qty) {
        Qty = qty;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public Date getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        RegistrationDate = registrationDate;
    }
}
