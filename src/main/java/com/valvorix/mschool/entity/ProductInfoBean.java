/*
 * Holds a product's identifiers, expiry text and button colour as strings, with plain accessors
 * and Java serialization; values are stored unchanged.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

public class ProductInfoBean implements Serializable {

    // 集合ID
    private String productIdExpires;

    // 单价
    private String productId;
    
    // 天数
    private String expiresTime;
    
    // 按钮背景色
    private String buttonColor;

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIdExpires() {
        return productIdExpires;
    }

    public void setProductIdExpires(String productIdExpires) {
        this.productIdExpires = productIdExpires;
    }

    /**
     * expiresTime is kept as raw text; callers do any conversion to a number, not this class.
     */
    public String getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(String expiresTime) {
        this.expiresTime = expiresTime;
    }
}
