/*
 * A plain holder with no checks: list and pageParams stay null until set, and pageParams is
 * returned exactly as it was stored.
 */
package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * 一页群成员和取下一页用的分页参数
 */
public class MemberInfoResult {
    private String pageParams;
    private List<GroupMemberInfo> list;

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public List<GroupMemberInfo> getList() {
        return list;
    }

    public void setList(List<GroupMemberInfo> list) {
        this.list = list;
    }
}
