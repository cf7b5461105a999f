// Part of the backend's stand-in (see StandInServer): the enterprise user service of the "3.0"
// platform (SELVARIO-ENT-USER, SELVARIO-ENT-CODE): captcha flag, login with the password
// Base64-encoded twice, user details, webapps, passwords, companies and switching, safety config,
// vid/cid. Calls the app wraps in Response<> get their refusals as HTTP 400 with the envelope, whose
// "message" the app shows.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.arrayOrEmpty;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;

final class EntUserService extends Service {

    private static final String P = "SELVARIO-ENT-USER/v1/";

    EntUserService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", P + "token/captchaEnableConfig", false, this::captcha);
        server.route("POST", P + "token/mobileLogin", false, this::login);
        server.route("GET", P + "user/currentUserInfo", true, call -> Reply.ok(userDetail(tenant(call), user(call))));
        server.route("GET", P + "user/myApp", true, call -> Reply.ok(webappGroups(call, user(call))));
        server.route("PUT", P + "user/updateMyInfo", true, this::updateMyInfo);
        server.route("PUT", P + "user/changeMyPwd", true, this::changePassword);
        server.route("PUT", P + "user/forceChangeMyPwd", true, this::forceChangePassword);
        server.route("GET", P + "user/switchTerminalPermission", true, call -> Reply.ok(arrayOrEmpty(user(call), "permissions")));
        server.route("POST", P + "organization/platformAndTerminalCustomerSelectPageBy", true, this::companies);
        server.route("GET", P + "userConfig/safe", true, call -> Reply.ok(tenant(call).get("safeConfig")));
        server.route("POST", P + "user/switchMyPlatformCompany", true, this::switchCompany);
        server.route("GET", "SELVARIO-ENT-CODE/v1/codeConfig/listAll", true, call -> Reply.ok(data.vidCids(tenant(call), user(call))));
    }

    /** The tenant's captcha flag; a tenant whose data has no "captcha" lacks the endpoint (404). */
    private Reply captcha(Call call) {
        JsonObject tenant = data.tenant(call.header("tenantId"));
        if (tenant == null) {
            return Reply.fail("110-10-0001", "租户不存在");
        }
        if (!tenant.has("captcha") || tenant.get("captcha").isJsonNull()) {
            return Reply.status(404, "Not Found");
        }
        return Reply.ok(tenant.get("captcha").getAsBoolean());
    }

    /** The tenant (header) and user; a wrong password is refused with HTTP 400. */
    private Reply login(Call call) {
        JsonObject body = call.json();
        JsonObject tenant = data.tenant(call.header("tenantId"));
        if (tenant == null) {
            return Reply.json(400, Reply.envelope(false, "110-10-0001", "租户不存在", null));
        }
        JsonObject user = data.userByName(tenant, s(body, "userName"));
        String password = s(body, "password") == null ? null : doubleBase64(s(body, "password"));
        if (user == null || !s(user, "password").equals(password)) {
            return Reply.json(400, Reply.envelope(false, "110-20-0001", "用户名或密码错误", null));
        }
        return Reply.ok(loginData(call, tenant, user));
    }

    /** Sets the user's picture to an uploaded file. */
    private Reply updateMyInfo(Call call) {
        JsonObject body = call.json();
        String pictureId = s(body, "pictureId");
        if (pictureId != null && data.files.keySet().stream().noneMatch(path -> path.startsWith("files/uploads/" + pictureId + "/"))) {
            return Reply.fail("110-50-0002", "图片不存在");
        }
        if (s(body, "pictureUrl") != null) {
            user(call).addProperty("pictureUrl", s(body, "pictureUrl"));
        }
        return Reply.ok(null);
    }

    /** The old password must match; both come Base64-encoded twice. */
    private Reply changePassword(Call call) {
        JsonObject body = call.json();
        JsonObject user = user(call);
        String oldPassword = s(body, "oldPassword") == null ? null : doubleBase64(s(body, "oldPassword"));
        String newPassword = s(body, "newPassword") == null ? null : doubleBase64(s(body, "newPassword"));
        if (!s(user, "password").equals(oldPassword)) {
            return Reply.fail("110-20-0003", "原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.fail("110-20-0004", "新密码不能为空");
        }
        user.addProperty("password", newPassword);
        return Reply.ok(null);
    }

    /** The password a login marked for change; clears the mark. */
    private Reply forceChangePassword(Call call) {
        JsonObject user = user(call);
        String password = s(call.json(), "password") == null ? null : doubleBase64(s(call.json(), "password"));
        if (password == null || password.isEmpty()) {
            return Reply.fail("110-20-0004", "新密码不能为空");
        }
        user.addProperty("password", password);
        user.addProperty("changePasswdFlag", false);
        return Reply.ok(null);
    }

    /**
     * The main company (parentId "0") first, then one page of the other companies whose name
     * holds the keyword; "login" marks the company the user is in.
     */
    private Reply companies(Call call) {
        JsonObject tenant = tenant(call);
        JsonObject user = user(call);
        JsonObject current = data.currentCompany(tenant, user);
        String keyword = s(call.json(), "keyword") == null ? "" : s(call.json(), "keyword").trim().toLowerCase();
        List<JsonObject> matches = new ArrayList<>();
        List<JsonObject> pageRows = new ArrayList<>();
        for (JsonObject company : data.companiesOf(tenant, user)) {
            if ("0".equals(s(company, "parentId"))) {
                pageRows.add(company);
            } else if (s(company, "name").toLowerCase().contains(keyword)) {
                matches.add(company);
            }
        }
        // the main company heads every page on top of its `rows` others: the app takes it out of
        // the list and ends paging at a page of fewer than `rows`
        pageRows.addAll(StandInData.page(matches, call.queryInt("current", 1), call.queryInt("rows", 20)));
        JsonArray rows = new JsonArray();
        for (JsonObject company : pageRows) {
            JsonObject row = StandInData.pick(company, "id", "name", "parentId", "systemName", "customerLevel", "companyLanguage");
            row.addProperty("tenantId", s(tenant, "tenantId"));
            row.addProperty("login", company == current);
            row.addProperty("loginUrl", call.baseUrl);
            row.addProperty("logo", s(tenant, "logoColor") != null ? StandInData.url(call.baseUrl, StandInData.logoPath(tenant)) : null);
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", matches.size());
        page.addProperty("current", call.queryInt("current", 1));
        page.add("rows", rows);
        return Reply.ok(page);
    }

    /** Switches to the company tenantBasicId (HTTP 400 when the user may not). */
    private Reply switchCompany(Call call) {
        JsonObject tenant = tenant(call);
        JsonObject user = user(call);
        String id = call.query("tenantBasicId");
        JsonObject target = id == null || id.isEmpty() ? data.mainCompany(tenant) : data.company(tenant, id);
        if (target == null || !data.companiesOf(tenant, user).contains(target)) {
            return Reply.json(400, Reply.envelope(false, "110-20-0101", "无权切换到该企业", null));
        }
        user.addProperty("currentCompanyId", s(target, "id"));
        return Reply.ok(null);
    }
}
