// Part of the backend's stand-in (see StandInServer): what the services share, the signed-in
// tenant and user of a call and the JSON shapes more than one service answers with.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.arrayOrEmpty;
import static com.priberio.standin.server.StandInData.b;
import static com.priberio.standin.server.StandInData.i;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class Service {

    final StandInServer server;
    final StandInData data;

    Service(StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    abstract void register();

    JsonObject tenant(Call call) {
        return data.tenant(call.session.tenantId);
    }

    JsonObject user(Call call) {
        return data.userById(tenant(call), call.session.userId);
    }

    /** The login answer (LoginResponseBean) with a new token. */
    JsonObject loginData(Call call, JsonObject tenant, JsonObject user) {
        JsonObject company = data.currentCompany(tenant, user);
        JsonObject login = new JsonObject();
        login.addProperty("token", server.newSession(tenant, user).token);
        login.addProperty("tenantId", s(tenant, "tenantId"));
        login.addProperty("userId", s(user, "id"));
        login.addProperty("username", s(user, "userName"));
        login.addProperty("nickName", s(user, "nickName"));
        login.addProperty("realName", s(user, "realName"));
        login.addProperty("orgId", company != null ? s(company, "id") : null);
        login.addProperty("orgName", company != null ? s(company, "name") : null);
        login.addProperty("orgType", s(user, "orgType"));
        login.addProperty("roleType", i(user, "roleType", 0));
        login.addProperty("companyType", i(user, "companyType", 0));
        login.addProperty("changePasswdFlag", b(user, "changePasswdFlag"));
        login.addProperty("serverUrl", call.baseUrl);
        return login;
    }

    /** The user's details (UserDetailResponseBean); org and company follow the current company. */
    JsonObject userDetail(JsonObject tenant, JsonObject user) {
        JsonObject company = data.currentCompany(tenant, user);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", s(user, "id"));
        detail.addProperty("userName", s(user, "userName"));
        detail.addProperty("nickName", s(user, "nickName"));
        detail.addProperty("realName", s(user, "realName"));
        detail.addProperty("pictureUrl", s(user, "pictureUrl"));
        detail.addProperty("phone", s(user, "phone"));
        detail.addProperty("email", s(user, "email"));
        detail.addProperty("orgId", company != null ? s(company, "id") : null);
        detail.addProperty("orgName", company != null ? s(company, "name") : null);
        detail.addProperty("roleType", i(user, "roleType", 0));
        detail.addProperty("depaName", s(user, "depaName"));
        detail.addProperty("company", company != null ? s(company, "name") : null);
        return detail;
    }

    /** The user's webapps by group ([WebappModuleInfo]); the user's own apps come as userApp. */
    JsonArray webappGroups(Call call, JsonObject user) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement appId : arrayOrEmpty(user, "webapps")) {
            JsonObject webapp = data.webapp(appId.getAsString());
            if (webapp != null) {
                groups.computeIfAbsent(s(webapp, "appGroupName"), name -> new JsonArray()).add(webappInfo(call, webapp));
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            result.add(group(group.getKey(), false, group.getValue()));
        }
        JsonArray own = new JsonArray();
        for (JsonElement appId : arrayOrEmpty(user, "userApps")) {
            JsonObject webapp = data.webapp(appId.getAsString());
            if (webapp != null) {
                own.add(webappInfo(call, webapp));
            }
        }
        if (own.size() > 0) {
            result.add(group("我的应用", true, own));
        }
        return result;
    }

    private static JsonObject group(String name, boolean userApp, JsonArray apps) {
        JsonObject group = new JsonObject();
        group.addProperty("appGroupName", name);
        group.addProperty("userApp", userApp);
        group.add("appPackageInfoList", apps);
        return group;
    }

    /** One webapp (WebappInfo) at its latest version. */
    JsonObject webappInfo(Call call, JsonObject webapp) {
        JsonObject latest = data.latestVersion(webapp);
        JsonObject info = StandInData.pick(webapp, "id", "appId", "appName", "appDesc", "appGroup",
                "appGroupName", "developer", "appLabel", "remarks");
        info.addProperty("appVersion", s(latest, "appVersion"));
        info.addProperty("appIcon", StandInData.url(call.baseUrl, StandInData.iconPath(webapp)));
        info.addProperty("status", 1);
        info.addProperty("devType", 1);
        info.addProperty("packageType", 1);
        info.addProperty("useCount", i(webapp, "useCount", 0));
        info.addProperty("pubTime", s(latest, "pubTime"));
        info.addProperty("versionTime", s(latest, "pubTime"));
        return info;
    }

    /** The newest version of a webapp the user may open (WebAppVersionResponseBean). */
    StandInServer.Reply latestWebappVersion(Call call) {
        JsonObject webapp = data.webapp(call.query("appId"));
        if (webapp == null || !data.userHasWebapp(user(call), webapp)) {
            return StandInServer.Reply.fail("110-30-0001", "应用不存在或无权使用");
        }
        JsonObject latest = data.latestVersion(webapp);
        JsonObject answer = new JsonObject();
        answer.addProperty("appId", s(webapp, "appId"));
        answer.addProperty("appVersion", s(latest, "appVersion"));
        answer.addProperty("dlUrl", StandInData.url(call.baseUrl, StandInData.zipPath(webapp, latest)));
        answer.addProperty("updateDesc", s(latest, "updateDesc"));
        answer.addProperty("forceUpdate", i(latest, "forceUpdate", 0));
        return StandInServer.Reply.ok(answer);
    }

    /** Keeps an uploaded file; answers its id and its absolute URL. */
    String[] storeUpload(Call call, Call.Part part) {
        String[] stored = data.store(part.fileName, null, part.bytes);
        return new String[]{stored[0], StandInData.url(call.baseUrl, stored[1])};
    }

    /** Reads a password sent Base64-encoded twice (the 3.0 services); null if it is not. */
    static String doubleBase64(String value) {
        try {
            byte[] once = Base64.getDecoder().decode(value);
            return new String(Base64.getDecoder().decode(new String(once, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
