package com.zt.publicmodule.core.model;

import java.util.List;

/**
 * The service bulletin list answer; ParseJSON.noticeList fills the fields directly.
 */
public class NoticeEntity {
    public String resultCode;
    public String resultDes;
    public List<NoticeData> data;
}
