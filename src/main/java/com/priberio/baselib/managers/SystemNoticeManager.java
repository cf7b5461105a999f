/*
 * Remembers, per current user, which notice ids have been recorded, kept through
 * SharedPreferencesManager as a comma-joined string under "system_notice_record". With no current
 * user the list reads as empty and writes are dropped, so no notice counts as recorded.
 */
package com.priberio.baselib.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemNoticeManager {
    private static SystemNoticeManager instance = null;

    private SystemNoticeManager() {
    }

    public static SystemNoticeManager getInstance() {
        if (instance == null) {
            synchronized (SystemNoticeManager.class) {
                if (instance == null) {
                    instance = new SystemNoticeManager();
                }
            }
        }
        return instance;
    }

    public boolean isNoticeRecorded(String noticeId) {
        String[] records = SharedPreferencesManager.getInstance().getStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "system_notice_record");
        //包含
        return Arrays.asList(records).contains(noticeId);
    }

    /**
     * Read-modify-write of the whole list; an id already present is not appended again, so each id
     * is stored once, and an id containing a comma would be read back split in two.
     */
    public void recordNotice(String noticeId) {
        String[] records = SharedPreferencesManager.getInstance().getStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "system_notice_record");

        List<String> list = new ArrayList<>(Arrays.asList(records));

        if (!list.contains(noticeId)) {
            list.add(noticeId);
        }

        records = list.toArray(new String[0]);     //长度与 list.size 一致
        SharedPreferencesManager.getInstance().putStringArray(SharedPreferencesManager.TYPE.CURRENT_USER, "system_notice_record", records);
    }
}
