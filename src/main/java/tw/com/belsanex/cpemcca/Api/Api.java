/*
 * Holds plain data records made of strings and lists. BaseObject carries a status and a message,
 * and many records extend it to add their own payload fields, lists of item types, or both. Every
 * type is a non-static inner class of Api, and some item types sit inside their owning record. So
 * an instance can only be made through an enclosing instance, for example new Api().new
 * BaseObject() or owningRecord.new file_list(). No method computes or checks anything: each getter
 * returns the stored reference and each setter overwrites it, so a field stays null until set and
 * a list is shared rather than copied. Every value, including counts, coordinates, dates, sort
 * keys and flags, is a String, so parsing and validation fall to callers.
 */
package tw.com.belsanex.cpemcca.Api;

import java.util.List;

public class Api {

    /**
     * Stands apart from BaseObject. It has its own status field and no message, so code that takes
     * a BaseObject cannot accept it. Results and AddressComponents are inner classes of Geocoding,
     * so each is built from a Geocoding instance, for example geocoding.new Results(), and keeps a
     * hidden reference to that instance.
     */
    public class Geocoding{

        private String status;
        /**
         * Null until set, and callers must tell that apart from an empty list. getResults hands
         * back this same list object, so adding to or clearing the returned list changes what this
         * Geocoding holds.
         */
        private List<Results> results;

        public void setStatus(String status){

            this.status = status;
        }

        public void setResults(List<Results> results){

            this.results = results;
        }

        public String getStatus(){

            return status;
        }

        /**
         * Returns the stored reference with no copy and no null check. Iterating it before
         * setResults has run throws NullPointerException.
         */
        public List<Results> getResults(){

            return results;
        }

        /**
         * One entry of results: a whole address string plus its parts. AddressComponents is a
         * sibling inner class of Geocoding rather than nested in Results, so a component is
         * created from the Geocoding instance, not from the Results that will list it.
         */
        public class Results{

            private String formatted_address;
            /**
             * Keeps the parts in the order the list was given; nothing here sorts or indexes them.
             */
            private List<AddressComponents> address_components;

            public void setAddress_components(List<AddressComponents> address_components){

                this.address_components = address_components;
            }

            public void setFormatted_address(String formatted_address){

                this.formatted_address = formatted_address;
            }

            public List<AddressComponents> getAddress_components(){

                return address_components;
            }

            public String getFormatted_address(){

                return formatted_address;
            }
        }

        /**
         * One address part, given twice as long_name and short_name, with a list of type tags.
         * Picking a part by tag means scanning each component's types, for example
         * types.contains(tag), because no lookup is provided.
         */
        public class AddressComponents{

            private String long_name;
            private String short_name;
            /**
             * A component can carry several tags. A null list means none was set, so a contains
             * call needs a null check first.
             */
            private List<String> types;

            public void setLong_name(String long_name){

                this.long_name = long_name;
            }

            public void setShort_name(String short_name){

                this.short_name = short_name;
            }

            public void setTypes(List<String> types){

                this.types = types;
            }

            public String getLong_name(){

                return long_name;
            }

            public String getShort_name(){

                return short_name;
            }

            public List<String> getTypes(){

                return types;
            }
        }
    }

    /**
     * file_list and logs_list have no access modifier. Any class in the tw.com.belsanex.cpemcca.Api
     * package can read or replace them directly without going through the setters. The nested
     * types below share their names with these fields. Java keeps type names and field names in
     * separate namespaces, so List<file_list> file_list compiles, but renaming one leaves the
     * other unchanged.
     */
    public class GetCaseReviewDataObject extends BaseObject{

        List<file_list> file_list;
        List<logs_list> logs_list;

        /**
         * super() runs BaseObject's default constructor, bound to the same enclosing Api instance
         * as this record. Status and message therefore start null, like every other field.
         */
        public GetCaseReviewDataObject() {
            super();
        }

        public List<file_list> getFile_list(){

            return file_list;
        }

        public void setFile_list(List<file_list> file_list){

            this.file_list = file_list;
        }

        public List<logs_list> getLogs_list(){

            return logs_list;
        }

        public void setLogs_list(List<logs_list> logs_list){

            this.logs_list = logs_list;
        }

        /**
         * One attached file entry. It is made with reviewData.new file_list() and holds a
         * reference to that record, which keeps the record reachable while the entry is.
         */
        public class file_list{

            /**
             * file_no is text. If it holds digits, ordering entries by it as strings puts "10"
             * before "9", so parse it before comparing.
             */
            private String file_no;
            private String file_type;
            private String file_name;
            private String file_memo;
            /**
             * file_status is free text. Compare it with equals rather than ==, because two equal
             * strings need not be the same object.
             */
            private String file_status;

            public String getFile_no(){

                return file_no;
            }

            public void setFile_no(String file_no){

                this.file_no = file_no;
            }

            public String getFile_type(){

                return file_type;
            }

            public void setFile_type(String file_type){

                this.file_type = file_type;
            }

            public String getFile_name(){

                return file_name;
            }

            public void setFile_name(String file_name){

                this.file_name = file_name;
            }

            public String getFile_memo(){

                return file_memo;
            }

            public void setFile_memo(String file_memo){

                this.file_memo = file_memo;
            }

            public String getFile_status(){

                return file_status;
            }

            public void setFile_status(String file_status){

                this.file_status = file_status;
            }
        }

        /**
         * One log entry: an identifier, a date, a status, a description and two employee strings,
         * all text. Entries keep whatever order the list was given in; nothing here sorts by
         * logs_date.
         */
        public class logs_list{

            private String logs_no;
            /**
             * logs_date is never parsed. Comparing two of these as strings orders them correctly
             * only when both use one fixed-width layout.
             */
            private String logs_date;
            private String logs_status;
            private String logs_description;
            /**
             * logs_dealEmployee and logs_colEmployee are independent strings. Nothing links them
             * to RepairMember or to any id elsewhere in Api.
             */
            private String logs_dealEmployee;
            private String logs_colEmployee;

            public String getLogs_no(){

                return logs_no;
            }

            public void setLogs_no(String logs_no){

                this.logs_no = logs_no;
            }

            public String getLogs_date(){

                return logs_date;
            }

            public void setLogs_date(String logs_date){

                this.logs_date = logs_date;
            }

            public String getLogs_status(){

                return logs_status;
            }

            public void setLogs_status(String logs_status){

                this.logs_status = logs_status;
            }

            public String getLogs_description(){

                return logs_description;
            }

            public void setLogs_description(String logs_description){

                this.logs_description = logs_description;
            }

            public String getLogs_dealEmployee(){

                return logs_dealEmployee;
            }

            public void setLogs_dealEmployee(String logs_dealEmployee){

                this.logs_dealEmployee = logs_dealEmployee;
            }

            public String getLogs_colEmployee(){

                return logs_colEmployee;
            }

