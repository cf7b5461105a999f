// Part of the backend's stand-in (see StandInServer): the scan SDK's service (scan-service/). The
// SDK's licence check (sdk/verify) is always refused: this stand-in has no licence to grant. The
// code check (decode/qcc) and the scan parameters (scan/params) answer from the data's "scan"
// section; scanned pictures (image/upload) are kept like any upload.
package com.priberio.standin.server;

import static com.priberio.standin.server.StandInData.list;
import static com.priberio.standin.server.StandInData.s;

import com.google.gson.JsonObject;
import com.priberio.standin.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ScanService extends Service {

    private static final String P = "scan-service/";

    ScanService(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("POST", P + "sdk/verify", false, call -> Reply.json(200, answer("110-40-0001", "SDK授权验证失败", null)));
        server.route("POST", P + "decode/qcc", false, this::decode);
        server.route("POST", P + "scan/params", false, this::scanParams);
        server.route("POST", P + "image/upload", false, this::imageUpload);
    }

    /** The scan service's envelope: resultCode "0" is success. */
    private static JsonObject answer(String resultCode, String message, Object data) {
        JsonObject body = Reply.envelope("0".equals(resultCode), resultCode, message, data);
        body.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return body;
    }

    private JsonObject code(String code) {
        return StandInData.find(list(data.root.getAsJsonObject("scan"), "codes"), "code", code);
    }

    /** The code's scan parameters, else the defaults. */
    private JsonObject scanParam(JsonObject code) {
        JsonObject param = code != null ? code.getAsJsonObject("scanParam") : null;
        return param != null ? param : data.root.getAsJsonObject("scan").getAsJsonObject("scanParam");
    }

    /** decode/qcc: the page a known code leads to. */
    private Reply decode(Call call) {
        JsonObject code = code(s(call.json(), "code"));
        if (code == null) {
            return Reply.json(200, answer("110-40-0002", "码信息不存在", null));
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", s(code, "url"));
        result.add("scanParam", scanParam(code));
        return Reply.json(200, answer("0", "操作成功", result));
    }

    /** scan/params: data is a string holding {"scanParam": ...}. */
    private Reply scanParams(Call call) {
        JsonObject params = new JsonObject();
        params.add("scanParam", scanParam(code(s(call.json(), "code"))));
        return Reply.json(200, answer("0", "操作成功", params.toString()));
    }

    /** image/upload: keeps the picture with its fields. */
    private Reply imageUpload(Call call) {
        Call.Part part = call.part("file");
        if (part == null) {
            return Reply.json(200, answer("110-50-0001", "没有上传文件", null));
        }
        JsonObject file = new JsonObject();
        file.addProperty("url", storeUpload(call, part)[1]);
        for (String field : new String[]{"appId", "appType", "model", "code", "imgWidth", "imgHeight"}) {
            Call.Part value = call.part(field);
            file.addProperty(field, value != null ? value.text() : null);
        }
        return Reply.json(200, answer("0", "上传成功", file));
    }
}
