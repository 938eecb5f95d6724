/*
 * Reads a UTF-8 JSON seed with Gson, then records the highest numeric member and client ids so
 * that nextId keeps counting past them, and gives every client map each CLIENT_FIELDS key plus
 * fixed status and platform values. The lookups are linear scans that return null, or "" for
 * names, when no id matches.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the replacement server: the seed file (read with Gson straight into the
 * fields named like its keys) plus everything the app sent since. Nothing is written back.
 */
class Store {
    /** Every field of the app's Api.Client, in the order clients are answered. */
    static final List<String> CLIENT_FIELDS = Arrays.asList("client_id", "client_code", "client_name",
            "client_type_id", "client_type_name", "client_contact", "client_contact_phone",
            "client_contact_tel", "client_contact_fax", "client_address", "client_principal",
            "client_principal_phone", "client_principal_tel", "client_principal_fax", "client_memo",
            "client_lat", "client_lng", "client_created", "client_updated", "client_status",
            "client_isdel", "client_del_date", "client_del_member_info_id", "del_datediff",
            "member_info_id", "platform_id", "platform_no", "platform_role_id", "platform_status",
            "platform_company", "platform_memo");

    static class Option {
        String id = "";
        String name = "";
        String color = "";
    }

    static class Member {
        String member_info_id = "";
        String member_user = "";
        String member_pwd = "";
        String member_info_name = "";
        String member_info_email = "";
        String is_leave = "0";
        List<String> permission_codes = new ArrayList<>();
    }

    static class Vehicle {
        String vehicle_id = "";
        String vehicle_no = "";
    }

    static class BannerText {
        String banner_text_id = "";
        String banner_text_title = "";
    }

    static class BannerImg {
        String banner_img_id = "";
        String banner_img_pic = "";
    }

    static class Area {
        String postal = "";
        String city = "";
        String district = "";
        double lat;
        double lng;
        List<String> roads = new ArrayList<>();
    }

    static class CallCase {
        String id, clientId, typeId, urgentId, progressId, businessMemberId, demand, otherVehicle,
                faultDepiction, arrange, arrangeTo, createMemberId, created;
        String endMemberId = "";
        List<String> repairMembers = new ArrayList<>();
        List<String> repairVehicles = new ArrayList<>();
        List<ProcessRecord> processRecords = new ArrayList<>();
        List<UploadRecord> uploadRecords = new ArrayList<>();
        List<Punch> punches = new ArrayList<>();
    }

    /** Names are copied when the record is written, so later edits don't rewrite history. */
    static class ProcessRecord {
        String repairMemberNames, businessMemberName, vehicleNames, otherVehicle, created, memberId,
                description;
    }

    static class UploadRecord {
        String created, memberId, memo, typeId;
        String recUrl = "";
        List<String> pics = new ArrayList<>();
    }

    /** type "1" = arrival, "2" = leaving; a leaving punch names the arrival it closes. */
    static class Punch {
        String id, memberId, type, closesId, lat, lng, created;
    }

    static class Assignment {
        String id, senderId, memo, created;
        String reply = "", replyMemberId = "", replyDate = "";
        List<String> receivers = new ArrayList<>();
    }

    static class Notify {
        String id, memberId, typeId, title, content, created;
        String read = "0", callcaseId = "", clientCodeName = "", senderName = "", memo = "", reply = "";
    }

    // From the seed file.
    String platform_no = "";
    String platform_id = "";
    String platform_company = "";
    String platform_memo = "";
    List<Member> members = new ArrayList<>();
    List<String> default_permissions = new ArrayList<>();
    List<Option> progress_options = new ArrayList<>();
    String finished_progress_id = "";
    List<Option> type_options = new ArrayList<>();
    List<Option> urgent_options = new ArrayList<>();
    List<Option> business_members = new ArrayList<>();
    List<Option> upload_record_types = new ArrayList<>();
    List<Option> notify_types = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<Option> client_types = new ArrayList<>();
    List<Map<String, String>> clients = new ArrayList<>();
    List<BannerText> banner_texts = new ArrayList<>();
    List<BannerImg> banner_imgs = new ArrayList<>();
    String geocode_country = "";
    List<Area> geocode_areas = new ArrayList<>();

    // Created by the app's calls (transient: never read from the seed).
    transient List<CallCase> cases = new ArrayList<>();
    transient List<Assignment> assignments = new ArrayList<>();
    transient List<Notify> notifies = new ArrayList<>();
    transient Map<String, Integer> sequences = new HashMap<>();

    static Store load(File seed) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(reader, Store.class);
            for (Member m : store.members) {
                store.seen("member", m.member_info_id);
            }
            for (Map<String, String> c : store.clients) {
                store.seen("client", c.get("client_id"));
                store.completeClient(c);
            }
            return store;
        }
    }

    private void seen(String kind, String id) {
        try {
            sequences.put(kind, Math.max(sequences.containsKey(kind) ? sequences.get(kind) : 0, Integer.parseInt(id)));
        } catch (NumberFormatException ignored) {
            // a non-numeric seed id never collides with generated ones
        }
    }

    /** Ids are decimal strings counted per kind: "1", "2", ... after the highest seeded one. */
    String nextId(String kind) {
        int next = (sequences.containsKey(kind) ? sequences.get(kind) : 0) + 1;
        sequences.put(kind, next);
        return String.valueOf(next);
    }

    /** Fills the derived and missing client fields ("" rather than absent). */
    void completeClient(Map<String, String> c) {
        for (String field : CLIENT_FIELDS) {
            if (c.get(field) == null) {
                c.put(field, "");
            }
        }
        c.put("client_type_name", name(client_types, c.get("client_type_id")));
        c.put("client_status", "1");
        c.put("client_isdel", "0");
        c.put("platform_id", platform_id);
        c.put("platform_no", platform_no);
        c.put("platform_status", "1");
        c.put("platform_company", platform_company);
        c.put("platform_memo", platform_memo);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Member member(String id) {
        for (Member m : members) {
            if (m.member_info_id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Member memberByUser(String user) {
        for (Member m : members) {
            if (m.member_user.equals(user)) {
                return m;
            }
        }
        return null;
    }

    String memberName(String id) {
        Member m = member(id);
        return m == null ? "" : m.member_info_name;
    }

    /** Names of the given members joined with "、" (unknown ids are left out). */
    String memberNames(List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            if (member(id) != null) {
                names.add(memberName(id));
            }
        }
        return String.join("、", names);
    }

    Vehicle vehicle(String id) {
        for (Vehicle v : vehicles) {
            if (v.vehicle_id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    String vehicleNames(List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            if (vehicle(id) != null) {
                names.add(vehicle(id).vehicle_no);
            }
        }
        return String.join("、", names);
    }

    static Option option(List<Option> options, String id) {
        for (Option o : options) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    static String name(List<Option> options, String id) {
        Option o = option(options, id);
        return o == null ? "" : o.name;
    }

    Map<String, String> client(String id) {
        for (Map<String, String> c : clients) {
            if (c.get("client_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    Map<String, String> clientByCode(String code) {
        for (Map<String, String> c : clients) {
            if (c.get("client_code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    CallCase callCase(String id) {
        for (CallCase c : cases) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Assignment assignment(String id) {
        for (Assignment a : assignments) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    int unread(String memberId) {
        int count = 0;
        for (Notify n : notifies) {
            if (n.memberId.equals(memberId) && !"1".equals(n.read)) {
                count++;
            }
        }
        return count;
    }
}
