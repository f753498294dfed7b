/*
 * Maps a numeric company code to a gateway domain and a host for user agreement and privacy pages.
 * Both static lookups scan values() in declaration order and fall back to HT's entry when no code
 * matches, so callers always get a non-null string. The fields are set only in the constructor and
 * have no setters.
 */
package com.ht.adsdk.core.constants;

public enum CompanyEnum {

    HT(1, "gw.vendor-one.example", "https://y.vendor-one.example/web/ht"),
    ZTJ(2, "gw.vendor-two.example", "https://y.vendor-one.example/web/ztj"),
    HJ(3, "gw.vendor-one.example", "https://y.vendor-one.example/web/hj"),
    SZHL(4, "gw.vendor-one.example", "https://y.vendor-one.example/web/szhl"),
    GZHL(5, "gw.vendor-two.example", "https://y.vendor-one.example/web/gzhl"),
    QM(6, "gw.vendor-three.example", "https://vendor-three.example/web/qm");

    private int code;
    private String domain;
    private String privacyHost;

    /**
     * 构造函数
     */
    private CompanyEnum(int code, String domain, String privacyHost) {
        // The codes run 1 to 6 with no repeats, so each lookup matches at most one constant.
        this.code = code;
        this.domain = domain;
        this.privacyHost = privacyHost;
    }

    /**
     * 查找用户协议, 隐私 host 信息
     * @param code 公司码
     * @return hosts
     */
    public static String getPrivacyHostByCode(int code) {
        // Linear scan over the six constants; an unknown code such as 0 or 7 falls through to HT
        // below.
        for(CompanyEnum symbol : CompanyEnum.values()) {
            if(symbol.getCode() == code) {
                return symbol.getPrivacyHost();
            }
        }
        return HT.getPrivacyHost();
    }

    /**
     * 查找domain
     * @param code 公司码
     * @return domain
     */
    public static String getDomainByCode(int code) {
        // Same scan and HT fallback as getPrivacyHostByCode, returning the domain instead.
        for(CompanyEnum symbol : CompanyEnum.values()) {
            if(symbol.getCode() == code) {
                return symbol.getDomain();
            }
        }
        return HT.getDomain();
    }
    
    /**
     * Getter
     */
    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getPrivacyHost() {
        return privacyHost;
    }
}