            public void setLogs_colEmployee(String logs_colEmployee){

                this.logs_colEmployee = logs_colEmployee;
            }
        }
    }

    /**
     * Does not extend BaseObject, so it carries no status or message: just two lists of names. The
     * lists are independent and their lengths are not tied together, so index i in one need not
     * match index i in the other.
     */
    public class GetPictureUrlObject{

        private List<String> image_name_array;
        private List<String> voice_name_array;


        /**
         * Returns the list itself; sorting it in place reorders the stored names too.
         */
        public List<String> getImage_name_array(){

            return image_name_array;
        }

        public void setImage_name_array(List<String> image_name_array){

            this.image_name_array = image_name_array;
        }

        public List<String> getVoice_name_array(){

            return voice_name_array;
        }

        public void setVoice_name_array(List<String> voice_name_array){

            this.voice_name_array = voice_name_array;
        }

    }

    /**
     * Adds one list of case rows to the inherited status and message.
     */
    public class CaseObject extends BaseObject{

        List<case_list> case_list;

        /**
         * Same construction as the other BaseObject subclasses: the base part shares this record's
         * enclosing Api instance.
         */
        public CaseObject() {
            super();
        }

        public List<case_list> getCase_list(){

            return case_list;
        }

        public void setCase_list(List<case_list> case_list){

            this.case_list = case_list;
        }

        /**
         * One case row with number, date, customer and description as text. It is a separate type
         * from CallCase and CaseDetail even though those also describe a case, so a row has to be
         * copied field by field to become either one.
         */
        public class case_list{

            private String callcase_no;
            /**
             * Stored unparsed. Any date arithmetic needs the caller to parse it, and an empty
             * string or null will fail that parse.
             */
            private String callcase_date;
            private String callcase_customer;
            private String callcase_description;

            public String getCallcase_no(){

                return callcase_no;
            }

            public void setCallcase_no(String callcase_no){

                this.callcase_no = callcase_no;
            }

            public String getCallcase_date(){

                return callcase_date;
            }

            public void setCallcase_date(String callcase_date){

                this.callcase_date = callcase_date;
            }

            public String getCallcase_customer(){

                return callcase_customer;
            }

            public void setCallcase_customer(String callcase_customer){

                this.callcase_customer = callcase_customer;
            }

            public String getCallcase_description(){

                return callcase_description;
            }

            public void setCallcase_description(String callcase_description){

                this.callcase_description = callcase_description;
            }
        }
    }

    /**
     * Shared base of the response records. It holds only status and message, both private, so
     * subclasses reach them through these accessors. Because it is itself an inner class, every
     * subclass here is also bound to an Api instance. A check such as obj instanceof BaseObject
     * covers those subclasses but not Geocoding, GetPictureUrlObject or the item types.
     */
    public class BaseObject {

        /**
         * Kept as a string and never interpreted here. Deciding success from it, for example by
         * equals against an expected value, is left to callers, who must also handle null because
         * no default is set.
         */
        private String status;
        /**
         * Independent of status: setting one leaves the other untouched.
         */
        private String message;

        public String getStatus(){

            return status;
        }

        public void setStatus(String status){

            this.status = status;
        }

        public String getMessage(){

            return message;
        }

        public void setMessage(String message){

            this.message = message;
        }
    }

    /**
     * Adds a badge, a leave flag, two lists of banner items and a list of permission codes to the
     * base fields. All five start null and are set independently of each other.
     */
    public class BannerObject extends BaseObject {

        /**
         * Text even if it holds a count. Integer.parseInt("3") gives 3, but Integer.parseInt on ""
         * or null throws NumberFormatException, so callers need a fallback.
         */
        private String badge;
        /**
         * A flag held as text. No boolean conversion happens here, so equals against the expected
         * value is the only test available.
         */
        private String is_leave;
        private List<banner_texts> banner_texts;
        private List<banner_imgs> banner_imgs;
        /**
         * Codes are plain strings. Testing one means list.contains(code), a linear scan that
         * throws NullPointerException if the list was never set.
         */
        private List<String> permission_code_ary;

        public BannerObject() {
            super();
        }

        public String getBadge(){

            return badge;
        }

        public void setBadge(String badge){

            this.badge = badge;
        }

        public String getIs_leave(){

            return is_leave;
        }

        public void setIs_leave(String is_leave){

            this.is_leave = is_leave;
        }

        public List<banner_texts> getBanner_texts(){

            return banner_texts;
        }

        public void setBanner_texts(List<banner_texts> banner_texts){

            this.banner_texts = banner_texts;
        }

        public List<banner_imgs> getBanner_imgs(){

            return banner_imgs;
        }

        public void setBanner_imgs(List<banner_imgs> banner_imgs){

            this.banner_imgs = banner_imgs;
        }

        public List<String> getPermission_code_ary(){

            return permission_code_ary;
        }

        public void setPermission_code_ary(List<String> permission_code_ary){

            this.permission_code_ary = permission_code_ary;
        }

        /**
         * One text banner, made from a BannerObject instance because the type is inner to it.
         * banner_text_sort is text, so sorting by it as strings puts "10" before "2". Sorting by
         * Integer.parseInt of each value gives 2 before 10.
         */
        public class banner_texts{

            private String banner_text_id;
            private String banner_text_title;
            private String banner_text_sort;
            private String banner_text_status;

            public String getBanner_text_id(){

                return banner_text_id;
            }

            public void setBanner_text_id(String banner_text_id){

                this.banner_text_id = banner_text_id;
            }

            public String getBanner_text_title(){

                return banner_text_title;
            }

            public void setBanner_text_title(String banner_text_title){

                this.banner_text_title = banner_text_title;
            }

            public String getBanner_text_sort(){

                return banner_text_sort;
            }

            public void setBanner_text_sort(String banner_text_sort){

                this.banner_text_sort = banner_text_sort;
            }

            public String getBanner_text_status(){

                return banner_text_status;
            }

            public void setBanner_text_status(String banner_text_status){

                this.banner_text_status = banner_text_status;
            }
        }

        /**
         * One image banner with a picture, a link, a sort key, a platform id, a day-difference
         * value and a status, all text. banner_img_sort has the same ordering trap as
         * banner_text_sort: "10".compareTo("9") is negative.
         */
        public class banner_imgs{

            private String banner_img_id;
            private String banner_img_pic;
            private String banner_img_url;
            private String banner_img_sort;
            /**
             * A per-image value with no tie to LoginObject's platform_id; any match between them
             * is for callers to check.
             */
            private String platform_id;
            /**
             * Text, so arithmetic on it needs parsing first. Client has a field with the same
             * name, but that is a separate value on a separate object.
             */
            private String del_datediff;
            private String banner_img_status;

            public String getBanner_img_id(){

                return banner_img_id;
            }

            public void setBanner_img_id(String banner_img_id){

                this.banner_img_id = banner_img_id;
            }

