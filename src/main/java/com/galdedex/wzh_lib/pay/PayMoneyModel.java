/*
 * A serializable bean that carries one payment: the amount, whether the VIP price applies, the pay
 * channel, the server's order string and the outcome. WzhPayApp picks Alipay or WeChat from the
 * channel, then writes the success flag back after an Alipay result.
 */
package com.galdedex.wzh_lib.pay;

import com.galdedex.wzh_lib.enums.WzhPayType;

import java.io.Serializable;

/**
 * describe: 金额支付实体
 */
public class PayMoneyModel implements Serializable {
    private boolean isVip;/*是否为VIP会员价*/
    private float payMoney;/*支付钱*/
    private WzhPayType orderPayType;/*支付类型*/
    /**
     * Must be non-empty, or WzhPayApp.pay does nothing. For Alipay it goes to the SDK unchanged;
     * for WeChat it is JSON that is parsed into WxPayModel.
     */
    private String orderInfo;/*请求返回的支付信息*/
    private boolean isSuccess;/*是否支付成功*/

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public WzhPayType getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(WzhPayType orderPayType) {
        this.orderPayType = orderPayType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
