/*
 * Holds one order's fields as text, each starting as "" and goodslist as an empty list, so a list
 * row can be drawn from an order whose fields were never set. The income list reuses status and
 * distance for other values, so what a field holds depends on the screen that filled it.
 */
package com.ixvafen.tohome.seller.model;

import java.util.ArrayList;

/** One order as the order lists show it; every value is the server's text. */
public class Order {
    private String orderId = "";
    private String orderCode = "";
    private String createTime = "";
    /**
     * Besides order state, CashOrderDayListAdapter reads this as a refund state: "1" and "2" get
     * refund labels, and anything else reads as completed.
     */
    private String status = "";
    private String deliveryTime = "";
    /**
     * Holds an item count in the income list, which shows it as 共N件; nothing here checks that it
     * is numeric.
     */
    private String distance = "";
    private String userName = "";
    private String userPhone = "";
    private String address = "";
    private String serviceCost = "";
    /**
     * Money values stay strings; views format them with TCUtils.toTwoZero when they draw them.
     */
    private String totalCost = "";
    private String buyIMId = "";
    private String orderCancelTime = "";
    /**
     * Kept apart from status; the income list reads its refund state from status, not from here.
     */
    private String refundStatus = "";
    private String refundAmount = "";
    private String refundReason = "";
    /**
     * The order's products, one Ware each; the income row draws one sub-row for each entry.
     */
    private ArrayList<Ware> goodslist = new ArrayList<Ware>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(String serviceCost) {
        this.serviceCost = serviceCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getBuyIMId() {
        return buyIMId;
    }

    public void setBuyIMId(String buyIMId) {
        this.buyIMId = buyIMId;
    }

    public String getOrderCancelTime() {
        return orderCancelTime;
    }

    public void setOrderCancelTime(String orderCancelTime) {
        this.orderCancelTime = orderCancelTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Ware> getGoodslist() {
        return goodslist;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show in the order.
     */
    public void setGoodslist(ArrayList<Ware> goodslist) {
        this.goodslist = goodslist;
    }
}