            public String getBanner_img_pic(){

                return banner_img_pic;
            }

            public void setBanner_img_pic(String banner_img_pic){

                this.banner_img_pic = banner_img_pic;
            }

            public String getBanner_img_url(){

                return banner_img_url;
            }

            public void setBanner_img_url(String banner_img_url){

                this.banner_img_url = banner_img_url;
            }

            public String getBanner_img_sort(){

                return banner_img_sort;
            }

            public void setBanner_img_sort(String banner_img_sort){

                this.banner_img_sort = banner_img_sort;
            }

            public String getPlatform_id(){

                return platform_id;
            }

            public void setPlatform_id(String platform_id){

                this.platform_id = platform_id;
            }

            public String getDel_datediff(){

                return del_datediff;
            }

            public void setDel_datediff(String del_datediff){

                this.del_datediff = del_datediff;
            }

            public String getBanner_img_status(){

                return banner_img_status;
            }

            public void setBanner_img_status(String banner_img_status){

                this.banner_img_status = banner_img_status;
            }
        }
    }

    /**
     * Adds two identifiers to the base fields. Both are strings, so an identifier such as "007"
     * keeps its leading zeros, which an int would drop.
     */
    public class LoginObject extends BaseObject {

        private String platform_id;
        private String member_info_id;

        public LoginObject() {
            super();
        }

        public String getPlatform_id(){

            return platform_id;
        }

        public void setPlatform_id(String platform_id){

            this.platform_id = platform_id;
        }

        public String getMember_info_id(){

            return member_info_id;
        }

        public void setMember_info_id(String member_info_id){

            this.member_info_id = member_info_id;
        }

    }

    /**
     * Gathers several option lists of Seleter id and name pairs, plus a member name and lists of
     * repair members and vehicles. Each option list is its own field, so an id found in one list
     * has no defined meaning in another.
     */
    public class CaseSelectObject extends BaseObject{

        /**
         * Each Seleter list is read through its own getter, none is derived from another, and any
         * one may be null while the others are set.
         */
        private List<Seleter> callcase_progress_option;
        private List<Seleter> callcase_types_option;
        private List<Seleter> callcase_urgents_option;
        private List<Seleter> business_members_option;
        private List<Seleter> callcase_upload_record_types_option;

        private String member_info_name;
        /**
         * Uses the shared RepairMember and RepairCar types that EditCaseObject also holds. An
         * element read here can therefore go into an EditCaseObject list without conversion, and
         * the same object is then reachable from both.
         */
        private List<RepairMember> callcase_repair_member;
        private List<RepairCar> callcase_repair_vehicle;


        public CaseSelectObject() {
            super();
        }

        public String getMember_info_name(){

            return member_info_name;
        }

        public void setMember_info_name(String member_info_name){

            this.member_info_name = member_info_name;
        }

        public List<Seleter> getCallcase_progress_option(){

            return callcase_progress_option;
        }

        public void setCallcase_progress_option(List<Seleter> callcase_progress_option){

            this.callcase_progress_option = callcase_progress_option;
        }

        public List<Seleter> getCallcase_types_option(){

            return callcase_types_option;
        }

        public void setCallcase_types_option(List<Seleter> callcase_types_option){

            this.callcase_types_option = callcase_types_option;
        }

        public List<Seleter> getCallcase_urgents_option(){

            return callcase_urgents_option;
        }

        public void setCallcase_urgents_option(List<Seleter> callcase_urgents_option){

            this.callcase_urgents_option = callcase_urgents_option;
        }

        public List<Seleter> getBusiness_members_option(){

            return business_members_option;
        }

        public void setBusiness_members_option(List<Seleter> business_members_option){

            this.business_members_option = business_members_option;
        }

        public List<Seleter> getCallcase_upload_record_types_option(){

            return callcase_upload_record_types_option;
        }

        public void setCallcase_upload_record_types_option(List<Seleter> callcase_upload_record_types_option){

            this.callcase_upload_record_types_option = callcase_upload_record_types_option;
        }

        public List<RepairMember> getCallcase_repair_member(){

            return callcase_repair_member;
        }

        public void setCallcase_repair_member(List<RepairMember> callcase_repair_member){

            this.callcase_repair_member = callcase_repair_member;
        }

        public List<RepairCar> getCallcase_repair_vehicle(){

            return callcase_repair_vehicle;
        }

        public void setCallcase_repair_vehicle(List<RepairCar> callcase_repair_vehicle){

            this.callcase_repair_vehicle = callcase_repair_vehicle;
        }
    }

    /**
     * A generic id and name pair shared by CaseSelectObject and UserTypeObject. Nothing here
     * enforces unique ids, so a caller's lookup by id has to decide what to do with duplicates.
     */
    public class Seleter {

        private String id;
        private String name;

        public String getId(){

            return id;
        }

        public void setId(String id){

            this.id = id;
        }

        public String getName(){

            return name;
        }

        public void setName(String name){

            this.name = name;
        }
    }

    /**
     * Id and name pair for a person. It is not linked to any other record, so a name held here is
     * not refreshed when the same id appears elsewhere with a different name.
     */
    public class RepairMember {

        private String member_info_id;
        private String member_info_name;

        public String getMember_info_id(){

            return member_info_id;
        }

        public void setMember_info_id(String member_info_id){

            this.member_info_id = member_info_id;
        }

        public String getMember_info_name(){

            return member_info_name;
        }

        public void setMember_info_name(String member_info_name){

            this.member_info_name = member_info_name;
        }


    }

    /**
     * Id and number pair for a vehicle. The two strings are set independently and either may be
     * null.
     */
    public class RepairCar {

        private String vehicle_id;
        private String vehicle_no;

        public String getVehicle_id(){

            return vehicle_id;
        }

        public void setVehicle_id(String vehicle_id){

            this.vehicle_id = vehicle_id;
        }

        public String getVehicle_no(){

            return vehicle_no;
        }

        public void setVehicle_no(String vehicle_no){

            this.vehicle_no = vehicle_no;
        }
    }

    /**
     * Adds a single case identifier to the base fields. Setting status or message does not set or
     * clear it.
     */
    public class CaseIdObject extends BaseObject{

        private String callcase_id;

        public CaseIdObject() {
            super();
        }

        public String getCallcase_id(){

            return callcase_id;
        }

        public void setCallcase_id(String callcase_id){

            this.callcase_id = callcase_id;
        }

    }

    /**
     * A compact case item that does not extend BaseObject; it is the element type of
     * PersonalMissionObject. It shares several field names with CaseDetail and with the schedule
     * row type, but these classes have no common parent besides Object, so values move between
     * them only by copying.
     */
    public class CallCase {
        private String callcase_id;
        /**
         * Stored exactly as given; turning it into anything else is left to callers.
         */
        private String callcase_urgent_color;
        private String callcase_arrange;
        private String callcase_arrange_to;
        private String client_name;
        private String client_code;
        private String callcase_fault_depiction;

