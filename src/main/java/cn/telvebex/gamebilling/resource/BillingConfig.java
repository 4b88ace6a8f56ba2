/*
 * Holds the billing framework settings: game name, CP name, phone, billing interval and four
 * boolean switches. getResourceClass builds a ResourceClass for the "billingconfig" type whose
 * factory creates instances. Its attribute map binds each named string attribute to one field
 * through get/set pairs. This lets the generic Resource machinery fill and read the object from
 * string values. The setters and getters give typed access to the same fields.
 */
package cn.telvebex.gamebilling.resource;

import cn.telvebex.sdk.attribute.StringAttribute;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.resource.ResourceClass;

/**
 * 计费框架配置
 *
 */
public class BillingConfig extends Resource {
    
    /**
     * 默认的计费间隔时长，60000毫秒
     */
    private static final int DEFAULT_BILLING_TIME=60000;
    
    /**
     * Set from the "gamename" attribute.
     */
    private String mName;
    private String mCpName;
    private String mTel;
    /**
     * Billing interval in milliseconds, read and written as text through "gametime".
     */
    private int mTimeBilling;
    /**
     * The four booleans default to false, because the constructor does not set them.
     */
    private boolean mNeedGetUserInfo;
    private boolean mNeedSoundAsk;
    private boolean mNetBilling;
    private boolean mNeedLogo;
    
    /**
     * Strings start empty rather than null and the interval starts at 60000, so getters return
     * usable values before any attribute is applied.
     */
    public BillingConfig() {
        mName = "";
        mCpName = "";
        mTel = "";
        mTimeBilling = DEFAULT_BILLING_TIME;
    }

    /**
     * A new ResourceClass is built on each call; AdditionalActivity registers it before reading
     * the config.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(BillingConfig.class, "billingconfig") {
			
			// Called by the resource framework to get a blank instance that has the constructor
			// defaults.
			@Override
			public Resource factory() {
				return new BillingConfig();
			}
		};
        // Keys are attribute names as given to the Resource framework; each pair casts the
        // resource, so it is meant only for BillingConfig instances.
        klass.getAttributes().put("gamename", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((BillingConfig) resource).mName;
            }
        });
        klass.getAttributes().put("cpname", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mCpName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((BillingConfig) resource).mCpName;
            }
        });
        klass.getAttributes().put("gametel", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mTel = value;
            }

            @Override
            public String get(Resource resource) {
                return ((BillingConfig) resource).mTel;
            }
        });
        // Integer.parseInt throws NumberFormatException for text such as "60s" or an empty value;
        // "30000" sets a 30-second interval.
        klass.getAttributes().put("gametime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mTimeBilling = Integer.parseInt(value);
            }

            @Override
            public String get(Resource resource) {
                // Formats the interval back as decimal text, e.g. 60000 becomes "60000".
                return String.valueOf(((BillingConfig) resource).mTimeBilling);
            }
        });
        // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes", empty or
        // null all give false.
        klass.getAttributes().put("isneednetuserinfo", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mNeedGetUserInfo = Boolean.parseBoolean(value);
            }

            @Override
            public String get(Resource resource) {
                return String.valueOf(((BillingConfig) resource).mNeedGetUserInfo);
            }
        });
        klass.getAttributes().put("isneedsound", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mNeedSoundAsk = Boolean.parseBoolean(value);
            }

            @Override
            public String get(Resource resource) {
                return String.valueOf(((BillingConfig) resource).mNeedSoundAsk);
            }
        });
        // Same parsing as the other switches: "TRUE" enables it, any other text disables it.
        klass.getAttributes().put("isnetbilling", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mNetBilling = Boolean.parseBoolean(value);
            }

            @Override
            public String get(Resource resource) {
                return String.valueOf(((BillingConfig) resource).mNetBilling);
            }
        });
        klass.getAttributes().put("isneedlogo", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((BillingConfig) resource).mNeedLogo = Boolean.parseBoolean(value);
            }

            @Override
            public String get(Resource resource) {
                // Yields "true" or "false", which parses back to the same value.
                return String.valueOf(((BillingConfig) resource).mNeedLogo);
            }
        });
        
        return klass;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setCpName(String cp) {
        this.mCpName = cp;
    }

    public String getCpName() {
        return mCpName;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public String getTel() {
        return mTel;
    }

    /**
     * Takes the interval in milliseconds, the same unit as the 60000 default.
     */
    public void setTimeBilling(int timeBilling) {
        this.mTimeBilling = timeBilling;
    }

    public int getTimeBilling() {
        return mTimeBilling;
    }

    public void setNeedGetUserInfo(boolean needGetUserInfo) {
        this.mNeedGetUserInfo = needGetUserInfo;
    }

    public boolean isNeedGetUserInfo() {
        return mNeedGetUserInfo;
    }

    public void setNeedSoundAsk(boolean needSoundAsk) {
        this.mNeedSoundAsk = needSoundAsk;
    }

    public boolean isNeedSoundAsk() {
        return mNeedSoundAsk;
    }
    
    public boolean isNetBilling() {
        return mNetBilling;
    }

    public void setNetBilling(boolean netBilling) {
        this.mNetBilling = netBilling;
    }

    public boolean isNeedLogo() {
        return mNeedLogo;
    }

    public void setNeedLogo(boolean needLogo) {
        this.mNeedLogo = needLogo;
    }

}
