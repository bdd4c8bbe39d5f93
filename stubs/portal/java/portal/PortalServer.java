/*
 * Stand-in for the school's attendance portal, which can't be had here. A small HTTP server on this
 * machine that answers the mobile API the app calls, working from a data file of accounts, the
 * organization, the job profile and each student's terms and classes: it signs students in, makes
 * the week's attendance records from the class times, stores job submissions and their photos and
 * changes passwords. State lives in memory for as long as the server runs.
 *
 * Run alone: java portal.PortalServer <data.json> <port>  (org.json on the class path)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {

    private static final Pattern STUDENT_PATH = Pattern.compile("/mobile/api/students/(\\d+)/(attendance/v3|schedule|schedule-by-term)");
    private static final String[] RESPONSE_SLOTS = {null, "checkin_job_response", "late_job_response", "mid_job_response",
            "departed_early_job_response", "checkout_job_response", "missed_job_response"};

    private final JSONObject data;
    private final HttpServer server;
    /** Every attendance record made so far, by id. */
    private final Map<Integer, JSONObject> records = new HashMap<>();
    /** Ids of the records made from class times, by student, class, class time and day. */
    private final Map<String, Integer> meetingRecordIds = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private int nextId = 1000;

    public PortalServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        PortalServer portal = new PortalServer(new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)), Integer.parseInt(args[1]));
        portal.start();
        System.out.println("Portal stand-in at " + portal.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher studentPath = STUDENT_PATH.matcher(path);

            if (path.equals("/mobile/api/students/login")) {
                login(exchange, formFields(exchange));
            } else if (path.equals("/mobile/api/students/passwordreset")) {
                resetPassword(exchange, formFields(exchange));
            } else if (path.equals("/mobile/api/submit-job")) {
                submitJob(exchange);
            } else if (path.startsWith("/media/") && media.containsKey(path)) {
                send(exchange, 200, "image/jpeg", media.get(path));
            } else if (studentPath.matches()) {
                JSONObject student = authenticated(exchange);
                if (student == null || student.getInt("id") != Integer.parseInt(studentPath.group(1))) {
                    reply(exchange, 401, "Not authorized.", null);
                } else if (studentPath.group(2).equals("attendance/v3")) {
                    reply(exchange, 200, "OK", attendance(student));
                } else if (studentPath.group(2).equals("schedule")) {
                    reply(exchange, 200, "OK", schedule(student));
                } else {
                    reply(exchange, 200, "OK", termSchedule(student));
                }
            } else {
                reply(exchange, 404, "Not found.", null);
            }
        } catch (IOException e) {
            // The app went away before the answer: there is no one left to tell.
            exchange.close();
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "Server error: " + e, null);
        }
    }

    // ---- accounts

    private JSONObject student(String email, String password) throws JSONException {
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (student.getString("email").equalsIgnoreCase(email) && student.getString("password").equals(password)) {
                return student;
            }
        }
        return null;
    }

    /** The student whose e-mail and password come in the request's basic authorization. */
    private JSONObject authenticated(HttpExchange exchange) throws JSONException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        return colon < 0 ? null : student(credentials.substring(0, colon), credentials.substring(colon + 1));
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws Exception {
        JSONObject student = student(form.get("email"), form.get("password"));
        if (student == null) {
            reply(exchange, 401, "The e-mail or password is incorrect.", null);
            return;
        }

        JSONObject profile = new JSONObject();
        for (String key : new String[]{"id", "first_name", "middle_name", "last_name", "email"}) {
            profile.put(key, student.opt(key));
        }
        profile.put("att_checkpoint_profile", data.getJSONObject("att_checkpoint_profile"));
        profile.put("organization", data.getJSONObject("organization"));
        profile.put("cms_settings", new JSONObject().put("legal",
                new JSONObject().put("participation_agreement", data.getJSONObject("participation_agreement"))));
        reply(exchange, 200, "OK", profile);
    }

    private void resetPassword(HttpExchange exchange, Map<String, String> form) throws Exception {
        JSONObject student = student(form.get("email"), form.get("curr_password"));
        if (student == null) {
            reply(exchange, 401, "The current password is incorrect.", null);
        } else if (form.get("new_password") == null || form.get("new_password").isEmpty()) {
            reply(exchange, 400, "The new password is empty.", null);
        } else {
            student.put("password", form.get("new_password"));
            reply(exchange, 200, "Your password has been changed.", null);
        }
    }

    // ---- terms, classes and records

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static String dateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
    }

    private static boolean termCovers(JSONObject term, Date date) throws JSONException {
        String day = day(date);
        return term.getString("start_date").compareTo(day) <= 0 && term.getString("end_date").compareTo(day) >= 0;
    }

    private static boolean isStudyHall(JSONObject orgClass) {
        return orgClass.optString("attendance_type", "R").equals("C");
    }

    /** A class as records and class times carry it: without its times or study-hall details. */
    private static JSONObject orgClass(JSONObject orgClass) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"id", "name", "instructor", "room_number", "building"}) {
            json.put(key, orgClass.opt(key));
        }
        return json.put("attendance_type", orgClass.optString("attendance_type", "R"));
    }

    /** The classes of the student's terms that cover the given day. */
    private static List<JSONObject> classesOn(JSONObject student, Date date) throws JSONException {
        List<JSONObject> classes = new ArrayList<>();
        JSONArray terms = student.getJSONArray("terms");
        for (int i = 0; i < terms.length(); i++) {
            if (termCovers(terms.getJSONObject(i), date)) {
                JSONArray termClasses = terms.getJSONObject(i).getJSONArray("classes");
                for (int j = 0; j < termClasses.length(); j++) {
                    classes.add(termClasses.getJSONObject(j));
                }
            }
        }
        return classes;
    }

    private static Date at(Date day, String time) throws Exception {
        Date clock = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time);
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(day);
        Calendar clockCalendar = Calendar.getInstance();
        clockCalendar.setTime(clock);
        dayCalendar.set(Calendar.HOUR_OF_DAY, clockCalendar.get(Calendar.HOUR_OF_DAY));
        dayCalendar.set(Calendar.MINUTE, clockCalendar.get(Calendar.MINUTE));
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        return dayCalendar.getTime();
    }

    private static JSONObject classTime(Date start, Date end) throws JSONException {
        return new JSONObject()
                .put("day_of_week_readable", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(start))
                .put("start_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(start))
                .put("end_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(end));
    }

    private JSONObject newRecord(JSONObject student, JSONObject orgClass, Date start, Date end, boolean exempt) throws JSONException {
        JSONObject record = new JSONObject()
                .put("id", nextId++)
                .put("student_id", student.getInt("id"))
                .put("date", dateTime(start))
                .put("end_date", dateTime(end))
                .put("status", "")
                .put("is_exempt", exempt ? 1 : 0)
                .put("class", orgClass(orgClass))
                .put("class_time", classTime(start, end));
        records.put(record.getInt("id"), record);
        return record;
    }

    /**
     * The student's regular class meetings from today through the next six days, one record each,
     * the same record every time it is asked for.
     */
    private synchronized JSONArray weekRecords(JSONObject student) throws Exception {
        JSONArray week = new JSONArray();
        Calendar day = Calendar.getInstance();

        for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
            String dayName = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
            for (JSONObject orgClass : classesOn(student, day.getTime())) {
                if (isStudyHall(orgClass)) {
                    continue;
                }
                JSONArray times = orgClass.getJSONArray("class_times");
                for (int t = 0; t < times.length(); t++) {
                    JSONObject time = times.getJSONObject(t);
                    if (!time.getString("day_of_week_readable").equals(dayName)) {
                        continue;
                    }
                    String key = student.getInt("id") + "/" + orgClass.getInt("id") + "/" + t + "/" + day(day.getTime());
                    if (!meetingRecordIds.containsKey(key)) {
                        Date start = at(day.getTime(), time.getString("start_time"));
                        Date end = at(day.getTime(), time.getString("end_time"));
                        if (!end.after(start)) {
                            end = new Date(end.getTime() + 24 * 3600 * 1000L);
                        }
                        meetingRecordIds.put(key, newRecord(student, orgClass, start, end, orgClass.optBoolean("is_exempt")).getInt("id"));
                    }
                    week.put(records.get(meetingRecordIds.get(key)));
                }
            }
        }
        return week;
    }

    /** A term's class as the app's TermClassTime reads it; a study hall adds its hours and records. */
    private synchronized JSONObject termClass(JSONObject student, JSONObject orgClass) throws JSONException {
        JSONObject json = orgClass(orgClass).put("class_times", orgClass.getJSONArray("class_times"));
        if (!isStudyHall(orgClass)) {
            return json;
        }

        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        while (weekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            weekStart.add(Calendar.DATE, -1);
        }
        String thisWeek = dateTime(weekStart.getTime());
        weekStart.add(Calendar.DATE, -7);
        String lastWeek = dateTime(weekStart.getTime());

        JSONArray recordsThisWeek = new JSONArray();
        JSONArray recordsLastWeek = new JSONArray();
        JSONObject latest = null;
        for (JSONObject record : records.values()) {
            if (record.getInt("student_id") != student.getInt("id") || record.getJSONObject("class").getInt("id") != orgClass.getInt("id")) {
                continue;
            }
            // Same zone and format throughout, so the strings sort as the dates do.
            String date = record.getString("date");
            if (date.compareTo(thisWeek) >= 0) {
                recordsThisWeek.put(record);
            } else if (date.compareTo(lastWeek) >= 0) {
                recordsLastWeek.put(record);
            }
            if (latest == null || record.getInt("id") > latest.getInt("id")) {
                latest = record;
            }
        }
        return json.put("num_hours_required_weekly", orgClass.optDouble("num_hours_required_weekly", 0))
                .put("records_this_week", recordsThisWeek)
                .put("records_last_week", recordsLastWeek)
                .putOpt("latest_attendance_record", latest);
    }

    private JSONObject attendance(JSONObject student) throws Exception {
        JSONArray studyHalls = new JSONArray();
        for (JSONObject orgClass : classesOn(student, new Date())) {
            if (isStudyHall(orgClass)) {
                studyHalls.put(termClass(student, orgClass));
            }
        }
        return new JSONObject().put("attendance_records", weekRecords(student)).put("study_hall_classes", studyHalls);
    }

    private JSONArray schedule(JSONObject student) throws JSONException {
        JSONArray classTimes = new JSONArray();
        for (JSONObject orgClass : classesOn(student, new Date())) {
            JSONArray times = orgClass.getJSONArray("class_times");
            for (int t = 0; t < times.length(); t++) {
                classTimes.put(new JSONObject(times.getJSONObject(t).toString()).put("org_class", orgClass(orgClass)));
            }
        }
        return classTimes;
    }

    private JSONArray termSchedule(JSONObject student) throws JSONException {
        JSONArray terms = new JSONArray();
        JSONArray studentTerms = student.getJSONArray("terms");
        for (int i = 0; i < studentTerms.length(); i++) {
            JSONObject term = studentTerms.getJSONObject(i);
            JSONArray classes = new JSONArray();
            for (int j = 0; j < term.getJSONArray("classes").length(); j++) {
                classes.put(termClass(student, term.getJSONArray("classes").getJSONObject(j)));
            }
            terms.put(new JSONObject().put("name", term.getString("name")).put("start_date", term.getString("start_date"))
                    .put("end_date", term.getString("end_date")).put("classes", classes));
        }
        return terms;
    }

    // ---- job submissions

    private JSONObject job(int jobId) throws JSONException {
        for (JSONObject holder : new JSONObject[]{data.getJSONObject("att_checkpoint_profile"), data.getJSONObject("organization")}) {
            JSONArray names = holder.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                JSONObject job = holder.optJSONObject(names.getString(i));
                if (job != null && job.optInt("id") == jobId) {
                    return job;
                }
            }
        }
        return null;
    }

    private synchronized void submitJob(HttpExchange exchange) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, String> form = multipartFields(exchange, files, fileNames);

        JSONObject student = student(form.get("email"), form.get("password"));
        JSONObject job = form.containsKey("job_id") ? job(Integer.parseInt(form.get("job_id"))) : null;
        int jobType = Integer.parseInt(form.getOrDefault("job_type", "0"));
        if (student == null) {
            reply(exchange, 401, "The e-mail or password is incorrect.", null);
            return;
        }
        if (job == null || jobType < 1 || jobType >= RESPONSE_SLOTS.length) {
            reply(exchange, 400, "Unknown job.", null);
            return;
        }

        JSONObject record;
        Date now = new Date();
        if (form.containsKey("attendance_record_id")) {
            record = records.get(Integer.parseInt(form.get("attendance_record_id")));
            if (record == null || record.getInt("student_id") != student.getInt("id")) {
                reply(exchange, 404, "No such attendance record.", null);
                return;
            }
        } else {
            // A study-hall check-in comes without a record: it starts a new one.
            JSONObject orgClass = null;
            for (JSONObject candidate : classesOn(student, now)) {
                if (isStudyHall(candidate) && String.valueOf(candidate.getInt("id")).equals(form.get("org_class_id"))) {
                    orgClass = candidate;
                }
            }
            if (orgClass == null) {
                reply(exchange, 404, "No such study-hall class.", null);
                return;
            }
            record = newRecord(student, orgClass, now, now, false);
        }

        JSONArray questionResponses = new JSONArray();
        JSONArray questions = job.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            String key = "question_responses[" + question.getInt("id") + "][%s]";
            if (!form.containsKey(String.format(key, "question_id"))) {
                continue;
            }
            JSONObject response = new JSONObject()
                    .put("id", nextId++)
                    .put("question_type", question.getInt("question_type"))
                    .put("question_type_readable", question.optString("question_type_readable"))
                    .put("question_text", question.optString("question_text"))
                    .put("response_text", form.get(String.format(key, "response_text")))
                    .put("acquired_location", new JSONObject()
                            .put("latitude", Double.parseDouble(form.get(String.format(key, "latitude"))))
                            .put("longitude", Double.parseDouble(form.get(String.format(key, "longitude"))))
                            .put("accuracy", Double.parseDouble(form.get(String.format(key, "location_accuracy"))))
                            .putOpt("date", form.get(String.format(key, "location_date"))));
            String part = String.valueOf(question.getInt("id"));
            if (files.containsKey(part)) {
                String mediaPath = "/media/" + response.getInt("id") + "-" + fileNames.get(part);
                media.put(mediaPath, files.get(part));
                response.put("response_media_url", mediaPath);
            }
            questionResponses.put(response);
        }

        record.put(RESPONSE_SLOTS[jobType], new JSONObject()
                .put("name", job.optString("name"))
                .put("submitted_on", form.containsKey("submitted_on") ? form.get("submitted_on") : dateTime(now))
                .put("question_responses", questionResponses));
        if (jobType == 5 && isStudyHall(record.getJSONObject("class"))) {
            // Checking out of a study hall ends its session.
            record.put("end_date", dateTime(now));
            record.put("class_time", classTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(record.getString("date")), now));
        }
        reply(exchange, 200, "OK", new JSONObject().put("attendance_record_id", record.getInt("id")));
    }

    // ---- HTTP

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> formFields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The text fields of a multipart/form-data body; file parts go into files, by field name. */
    private static Map<String, String> multipartFields(HttpExchange exchange, Map<String, byte[]> files, Map<String, String> fileNames) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return fields;
        }
        byte[] body = body(exchange);
        // ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");

        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
                if (fileName.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), fileName.group(1));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        try {
            JSONObject json = new JSONObject().put("status", new JSONObject().put("code", code).put("message", message)).putOpt("data", data);
            send(exchange, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
