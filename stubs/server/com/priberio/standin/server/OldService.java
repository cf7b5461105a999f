// Part of the backend's stand-in (see StandInServer): the older generation's three calls, whose
// paths the app's code doesn't hold, so this stand-in names them after the calls:
//   POST app/login               JSON {"userName","password"} -> {success, message, data:{username, nickName, token, ...}}
//   GET  app/getUserPermission   header Authorization -> {success, data:[{appId, appName, appIcon, appVersion, zipUrl}]}
//   POST app/checkVersion        header Authorization, JSON {osType, appPkgName, appVersionCode, model}
//                                -> {success, data:{appVersionCode, appVersionName, updateDate, description[], forcedUpdate, appDlUrl, fileName}}
// The users are those of the tenant the data's "oldPlatform" names.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.i;
import static com.priberio.standin.server.StandInData.list;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

final class OldService extends Service {

    OldService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("POST", "app/login", false, this::login);
        server.route("GET", "app/getUserPermission", true, this::userPermission);
        server.route("POST", "app/checkVersion", true, this::checkVersion);
    }

    private Reply login(Call call) {
        JsonObject body = call.json();
        JsonObject tenant = data.tenant(s(data.root.getAsJsonObject("oldPlatform"), "tenantId"));
        JsonObject user = data.userByName(tenant, s(body, "userName"));
        if (user == null || !s(user, "password").equals(s(body, "password"))) {
            return Reply.fail("110-20-0001", "用户名或密码错误");
        }
        JsonObject login = loginData(call, tenant, user);
        login.addProperty("email", s(user, "email"));
        login.addProperty("phone", s(user, "phone"));
        return Reply.ok(login);
    }

    /** The user's webapps, each with the zip of its latest version. */
    private Reply userPermission(Call call) {
        JsonArray apps = new JsonArray();
        for (JsonElement group : webappGroups(call, user(call))) {
            for (JsonElement app : group.getAsJsonObject().getAsJsonArray("appPackageInfoList")) {
                JsonObject info = app.getAsJsonObject();
                JsonObject webapp = data.webapp(s(info, "appId"));
                JsonObject entry = StandInData.pick(info, "appId", "appName", "appIcon", "appVersion");
                entry.addProperty("zipUrl", StandInData.url(call.baseUrl, StandInData.zipPath(webapp, data.latestVersion(webapp))));
                apps.add(entry);
            }
        }
        return Reply.ok(apps);
    }

    /** The version record of the package and OS type with the highest versionCode; data null if none. */
    private Reply checkVersion(Call call) {
        JsonObject body = call.json();
        JsonObject latest = null;
        for (JsonObject record : list(data.root, "versions")) {
            if (String.valueOf(s(body, "appPkgName")).equals(s(record, "appId"))
                    && i(record, "osType", -1) == i(body, "osType", -2)
                    && (latest == null || i(record, "versionCode", 0) > i(latest, "versionCode", 0))) {
                latest = record;
            }
        }
        if (latest == null) {
            return Reply.ok(null);
        }
        JsonObject version = new JsonObject();
        version.addProperty("appVersionCode", i(latest, "versionCode", 0));
        version.addProperty("appVersionName", s(latest, "appVersion"));
        version.addProperty("updateDate", s(latest, "pubTime"));
        JsonArray description = new JsonArray();
        for (String line : String.valueOf(s(latest, "updateDesc")).split("\n")) {
            description.add(line);
        }
        version.add("description", description);
        version.addProperty("forcedUpdate", i(latest, "forceUpdate", 0));
        version.addProperty("appDlUrl", StandInData.url(call.baseUrl, "files/apk/" + s(latest, "file")));
        version.addProperty("fileName", s(latest, "file"));
        return Reply.ok(version);
    }
}
