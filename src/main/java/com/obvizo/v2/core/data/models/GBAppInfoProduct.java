package com.obvizo.v2.core.data.models;

import java.io.Serializable;

/** A product the app sells: its id in the store */
public class GBAppInfoProduct implements Serializable {
    private final String productStoreId;

    public GBAppInfoProduct(String productStoreId) {
        this.productStoreId = productStoreId;
    }

    public String getProductStoreId() { return productStoreId; }
}