        /**
         * Getter only: no setter exists, so from outside Api this field can be filled only through
         * reflection, and it reads null otherwise.
         */
        public String getCallcase_arrange_to() {
            return callcase_arrange_to;
        }

        public String getClient_code() {
            return client_code;
        }

        public void setClient_code(String client_code) {
            this.client_code = client_code;
        }

        public String getCallcase_id() {
            return callcase_id;
        }

        public void setCallcase_id(String callcase_id) {
            this.callcase_id = callcase_id;
        }

        public String getCallcase_urgent_color() {
            return callcase_urgent_color;
        }

        public void setCallcase_urgent_color(String callcase_urgent_color) {
            this.callcase_urgent_color = callcase_urgent_color;
        }

        public String getCallcase_arrange() {
            return callcase_arrange;
        }

        public void setCallcase_arrange(String callcase_arrange) {
            this.callcase_arrange = callcase_arrange;
        }

        public String getClient_name() {
            return client_name;
        }

        public void setClient_name(String client_name) {
            this.client_name = client_name;
        }

        public String getCallcase_fault_depiction() {
            return callcase_fault_depiction;
        }

        public void setCallcase_fault_depiction(String callcase_fault_depiction) {
            this.callcase_fault_depiction = callcase_fault_depiction;
        }


    }

    /**
     * Wraps a list of CallCase items together with the base status and message.
     */
    public class PersonalMissionObject extends BaseObject{
        private List<CallCase> callcases;
        public PersonalMissionObject() {
        super();
        }

        public List<CallCase> getCallcases() {
            return callcases;
        }

        public void setCallcases(List<CallCase> callcases) {
            this.callcases = callcases;
        }

    }

    /**
     * Bundles one case with three lists: process records, upload records and punch records. Their
     * item types are declared inside CaseDetailObject, so each is created from it, for example
     * detail.new ProcessRecords(), and keeps a reference to it.
     */
    public class CaseDetailObject extends BaseObject {

        /**
         * A single object, not a list, and null until setCallcase is called.
         */
        private CaseDetail callcase;
        private List<ProcessRecords> callcase_process_records;
        private List<UploadRecords> callcase_upload_records;
        private List<PunchsRecords> callcase_punchs;

        public CaseDetailObject() {
            super();
        }


        public CaseDetail getCallcase(){

            return callcase;
        }

        public void setCallcase(CaseDetail callcase){

            this.callcase = callcase;
        }

        public List<ProcessRecords> getCallcase_process_records(){

            return callcase_process_records;
        }

        public void setCallcase_process_records(List<ProcessRecords> callcase_process_records){

            this.callcase_process_records = callcase_process_records;
        }

        public List<UploadRecords> getCallcase_upload_records(){

            return callcase_upload_records;
        }

        public void setCallcase_upload_records(List<UploadRecords> callcase_upload_records){

            this.callcase_upload_records = callcase_upload_records;
        }

        public List<PunchsRecords> getCallcase_punchs(){

            return callcase_punchs;
        }

        public void setCallcase_punchs(List<PunchsRecords> callcase_punchs){

            this.callcase_punchs = callcase_punchs;
        }

        /**
         * The full case view: ids, names, client contact data, vehicles, demand, progress, type
         * and fault text, all strings. callcase_arrange_to and callcase_demand have getters only,
         * so no method here writes them.
         */
        public class CaseDetail {

            private String callcase_id;
            private String client_name;
            private String callcase_business_member_name;
            private String callcase_arrange;
            private String callcase_arrange_to;

            private String client_code;
            private String client_contact;
            private String callcase_repair_member_info_name;
            /**
             * The named repair vehicle and callcase_other_vehicle are kept apart. A display of
             * every vehicle has to join both, checking each for null or empty.
             */
            private String callcase_repair_vehicle_name;
            private String callcase_other_vehicle;
            private String callcase_demand;
            private String callcase_progress_name;
            private String callcase_type_name;
            private String callcase_fault_depiction;
            private String end_member_info_name;
            private String create_member_info_name;
            /**
             * Two contact numbers, tel and phone, held separately. Neither is normalised, so
             * spacing, separators and prefixes stay as given.
             */
            private String client_contact_tel;
            private String client_contact_phone;
            private String client_address;


            public String getCallcase_arrange_to() {
                return callcase_arrange_to;
            }

            public String getCallcase_demand() {
                return callcase_demand;
            }

            public String getCallcase_id(){

                return callcase_id;
            }

            public void setCallcase_id(String callcase_id){

                this.callcase_id = callcase_id;
            }

            public String getClient_name(){

                return client_name;
            }

            public void setClient_name(String client_name){

                this.client_name = client_name;
            }

            public String getClient_code() {
                return client_code;
            }

            public void setClient_code(String client_code) {
                this.client_code = client_code;
            }

            public String getClient_contact() {
                return client_contact;
            }

            public void setClient_contact(String client_contact) {
                this.client_contact = client_contact;
            }

            public String getClient_contact_tel(){

                return client_contact_tel;
            }

            public void setClient_contact_tel(String client_contact_tel){

                this.client_contact_tel = client_contact_tel;
            }

            public String getClient_contact_phone(){

                return client_contact_phone;
            }

            public void setClient_contact_phone(String client_contact_phone){

                this.client_contact_phone = client_contact_phone;
            }

            public String getClient_address(){

                return client_address;
            }

            public void setClient_address(String client_address){

                this.client_address = client_address;
            }

            public String getCallcase_business_member_name(){

                return callcase_business_member_name;
            }

            public void setCallcase_business_member_name(String callcase_business_member_name){

                this.callcase_business_member_name = callcase_business_member_name;
            }

            public String getCallcase_repair_vehicle_name(){

                return callcase_repair_vehicle_name;
            }

            public void setCallcase_repair_vehicle_name(String callcase_repair_vehicle_name){

                this.callcase_repair_vehicle_name = callcase_repair_vehicle_name;
            }

            public String getCallcase_other_vehicle(){

                return callcase_other_vehicle;
            }

            public void setCallcase_other_vehicle(String callcase_other_vehicle){

                this.callcase_other_vehicle = callcase_other_vehicle;
            }

            public String getCallcase_arrange(){

                return callcase_arrange;
            }

            public void setCallcase_arrange(String callcase_arrange){

                this.callcase_arrange = callcase_arrange;
            }

            public String getCallcase_type_name(){

                return callcase_type_name;
            }

            public void setCallcase_type_name(String callcase_type_name){

                this.callcase_type_name = callcase_type_name;
            }

            public String getCallcase_progress_name(){

                return callcase_progress_name;
            }

            public void setCallcase_progress_name(String callcase_progress_name){

                this.callcase_progress_name = callcase_progress_name;
            }

            public String getCallcase_fault_depiction(){

                return callcase_fault_depiction;
            }

