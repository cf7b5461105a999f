// Part of the backend's stand-in (see StandInServer): the user service of the older platform
// (SELVARIO-BIZ-USER, SELVARIO-BIZ-LABEL, tenants of version other than "3.0"): login with the
// plain password, user details, webapps, companies and switching, password and picture, menus,
// vid/cid and the system notice.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.arrayOrEmpty;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserService extends Service {

    private static final String P = "SELVARIO-BIZ-USER/";

    UserService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("POST", P + "login/app", false, this::login);
        server.route("GET", P + "user/getCurrentUser", true, call -> Reply.ok(userDetail(tenant(call), user(call))));
        server.route("GET", P + "userApp", true, call -> Reply.ok(webappGroups(call, user(call))));
        server.route("GET", P + "userApp/checkNewByAppIdAndOs", true, this::latestWebappVersion);
        server.route("GET", P + "organization/companys", true, this::companies);
        server.route("PUT", P + "organization/changeCompanys", true, this::changeCompany);
        server.route("PUT", P + "user/updatePassword", true, this::updatePassword);
        server.route("PUT", P + "user/updateInfo", true, this::updateInfo);
        server.route("POST", P + "user/updatePicture", true, this::updatePicture);
        server.route("GET", P + "menu/dataMenu", true, call -> Reply.ok(arrayOrEmpty(user(call), "permissions")));
        server.route("GET", P + "vidCid/getVidCid", true, call -> {
            JsonArray list = data.vidCids(tenant(call), user(call));
            return Reply.ok(list.size() > 0 ? list.get(0) : null);
        });
        server.route("GET", P + "vidCid/getVidCidList", true, call -> Reply.ok(data.vidCids(tenant(call), user(call))));
        server.route("GET", "SELVARIO-BIZ-LABEL/announcement/latest", true, call -> Reply.ok(tenant(call).get("announcement")));
    }

    /** The tenant's user by name, with the plain password. */
    private Reply login(Call call) {
        JsonObject body = call.json();
        String tenantId = call.header("tenantId") != null ? call.header("tenantId") : s(body, "tenantId");
        JsonObject tenant = data.tenant(tenantId);
        if (tenant == null) {
            return Reply.fail("110-10-0001", "租户不存在");
        }
        JsonObject user = data.userByName(tenant, s(body, "userName"));
        if (user == null || !s(user, "password").equals(s(body, "password"))) {
            return Reply.fail("110-20-0001", "用户名或密码错误");
        }
        return Reply.ok(loginData(call, tenant, user));
    }

    /** The companies other than the main one, by keyword, one page. */
    private Reply companies(Call call) {
        JsonObject tenant = tenant(call);
        JsonObject user = user(call);
        JsonObject current = data.currentCompany(tenant, user);
        String keyword = call.query("keyString") == null ? "" : call.query("keyString").trim().toLowerCase();
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject company : data.companiesOf(tenant, user)) {
            if (!"0".equals(s(company, "parentId")) && s(company, "name").toLowerCase().contains(keyword)) {
                matches.add(company);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject company : StandInData.page(matches, call.queryInt("current", 1), call.queryInt("rows", 20))) {
            JsonObject row = StandInData.pick(company, "id", "name");
            row.addProperty("login", company == current ? 1 : 0);
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("loginPlatform", current == data.mainCompany(tenant));
        page.addProperty("total", matches.size());
        page.addProperty("current", call.queryInt("current", 1));
        page.add("rows", rows);
        return Reply.ok(page);
    }

    /** Switches to the company orgId; an empty orgId goes back to the main company. */
    private Reply changeCompany(Call call) {
        JsonObject tenant = tenant(call);
        JsonObject user = user(call);
        String orgId = call.query("orgId");
        JsonObject target = orgId == null || orgId.isEmpty() ? data.mainCompany(tenant) : data.company(tenant, orgId);
        if (target == null || !data.companiesOf(tenant, user).contains(target)) {
            return Reply.fail("110-20-0101", "无权切换到该企业");
        }
        user.addProperty("currentCompanyId", s(target, "id"));
        return Reply.ok(null);
    }

    /** The old password must match; the new one replaces it. */
    private Reply updatePassword(Call call) {
        JsonObject body = call.json();
        JsonObject user = user(call);
        if (!s(user, "password").equals(s(body, "oldPassword"))) {
            return Reply.fail("110-20-0003", "原密码错误");
        }
        if (s(body, "password") == null || s(body, "password").isEmpty()) {
            return Reply.fail("110-20-0004", "新密码不能为空");
        }
        user.addProperty("password", s(body, "password"));
        return Reply.ok(null);
    }

    /** Changes the user's own fields sent as a form. */
    private Reply updateInfo(Call call) {
        JsonObject user = user(call);
        for (Map.Entry<String, String> field : call.form().entrySet()) {
            if (field.getKey().matches("nickName|realName|phone|email")) {
                user.addProperty(field.getKey(), field.getValue());
            }
        }
        return Reply.ok(null);
    }

    /** Keeps the picture as the user's avatar. */
    private Reply updatePicture(Call call) {
        Call.Part part = call.part("file");
        if (part == null) {
            return Reply.fail("110-50-0001", "没有上传文件");
        }
        JsonObject user = user(call);
        user.addProperty("pictureUrl", storeUpload(call, part)[1]);
        return Reply.ok(userDetail(tenant(call), user));
    }
}
