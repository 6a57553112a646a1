/*
 * Adapts the signed-in account and this device to the SDK's IXMCustomParams interface so the SDK
 * can read user fields on demand. Each getter looks up the AccountManager singleton for the
 * application context on every call, so values follow the current login state rather than a copy
 * taken at construction. A few fields are recoded on the way out: sex and role type are turned
 * into string codes. A device identifier plus a fixed capability entry go into the extra-info map.
 */
package com.jallazo.busniess.sdk.params;

import com.xm.xmcommon.interfaces.IXMCustomParams;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.device.DeviceInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class XmCustomParams implements IXMCustomParams {

    @Override
    public String getLoginToken() {
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }

    @Override
    public String getAccid() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    @Override
    public String getMuid() {
        return AccountManager.getInstance(AppContext.getContext()).getMuid();
    }

    @Override
    public boolean isVisitor() {
        return AccountManager.getInstance(AppContext.getContext()).isVisitor();
    }

    @Override
    public String getMobile(){
        return AccountManager.getInstance(AppContext.getContext()).getMobile();
    }


    @Override
    public String getSex() {
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        // Recodes the account's sex value: "1" stays "1", "0" becomes "2", and anything else
        // (including null) becomes "0", so "0" here means unknown.
        if("1".equals(sex)){
            return "1";
        }else if("0".equals(sex)){
            return "2";
        }
        return "0";
    }

    @Override
    public String getBirthday() {
        return AccountManager.getInstance(AppContext.getContext()).getBirthday();
    }

    @Override
    public String getRegisterTime() {
        return AccountManager.getInstance(AppContext.getContext()).getRegisterTime();
    }

    @Override
    public String getUserType() {
        int type = AccountManager.getInstance(AppContext.getContext()).getRoleType();
        // A negative role type is reported as an empty string, so 3 gives "3" while -1 gives "".
        return type>=0?String.valueOf(type) : "";
    }

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        // A new map is built on every call; the SDK gets its own instance.
        HashMap<String, String> map=new HashMap<>();
        String uuid = DeviceInfo.getDeviceId(AppContext.getApplication());
        // The "dyqid" entry prefers the device id and falls back to the channel id; if both are
        // empty the key is left out entirely.
        if(!StringUtils.isEmpty(uuid)){
            map.put("dyqid",uuid);
        }else {
            String cid = DeviceInfo.getChannelId(AppContext.getApplication());
            if(!StringUtils.isEmpty(cid)){
                map.put("dyqid",cid);
            }
        }
        // This entry is added unconditionally, whatever identifiers were found.
        map.put("rtcSdk","1,2");
        return map;
    }

    @Override
    public String getPlatformId() {
        // Reports no platform id to the SDK.
        return null;
    }
}
