// Part of the backend's stand-in (see StandInServer): the gateway's manager service
// (SELVARIO-BIZ-MANAGER, SELVARIO-BASE-FILE): tenant check, app version check, device whitelist,
// webapp manual and use count, file upload.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.b;
import static com.priberio.standin.server.StandInData.i;
import static com.priberio.standin.server.StandInData.list;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

import java.util.Map;

final class ManagerService extends Service {

    private static final String P = "SELVARIO-BIZ-MANAGER/";

    ManagerService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", P + "company/selectByCondition", false, this::checkEnterprise);
        server.route("GET", P + "appPackageInfo/checkVersionNew", false, this::checkVersion);
        server.route("POST", P + "white", false, this::checkWhiteList);
        server.route("GET", P + "appPackageInfo/byAppId/{id}/extInfo", true, this::webappManual);
        server.route("POST", P + "appPackageInfo/useCountByAppId/{id}", true, this::useCount);
        server.route("POST", "SELVARIO-BASE-FILE/file/uploadFile", true, this::uploadFile);
    }

    /** The tenant's company; serverUrl is this server, where the user services are. */
    private Reply checkEnterprise(Call call) {
        JsonObject tenant = data.tenant(call.query("tenantId"));
        if (tenant == null) {
            return Reply.fail("110-10-0001", "租户不存在");
        }
        JsonObject company = new JsonObject();
        company.addProperty("permission", !tenant.has("permission") || b(tenant, "permission"));
        company.addProperty("serverUrl", call.baseUrl);
        company.addProperty("tenantId", s(tenant, "tenantId"));
        company.addProperty("name", s(tenant, "name"));
        company.addProperty("systemName", s(tenant, "systemName"));
        company.addProperty("logo", s(tenant, "logoColor") != null ? StandInData.url(call.baseUrl, StandInData.logoPath(tenant)) : null);
        company.addProperty("version", s(tenant, "version"));
        return Reply.ok(company);
    }

    /**
     * The newest version record of the app for the OS type, or "no update". A record with an
     * "offer" is served only while the property standin.offer names it (newer, forced).
     */
    private Reply checkVersion(Call call) {
        JsonObject latest = null;
        for (JsonObject record : list(data.root, "versions")) {
            if (String.valueOf(call.query("appId")).equals(s(record, "appId"))
                    && (s(record, "offer") == null || s(record, "offer").equals(System.getProperty("standin.offer")))
                    && String.valueOf(i(record, "osType", -1)).equals(call.query("osType"))
                    && (latest == null || StandInData.compareVersions(s(record, "appVersion"), s(latest, "appVersion")) > 0)) {
                latest = record;
            }
        }
        if (latest == null) {
            return Reply.fail("110-10-0106", "没有可用更新");
        }
        JsonObject answer = StandInData.pick(latest, "appId", "appName", "appVersion", "versionCode", "osType",
                "forceUpdate", "updateDesc", "pubTime");
        answer.addProperty("id", s(latest, "appId") + "-" + s(latest, "appVersion"));
        answer.addProperty("dlUrl", StandInData.url(call.baseUrl, "files/apk/" + s(latest, "file")));
        answer.addProperty("fileSize", data.files.get("files/apk/" + s(latest, "file")).bytes.length);
        return Reply.ok(answer);
    }

    /**
     * The device must match an entry of the tenant's whitelist (every field the entry names);
     * a tenant without a whitelist lets every device in.
     */
    private Reply checkWhiteList(Call call) {
        JsonObject device = call.json();
        JsonObject tenant = data.tenant(s(device, "tenantId"));
        if (tenant == null || !tenant.has("deviceWhitelist")) {
            return Reply.ok(null);
        }
        for (JsonObject entry : list(tenant, "deviceWhitelist")) {
            boolean matches = true;
            for (Map.Entry<String, com.google.gson.JsonElement> field : entry.entrySet()) {
                matches &= field.getValue().getAsString().equals(s(device, field.getKey()));
            }
            if (matches) {
                return Reply.ok(null);
            }
        }
        return Reply.fail("110-10-0201", "该设备未在白名单中，请联系管理员");
    }

    /** The webapp's manual; data holds "instruction" only when the webapp has one. */
    private Reply webappManual(Call call) {
        JsonObject webapp = data.webapp(call.params.get("id"));
        if (webapp == null) {
            return Reply.fail("110-30-0001", "应用不存在");
        }
        JsonObject ext = new JsonObject();
        if (s(webapp, "instruction") != null && !s(webapp, "instruction").isEmpty()) {
            ext.addProperty("instruction", s(webapp, "instruction"));
        }
        return Reply.ok(ext);
    }

    /** Counts one more use of the webapp. */
    private Reply useCount(Call call) {
        JsonObject webapp = data.webapp(call.params.get("id"));
        if (webapp == null) {
            return Reply.fail("110-30-0001", "应用不存在");
        }
        webapp.addProperty("useCount", i(webapp, "useCount", 0) + 1);
        return Reply.ok(null);
    }

    /** Keeps the file part and answers where it is served. */
    private Reply uploadFile(Call call) {
        Call.Part part = call.part("file");
        if (part == null) {
            return Reply.fail("110-50-0001", "没有上传文件");
        }
        String[] stored = storeUpload(call, part);
        JsonObject file = new JsonObject();
        file.addProperty("fileId", stored[0]);
        file.addProperty("fileName", part.fileName);
        file.addProperty("fileSize", part.bytes.length);
        file.addProperty("url", stored[1]);
        return Reply.ok(file);
    }
}
