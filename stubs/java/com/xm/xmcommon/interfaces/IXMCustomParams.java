// Stand-in for the unserved xm common SDK: the user values the host app hands it.
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {
    String getLoginToken();

    String getAccid();

    String getMuid();

    boolean isVisitor();

    String getMobile();

    String getSex();

    String getBirthday();

    String getRegisterTime();

    String getUserType();

    Map<String, String> getExtraUserInfoMap();

    String getPlatformId();
}