            public void setCallcase_fault_depiction(String callcase_fault_depiction){

                this.callcase_fault_depiction = callcase_fault_depiction;
            }


            public String getCreate_member_info_name(){

                return create_member_info_name;
            }

            public void setCreate_member_info_name(String create_member_info_name){

                this.create_member_info_name = create_member_info_name;
            }

            public String getEnd_member_info_name(){

                return end_member_info_name;
            }

            public void setEnd_member_info_name(String end_member_info_name){

                this.end_member_info_name = end_member_info_name;
            }

            public String getCallcase_repair_member_info_name(){

                return callcase_repair_member_info_name;
            }

            public void setCallcase_repair_member_info_name(String callcase_repair_member_info_name){

                this.callcase_repair_member_info_name = callcase_repair_member_info_name;
            }

        }

        /**
         * One processing step of the case: who handled it, the vehicles used, a created time and a
         * description. member_info_name is a separate field from the repair member name below, so
         * the two can differ for the same record.
         */
        public class ProcessRecords {

            private String callcase_process_record_repair_member_info_name;
            private String callcase_process_record_business_member_name;
            private String callcase_process_record_vehicle_name;
            private String callcase_process_record_other_vehicle;
            /**
             * A timestamp as text. Sorting records by it as strings is correct only for a single
             * fixed-width layout.
             */
            private String callcase_process_record_created;
            private String member_info_name;
            private String callcase_process_record_description;

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }

            public String getCallcase_process_record_repair_member_info_name(){

                return callcase_process_record_repair_member_info_name;
            }

            public void setCallcase_process_record_repair_member_info_name(String callcase_process_record_repair_member_info_name){

                this.callcase_process_record_repair_member_info_name = callcase_process_record_repair_member_info_name;
            }

            public String getCallcase_process_record_business_member_name(){

                return callcase_process_record_business_member_name;
            }

            public void setCallcase_process_record_business_member_name(String callcase_process_record_business_member_name){

                this.callcase_process_record_business_member_name = callcase_process_record_business_member_name;
            }

            public String getCallcase_process_record_vehicle_name(){

                return callcase_process_record_vehicle_name;
            }

            public void setCallcase_process_record_vehicle_name(String callcase_process_record_vehicle_name){

                this.callcase_process_record_vehicle_name = callcase_process_record_vehicle_name;
            }

            public String getCallcase_process_record_other_vehicle(){

                return callcase_process_record_other_vehicle;
            }

            public void setCallcase_process_record_other_vehicle(String callcase_process_record_other_vehicle){

                this.callcase_process_record_other_vehicle = callcase_process_record_other_vehicle;
            }

            public String getCallcase_process_record_created(){

                return callcase_process_record_created;
            }

            public void setCallcase_process_record_created(String callcase_process_record_created){

                this.callcase_process_record_created = callcase_process_record_created;
            }

            public String getCallcase_process_record_description(){

                return callcase_process_record_description;
            }

            public void setCallcase_process_record_description(String callcase_process_record_description){

                this.callcase_process_record_description = callcase_process_record_description;
            }
        }

        /**
         * One upload with its creator name, created time, memo, type name, a recording reference
         * and a list of picture entries.
         */
        public class UploadRecords {

            private String callcase_upload_record_created;
            private String member_info_name;
            private String callcase_upload_record_memo;
            private String callcase_upload_record_type_name;
            /**
             * A single string, not a list, so one upload record carries at most one recording
             * reference alongside any number of pictures.
             */
            private String callcase_upload_record_rec_url;

            /**
             * Picture entries as plain strings, from none to many. A null list, meaning never set,
             * has to be told apart from an empty one when rendering.
             */
            private List<String> callcase_upload_record_pics_ary;

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }

            public String getCallcase_upload_record_created(){

                return callcase_upload_record_created;
            }

            public void setCallcase_upload_record_created(String callcase_upload_record_created){

                this.callcase_upload_record_created = callcase_upload_record_created;
            }

            public String getCallcase_upload_record_type_name(){

                return callcase_upload_record_type_name;
            }

            public void setCallcase_upload_record_type_name(String callcase_upload_record_type_name){

                this.callcase_upload_record_type_name = callcase_upload_record_type_name;
            }

            public String getCallcase_upload_record_memo(){

                return callcase_upload_record_memo;
            }

            public void setCallcase_upload_record_memo(String callcase_upload_record_memo){

                this.callcase_upload_record_memo = callcase_upload_record_memo;
            }

            public List<String> getCallcase_upload_record_pics_ary(){

                return callcase_upload_record_pics_ary;
            }

            public void setCallcase_upload_record_pics_ary(List<String> callcase_upload_record_pics_ary){

                this.callcase_upload_record_pics_ary = callcase_upload_record_pics_ary;
            }

            public String getCallcase_upload_record_rec_url(){

                return callcase_upload_record_rec_url;
            }

