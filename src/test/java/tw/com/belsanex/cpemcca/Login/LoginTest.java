/*
 * Robolectric tests for the login, register and forgot-password screens, each run against the
 * server AppTest starts before every test. A test types into fields, clicks a button, then lets
 * the main looper run until a toast, a started intent or a finishing screen shows the server's
 * answer has been handled. pref reads back what the app stored after a login. The last test
 * prepares all screens against the working server and only then switches it to failing, so that
 * only the clicks after the switch see HTTP 500.
 */
package tw.com.belsanex.cpemcca.Login;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.Main.MainActivity;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTest {

    /**
     * Reads from the preferences file named by the cpemToken string in mode 0 (private), under the
     * key that the resource id's string gives; returns null when nothing was stored, which the
     * wrong-password test relies on.
     */
    private static String pref(int key) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.cpemToken), 0);
        return p.getString(RuntimeEnvironment.getApplication().getString(key), null);
    }

    /** The register screen filled in with this mail, the password "secret1" and its confirmation as given. */
    private static RegisterActivity register(String mail, String confirm) {
        // The phone 0955123456 is the account registeredMemberCanLogIn later logs in with; the
        // confirmation is a parameter so a test can force a password mismatch.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.editTextMember, "張新人");
        type(register, R.id.editTextPhone, "0955123456");
        type(register, R.id.editTextMail, mail);
        type(register, R.id.editTextSetPassword, "secret1");
        type(register, R.id.editTextConfirmPassword, confirm);
        return register;
    }

    @Test
    public void goodLoginStoresIdsAndOpensHome() {
        // login returns the intent the login screen started; the admin account is expected to map
        // to platform P1001 and member 1 in the server's seed data.
        assertEquals(MainActivity.class.getName(), login(ADMIN, ADMIN_PWD).getComponent().getClassName());
        assertEquals("P1001", pref(R.string.platformId));
        assertEquals("1", pref(R.string.memberId));
        assertEquals(ADMIN, pref(R.string.account));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndInputChecksSendNothing() {
        // The screen is set up directly rather than through login, because no screen start is
        // expected here.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.editTextAccount, ADMIN);
        type(activity, R.id.editTextPassword, "wrong!");
        click(activity, R.id.buttonLogin);
        // Any toast means the server's refusal has arrived; after it nothing was started and no
        // member id was stored.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(started(activity));
        assertNull(pref(R.string.memberId));

        // The following checks assert right after the click without waiting, so their toasts must
        // come from local input checks before any request goes out.
        ShadowToast.reset();
        // Nine digits, one fewer than the ten of ADMIN, gives the too-short tip.
        type(activity, R.id.editTextAccount, "091100000");
        click(activity, R.id.buttonLogin);
        assertEquals(activity.getString(R.string.phoneLengthTooShort), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editTextAccount, "");
        click(activity, R.id.buttonLogin);
        assertEquals(activity.getString(R.string.phoneHint), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editTextAccount, ADMIN);
        type(activity, R.id.editTextPassword, "");
        click(activity, R.id.buttonLogin);
        assertEquals(activity.getString(R.string.passwordHint), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void registeredMemberCanLogIn() {
        // The confirmation matches, so the form is sent; the screen finishes once the server has
        // accepted it.
        RegisterActivity register = register("new@example.com", "secret1");
        click(register, R.id.buttonSend);
        waitUntil(register::isFinishing);

        // A second login through the login screen, so the stored account changes from none to the
        // new phone.
        login("0955123456", "secret1");
        assertEquals("0955123456", pref(R.string.account));
    }

    @Test
    public void forgotPasswordOpensDetailAndResendsWithThePlatformNumber() {
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(forget, R.id.editTextPhone, ADMIN);
        click(forget, R.id.buttonSend);
        waitUntil(() -> started(forget) != null);
        // The toast after the first send is kept and must equal the toast the resend on the detail
        // screen shows.
        String sent = ShadowToast.getTextOfLatestToast();
        Intent detailIntent = started(forget);
        assertEquals(ForgetPasswordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Opening the detail screen with the very intent the forgot screen started hands it the
        // phone as an extra.
        ForgetPasswordDetailActivity detail = open(ForgetPasswordDetailActivity.class, detailIntent);
        assertEquals(ADMIN, text(detail, R.id.textPhone));
        ShadowToast.reset();
        click(detail, R.id.buttonReSend);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerTakesOrdinaryAddresses() {
        // The confirmation secret2 differs from secret1, so every address that passes the mail
        // check ends on the mismatch tip; the mail itself is the assertion's failure message.
        RegisterActivity register = register("", "secret2");
        // The mail is checked before the passwords: a good address gets as far as the mismatch.
        for (String mail : new String[]{"a@example.com", "mei-ling@example.com.tw", "chen.wei.ming@mail.example.info"}) {
            type(register, R.id.editTextMail, mail);
            click(register, R.id.buttonSend);
            assertEquals(mail, register.getString(R.string.registerPasswordDifferentTips), ShadowToast.getTextOfLatestToast());
        }
        // An address with nothing after the @ is stopped at the mail check.
        type(register, R.id.editTextMail, "mei-ling@");
        click(register, R.id.buttonSend);
        assertEquals(register.getString(R.string.registerMailTypeTips), ShadowToast.getTextOfLatestToast());

        type(register, R.id.editTextMail, "mei-ling@example.com.tw");
        // Restoring a matching confirmation lets the last send reach the server and close the
        // screen.
        type(register, R.id.editTextConfirmPassword, "secret1");
        click(register, R.id.buttonSend);
        waitUntil(register::isFinishing);
    }

    @Test
    public void serverErrorsLeaveLoginRegisterAndForgotPasswordScreensOpen() throws Exception {
        // Reaching the detail screen needs a successful answer, so this part runs before the
        // server is switched to failing.
        ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(forget, R.id.editTextPhone, ADMIN);
        click(forget, R.id.buttonSend);
        waitUntil(() -> started(forget) != null);
        // getNextStartedActivity takes the earlier start away, so a later started(forget) sees
        // only starts caused by the failing send.
        ForgetPasswordDetailActivity detail = open(ForgetPasswordDetailActivity.class, Shadows.shadowOf(forget).getNextStartedActivity());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editTextAccount, ADMIN);
        type(login, R.id.editTextPassword, ADMIN_PWD);
        RegisterActivity register = register("new@example.com", "secret1");

        serverFails();
        click(forget, R.id.buttonSend);
        click(detail, R.id.buttonReSend);
        click(login, R.id.buttonLogin);
        click(register, R.id.buttonSend);
        // Four clicks send four requests; waitForAnswers also gives the app half a second to
        // handle the 500 answers.
        waitForAnswers(4);
        assertNull(started(forget));
        assertNull(started(login));
        assertFalse(detail.isFinishing() || register.isFinishing());
    }
}
