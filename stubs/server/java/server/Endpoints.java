/*
 * Answers the app's API from an in-memory Store: call() routes a request code to one handler,
 * checking platform_id for every code except a01, a11 and a41, and a known member_info_id for all
 * except those and c09 and c10. Handlers read and change the Store's lists directly and build
 * replies with obj, ok and fail, where obj keeps key order and turns null values into empty
 * strings. geocode answers a reverse lookup in the shape of a Google Geocoding reply.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The app's API (one method per endpoint of api-contract.md), computed from the Store. Every
 * answer is a JSON object with "status" ("200" ok, "204" refused, with a message to show).
 */
class Endpoints {
    private static final List<String> AUDIO = Arrays.asList("3gp", "m4a", "mp3", "aac", "amr", "wav", "ogg");
    private static final List<String> CLIENT_INPUT = Arrays.asList("client_code", "client_name",
            "client_type_id", "client_contact", "client_contact_tel", "client_contact_phone",
            "client_contact_fax", "client_address", "client_lng", "client_lat", "client_memo");

    private final Store s;
    private final String baseUrl;
    private final File filesDir;

    /** baseUrl ends in "/"; uploads are stored in filesDir and answered as baseUrl + "files/" + name. */
    Endpoints(Store store, String baseUrl, File filesDir) {
        this.s = store;
        this.baseUrl = baseUrl;
        this.filesDir = filesDir;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            m.put((String) keysAndValues[i], v == null ? "" : v);
        }
        return m;
    }

    static Map<String, Object> ok(String message, Object... keysAndValues) {
        Map<String, Object> m = obj("status", "200", "message", message);
        m.putAll(obj(keysAndValues));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return obj("status", "204", "message", message);
    }

    /** Dispatches api/<code>[/<pathId>]; pathId is "" when the path has no id segment. */
    Map<String, Object> call(String code, String pathId, ReplacementServer.Request r) throws IOException {
        switch (code) {
            case "a01": return login(r);
            case "a11": return register(r);
            case "a41": return forgetPassword(r);
            default: break;
        }
        if (!s.platform_id.equals(r.get("platform_id"))) {
            return fail("平台驗證失敗，請重新登入");
        }
        if (code.equals("c09")) {
            return scheduleEvents(r.get("month"));
        }
        if (code.equals("c10")) {
            return scheduleCases(r.get("event_date"));
        }
        Store.Member me = s.member(r.get("member_info_id"));
        if (me == null) {
            return fail("帳號驗證失敗，請重新登入");
        }
        String id = pathId.isEmpty() ? r.get("id") : pathId;
        switch (code) {
            case "b01": return banner(me);
            case "c01": return selectData(me);
            case "c02": return personalMission(me, r.get("mode"));
            case "c04": return searchCase(r);
            case "c05": return caseDetail(pathId.isEmpty() ? r.get("callcase_id") : pathId);
            case "c06": return editCaseData(r.get("callcase_id"));
            case "c07": return punchData(r.get("callcase_id"));
            case "c11": return newCase(me, r);
            case "c12": return upload(me, pathId, r);
            case "c13": return punchTips(me, r.get("callcase_id"));
            case "c14": return punch(me, r);
            case "c21": return editCase(me, id, r);
            case "c22": return finishCase(me, r.get("callcase_id"));
            case "d01": return notifyLogs(me);
            case "d21": return markRead(me, r.get("notify_log_id"));
            case "d31": return deleteNotifies(me, r.list("notify_log_ids[]"));
            case "e01": return clientTypes();
            case "e02": return clients(r);
            case "e03": return client(r.get("client_id"));
            case "e11": return saveClient(me, null, r);
            case "e21": return saveClient(me, id, r);
            case "f01": return assignments(me, r.get("mode"), r.get("assignment_status"));
            case "f02": return assignment(r.get("assignment_id"));
            case "f11": return addAssignment(me, r);
            case "f21": return reply(me, id, r.get("assignment_reply"));
            case "f31": return deleteAssignments(me, r.list("assignment_ids[]"));
            default: return fail("未知的功能：" + code);
        }
    }

    // ---- a: account ----

    private Map<String, Object> login(ReplacementServer.Request r) {
        if (!s.platform_no.equals(r.get("platform_no"))) {
            return fail("平台代碼錯誤");
        }
        Store.Member m = s.memberByUser(r.get("member_user"));
        if (m == null || !m.member_pwd.equals(r.get("member_pwd"))) {
            return fail("帳號或密碼錯誤");
        }
        return ok("登入成功", "platform_id", s.platform_id, "member_info_id", m.member_info_id);
    }

    private Map<String, Object> register(ReplacementServer.Request r) {
        if (!s.platform_no.equals(r.get("platform_no"))) {
            return fail("平台代碼錯誤");
        }
        if (r.get("member_user").isEmpty() || r.get("member_pwd").isEmpty() || r.get("member_info_name").isEmpty()) {
            return fail("請填寫姓名、手機號碼與密碼");
        }
        if (s.memberByUser(r.get("member_user")) != null) {
            return fail("此手機號碼已註冊");
        }
        Store.Member m = new Store.Member();
        m.member_info_id = s.nextId("member");
        m.member_user = r.get("member_user");
        m.member_pwd = r.get("member_pwd");
        m.member_info_name = r.get("member_info_name");
        m.member_info_email = r.get("member_info_email");
        m.permission_codes = new ArrayList<>(s.default_permissions);
        s.members.add(m);
        return ok("註冊成功，請登入");
    }

    /** The resend screen may send an empty platform_no (see contract §5.1): "" is accepted. */
    private Map<String, Object> forgetPassword(ReplacementServer.Request r) {
        String no = r.get("platform_no");
        if (!no.equals(s.platform_no)) {
            return fail("平台代碼錯誤");
        }
        Store.Member m = s.memberByUser(r.get("member_user"));
        if (m == null) {
            return fail("查無此帳號");
        }
        return ok(m.member_info_email.isEmpty() ? "密碼重設信已寄出" : "密碼重設信已寄至 " + m.member_info_email);
    }

    // ---- b: home ----

    private Map<String, Object> banner(Store.Member me) {
        List<Object> texts = new ArrayList<>();
        for (int i = 0; i < s.banner_texts.size(); i++) {
            Store.BannerText t = s.banner_texts.get(i);
            texts.add(obj("banner_text_id", t.banner_text_id, "banner_text_title", t.banner_text_title,
                    "banner_text_sort", String.valueOf(i + 1), "banner_text_status", "1"));
        }
        List<Object> imgs = new ArrayList<>();
        for (int i = 0; i < s.banner_imgs.size(); i++) {
            Store.BannerImg b = s.banner_imgs.get(i);
            imgs.add(obj("banner_img_id", b.banner_img_id, "banner_img_pic", b.banner_img_pic,
                    "banner_img_url", baseUrl + "images/" + b.banner_img_pic, "banner_img_sort", String.valueOf(i + 1),
                    "platform_id", s.platform_id, "del_datediff", "", "banner_img_status", "1"));
        }
        return ok("", "badge", String.valueOf(s.unread(me.member_info_id)), "is_leave", me.is_leave,
                "banner_texts", texts, "banner_imgs", imgs, "permission_code_ary", me.permission_codes);
    }

    // ---- c: cases ----

    /** Seleter list headed by the placeholder {"id":"","name":placeholder}. */
    private static List<Object> options(List<Store.Option> options, String placeholder) {
        List<Object> out = new ArrayList<>();
        out.add(obj("id", "", "name", placeholder));
        for (Store.Option o : options) {
            out.add(obj("id", o.id, "name", o.name));
        }
        return out;
    }

    private List<Object> repairMembers(List<String> only) {
        List<Object> out = new ArrayList<>();
        for (Store.Member m : s.members) {
            if (only == null ? !"1".equals(m.is_leave) : only.contains(m.member_info_id)) {
                out.add(obj("member_info_id", m.member_info_id, "member_info_name", m.member_info_name));
            }
        }
        return out;
    }

    private List<Object> repairVehicles(List<String> only) {
        List<Object> out = new ArrayList<>();
        for (Store.Vehicle v : s.vehicles) {
            if (only == null || only.contains(v.vehicle_id)) {
                out.add(obj("vehicle_id", v.vehicle_id, "vehicle_no", v.vehicle_no));
            }
        }
        return out;
    }

    private Map<String, Object> selectData(Store.Member me) {
        return ok("", "callcase_progress_option", options(s.progress_options, "請選擇"),
                "callcase_types_option", options(s.type_options, "請選擇"),
                "callcase_urgents_option", options(s.urgent_options, "請選擇"),
                "business_members_option", options(s.business_members, "請選擇"),
                "callcase_upload_record_types_option", options(s.upload_record_types, "請選擇"),
                "member_info_name", me.member_info_name,
                "callcase_repair_member", repairMembers(null), "callcase_repair_vehicle", repairVehicles(null));
    }

    private String clientField(Store.CallCase c, String field) {
        Map<String, String> client = s.client(c.clientId);
        return client == null ? "" : client.get(field);
    }

    private Map<String, Object> callCaseRow(Store.CallCase c) {
        Store.Option urgent = Store.option(s.urgent_options, c.urgentId);
        return obj("callcase_id", c.id,
                "callcase_urgent_color", urgent == null || urgent.color.isEmpty() ? "#9E9E9E" : urgent.color,
                "callcase_arrange", c.arrange, "callcase_arrange_to", c.arrangeTo,
                "client_name", clientField(c, "client_name"), "client_code", clientField(c, "client_code"),
                "callcase_fault_depiction", c.faultDepiction);
    }

    /** Newest case first. */
    private List<Store.CallCase> newestFirst() {
        List<Store.CallCase> list = new ArrayList<>(s.cases);
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> personalMission(Store.Member me, String mode) {
        if (!mode.equals("1") && !mode.equals("2")) {
            return fail("查詢模式錯誤");
        }
        List<Object> rows = new ArrayList<>();
        for (Store.CallCase c : newestFirst()) {
            boolean mine = mode.equals("1") ? c.repairMembers.contains(me.member_info_id)
                    : c.createMemberId.equals(me.member_info_id);
            if (mine) {
                rows.add(callCaseRow(c));
            }
        }
        return ok("", "callcases", rows);
    }

    /** true when the filter is "" (any) or equals the value. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    private Map<String, Object> searchCase(ReplacementServer.Request r) {
        String type = r.get("callcase_upload_record_type_id");
        String memo = r.get("callcase_upload_record_memo");
        List<Object> rows = new ArrayList<>();
        for (Store.CallCase c : newestFirst()) {
            boolean upload = type.isEmpty() && memo.isEmpty();
            for (Store.UploadRecord u : c.uploadRecords) {
                upload |= any(type, u.typeId) && u.memo.contains(memo);
            }
            String member = r.get("callcase_repair_member");
            if (upload && any(r.get("client_id"), c.clientId) && any(r.get("callcase_progress"), c.progressId)
                    && any(r.get("callcase_type_id"), c.typeId)
                    && any(r.get("callcase_business_member"), c.businessMemberId)
                    && c.faultDepiction.contains(r.get("callcase_fault_depiction"))
                    && (member.isEmpty() || c.repairMembers.contains(member))
                    && c.arrange.startsWith(r.get("callcase_arrange"))) {
                rows.add(callCaseRow(c));
            }
        }
        return ok("", "callcases", rows);
    }

    private Map<String, Object> caseDetail(String id) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        Map<String, Object> detail = obj("callcase_id", c.id, "client_name", clientField(c, "client_name"),
                "callcase_business_member_name", Store.name(s.business_members, c.businessMemberId),
                "callcase_arrange", c.arrange, "callcase_arrange_to", c.arrangeTo,
                "client_code", clientField(c, "client_code"), "client_contact", clientField(c, "client_contact"),
                "callcase_repair_member_info_name", s.memberNames(c.repairMembers),
                "callcase_repair_vehicle_name", s.vehicleNames(c.repairVehicles),
                "callcase_other_vehicle", c.otherVehicle, "callcase_demand", c.demand,
                "callcase_progress_name", Store.name(s.progress_options, c.progressId),
                "callcase_type_name", Store.name(s.type_options, c.typeId),
                "callcase_fault_depiction", c.faultDepiction, "end_member_info_name", s.memberName(c.endMemberId),
                "create_member_info_name", s.memberName(c.createMemberId),
                "client_contact_tel", clientField(c, "client_contact_tel"),
                "client_contact_phone", clientField(c, "client_contact_phone"),
                "client_address", clientField(c, "client_address"));
        List<Object> processes = new ArrayList<>();
        for (Store.ProcessRecord p : c.processRecords) {
            processes.add(obj("callcase_process_record_repair_member_info_name", p.repairMemberNames,
                    "callcase_process_record_business_member_name", p.businessMemberName,
                    "callcase_process_record_vehicle_name", p.vehicleNames,
                    "callcase_process_record_other_vehicle", p.otherVehicle,
                    "callcase_process_record_created", p.created, "member_info_name", s.memberName(p.memberId),
                    "callcase_process_record_description", p.description));
        }
        List<Object> uploads = new ArrayList<>();
        for (Store.UploadRecord u : c.uploadRecords) {
            uploads.add(obj("callcase_upload_record_created", u.created, "member_info_name", s.memberName(u.memberId),
                    "callcase_upload_record_memo", u.memo,
                    "callcase_upload_record_type_name", Store.name(s.upload_record_types, u.typeId),
                    "callcase_upload_record_rec_url", u.recUrl, "callcase_upload_record_pics_ary", u.pics));
        }
        List<Object> punches = new ArrayList<>();
        for (Store.Punch p : c.punches) {
            punches.add(obj("member_info_name", s.memberName(p.memberId),
                    "callcase_punch_type_name", "1".equals(p.type) ? "到達" : "離開", "callcase_punch_created", p.created));
        }
        return ok("", "callcase", detail, "callcase_process_records", processes,
                "callcase_upload_records", uploads, "callcase_punchs", punches);
    }

    private Map<String, Object> editCaseData(String id) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        return ok("", "callcase_demand", c.demand, "callcase_arrange", c.arrange, "callcase_arrange_to", c.arrangeTo,
                "callcase_other_vehicle", c.otherVehicle,
                "callcase_repair_member", repairMembers(null), "callcase_repair_member_init", repairMembers(c.repairMembers),
                "callcase_repair_vehicle", repairVehicles(null), "callcase_repair_vehicle_init", repairVehicles(c.repairVehicles));
    }

    private static String minutesBetween(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long minutes = (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
            return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
        } catch (ParseException e) {
            return "";
        }
    }

    /** Arrival punches grouped by their date; each row pairs an arrival with the leaving that closed it. */
    private Map<String, Object> punchData(String id) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        for (Store.Punch arrive : c.punches) {
            if (!"1".equals(arrive.type)) {
                continue;
            }
            Store.Punch leave = null;
            for (Store.Punch p : c.punches) {
                if ("2".equals(p.type) && arrive.id.equals(p.closesId)) {
                    leave = p;
                }
            }
            String date = arrive.created.substring(0, 10);
            if (!byDate.containsKey(date)) {
                byDate.put(date, new ArrayList<>());
            }
            byDate.get(date).add(obj("member_info_name", s.memberName(arrive.memberId),
                    "arrive_callcase_punch_time", arrive.created.substring(11, 16),
                    "leave_callcase_punch_time", leave == null ? "" : leave.created.substring(11, 16),
                    "totaltime", leave == null ? "" : minutesBetween(arrive.created, leave.created)));
        }
        List<Object> days = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) {
            days.add(obj("arrive_callcase_punch_date", e.getKey(), "member_infos", e.getValue()));
        }
        return ok("", "callcase_punchs", days);
    }

    private Map<String, Object> scheduleEvents(String month) {
        TreeSet<String> dates = new TreeSet<>();
        for (Store.CallCase c : s.cases) {
            if (c.arrange.length() >= 10 && c.arrange.startsWith(month)) {
                dates.add(c.arrange.substring(0, 10));
            }
        }
        return ok("", "event_dates", new ArrayList<>(dates));
    }

    private Map<String, Object> scheduleCases(String date) {
        List<Object> rows = new ArrayList<>();
        for (Store.CallCase c : s.cases) {
            if (c.arrange.length() >= 10 && c.arrange.substring(0, 10).equals(date)) {
                rows.add(obj("callcase_id", c.id, "callcase_arrange", c.arrange, "callcase_arrange_to", c.arrangeTo,
                        "client_name", clientField(c, "client_name"),
                        "callcase_repair_member_info_name", s.memberNames(c.repairMembers)));
            }
        }
        return ok("", "callcases", rows);
    }

    private void notify(String memberId, String typeId, String title, String content, Store.CallCase c, Store.Assignment a) {
        Store.Notify n = new Store.Notify();
        n.id = s.nextId("notify");
        n.memberId = memberId;
        n.typeId = typeId;
        n.title = title;
        n.content = content;
        n.created = Store.now();
        if (c != null) {
            n.callcaseId = c.id;
            n.clientCodeName = clientField(c, "client_code") + " " + clientField(c, "client_name");
        }
        if (a != null) {
            n.senderName = s.memberName(a.senderId);
            n.memo = a.memo;
            n.reply = a.reply;
        }
        s.notifies.add(n);
    }

    private Map<String, Object> newCase(Store.Member me, ReplacementServer.Request r) {
        if (s.client(r.get("client_id")) == null) {
            return fail("請選擇客戶");
        }
        if (Store.option(s.type_options, r.get("callcase_type_id")) == null) {
            return fail("請選擇案件類型");
        }
        if (Store.option(s.urgent_options, r.get("callcase_urgent_id")) == null) {
            return fail("請選擇緊急程度");
        }
        Store.CallCase c = new Store.CallCase();
        c.id = s.nextId("callcase");
        c.clientId = r.get("client_id");
        c.typeId = r.get("callcase_type_id");
        c.urgentId = r.get("callcase_urgent_id");
        c.progressId = Store.option(s.progress_options, r.get("callcase_progress")) != null
                ? r.get("callcase_progress") : s.progress_options.get(0).id;
        c.businessMemberId = r.get("callcase_business_member");
        c.demand = r.get("callcase_demand");
        c.otherVehicle = r.get("callcase_other_vehicle");
        c.faultDepiction = r.get("callcase_fault_depiction");
        c.arrange = r.get("callcase_arrange");
        c.arrangeTo = r.get("callcase_arrange_to");
        c.repairMembers = r.list("callcase_repair_member[]");
        c.repairVehicles = r.list("callcase_repair_vehicle[]");
        c.createMemberId = me.member_info_id;
        c.created = Store.now();
        s.cases.add(c);
        for (String memberId : c.repairMembers) {
            if (s.member(memberId) != null) {
                notify(memberId, "2", "新派工案件：" + clientField(c, "client_name"), c.faultDepiction, c, null);
            }
        }
        return ok("案件新增成功", "callcase_id", c.id);
    }

    private Map<String, Object> editCase(Store.Member me, String id, ReplacementServer.Request r) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        c.otherVehicle = r.get("callcase_other_vehicle");
        c.demand = r.get("callcase_demand");
        if (Store.option(s.progress_options, r.get("callcase_progress")) != null) {
            c.progressId = r.get("callcase_progress");
        }
        c.arrange = r.get("callcase_arrange");
        c.arrangeTo = r.get("callcase_arrange_to");
        c.repairMembers = r.list("callcase_repair_member[]");
        c.repairVehicles = r.list("callcase_repair_vehicle[]");
        Store.ProcessRecord p = new Store.ProcessRecord();
        p.repairMemberNames = s.memberNames(c.repairMembers);
        p.businessMemberName = Store.name(s.business_members, c.businessMemberId);
        p.vehicleNames = s.vehicleNames(c.repairVehicles);
        p.otherVehicle = c.otherVehicle;
        p.created = Store.now();
        p.memberId = me.member_info_id;
        p.description = r.get("callcase_process_record_description");
        c.processRecords.add(p);
        return ok("案件回報成功");
    }

    private Map<String, Object> finishCase(Store.Member me, String id) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        if (s.finished_progress_id.equals(c.progressId)) {
            return fail("此案件已結案");
        }
        c.progressId = s.finished_progress_id;
        c.endMemberId = me.member_info_id;
        return ok("案件已結案");
    }

    /** Files are audio or pictures by extension; both arrive as callcase_upload_record_pics[]. */
    private Map<String, Object> upload(Store.Member me, String id, ReplacementServer.Request r) throws IOException {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        if (Store.option(s.upload_record_types, r.get("callcase_upload_record_type_id")) == null) {
            return fail("請選擇上傳類型");
        }
        Store.UploadRecord u = new Store.UploadRecord();
        for (ReplacementServer.Upload file : r.files) {
            String name = "c" + c.id + "_" + s.nextId("file") + "_" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(filesDir, name).toPath(), file.data);
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (AUDIO.contains(ext)) {
                u.recUrl = baseUrl + "files/" + name;
            } else {
                u.pics.add(baseUrl + "files/" + name);
            }
        }
        u.created = Store.now();
        u.memberId = me.member_info_id;
        u.memo = r.get("callcase_upload_record_memo");
        u.typeId = r.get("callcase_upload_record_type_id");
        c.uploadRecords.add(u);
        return ok("上傳成功");
    }

    /** The member's arrival on this case that no leaving punch has closed yet, or null. */
    private static Store.Punch openArrival(Store.CallCase c, String memberId) {
        Store.Punch last = null;
        for (Store.Punch p : c.punches) {
            if (p.memberId.equals(memberId)) {
                last = p;
            }
        }
        return last != null && "1".equals(last.type) ? last : null;
    }

    private Map<String, Object> punchTips(Store.Member me, String id) {
        Store.CallCase c = s.callCase(id);
        if (c == null) {
            return fail("查無此案件");
        }
        Store.Punch open = openArrival(c, me.member_info_id);
        return ok(open == null ? "確定要到達打卡嗎？" : "確定要離開打卡嗎？",
                "callcase_punch_f_id", open == null ? "" : open.id, "callcase_punch_type", open == null ? "1" : "2");
    }

    /** Type "2" closes the member's open arrival (callcase_punch_f_id is not needed to find it). */
    private Map<String, Object> punch(Store.Member me, ReplacementServer.Request r) {
        Store.CallCase c = s.callCase(r.get("callcase_id"));
        if (c == null) {
            return fail("查無此案件");
        }
        String type = r.get("callcase_punch_type");
        Store.Punch open = openArrival(c, me.member_info_id);
        if (!type.equals("1") && !type.equals("2")) {
            return fail("打卡類型錯誤");
        }
        if (type.equals("1") && open != null) {
            return fail("已到達打卡，請先離開打卡");
        }
        if (type.equals("2") && open == null) {
            return fail("尚未到達打卡");
        }
        Store.Punch p = new Store.Punch();
        p.id = s.nextId("punch");
        p.memberId = me.member_info_id;
        p.type = type;
        p.closesId = open == null ? "" : open.id;
        p.lat = r.get("callcase_punch_lat");
        p.lng = r.get("callcase_punch_lng");
        p.created = Store.now();
        c.punches.add(p);
        return ok(type.equals("1") ? "到達打卡成功" : "離開打卡成功");
    }

    // ---- d: notifications ----

    private Map<String, Object> notifyLogs(Store.Member me) {
        List<Object> rows = new ArrayList<>();
        for (int i = s.notifies.size() - 1; i >= 0; i--) {
            Store.Notify n = s.notifies.get(i);
            if (n.memberId.equals(me.member_info_id)) {
                rows.add(obj("notify_log_id", n.id, "notify_type_id", n.typeId,
                        "notify_type_name", Store.name(s.notify_types, n.typeId), "notify_log_created", n.created,
                        "notify_log_title", n.title, "notify_log_content", n.content, "notify_log_read", n.read,
                        "callcase_id", n.callcaseId, "client_code_name", n.clientCodeName,
                        "assignment_sender_name", n.senderName, "assignment_memo", n.memo, "assignment_reply", n.reply));
            }
        }
        return ok("", "badge", String.valueOf(s.unread(me.member_info_id)), "notify_logs", rows);
    }

    private Map<String, Object> markRead(Store.Member me, String id) {
        for (Store.Notify n : s.notifies) {
            if (n.id.equals(id) && n.memberId.equals(me.member_info_id)) {
                n.read = "1";
                return ok("");
            }
        }
        return fail("查無此訊息");
    }

    private Map<String, Object> deleteNotifies(Store.Member me, List<String> ids) {
        int before = s.notifies.size();
        s.notifies.removeIf(n -> ids.contains(n.id) && n.memberId.equals(me.member_info_id));
        int deleted = before - s.notifies.size();
        return deleted == 0 ? fail("請選擇要刪除的訊息") : ok("已刪除 " + deleted + " 則訊息");
    }

    // ---- e: clients ----

    private Map<String, Object> clientTypes() {
        return ok("", "client_types", options(s.client_types, "全部"));
    }

    private Map<String, Object> clients(ReplacementServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : s.clients) {
            if (c.get("client_code").contains(r.get("client_code")) && c.get("client_name").contains(r.get("client_name"))
                    && c.get("client_address").contains(r.get("client_address"))
                    && any(r.get("client_type_id"), c.get("client_type_id"))) {
                rows.add(c);
            }
        }
        return ok("", "clients", rows);
    }

    private Map<String, Object> client(String id) {
        Map<String, String> c = s.client(id);
        return c == null ? fail("查無此客戶") : ok("", "client", c);
    }

    /** e11 when id is null (new client), e21 otherwise; only the fields sent are written. */
    private Map<String, Object> saveClient(Store.Member me, String id, ReplacementServer.Request r) {
        Map<String, String> c = id == null ? new LinkedHashMap<>() : s.client(id);
        if (c == null) {
            return fail("查無此客戶");
        }
        String code = r.has("client_code") ? r.get("client_code") : c.get("client_code");
        String name = r.has("client_name") ? r.get("client_name") : c.get("client_name");
        if (code == null || code.isEmpty() || name == null || name.isEmpty()) {
            return fail("請填寫客戶代碼與名稱");
        }
        Map<String, String> sameCode = s.clientByCode(code);
        if (sameCode != null && sameCode != c) {
            return fail("客戶代碼已存在");
        }
        for (String field : CLIENT_INPUT) {
            if (r.has(field)) {
                c.put(field, r.get(field));
            }
        }
        if (id == null) {
            c.put("client_id", s.nextId("client"));
            c.put("client_created", Store.now());
            c.put("member_info_id", me.member_info_id);
            s.clients.add(c);
        } else {
            c.put("client_updated", Store.now());
        }
        s.completeClient(c);
        return ok(id == null ? "客戶新增成功" : "客戶資料已更新");
    }

    // ---- f: assignments ----

    private Map<String, Object> assignments(Store.Member me, String mode, String status) {
        if (!mode.equals("1") && !mode.equals("2")) {
            return fail("查詢模式錯誤");
        }
        List<Object> rows = new ArrayList<>();
        for (int i = s.assignments.size() - 1; i >= 0; i--) {
            Store.Assignment a = s.assignments.get(i);
            boolean mine = mode.equals("1") ? a.receivers.contains(me.member_info_id) : a.senderId.equals(me.member_info_id);
            boolean finished = !a.reply.isEmpty();
            if (mine && any(status, finished ? "2" : "1")) {
                rows.add(obj("assignment_id", a.id, "assignment_type", finished ? "已完成" : "未完成",
                        "assignment_created", a.created, "member_info_name", s.memberName(a.senderId)));
            }
        }
        return ok("", "assignments", rows);
    }

    private Map<String, Object> assignment(String id) {
        Store.Assignment a = s.assignment(id);
        if (a == null) {
            return fail("查無此交辦");
        }
        return ok("", "assignment", obj("assignment_id", a.id, "assignment_created", a.created,
                "member_info_name", s.memberName(a.senderId), "assignment_receiver_name", s.memberNames(a.receivers),
                "assignment_memo", a.memo, "assignment_reply", a.reply,
                "assignment_reply_member_name", s.memberName(a.replyMemberId), "assignment_reply_date", a.replyDate));
    }

    private Map<String, Object> addAssignment(Store.Member me, ReplacementServer.Request r) {
        List<String> receivers = new ArrayList<>();
        for (String id : r.list("assignment_receiver[]")) {
            if (s.member(id) != null && !receivers.contains(id)) {
                receivers.add(id);
            }
        }
        if (r.get("assignment_memo").isEmpty()) {
            return fail("請輸入交辦內容");
        }
        if (receivers.isEmpty()) {
            return fail("請選擇交辦對象");
        }
        Store.Assignment a = new Store.Assignment();
        a.id = s.nextId("assignment");
        a.senderId = me.member_info_id;
        a.memo = r.get("assignment_memo");
        a.created = Store.now();
        a.receivers = receivers;
        s.assignments.add(a);
        for (String id : receivers) {
            notify(id, "6", me.member_info_name + " 交辦了新工作", a.memo, null, a);
        }
        return ok("交辦已送出");
    }

    private Map<String, Object> reply(Store.Member me, String id, String reply) {
        Store.Assignment a = s.assignment(id);
        if (a == null) {
            return fail("查無此交辦");
        }
        if (reply.isEmpty()) {
            return fail("請輸入回覆內容");
        }
        a.reply = reply;
        a.replyMemberId = me.member_info_id;
        a.replyDate = Store.now();
        notify(a.senderId, "6", me.member_info_name + " 回覆了交辦工作", reply, null, a);
        return ok("回覆成功");
    }

    private Map<String, Object> deleteAssignments(Store.Member me, List<String> ids) {
        int before = s.assignments.size();
        s.assignments.removeIf(a -> ids.contains(a.id) && a.senderId.equals(me.member_info_id));
        int deleted = before - s.assignments.size();
        return deleted == 0 ? fail("只能刪除自己建立的交辦") : ok("已刪除 " + deleted + " 筆交辦");
    }

    // ---- geocoding stand-in ----

    /** The seed area nearest to the coordinates, with one of its roads and a number derived from them. */
    Map<String, Object> geocode(String latlng) {
        String[] parts = latlng.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return obj("status", "INVALID_REQUEST", "results", new ArrayList<>());
        }
        // Picks the nearest seed area by straight-line distance in degrees, and a tie keeps the
        // earlier area; the Google Geocoding API instead looks up the real address at the point.
        Store.Area area = s.geocode_areas.get(0);
        for (Store.Area candidate : s.geocode_areas) {
            if (Math.hypot(candidate.lat - lat, candidate.lng - lng) < Math.hypot(area.lat - lat, area.lng - lng)) {
                area = candidate;
            }
        }
        // Unlike the real service, road and house number come from arithmetic on the coordinates,
        // not a lookup: for 12.3456,65.4321, a = 123456 and b = 654321, so with four roads the
        // index is (17636 + 218107) % 4 = 3. The number is (3827136 + 11123457) % 300 + 1 = 94. It
        // always falls between 1 and 300, and the same point always gives the same result.
        long a = Math.round(Math.abs(lat) * 10000);
        long b = Math.round(Math.abs(lng) * 10000);
        String road = area.roads.get((int) ((a / 7 + b / 3) % area.roads.size()));
        String number = ((a * 31 + b * 17) % 300 + 1) + "號";
        List<Object> components = Arrays.<Object>asList(component(number, "street_number"), component(road, "route"),
                component(area.district, "administrative_area_level_3"),
                component(area.city, "administrative_area_level_1"),
                component(s.geocode_country, "country"), component(area.postal, "postal_code"));
        String formatted = area.postal + s.geocode_country + area.city + area.district + road + number;
        // The reply holds one result with only formatted_address and address_components, and each
        // short_name equals its long_name; the Google Geocoding API usually returns several
        // results and adds fields such as geometry and place_id.
        return obj("status", "OK", "results",
                Collections.singletonList(obj("formatted_address", formatted, "address_components", components)));
    }

    private static Map<String, Object> component(String name, String type) {
        return obj("long_name", name, "short_name", name, "types", Collections.singletonList(type));
    }
}