            public void setCallcase_upload_record_rec_url(String callcase_upload_record_rec_url){

                this.callcase_upload_record_rec_url = callcase_upload_record_rec_url;
            }
        }

        /**
         * One punch entry: who, the punch type name and when. It is a separate type from
         * PunchDetailObject's callcase_punchs, which groups punches by date with times for each
         * member.
         */
        public class PunchsRecords {

            private String member_info_name;
            private String callcase_punch_type_name;
            private String callcase_punch_created;

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }

            public String getCallcase_punch_created(){

                return callcase_punch_created;
            }

            public void setCallcase_punch_created(String callcase_punch_created){

                this.callcase_punch_created = callcase_punch_created;
            }

            public String getCallcase_punch_type_name(){

                return callcase_punch_type_name;
            }

            public void setCallcase_punch_type_name(String callcase_punch_type_name){

                this.callcase_punch_type_name = callcase_punch_type_name;
            }
        }
    }

    /**
     * Holds punch data on two levels: each callcase_punchs entry has one arrival date and a list
     * of member_infos for that date. Both item types are declared side by side inside
     * PunchDetailObject, so a member_infos is made from the PunchDetailObject, not from the
     * callcase_punchs entry that will hold it.
     */
    public class PunchDetailObject extends BaseObject{


        /**
         * The field, its getter and setter, and its item type all use the name callcase_punchs. In
         * a type position the name means the inner class; elsewhere it means the field.
         */
        private List<callcase_punchs> callcase_punchs;

        public PunchDetailObject() {
            super();
        }


        public List<callcase_punchs> getCallcase_punchs(){

            return callcase_punchs;
        }

        public void setCallcase_punchs(List<callcase_punchs> callcase_punchs){

            this.callcase_punchs = callcase_punchs;
        }

        public class callcase_punchs{

            private String arrive_callcase_punch_date;
            private List<member_infos> member_infos;

            public String getArrive_callcase_punch_date(){

                return arrive_callcase_punch_date;
            }

            public void setArrive_callcase_punch_date(String arrive_callcase_punch_date){

                this.arrive_callcase_punch_date = arrive_callcase_punch_date;
            }

            public List<member_infos> getMember_infos(){

                return member_infos;
            }

            public void setMember_infos(List<member_infos> member_infos){

                this.member_infos = member_infos;
            }
        }

        /**
         * Each member's arrive time, leave time and total, all as text. totaltime is not computed
         * from the two times, so if either time is changed through its setter, totaltime has to be
         * updated separately.
         */
        public class member_infos{

            private String member_info_name;
            private String arrive_callcase_punch_time;
            private String leave_callcase_punch_time;
            private String totaltime;

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }

            public String getArrive_callcase_punch_time(){

                return arrive_callcase_punch_time;
            }

            public void setArrive_callcase_punch_time(String arrive_callcase_punch_time){

                this.arrive_callcase_punch_time = arrive_callcase_punch_time;
            }

            public String getLeave_callcase_punch_time(){

                return leave_callcase_punch_time;
            }

            public void setLeave_callcase_punch_time(String leave_callcase_punch_time){

                this.leave_callcase_punch_time = leave_callcase_punch_time;
            }

            public String getTotaltime(){

                return totaltime;
            }

            public void setTotaltime(String totaltime){

                this.totaltime = totaltime;
            }
        }
    }

    /**
     * Wraps exactly one Client. ClientArrayObject wraps a list of the same type, so a Client from
     * either can be passed around unchanged.
     */
    public class ClientObject extends BaseObject {

        private Client client;

        public ClientObject() {
            super();
        }

        public Client getClient(){

            return client;
        }

        public void setClient(Client client){

            this.client = client;
        }


    }

    /**
     * Flat record of one client with contact, principal, address, coordinate, status, deletion and
     * platform fields, all strings. It does not extend BaseObject; client_status and
     * platform_status are ordinary fields with no link to the base status.
     */
    public class Client {

        private String del_datediff;
        private String client_contact_fax;
        private String client_del_date;
        /**
         * Coordinates as text. Double.parseDouble("12.5") gives 12.5, but an empty string throws
         * NumberFormatException and null throws NullPointerException, so guard both before using
         * client_lng or client_lat as numbers.
         */
        private String client_lng;
        private String client_created;
        private String client_status;
        private String client_principal;
        private String client_contact;
        /**
         * client_type_id and client_type_name are stored side by side, and changing one does not
         * update the other.
         */
        private String client_type_id;
        private String client_address;
        private String client_contact_phone;
        private String client_updated;
        private String client_memo;
        private String platform_id;
        private String client_principal_phone;
        private String client_principal_tel;
        private String platform_no;
        private String client_id;
        private String client_principal_fax;
        /**
         * client_isdel, client_del_date, client_del_member_info_id and del_datediff are separate
         * strings. Nothing here keeps them consistent, so setting the flag fills neither the date
         * nor the member id.
         */
        private String client_isdel;
        private String client_type_name;
        private String client_contact_tel;
        private String platform_role_id;
        private String client_lat;
        private String client_code;
        private String client_name;
        private String platform_status;
        private String client_del_member_info_id;
        private String platform_company;
        private String platform_memo;
        private String member_info_id;

        public String getClient_type_id() {
            return client_type_id;
        }

        public void setClient_type_id(String client_type_id) {
            this.client_type_id = client_type_id;
        }

        public String getClient_type_name() {
            return client_type_name;
        }

        public void setClient_type_name(String client_type_name) {
            this.client_type_name = client_type_name;
        }

        public String getClient_id(){

            return client_id;
        }

        public void setClient_id(String client_id){

            this.client_id = client_id;
        }

        public String getClient_code(){

            return client_code;
        }

        public void setClient_code(String client_code){

            this.client_code = client_code;
        }

        public String getClient_name(){

            return client_name;
        }

        public void setClient_name(String client_name){

            this.client_name = client_name;
        }

        public String getClient_contact(){

            return client_contact;
        }

        public void setClient_contact(String client_contact){

            this.client_contact = client_contact;
        }

        public String getClient_contact_tel(){

            return client_contact_tel;
        }

        public void setClient_contact_tel(String client_contact_tel){

            this.client_contact_tel = client_contact_tel;
        }

        public String getClient_contact_phone(){

            return client_contact_phone;
        }

        public void setClient_contact_phone(String client_contact_phone){

            this.client_contact_phone = client_contact_phone;
        }

        public String getClient_contact_fax(){

            return client_contact_fax;
        }

        public void setClient_contact_fax(String client_contact_fax){

            this.client_contact_fax = client_contact_fax;
        }

        public String getClient_principal(){

            return client_principal;
        }

        public void setClient_principal(String client_principal){

            this.client_principal = client_principal;
        }

        public String getClient_principal_tel(){

            return client_principal_tel;
        }

        public void setClient_principal_tel(String client_principal_tel){

            this.client_principal_tel = client_principal_tel;
        }

        public String getClient_principal_phone(){

            return client_principal_phone;
        }

        public void setClient_principal_phone(String client_principal_phone){

            this.client_principal_phone = client_principal_phone;
        }

        public String getClient_principal_fax(){

            return client_principal_fax;
        }

        public void setClient_principal_fax(String client_principal_fax){

            this.client_principal_fax = client_principal_fax;
        }

        public String getClient_address(){

            return client_address;
        }

        public void setClient_address(String client_address){

            this.client_address = client_address;
        }

        public String getClient_memo(){

            return client_memo;
        }

        public void setClient_memo(String client_memo){

            this.client_memo = client_memo;
        }

        public String getClient_lng(){

            return client_lng;
        }

        public void setClient_lng(String client_lng){

            this.client_lng = client_lng;
        }

        public String getClient_lat(){

            return client_lat;
        }

        public void setClient_lat(String client_lat){

            this.client_lat = client_lat;
        }

        public String getClient_status(){

            return client_status;
        }

        public void setClient_status(String client_status){

            this.client_status = client_status;
        }

        public String getClient_del_member_info_id(){

            return client_del_member_info_id;
        }

        public void setClient_del_member_info_id(String client_del_member_info_id){

            this.client_del_member_info_id = client_del_member_info_id;
        }

        public String getClient_isdel(){

            return client_isdel;
        }

        public void setClient_isdel(String client_isdel){

            this.client_isdel = client_isdel;
        }

        public String getClient_del_date(){

            return client_del_date;
        }

        public void setClient_del_date(String client_del_date){

            this.client_del_date = client_del_date;
        }

        public String getClient_created(){

            return client_created;
        }

        public void setClient_created(String client_created){

            this.client_created = client_created;
        }

        public String getClient_updated(){

            return client_updated;
        }

        public void setClient_updated(String client_updated){

            this.client_updated = client_updated;
        }

        public String getPlatform_id(){

            return platform_id;
        }

        public void setPlatform_id(String platform_id){

            this.platform_id = platform_id;
        }

        public String getPlatform_no(){

            return platform_no;
        }

        public void setPlatform_no(String platform_no){

            this.platform_no = platform_no;
        }

        public String getPlatform_company(){

            return platform_company;
        }

        public void setPlatform_company(String platform_company){

            this.platform_company = platform_company;
        }

        public String getPlatform_memo(){

            return platform_memo;
        }

        public void setPlatform_memo(String platform_memo){

            this.platform_memo = platform_memo;
        }

        public String getPlatform_role_id(){

            return platform_role_id;
        }

        public void setPlatform_role_id(String platform_role_id){

            this.platform_role_id = platform_role_id;
        }

        public String getMember_info_id(){

            return member_info_id;
        }

        public void setMember_info_id(String member_info_id){

            this.member_info_id = member_info_id;
        }

        public String getPlatform_status(){

            return platform_status;
        }

        public void setPlatform_status(String platform_status){

            this.platform_status = platform_status;
        }

        public String getDel_datediff(){

            return del_datediff;
        }

        public void setDel_datediff(String del_datediff){

            this.del_datediff = del_datediff;
        }
    }

    /**
     * A list of Client items with the base fields; each element is a full Client with every field
     * available.
     */
    public class ClientArrayObject extends BaseObject {

        private List<Client> clients;

        public ClientArrayObject() {
            super();
        }

        public List<Client> getClients(){

            return clients;
        }

        public void setClients(List<Client> clients){

            this.clients = clients;
        }

    }

    /**
     * Supplies client type options as Seleter pairs. A chosen pair's id and name can be copied
     * into a Client through setClient_type_id and setClient_type_name.
     */
    public class UserTypeObject extends BaseObject {

        private List<Seleter> client_types;

        public UserTypeObject() {
            super();
        }
        public List<Seleter> getClient_types(){

            return client_types;
        }

        public void setClient_types(List<Seleter> client_types){

            this.client_types = client_types;
        }

    }

    /**
     * Adds two strings for a punch: a type and an id. Neither is checked against the records in
     * PunchsRecords or PunchDetailObject.
     */
    public class PunchObject extends BaseObject {

        private String callcase_punch_f_id;
        private String callcase_punch_type;

        public PunchObject() {
            super();
        }

        public String getCallcase_punch_type(){

            return callcase_punch_type;
        }

        public void setCallcase_punch_type(String callcase_punch_type){

            this.callcase_punch_type = callcase_punch_type;
        }

        public String getCallcase_punch_f_id(){

            return callcase_punch_f_id;
        }

        public void setCallcase_punch_f_id(String callcase_punch_f_id){

            this.callcase_punch_f_id = callcase_punch_f_id;
        }

    }

    /**
     * Edit data for a case: demand, arrange, arrange_to and other-vehicle strings, plus member and
     * vehicle lists, each paired with an _init list. Each pair is two separate references, so
     * setCallcase_repair_member leaves callcase_repair_member_init untouched. If the same list
     * object is passed to both setters, a change made through one getter shows through the other.
     */
    public class EditCaseObject extends BaseObject{

        /**
         * callcase_demand, callcase_arrange and callcase_arrange_to have getters only. From
         * outside Api they can be filled through reflection and otherwise stay null.
         */
        private String callcase_demand;
        private String callcase_arrange;
        private String callcase_arrange_to;
        private String  callcase_other_vehicle;
        private List<RepairMember> callcase_repair_member;
        private List<RepairMember> callcase_repair_member_init;

        private List<RepairCar> callcase_repair_vehicle;
        private List<RepairCar> callcase_repair_vehicle_init;

        public EditCaseObject() {
            super();
        }

        public String getCallcase_demand(){

            return callcase_demand;
        }

        public String getCallcase_arrange(){

            return callcase_arrange;
        }

        public String getCallcase_arrange_to(){

            return callcase_arrange_to;
        }

        public List<RepairMember> getCallcase_repair_member_init() {
            return callcase_repair_member_init;
        }

        public void setCallcase_repair_member_init(List<RepairMember> callcase_repair_member_init) {
            this.callcase_repair_member_init = callcase_repair_member_init;
        }

        public List<RepairMember> getCallcase_repair_member() {
            return callcase_repair_member;
        }

        public void setCallcase_repair_member(List<RepairMember> callcase_repair_member) {
            this.callcase_repair_member = callcase_repair_member;
        }

        public List<RepairCar> getCallcase_repair_vehicle_init() {
            return callcase_repair_vehicle_init;
        }

        public void setCallcase_repair_vehicle_init(List<RepairCar> callcase_repair_vehicle_init) {
            this.callcase_repair_vehicle_init = callcase_repair_vehicle_init;
        }

        public List<RepairCar> getCallcase_repair_vehicle() {
            return callcase_repair_vehicle;
        }

        public void setCallcase_repair_vehicle(List<RepairCar> callcase_repair_vehicle) {
            this.callcase_repair_vehicle = callcase_repair_vehicle;
        }

        public String getCallcase_other_vehicle() {
            return callcase_other_vehicle;
        }

        public void setCallcase_other_vehicle(String callcase_other_vehicle) {
            this.callcase_other_vehicle = callcase_other_vehicle;
        }



    }

    /**
     * Holds one AssignmentDetail, which is created from a SearchAssignDetailObject instance
     * because the type is inner to it.
     */
    public class SearchAssignDetailObject extends BaseObject{

        private AssignmentDetail assignment;

        public SearchAssignDetailObject() {
            super();
        }

        public AssignmentDetail getAssignment(){

            return assignment;
        }

        public void setAssignment(AssignmentDetail assignment){

            this.assignment = assignment;
        }

        /**
         * Full view of one assignment: creator name, receiver name, memo, and a reply with its
         * author and date. The reply fields are independent strings, so reply text can be present
         * while its member name or date is null.
         */
        public class AssignmentDetail{

            private String assignment_id;
            private String assignment_created;
            private String member_info_name;
            private String assignment_receiver_name;
            private String assignment_memo;
            private String assignment_reply;
            private String assignment_reply_member_name;
            private String assignment_reply_date;

            public String getAssignment_id(){

                return assignment_id;
            }

            public void setAssignment_id(String assignment_id){

                this.assignment_id = assignment_id;
            }

            public String getAssignment_created(){

                return assignment_created;
            }

            public void setAssignment_created(String assignment_created){

                this.assignment_created = assignment_created;
            }

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }

            public String getAssignment_receiver_name(){

                return assignment_receiver_name;
            }

            public void setAssignment_receiver_name(String assignment_receiver_name){

                this.assignment_receiver_name = assignment_receiver_name;
            }

            public String getAssignment_memo(){

                return assignment_memo;
            }

            public void setAssignment_memo(String assignment_memo){

                this.assignment_memo = assignment_memo;
            }

            public String getAssignment_reply(){

                return assignment_reply;
            }

            public void setAssignment_reply(String assignment_reply){

                this.assignment_reply = assignment_reply;
            }

            public String getAssignment_reply_member_name(){

                return assignment_reply_member_name;
            }

            public void setAssignment_reply_member_name(String assignment_reply_member_name){

                this.assignment_reply_member_name = assignment_reply_member_name;
            }

            public String getAssignment_reply_date(){

                return assignment_reply_date;
            }

            public void setAssignment_reply_date(String assignment_reply_date){

                this.assignment_reply_date = assignment_reply_date;
            }
        }
    }

    /**
     * A list of short assignment rows. The row type shares assignment_id, assignment_created and
     * member_info_name with AssignmentDetail but is a different class, so moving data between them
     * means copying those three fields.
     */
    public class AssignListObject extends BaseObject{

        private List<assignments> assignments;

        public AssignListObject() {
            super();
        }

        public List<assignments> getAssignments(){

            return assignments;
        }

        public void setAssignments(List<assignments> assignments){

            this.assignments = assignments;
        }

        public class assignments{

            private String assignment_id;
            /**
             * AssignmentDetail has no field for this value, so it is lost if only the detail form
             * of an assignment is kept.
             */
            private String assignment_type;
            private String assignment_created;
            private String member_info_name;

            public String getAssignment_id(){

                return assignment_id;
            }

            public void setAssignment_id(String assignment_id){

                this.assignment_id = assignment_id;
            }

            public String getAssignment_type(){

                return assignment_type;
            }

            public void setAssignment_type(String assignment_type){

                this.assignment_type = assignment_type;
            }

            public String getAssignment_created(){

                return assignment_created;
            }

            public void setAssignment_created(String assignment_created){

                this.assignment_created = assignment_created;
            }

            public String getMember_info_name(){

                return member_info_name;
            }

            public void setMember_info_name(String member_info_name){

                this.member_info_name = member_info_name;
            }
        }
    }

    /**
     * A badge string and a list of notify_logs entries. This badge is a separate field from
     * BannerObject's badge, so the two objects can hold different values.
     */
    public class PushMessageObject extends BaseObject{

        private String badge;
        private List<notify_logs> notify_logs;

        public PushMessageObject() {
            super();
        }

        public String getBadge(){

            return badge;
        }

        public void setBadge(String badge){

            this.badge = badge;
        }

        public List<notify_logs> getNotify_logs(){

            return notify_logs;
        }

        public void setNotify_logs(List<notify_logs> notify_logs){

            this.notify_logs = notify_logs;
        }


        /**
         * One notification with an id, type id and name, created time, title, content, a read
         * flag, a case id, a client code name, and assignment sender, memo and reply. Every entry
         * has slots for both the case and the assignment values, and nothing here makes them
         * exclusive.
         */
        public class notify_logs{

            private String notify_log_id;
            private String notify_type_id;
            private String notify_type_name;
            private String notify_log_created;
            private String notify_log_title;
            private String notify_log_content;
            /**
             * A text flag. Calling setNotify_log_read changes only this in-memory object.
             */
            private String notify_log_read;
            private String callcase_id;
            private String client_code_name;
            private String assignment_sender_name;
            private String assignment_memo;
            private String assignment_reply;


            public String getNotify_log_id(){

                return notify_log_id;
            }

            public void setNotify_log_id(String notify_log_id){

                this.notify_log_id = notify_log_id;
            }

            public String getNotify_type_id(){

                return notify_type_id;
            }

            public void setNotify_type_id(String notify_type_id){

                this.notify_type_id = notify_type_id;
            }

            public String getNotify_type_name(){

                return notify_type_name;
            }

            public void setNotify_type_name(String notify_type_name){

                this.notify_type_name = notify_type_name;
            }

            public String getNotify_log_created(){

                return notify_log_created;
            }

            public void setNotify_log_created(String notify_log_created){

                this.notify_log_created = notify_log_created;
            }

            public String getNotify_log_title(){

                return notify_log_title;
            }

            public void setNotify_log_title(String notify_log_title){

                this.notify_log_title = notify_log_title;
            }

            public String getNotify_log_content(){

                return notify_log_content;
            }

            public void setNotify_log_content(String notify_log_content){

                this.notify_log_content = notify_log_content;
            }

            public String getNotify_log_read(){

                return notify_log_read;
            }

            public void setNotify_log_read(String notify_log_read){

                this.notify_log_read = notify_log_read;
            }

            public String getCallcase_id(){

                return callcase_id;
            }

            public void setCallcase_id(String callcase_id){

                this.callcase_id = callcase_id;
            }

            public String getClient_code_name(){

                return client_code_name;
            }

            public void setClient_code_name(String client_code_name){

                this.client_code_name = client_code_name;
            }

            public String getAssignment_sender_name(){

                return assignment_sender_name;
            }

            public void setAssignment_sender_name(String assignment_sender_name){

                this.assignment_sender_name = assignment_sender_name;
            }

            public String getAssignment_memo(){

                return assignment_memo;
            }

            public void setAssignment_memo(String assignment_memo){

                this.assignment_memo = assignment_memo;
            }

            public String getAssignment_reply(){

                return assignment_reply;
            }

            public void setAssignment_reply(String assignment_reply){

                this.assignment_reply = assignment_reply;
            }
        }
    }

    /**
     * A list of event dates as strings. It has a getter but no setter, so from outside Api the
     * list can be filled only through reflection, and getEvent_dates returns null otherwise.
     */
    public class ScheduleEventsObject extends BaseObject{

        /**
         * Checking whether a day has events is list.contains(day). That only matches when the day
         * uses exactly the same string layout as the stored entries.
         */
        private List<String> event_dates;

        public ScheduleEventsObject() {
            super();
        }


        public List<String> getEvent_dates(){

            return event_dates;
        }

    }

    /**
     * A list of schedule rows; the field, the getter and the inner class all use the name
     * callcases. Like ScheduleEventsObject it has getters only. Four of its row fields also appear
     * in CallCase, but the row is a separate class.
     */
    public class ScheduleCallcasesObject extends BaseObject {

        private List<callcases> callcases;

        public ScheduleCallcasesObject() {
            super();
        }

        public List<callcases> getCallcases() {
            return callcases;
        }

        /**
         * A row with id, arrange, arrange_to, client name and repair member name. Only getters
         * exist, so no method here writes these values.
         */
        public class callcases{

            private String callcase_id;
            private String callcase_arrange;
            private String callcase_arrange_to;
            private String client_name;
            private String callcase_repair_member_info_name;

            public String getCallcase_id(){

                return callcase_id;
            }

            public String getClient_name(){

                return client_name;
            }

            public String getCallcase_arrange(){

                return callcase_arrange;
            }

            public String getCallcase_arrange_to(){

                return callcase_arrange_to;
            }

            public String getCallcase_repair_member_info_name(){

                return callcase_repair_member_info_name;
            }
        }
    }

}
