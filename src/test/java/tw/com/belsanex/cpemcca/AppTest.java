package tw.com.belsanex.cpemcca;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;
import tw.com.belsanex.cpemcca.Login.LoginActivity;
import tw.com.belsanex.cpemcca.NewCase.NewCaseActivity;

import static org.junit.Assert.assertTrue;

/** Runs each test against a fresh replacement server on the port R.string.newAPI names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ADMIN = "0911000001", ADMIN_PWD = "admin123";
    protected ReplacementServer server;
    private com.sun.net.httpserver.HttpServer standIn;
    /** The requests the server set last by serverAnswers has answered. */
    protected final java.util.concurrent.atomic.AtomicInteger answers = new java.util.concurrent.atomic.AtomicInteger();
    /** A body with a status the app doesn't know. */
    protected static final String OTHER_STATUS = "{\"status\":\"500\",\"message\":\"\"}";

    @Before
    public void startServer() {
        // The permissions a user grants on first use.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ReplacementServer.start(18080, new File("stubs/server/seed.json"));
    }

    @After
    public void stopServer() {
        if (standIn != null) standIn.stop(0);
        else server.stop();
    }

    /** From now on the server answers every request with HTTP 500 and no body, as a failing server does. */
    protected void serverFails() throws java.io.IOException {
        serverAnswers(path -> null);
    }

    /**
     * From now on each request is answered with HTTP 200 and the JSON that answer gives for its path
     * ("/api/c01", ...), or with HTTP 500 and no body where it gives null.
     */
    protected void serverAnswers(java.util.function.Function<String, String> answer) throws java.io.IOException {
        if (standIn != null) standIn.stop(0);
        else server.stop();
        answers.set(0);
        standIn = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18080), 0);
        standIn.createContext("/", exchange -> {
            String json = answer.apply(exchange.getRequestURI().getPath());
            byte[] body = json == null ? new byte[0] : json.getBytes("UTF-8");
            exchange.sendResponseHeaders(json == null ? 500 : 200, json == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answers.incrementAndGet();
        });
        standIn.start();
    }

    /** Lets the main looper run until the server set last has answered n requests and the app has had them. */
    protected void waitForAnswers(int n) {
        waitUntil(() -> answers.get() >= n);
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Lets the main looper run until the condition holds (server answers arrive on it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The intent the activity started last, or null. */
    protected static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /** Logs in through the login screen, so the app stores the ids as it does for a user. */
    protected static Intent login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Started intents are kept for the whole test: drop earlier ones so a second login waits for its own.
        while (Shadows.shadowOf(login).getNextStartedActivity() != null) ;
        type(login, R.id.editTextAccount, phone);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.buttonLogin);
        waitUntil(() -> started(login) != null);
        return started(login);
    }

    /** Starts an activity with the given intent and lets its first calls be answered. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }

    /** Test setup only: posts a form to the in-process server as another device would (pairs of key, value). */
    protected static String post(String api, String... pairs) throws java.io.IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(pairs[i], "UTF-8"))
                    .append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/api/" + api).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String answer = new String(http.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.contains("\"status\":\"200\""));
        return answer;
    }

    /** The texts the view draws (with its overlay, where badges sit). */
    protected static java.util.List<String> drawnTexts(View view) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The row at this position of the screen's list (R.id.recyclerView), scrolled into view as a user would. */
    protected static View row(Activity activity, int position) {
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Creates a case as member creatorId through the server's c11 (client "1", vehicle "1",
     * 2030-01-02 09:00-12:00) with the given repair members; returns its callcase_id.
     */
    protected static String postCase(String creatorId, String... repairMemberIds) {
        java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("member_device_os", "1",
                "platform_id", "P1001", "member_info_id", creatorId, "client_id", "1", "callcase_type_id", "1",
                "callcase_urgent_id", "2", "callcase_progress", "1", "callcase_business_member", "1", "callcase_demand", "",
                "callcase_other_vehicle", "", "callcase_fault_depiction", "No power", "callcase_arrange", "2030-01-02 09:00",
                "callcase_arrange_to", "2030-01-02 12:00", "callcase_repair_vehicle[]", "1"));
        for (String id : repairMemberIds) {
            form.add("callcase_repair_member[]");
            form.add(id);
        }
        try {
            String body = post("c11", form.toArray(new String[0]));
            return new com.google.gson.JsonParser().parse(body).getAsJsonObject().get("callcase_id").getAsString();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The message of the dialog shown last (CustomiseAlertDialog's tips), or null. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    /** Lays the view out at phone width (a RecyclerView then binds its rows) and returns its visible texts. */
    protected static String shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks a dialog's button and lets the dialog hand the click on (through the main looper). */
    protected static void press(View button) {
        button.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the oldest activity start not yet taken; starts are kept app-wide, a login's first. */
    protected static Intent next() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row of a dialog's list whose text (view textId) contains the given text. */
    protected static void pickRow(Dialog dialog, int listId, int textId, String text) {
        RecyclerView list = dialog.findViewById(listId);
        waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().contains(text)) {
                press(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the option picker of the button and chooses the named option. */
    protected static void pickOption(Activity activity, int button, String name) {
        click(activity, button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(dialog).clickOnItem(Arrays.asList(Shadows.shadowOf(dialog).getItems()).indexOf(name));
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the date-time picker of the button and chooses the day, then the time, of c. */
    protected static void pickTime(Activity activity, int button, Calendar c) {
        click(activity, button);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        press(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the new-case screen of the logged-in user and waits for its options and clients. */
    protected static NewCaseActivity openNewCase() {
        NewCaseActivity activity = open(NewCaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewCaseActivity.class));
        click(activity, R.id.buttonMember);
        RecyclerView clients = ShadowDialog.getLatestDialog().findViewById(R.id.member);
        waitUntil(() -> clients.getAdapter() != null && !text(activity, R.id.buttonStatus).isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /**
     * Creates a case through the new-case screen as the logged-in user: the client found through the
     * search box, type, business member and one repair member by name, arranged from {@code from} to
     * an hour later; sends it and closes the server's message, which closes the screen.
     */
    protected static void createCase(String client, String type, String depiction, String member, String business, Calendar from) {
        NewCaseActivity activity = openNewCase();
        click(activity, R.id.buttonMember);
        Dialog clients = ShadowDialog.getLatestDialog();
        ((SearchView) clients.findViewById(R.id.search)).setQuery(client, false);
        pickRow(clients, R.id.member, R.id.bankName, client);
        pickOption(activity, R.id.buttonCaseType, type);
        type(activity, R.id.textDepiction, depiction);
        pickOption(activity, R.id.buttonbusinessMember, business);
        click(activity, R.id.buttonRepairMember);
        pickRow(ShadowDialog.getLatestDialog(), R.id.recyclerView, R.id.textView, member);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.buttonSelect));
        pickTime(activity, R.id.buttonTime, from);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(activity, R.id.buttonTimeTo, to);
        Dialog last = ShadowDialog.getLatestDialog();
        click(activity, R.id.buttonSend);
        waitUntil(() -> ShadowDialog.getLatestDialog() != last);
        press(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
