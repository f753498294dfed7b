/*
 * Builds privacy-policy and user-protocol page URLs on a host chosen by company code. Channels
 * whose name starts with oppo, huawei or vivo get the alternate pages with a 2 suffix.
 */
package com.ht.adsdk.core.utils;

import com.ht.adsdk.core.config.AdConfigHolder;
import com.ht.adsdk.core.constants.CompanyEnum;

public class PrivacyUtils {

    public static String getPrivacyPolicy() {

        String privacyHost = CompanyEnum.getPrivacyHostByCode(AdConfigHolder.companyCode);

        // This is a case-sensitive prefix match, so a channel named vivo_store qualifies but OPPO
        // does not.
        if (AdConfigHolder.umengChannel.startsWith("oppo") ||
                AdConfigHolder.umengChannel.startsWith("huawei") ||
                AdConfigHolder.umengChannel.startsWith("vivo")) {

            return privacyHost + "/privacy-policy2.html";
        } else {

            return privacyHost + "/privacy-policy.html";
        }

    }

    public static String getUserProtocol() {

        String privacyHost = CompanyEnum.getPrivacyHostByCode(AdConfigHolder.companyCode);

        if (AdConfigHolder.umengChannel.startsWith("oppo") ||
                AdConfigHolder.umengChannel.startsWith("huawei") ||
                AdConfigHolder.umengChannel.startsWith("vivo")) {

            return privacyHost + "/user-protocol2.html";
        } else {

            return privacyHost + "/user-protocol.html";
        }

    }


}
