/*
 * Passes the catalog selection (vendor, collection, category and product ids and names) between
 * screens through static fields, which are shared by every caller for the life of the process. Ids
 * read 0 and names read null until they are set, and each setter simply overwrites the last value.
 */
package com.jalsano.dreamcurtains.helpers;

public class CatalogDataTransfer {

    private static int mVendorId;
    private static int mCollectionId;
    private static int mCategoryId;
    private static int mProductId;
    private static String mVendorName;
    private static String mCollectionName;
    private static String mCategoryName;

    public static int getVendorId() {
        return mVendorId;
    }

    public static void setVendorId(int ivendorId) {
        mVendorId = ivendorId;
    }

    public static int getCollectionId() {
        return mCollectionId;
    }

    public static void setCollectionId(int icollectionId) {
        mCollectionId = icollectionId;
    }

    public static int getCategoryId() {
        return mCategoryId;
    }

    public static void setCategoryId(int icategoryId) {
        mCategoryId = icategoryId;
    }

    public static int getProductId() {
        return mProductId;
    }

    public static void setProductId(int productId) {
        mProductId = productId;
    }

    /**
     * Joins the three names with " / ", and String.format prints null as "null". For example,
     * vendor "A", collection "B" and no category give "A / B / null".
     */
    public static String getProductPath() {
        return String.format("%s / %s / %s", getVendorName(), getCollectionName(), getCategoryName());
    }

    public static String getVendorName() {
        return mVendorName;
    }

    public static void setVendorName(String mVendorName) {
        CatalogDataTransfer.mVendorName = mVendorName;
    }

    public static String getCollectionName() {
        return mCollectionName;
    }

    public static void setCollectionName(String mCollectionName) {
        CatalogDataTransfer.mCollectionName = mCollectionName;
    }

    public static String getCategoryName() {
        return mCategoryName;
    }

    public static void setCategoryName(String mCategoryName) {
        CatalogDataTransfer.mCategoryName = mCategoryName;
    }
}
