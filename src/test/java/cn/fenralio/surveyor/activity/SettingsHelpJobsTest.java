/*
 * Drives the settings screens, registration, the in-app browser and the help menu through
 * Robolectric, and checks that each choice reaches MainActivity's static fields and changes later
 * behaviour. Each test starts the host through AppHost and opens a screen from the side menu by
 * group and child index. It then builds the started activity from the captured Intent and taps
 * preferences, views or menu items. MainActivity's static fields and the default SharedPreferences
 * outlive a single test, so the @After step clears the preferences and starts the host again. The
 * choose helper walks a PreferenceActivity list by key and then picks a dialog entry by its text.
 */
package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.roadsurveyor.devhn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.curve.SpiralCurve;

/** Issue 12: preferences, registration, the in-app browser and the help menu, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpJobsTest {

    /** Taps the preference with this key; for a list preference, then taps the entry in its dialog. */
    private static void choose(PreferenceActivity screen, String key, String entry) {
        // Settles queued work first, so the preference list and its adapter are complete before
        // the rows are scanned.
        AppHost.idle();
        ListView list = screen.getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Adapter items are the Preference objects themselves, matched by key rather than by
            // title; the first matching row is clicked with its own position and id, as a real tap
            // would be.
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, rows.getItemId(i));
                AppHost.idle();
                // A null entry means a two-state preference: the single click toggles it and no
                // dialog follows.
                if (entry == null) return;
                // A list preference opens an AlertDialog, and only the latest dialog is searched,
                // so the entry must be chosen before anything else opens a dialog; entries are
                // compared by their displayed text.
                ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                for (int j = 0; j < entries.getCount(); j++) {
                    if (entry.equals(String.valueOf(entries.getItemAtPosition(j)))) {
                        entries.performItemClick(null, j, j);
                        AppHost.idle();
                        return;
                    }
                }
                // An entry that is not in the dialog fails the test at once instead of leaving the
                // preference unchanged.
                throw new AssertionError("no entry " + entry);
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Puts MainActivity's preference fields back to the start values for the tests that follow. */
    @After
    public void restoreStartPreferences() {
        // commit() writes synchronously, so the restart on the next line already finds no stored
        // choices.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AppHost.start();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void systemPreferencesReachMainActivityAndTheScreens() {
        // Records the start theme before anything is changed; after the theme choice it should
        // differ only on the next start (checked at the restart below).
        MainActivity main = AppHost.start();
        assertEquals(R.style.Theme_Sherlock, MainActivity.themeRes);
        AppHost.tapMenu(main, 5, 0); // 设置/系统设置
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The settings screen is never launched by Robolectric itself; it is built from the Intent
        // the menu tap produced, so any extras MainActivity put on it are present.
        PreferenceSystemActivity screen = Robolectric.buildActivity(PreferenceSystemActivity.class, intent).setup().get();
        // Each choice goes through the real list or toggle path, so the preference listeners run
        // just as they would on a device.
        choose(screen, "textsize_preference", "大");
        choose(screen, "volplus_preference", "计算");
        choose(screen, "vibrator_feedback_preference", null);
        choose(screen, "open_last_project_preference", null);
        choose(screen, "theme_preference", "白");
        // The theme choice is the last of the five, so the latest toast is the one it raised.
        assertEquals("更改在下次重启后生效", ShadowToast.getTextOfLatestToast());
        assertEquals("大", MainActivity.textSize);
        // The entry 计算 is stored as action number 1.
        assertEquals(1, MainActivity.volumeUpAction);
        assertTrue(MainActivity.vibratorFeedback);
        // The summary is expected to follow the chosen entry, not keep a fixed text.
        assertEquals("计算", String.valueOf(screen.findPreference("volplus_preference").getSummary()));
        screen.finish();

        // 放样 sizes its fields by textSize (大: 23 + 4), and volume-up runs 计算 on it, which
        // refuses the empty project and vibrates.
        AppHost.tapTile(main, "放样");
        assertEquals(27f, ((EditText) main.findViewById(R.id.settingout_et_k)).getTextSize(), 0.01);
        // The key event goes straight to MainActivity.onKeyDown; the idle step lets the volume-up
        // action run and raise its toast.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppHost.idle();
        assertEquals("项目线路为空，请新建线路", ShadowToast.getTextOfLatestToast());
        // The 50 ms buzz is expected only because vibrator feedback was switched on by the toggle
        // above; the project is still empty, so the action is refused with a toast.
        assertEquals(50, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Theme and open-last-project take effect at the next start; the file picker of
        // 项目/打开项目 is then asked for the light look.
        MainActivity restarted = AppHost.start();
        assertEquals(R.style.Theme_Sherlock_Light, MainActivity.themeRes);
        // The toggle above ran once, and after the restart the field reads false, so its start
        // value is on.
        assertFalse(MainActivity.openLastProject);
        AppHost.tapMenu(restarted, 0, 1);
        // getBooleanExtra falls back to true here, so a false result shows the picker Intent
        // carries the extra explicitly set to false.
        assertFalse(shadowOf(restarted).getNextStartedActivity().getBooleanExtra("isBlack", true));
    }

    @Test
    public void surveyPreferencesReachMainActivityTheCurveToolAndSpiralCurve() {
        MainActivity main = AppHost.start();
        // Computed before the horizontal mode changes, so this end point uses the start method.
        double seriesX = new SpiralCurve(0, 100, 0, 0, 0, 200).getEndPoint().getX();
        AppHost.tapMenu(main, 5, 1); // 设置/测量设置
        Intent intent = shadowOf(main).getNextStartedActivity();
        PreferenceSurveyActivity screen = Robolectric.buildActivity(PreferenceSurveyActivity.class, intent).setup().get();
        // Five list choices in a row; each one writes a preference and the screen pushes it into
        // MainActivity's static fields.
        choose(screen, "notnumber_preference", "0.00");
        choose(screen, "angle_preference", "0°00'00''");
        choose(screen, "hor_preference", "Simpson(辛普森积分)");
        choose(screen, "level_reading_preference", "米m");
        choose(screen, "outofplate_preference", "按最外侧板块横坡延伸");
        // Entry texts map to stored codes: "0.00" gives 2 digits, the whole-second angle format
        // gives unit 0, and 米m gives level reading 1.
        assertEquals(2, MainActivity.notNumberDigits);
        assertEquals(0, MainActivity.angleUnit);
        assertEquals("Simpson", MainActivity.horizontalMode);
        assertEquals(1, MainActivity.levelReading);
        assertFalse(MainActivity.outOfPlateSameHeight);
        assertEquals("0.00", String.valueOf(screen.findPreference("notnumber_preference").getSummary()));
        screen.finish();

        // Spiral L 100, R 200: x = L - L^5/(40A^4) + ... = 99.3768, y = L^3/(6A^2) - ... = 8.2962.
        // The series (start) and Simpson's rule (now) agree to 0.1 mm but not to the last digit.
        double simpsonX = new SpiralCurve(0, 100, 0, 0, 0, 200).getEndPoint().getX();
        assertEquals(99.3768, seriesX, 1e-4);
        assertEquals(99.3768, simpsonX, 1e-4);
        // A delta of 0 makes the assertion pass only if the two doubles differ at all, which shows
        // the mode switch reached SpiralCurve.
        assertNotEquals(seriesX, simpsonX, 0);

        // 工具/回旋线: from (1000, 500) to that end point, R1 0, R2 200 -> length 100.00, A 141.42
        // (2 decimals), start bearing 0°00'00" (whole seconds). y is typed as 8.2963, which puts
        // the bearing 0.2" above 0: just below it, Util.toDmsString shows 359°59'60".
        AppHost.tapMenu(main, 4, 1);
        int[] ids = {R.id.calcurveelement_et_x1, R.id.calcurveelement_et_y1, R.id.calcurveelement_et_x2,
                R.id.calcurveelement_et_y2, R.id.calcurveelement_et_r1, R.id.calcurveelement_et_r2};
        String[] values = {"1000", "500", "1099.3768", "508.2963", "0", "200"};
        // Fills x1, y1, x2, y2, r1 and r2 in that order; ids and values are paired by index.
        for (int i = 0; i < ids.length; i++) ((EditText) main.findViewById(ids[i])).setText(values[i]);
        main.findViewById(R.id.calcurveelement_btn_cal).performClick();
        // Two decimals here come from notNumberDigits 2, and whole seconds come from angle unit 0,
        // both set on the survey screen above.
        assertEquals("100.00", text(main, R.id.calcurveelement_et_arc));
        assertEquals("141.42", text(main, R.id.calcurveelement_et_a));
        assertEquals("0°00'00\"", text(main, R.id.calcurveelement_et_begin_angle));
    }

    @Test
    public void registrationShowsTheMachineCodeCopiesPastesAndRefusesBadCodes() {
        AppHost.start();
        // The device id must be set before RegisterActivity is created, since the machine code on
        // screen is derived when the screen starts.
        Context app = RuntimeEnvironment.getApplication();
        // A 14-character MEID: characters 1,3,6,5,7,10,12,13 -> "12d34fa7", then 12 cid zeros.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("a1b2c3d4e5f6a7");
        // Nothing in the app opens this screen; the host starts it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Before any code is accepted, the action-bar title reads 未注册.
        assertEquals("未注册", String.valueOf(register.getSupportActionBar().getTitle()));
        // The machine code is shown in upper case, 8 derived characters followed by 12 zeros.
        assertEquals("12D34FA7000000000000", text(register, R.id.register_machine_code));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Paste runs before copy because only at this point is the clipboard still empty.
        register.findViewById(R.id.register_btn_paste).performClick();
        assertEquals("剪切板为空", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.register_btn_copy).performClick();
        assertEquals("12D34FA7000000000000", String.valueOf(clipboard.getText()));
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Contains spaces and is 19 characters long; paste copies it into the field verbatim.
        clipboard.setText("abcd efgh ijkl mnop");
        register.findViewById(R.id.register_btn_paste).performClick();
        assertEquals("abcd efgh ijkl mnop", text(register, R.id.register_registration_code));

        // Refusals: empty, not 16 characters, 16 characters that fail the check.
        String[][] cases = {{"  ", "请输入注册码"}, {"ABC123", "请输入16位注册码"},
                {"abcd efgh ijkl mnop", "注册失败"}};
        // Each case types the code and taps register, and the latest toast names the refusal. Two
        // spaces count as empty. The spaced 19-character code gets past the 16-character check,
        // since its letters number 16, and is refused only by the code check.
        for (String[] c : cases) {
            ((EditText) register.findViewById(R.id.register_registration_code)).setText(c[0]);
            register.findViewById(R.id.register_btn_register).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // After three refusals the registration value stays "0" and the title is unchanged.
        assertEquals("0", MainActivity.regCode);
        assertEquals("未注册", String.valueOf(register.getSupportActionBar().getTitle()));
    }

    @Test
    public void browserLoadsTheUrlKeepsLinksWalksBackAndServesItsMenu() {
        MainActivity main = AppHost.start();
        AppHost.tapMenu(main, 6, 0); // 帮助/帮助
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the help Intent, so the URL it carries is what the WebView loads in its
        // create step.
        BroswerActivity browser = Robolectric.buildActivity(BroswerActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.broswer);
        String help = "http://www.surveyapp.example/rs_help";
        // The start page is loaded as soon as the activity is set up.
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        // The shadow WebView keeps no history of its own loads, so entries are pushed by hand;
        // back navigation below walks exactly these two entries.
        shadowOf(web).pushEntryToHistory(help);

        // A link stays in the view; the chrome client moves the progress bar (50% -> 5000 of 10000).
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, help + "/page2"));
        assertEquals(help + "/page2", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(help + "/page2");
        // Reports 50 percent, as the page load would.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        ProgressBar bar = (ProgressBar) browser.getWindow().getDecorView().findViewById(
                browser.getResources().getIdentifier("progress_horizontal", "id", "android"));
        // The window progress bar runs from 0 to 10000, so 50 percent is scaled by 100 to 5000.
        assertEquals(5000, bar.getProgress());

        // 64, 62 and 63 are the browser's own menu item ids; their labels are in the trailing
        // comments.
        shadowOf(browser).clickMenuItem(64); // 刷新
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(browser).clickMenuItem(62); // 使用外部浏览器打开
        // The external Intent carries the page now shown (/page2), not the start URL.
        Intent external = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(help + "/page2", String.valueOf(external.getData()));

        // Back walks the history, then closes.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(help, web.getUrl());
        assertFalse(browser.isFinishing());
        // With only one history entry left, back closes the activity.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());

        // A fresh activity, so the exit item is tested on one that is not already finishing.
        BroswerActivity again = Robolectric.buildActivity(BroswerActivity.class, intent).setup().get();
        shadowOf(again).clickMenuItem(63); // 退出
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpMenuEntries() {
        MainActivity main = AppHost.start();
        // Group 6 is the help group; its children are checked in adapter order.
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.expandable_menu)).getExpandableListAdapter();
        String[] labels = {"帮助", "官网", "商城", "反馈", "检查更新", "关于"};
        String[] pages = {"http://www.surveyapp.example/rs_help", "http://www.surveyapp.example/",
                "http://shop.surveyapp.example/", null, null, "http://www.surveyapp.example/about"};
        // Each tap consumes its own started Intent through getNextStartedActivity, so one child's
        // result never leaks into the next.
        for (int child = 0; child < labels.length; child++) {
            assertTrue(String.valueOf(menu.getChild(6, child)).contains(labels[child]));
            AppHost.tapMenu(main, 6, child);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Web children open BroswerActivity with the page as the Intent data; child 3 opens
            // FeedbackActivity; the remaining child, 检查更新, is expected to start no activity.
            if (pages[child] != null) {
                assertEquals(BroswerActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(pages[child], String.valueOf(started.getData()));
            } else if (child == 3) {
                assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
            } else {
                // getNextStartedActivity returns null when nothing was started.
                assertEquals(null, started);
            }
        }

        // 反馈: empty text is refused; a message goes to the share chooser and its time is kept.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The form is found by position: child 0 is the text field and child 1 the send button, so
        // reordering the layout breaks these lookups.
        ViewGroup form = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(1).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty message is refused and the screen stays open.
        assertFalse(feedback.isFinishing());
        ((EditText) form.getChildAt(0)).setText("桩号显示很清楚");
        form.getChildAt(1).performClick();
        // The message goes out as ACTION_SEND wrapped in a chooser, with the typed text as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("桩号显示很清楚", send.getStringExtra(Intent.EXTRA_TEXT));
        // Sending closes the form and stamps the time on MainActivity.
        assertTrue(feedback.isFinishing());
        assertTrue(MainActivity.lastFeedbackTime > 0);
        // Pausing MainActivity is what writes the time to preferences; the default of 0 in getLong
        // cannot equal the stamped time, which is above 0, so a missing key fails.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(MainActivity.lastFeedbackTime,
                PreferenceManager.getDefaultSharedPreferences(main).getLong("lastFeedbackTime", 0));
    }
}
