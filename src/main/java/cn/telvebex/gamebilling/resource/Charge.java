/*
 * Describes an online charge resource: purchase URL, SMS text, check string, SMS code and three
 * IDs, filled through a ResourceClass registered as type "resource". The static charge method
 * builds query arguments from the billing code, phone number and verify code. It sends a GET to
 * the given URL through NetRequest and reports the outcome to a ChargeCallback. Without a callback
 * it shows a message on the GameInterface context. The instance fields are not used by charge;
 * callers pass the URL in themselves.
 */
package cn.telvebex.gamebilling.resource;

import android.text.TextUtils;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.request.NetRequest;
import cn.telvebex.gamebilling.request.RequestArgs;
import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.callback.BaseCallback;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * Online计费信息
 *
 */
public class Charge extends Resource {

    /**
     * URL of the purchase endpoint, from "usr-buy-url"; a suitable value for charge's buyUrl.
     */
    private String mBuyUrl;
    private String mBuySms;
    private String mBuySmsCheck;
    private String mBuySmsCode;
    
    /**
     * The three "usr-tb-*" IDs, kept as the raw strings the attributes supplied.
     */
    private String mOnlineGameCID;
    private String mOnlineGameCHID;
    private String mOnlineGameCPID;
    
    /**
     * Same pattern as BillingConfig: a factory for blank instances plus string get/set pairs keyed
     * by attribute name.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Charge.class, "resource") {
			
			@Override
			public Resource factory() {
				return new Charge();
			}
		};
        // Values are stored as given, with no parsing; a missing attribute leaves the field null.
        klass.getAttributes().put("usr-buy-url", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mBuyUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mBuyUrl;
            }
        });
        klass.getAttributes().put("usr-buy-sms", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mBuySms = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mBuySms;
            }
        });
        klass.getAttributes().put("sms-check-string", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mBuySmsCheck = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mBuySmsCheck;
            }
        });
        klass.getAttributes().put("usr-buy-smscode", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mBuySmsCode = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mBuySmsCode;
            }
        });
        klass.getAttributes().put("usr-tb-cid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mOnlineGameCID = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mOnlineGameCID;
            }
        });
        klass.getAttributes().put("usr-tb-chid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mOnlineGameCHID = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mOnlineGameCHID;
            }
        });
        klass.getAttributes().put("usr-tb-cpid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Charge) resource).mOnlineGameCPID = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Charge) resource).mOnlineGameCPID;
            }
        });

        return klass;
    }
    
    /**
     * buyUrl is used as the request path, so it must not be null; only the three parameters that
     * are not empty are sent as query arguments.
     */
    public static void charge(final String buyUrl, final String billingCode, String phoneNumber, String verifyCode, final ChargeCallback callback){
        RequestArgs args = new RequestArgs();
        // TextUtils.isEmpty is true for both null and "", so e.g. a null phone number simply omits
        // "uAccount" instead of sending an empty value.
        if(!TextUtils.isEmpty(billingCode))
            args.put("Pi", billingCode);
        if(!TextUtils.isEmpty(phoneNumber))
            args.put("uAccount", phoneNumber);
        if(!TextUtils.isEmpty(verifyCode))
            args.put("VERICODE", verifyCode);

        // The anonymous NetRequest fixes method and path and sends the results to the callback
        // through its overrides.
        NetRequest req = new NetRequest(args) {
            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return buyUrl;
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a callback the success toast is skipped; the caller decides what to show.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    // Needs a live GameInterface instance, since getInstance() is dereferenced
                    // directly.
                    Util.showMessage(GameInterface.getInstance().getContext(), ResourcesUtil.getString("gc_billing_ok"));
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    // The callback receives the failure text from getRString; the exception
                    // message passed to onFailure is not forwarded.
                    callback.onFailure(ResourcesUtil.getRString("gc_billing_fail"));
                } else {
                    Util.showMessage(GameInterface.getInstance().getContext(),
                            ResourcesUtil.getString("gc_billing_fail"));
                }
            }
        };
        // launch() starts the request; results come back only through onSuccess or onFailure
        // above.
        req.launch();
    }
    
    public void setBuyUrl(String buyUrl) {
        this.mBuyUrl = buyUrl;
    }

    public String getBuyUrl() {
        return mBuyUrl;
    }

    public void setBuySms(String buySms) {
        this.mBuySms = buySms;
    }

    public String getBuySms() {
        return mBuySms;
    }

    public void setBuySmsCode(String buySmsCode) {
        this.mBuySmsCode = buySmsCode;
    }

    public String getBuySmsCode() {
        return mBuySmsCode;
    }

    public void setBuySmsCheck(String buySmsCheck) {
        this.mBuySmsCheck = buySmsCheck;
    }

    public String getBuySmsCheck() {
        return mBuySmsCheck;
    }

    public void setOnlineGameCID(String onlineGameCID) {
        this.mOnlineGameCID = onlineGameCID;
    }

    public String getOnlineGameCID() {
        return mOnlineGameCID;
    }

    public void setOnlineGameCHID(String onlineGameCHID) {
        this.mOnlineGameCHID = onlineGameCHID;
    }

    public String getOnlineGameCHID() {
        return mOnlineGameCHID;
    }

    public void setOnlineGameCPID(String onlineGameCPID) {
        this.mOnlineGameCPID = onlineGameCPID;
    }

    public String getOnlineGameCPID() {
        return mOnlineGameCPID;
    }

    /**
     * Adds a no-argument success hook to BaseCallback; failure is reported through the
     * onFailure(String) call that charge makes.
     */
    public static abstract class ChargeCallback extends BaseCallback {

        public abstract void onSuccess();

    }

}
