/*
 * The JSON target for the WeChat order string. WzhPayApp parses orderInfo into it with WzhGson and
 * copies the ids, nonce, timestamp and signature into a WeChat PayReq. The fields are public and
 * are not validated.
 */
package com.galdedex.wzh_lib.pay;

import java.io.Serializable;

/**
 * 微信支付实体
 */
public class WxPayModel implements Serializable {
    public String appid;
    public String noncestr;
    public String wxPackage;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    @Override
    public String toString() {
        return "WxPayInfo{" +
                "appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", wxPackage='" + wxPackage + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
