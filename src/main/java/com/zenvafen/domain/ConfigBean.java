/*
 * Holds a configuration reply: a release section nesting Android version details and an ad
 * configuration; both nested classes are non-static, so an instance needs an enclosing ConfigBean.
 */
package com.zenvafen.domain;

import com.zenvafen.common.BaseBean;

public class ConfigBean extends BaseBean {


    public Release release;

    public class Release {
        public Android android;
        public ADConfig adConfig;

    }

    public class Android {
        public int versionSize;
        public int verifySwitch; //审核开关
        public String versionName;
        public String versionUrl;
        public String versionInfo;
        public String versionMD5;
    }

}
