package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * 选取群成员的结果, sent as the data of app events 39 (gift receivers) and 44 (@ members).
 */
public class SelectMemberResult {
    private final List<GroupMemberInfo> result;

    public SelectMemberResult(List<GroupMemberInfo> result) {
        this.result = result;
    }

    public List<GroupMemberInfo> getResult() {
        return result;
    }
}
