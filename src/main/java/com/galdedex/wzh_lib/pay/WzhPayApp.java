/*
 * Starts a payment for a PayMoneyModel through Alipay or WeChat, chosen by the model's pay type.
 * The constructor puts the same model object in the instance field and in
 * WzhStaticVariable.sPayMoneyModel, so later updates are visible through both. For Alipay, the SDK
 * call runs on a new thread and its result map goes to the handler. The handler reports success,
 * the model's flag is set, and then the caller's finish listener runs. For WeChat, only the
 * request is sent to the WeChat app; this class reports no result for it.
 */
package com.galdedex.wzh_lib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdedex.wzh_lib.enums.WzhPayType;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.other.WzhStaticVariable;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.Map;

/**
 * describe: 支付的app
 */
public class WzhPayApp {
    private OnAliPayListener mOnAliPayListener;
    private PayMoneyModel mPayMoneyModel;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs WzhPayApp. Construct this class on a thread with a looper, such as the main
     * thread, or the field initializer throws. Only resultStatus "9000" counts as success; any
     * other status, including null, reports failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResultModel payResult = new PayResultModel((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (mOnAliPayListener != null)
                mOnAliPayListener.onAliPaySuccessOrFail(TextUtils.equals(resultStatus, "9000"));
        }
    };

    public WzhPayApp(PayMoneyModel payMoneyModel) {
        this.mPayMoneyModel = payMoneyModel;
        WzhStaticVariable.sPayMoneyModel = payMoneyModel;
    }

    /**
     * 金钱支付
     *
     * @param wxAppId                请求微信时传入的appId
     * @param onAliPayFinishListener 支付完成回调
     */
    public void pay(Activity activity, String wxAppId, onAliPayFinishListener onAliPayFinishListener) {
        // Returns silently on a null activity, a null model or an empty order string; no listener
        // is called in those cases.
        if (activity == null || mPayMoneyModel == null)
            return;
        String orderInfo = mPayMoneyModel.getOrderInfo();
        if (TextUtils.isEmpty(orderInfo))
            return;
        WzhPayType orderPayType = mPayMoneyModel.getOrderPayType();
        if (orderPayType == WzhPayType.ALIPAY_TYPE) {
            alipayPay(activity, orderInfo, new OnAliPayListener() {
                @Override
                public void onAliPaySuccessOrFail(boolean isSuccess) {
                    // Runs on the handler's thread once the Alipay result arrives, and writes into
                    // the same model object that the static field already holds.
                    mPayMoneyModel.setSuccess(isSuccess);
                    WzhStaticVariable.sPayMoneyModel = mPayMoneyModel;
                    if (onAliPayFinishListener != null) onAliPayFinishListener.onAliPayFinish();
                }
            });
        } else if (orderPayType == WzhPayType.WECHAT_TYPE) {
            wechatPay(activity, wxAppId, orderInfo);
        }
    }

    /**
     * 阿里支付
     */
    private void alipayPay(final Activity activity, final String orderInfo, final OnAliPayListener onAliPayListener) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the calling
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // Set just before posting, so that handleMessage finds this call's listener when
                // it runs.
                mOnAliPayListener = onAliPayListener;
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void wechatPay(Context context, String wxAppId, String orderInfo) {
        // A null parse result ends the call with no toast and no callback.
        WxPayModel wxPayInfo = WzhGson.fromJson(orderInfo, WxPayModel.class);
        if (wxPayInfo == null)
            return;
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
            // 支持微信支付的最低 SDK 版本
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (!isPaySupported) {
                WzhUiUtil.showToast("您的微信版本不支持微信支付，请下载最新版的微信后再试");
                return;
            }
            PayReq request = new PayReq();
            request.appId = wxAppId;
            request.partnerId = wxPayInfo.partnerid;
            request.prepayId = wxPayInfo.prepayid;
            request.nonceStr = wxPayInfo.noncestr;
            request.timeStamp = wxPayInfo.timestamp;
            request.packageValue = "Sign=WXPay";
            request.sign = wxPayInfo.sign;
            api.registerApp(wxAppId);
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付完成回调
     */
    public interface onAliPayFinishListener {
        void onAliPayFinish();
    }

    /**
     * 阿里支付回调
     */
    private interface OnAliPayListener {
        void onAliPaySuccessOrFail(boolean isSuccess);
    }
}
