/*
 * Interface fields are implicitly static final and are computed when the interface is first
 * initialized, so BaseLibReference.init must already have run; otherwise getContext() returns null
 * and initialization fails. The nested interfaces declare no members.
 */
package com.priberio.baselib;

public interface Constants  {
    String webappPath = BaseLibReference.getInstance().getContext().getExternalFilesDir("webapp").getAbsolutePath();
    String webappStoragePath = BaseLibReference.getInstance().getContext().getExternalFilesDir("webapp-storage").getAbsolutePath();

    interface SharedPreferences {
        interface Global {
        }
        interface Old {
        }

        interface User {
        }

        interface Company {
        }
    }

    interface WebappApi {
    }

    //广播事件
    interface BroadcastAction {
    }

    //云平台
    interface CloudPlatform {
    }

    //扫码模式
    interface ScanMode {
    }

    // 扩展关键字
    interface ExtraKey {
    }

    // 错误代码
    interface ErrorCode {
    }

    interface Client {
    }
}
