// Part of the backend's stand-in (see StandInServer): the enterprise service of the "3.0" platform
// (SELVARIO-ENTERPRISE): the signed-in user's notifications (pages with filters, details that
// mark them read, all read), the notification labels, file upload, webapp versions and parameters;
// and, not the app's, the backend sending one user a message (standin/push, the run command's push).
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.i;
import static com.priberio.standin.server.StandInData.list;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class EnterpriseService extends Service {

    private static final String P = "SELVARIO-ENTERPRISE/v1/";

    EnterpriseService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("POST", P + "messageUserRecord/mySelectPageBy", true, this::notifications);
        server.route("GET", P + "dict/byType/MSG_TYPE", true, call -> Reply.ok(tenant(call).get("notificationLabels")));
        server.route("GET", P + "messageUserRecord/{id}/detail", true, call -> detail(call, "id"));
        server.route("GET", P + "messageUserRecord/{messageId}/detailByMessageId", true, call -> detail(call, "messageId"));
        server.route("POST", P + "messageUserRecord/action/allRead", true, this::allRead);
        server.route("POST", P + "file/upload", true, this::upload);
        server.route("POST", P + "appVersionInfo/selectByAppIdAndVersion", true, this::webappParams);
        server.route("GET", P + "appVersionInfo/latest", true, this::latestWebappVersion);
        server.route("POST", "standin/push", false, this::push);
    }

    /**
     * A new unread message {title, content} for the user of the push alias {alias} (login's form
     * "tenantId with _ for -" + "_" + userId); answers {messageId, title}, what the push carries.
     */
    private Reply push(Call call) {
        JsonObject body = call.json();
        for (JsonObject tenant : list(data.root, "tenants")) {
            for (JsonObject user : list(tenant, "users")) {
                if ((s(tenant, "tenantId").replace("-", "_") + "_" + s(user, "id")).equals(s(body, "alias"))) {
                    if (!tenant.has("notifications")) {
                        tenant.add("notifications", new JsonArray());
                    }
                    String n = "p-" + (tenant.getAsJsonArray("notifications").size() + 1);
                    JsonObject record = new JsonObject();
                    record.addProperty("id", "r-" + n);
                    record.addProperty("messageId", "m-" + n);
                    record.addProperty("userId", s(user, "id"));
                    record.addProperty("title", s(body, "title"));
                    record.addProperty("type", 1);
                    record.addProperty("subType", 1);
                    record.addProperty("channelCode", "app");
                    record.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    record.addProperty("readStatus", 0);
                    record.addProperty("content", s(body, "content") != null ? s(body, "content") : "<p>" + s(body, "title") + "</p>");
                    tenant.getAsJsonArray("notifications").add(record);
                    return Reply.ok(StandInData.pick(record, "messageId", "title"));
                }
            }
        }
        return Reply.fail("110-60-0002", "别名没有对应的用户");
    }

    /** The signed-in user's notification records, newest first. */
    private List<JsonObject> records(Call call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : list(tenant(call), "notifications")) {
            if (call.session.userId.equals(s(record, "userId"))) {
                mine.add(record);
            }
        }
        mine.sort((a, b) -> String.valueOf(s(b, "sendTime")).compareTo(String.valueOf(s(a, "sendTime"))));
        return mine;
    }

    /**
     * One page of the user's notifications; the page size comes as "row", the JSON body holds
     * filters on the records' fields (e.g. {"readStatus":0} for the unread ones).
     */
    private Reply notifications(Call call) {
        List<JsonObject> mine = records(call);
        for (Map.Entry<String, JsonElement> filter : call.json().entrySet()) {
            if (filter.getValue().isJsonPrimitive()) {
                String wanted = filter.getValue().getAsString();
                mine.removeIf(record -> !wanted.equals(filter.getKey().equals("readStatus")
                        ? String.valueOf(i(record, "readStatus", 0)) : s(record, filter.getKey())));
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject record : StandInData.page(mine, call.queryInt("current", 1), call.queryInt("row", 20))) {
            JsonObject row = StandInData.pick(record, "id", "messageId", "title", "type", "subType",
                    "channelCode", "sendTime", "userId");
            row.addProperty("arriveTime", s(record, "sendTime"));
            row.addProperty("arriveStatus", 1);
            row.addProperty("sendStatus", 1);
            row.addProperty("readStatus", i(record, "readStatus", 0));
            row.addProperty("image", s(record, "image"));
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", mine.size());
        page.addProperty("current", call.queryInt("current", 1));
        page.add("rows", rows);
        return Reply.ok(page);
    }

    /** One of the user's notifications, by record id or message id; reading marks it read. */
    private Reply detail(Call call, String key) {
        JsonObject record = StandInData.find(records(call), key, call.params.get(key));
        if (record == null) {
            return Reply.fail("110-60-0001", "消息不存在");
        }
        record.addProperty("readStatus", 1);
        JsonObject detail = StandInData.pick(record, "title", "content", "type", "subType", "channelCode", "sendTime");
        detail.addProperty("createDate", s(record, "sendTime"));
        detail.addProperty("failTimes", 0);
        detail.addProperty("status", 1);
        JsonArray attachments = new JsonArray();
        for (JsonObject attachment : list(record, "attachments")) {
            JsonObject file = StandInData.pick(attachment, "fileId", "fileName");
            String path = StandInData.attachmentPath(attachment);
            file.addProperty("fileSize", data.files.get(path).bytes.length);
            file.addProperty("fileUrl", StandInData.url(call.baseUrl, path));
            attachments.add(file);
        }
        detail.add("attachments", attachments);
        return Reply.ok(detail);
    }

    /** Marks every notification of the user read. */
    private Reply allRead(Call call) {
        for (JsonObject record : records(call)) {
            record.addProperty("readStatus", 1);
        }
        return Reply.ok(null);
    }

    /** Keeps the file part (UploadFileResponseBean). */
    private Reply upload(Call call) {
        Call.Part part = call.part("file");
        if (part == null) {
            return Reply.fail("110-50-0001", "没有上传文件");
        }
        String[] stored = storeUpload(call, part);
        String name = part.fileName == null ? "file" : part.fileName;
        int dot = name.lastIndexOf('.');
        JsonObject file = new JsonObject();
        file.addProperty("id", stored[0]);
        file.addProperty("logicName", name);
        file.addProperty("furl", stored[1]);
        file.addProperty("fileName", name);
        file.addProperty("fileSize", part.bytes.length);
        file.addProperty("fileType", StandInData.typeOf(name));
        file.addProperty("suffix", dot >= 0 ? name.substring(dot + 1) : "");
        file.addProperty("filePath", stored[1].substring(call.baseUrl.length()));
        file.addProperty("serverUrl", call.baseUrl);
        return Reply.ok(file);
    }

    /** The parameters of one webapp version (WebappParamBean). */
    private Reply webappParams(Call call) {
        JsonObject body = call.json();
        JsonObject webapp = data.webapp(s(body, "appId"));
        JsonObject version = webapp == null ? null : data.version(webapp, s(body, "appVersion"));
        if (version == null) {
            return Reply.fail("110-30-0002", "应用版本不存在");
        }
        JsonObject params = StandInData.pick(version, "params", "customParams", "appVersion", "pubTime",
                "forceUpdate", "updateDesc");
        params.addProperty("id", s(webapp, "appId") + "-" + s(version, "appVersion"));
        params.addProperty("appPackageId", s(webapp, "id"));
        params.addProperty("developer", s(webapp, "developer"));
        params.addProperty("online", 1);
        params.addProperty("osType", 0);
        params.addProperty("pubType", 1);
        params.addProperty("dlUrl", StandInData.url(call.baseUrl, StandInData.zipPath(webapp, version)));
        return Reply.ok(params);
    }
}
