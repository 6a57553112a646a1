// Stand-in for the unserved xm common SDK: its start configuration.
package com.xm.xmcommon;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.concurrent.ExecutorService;

public class XMCommonConfig {
    String appTypeId;
    String appQid;
    String smallVer;
    boolean test;
    IXMCustomParams customParams;
    ShuMeiParamConfig shuMeiParamConfig;
    ExecutorService executorService;
    IAttributionInfoListener attributionInfoListener;

    public static class Builder {
        private final XMCommonConfig config = new XMCommonConfig();

        public Builder setAppTypeId(String appTypeId) {
            config.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            config.appQid = appQid;
            return this;
        }

        public Builder setSmallVer(String smallVer) {
            config.smallVer = smallVer;
            return this;
        }

        public Builder setTest(boolean test) {
            config.test = test;
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            config.customParams = customParams;
            return this;
        }

        public Builder setShuMeiParamConfig(ShuMeiParamConfig shuMeiParamConfig) {
            config.shuMeiParamConfig = shuMeiParamConfig;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            config.executorService = executorService;
            return this;
        }

        public Builder setAttributionInfoListener(IAttributionInfoListener listener) {
            config.attributionInfoListener = listener;
            return this;
        }

        public XMCommonConfig build() {
            return config;
        }
    }
}
