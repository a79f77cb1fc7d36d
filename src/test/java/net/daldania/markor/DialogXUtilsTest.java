/*
 * Robolectric tests that show each DialogXUtils dialog, find its views in whichever window holds
 * them, tap them, and then check three things: what the listener received, whether the dialog
 * closed, and which agreement page a tap started. Every show and tap runs the main looper until
 * idle, so queued work has finished before anything is asserted. The listeners are expected to
 * report 1 for the confirming button and 0 for cancel. Static flags and UserUtils.myPrice persist
 * between tests, so a test sets the values it reads.
 */
package net.daldania.markor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.CustomDialog;

import net.daldania.markor.activity.test.TextWebViewActivity;
import net.daldania.markor.util.DialogXUtils;
import net.daldania.markor.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogXUtilsTest {

    /**
     * Collects every value a listener reports, in order; JUnit builds a new instance per test
     * method, so it starts empty in each test.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() creates, starts, resumes and shows the activity; createLoginDialog is passed it,
        // and the other dialogs appear while it exists.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CustomDialog show(CustomDialog dialog) {
        dialog.show();
        idle();
        return dialog;
    }

    /** Looks through every window, so dialogs in VIEW and WINDOW mode are both found. */
    static View find(int id) {
        // Returns the first match in root-name order; when no window has the id it returns null,
        // and text and tap then throw NullPointerException.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    static void tap(int id) {
        // performClick runs the view's click listener as a tap would; the idle afterwards lets a
        // dismiss finish before isShow is checked.
        find(id).performClick();
        idle();
    }

    /** Starts the page that a tap asked for, as the system would. */
    private static TextWebViewActivity openedPage() {
        // Takes and removes the oldest recorded started intent, so each call consumes one tap's
        // page, in order; ApplicationObject.get() is non-null because Robolectric runs it as the
        // test application.
        Intent intent = shadowOf(ApplicationObject.get()).getNextStartedActivity();
        return Robolectric.buildActivity(TextWebViewActivity.class, intent).setup().get();
    }

    private static void assertPage(TextWebViewActivity page, String title, String file) {
        assertEquals(title, page.getTitle().toString());
        // TextWebViewActivity sets the WebView itself as the content view, so it is child 0 of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/" + file, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void confirmShowsTextsReportsTheButtonAndCloses() {
        CustomDialog dialog = show(DialogXUtils.createConfirmDialog("标题", "内容", clicks::add));
        assertEquals("标题", text(R.id.dialog_title));
        assertEquals("内容", text(R.id.sub_title));
        assertEquals("取消", text(R.id.tvCancel));
        assertEquals("确定", text(R.id.tvSure));
        // The first dialog confirms (adds 1) and a second, fresh dialog cancels (adds 0), giving
        // the list [1, 0].
        tap(R.id.tvSure);
        assertFalse(dialog.isShow());

        show(DialogXUtils.createConfirmDialog("标题", "内容", clicks::add));
        tap(R.id.tvCancel);
        assertEquals(Arrays.asList(1, 0), clicks);
    }

    @Test
    public void confirmWithGivenLabelsAndNoListenerOnlyCloses() {
        // A null listener must not stop the dialog from dismissing on tap.
        CustomDialog dialog = show(DialogXUtils.createConfirmDialog("标题", "内容", "不了", "好的", null));
        assertEquals("不了", text(R.id.tvCancel));
        assertEquals("好的", text(R.id.tvSure));
        tap(R.id.tvSure);
        assertFalse(dialog.isShow());
    }

    @Test
    public void noticeReportsOne() {
        // The one-button notice only has tvSure, which reports 1 and dismisses.
        CustomDialog dialog = show(DialogXUtils.createConfirmDialogs("提示", "已保存", clicks::add));
        assertEquals("已保存", text(R.id.sub_title));
        tap(R.id.tvSure);
        assertEquals(Arrays.asList(1), clicks);
        assertFalse(dialog.isShow());
    }

    @Test
    public void loginOpensTheAgreementsAndLogsInOnlyWhenTicked() {
        CustomDialog dialog = show(DialogXUtils.createLoginDialog(activity, clicks::add));
        // Each link tap starts one page; openedPage consumes it, so the second call sees the
        // privacy page, not the first again.
        tap(R.id.tv_user);
        assertPage(openedPage(), "用户协议", "user_agreement.html");
        tap(R.id.tv_yin_si);
        assertPage(openedPage(), "隐私政策", "privacy_policy.html");

        // Unticked: login only shows a toast, stays open and reports nothing.
        tap(R.id.btn_login);
        assertEquals("请先同意并阅读用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShow());
        assertTrue(clicks.isEmpty());

        ((CheckBox) find(R.id.checkbox)).setChecked(true);
        tap(R.id.btn_login);
        assertEquals(Arrays.asList(1), clicks);
        assertFalse(dialog.isShow());
    }

    @Test
    public void loginCloseReportsNothing() {
        CustomDialog dialog = show(DialogXUtils.createLoginDialog(activity, clicks::add));
        // Closing with the image dismisses without calling the listener.
        tap(R.id.img_close);
        assertFalse(dialog.isShow());
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void payTipShowsThePriceAndTheMembershipAgreement() {
        // myPrice is static and UserUtilsTest's tearDown resets it, so it is set here to make the
        // shown price known.
        UserUtils.myPrice = "12";
        show(DialogXUtils.createPayTipDialog(clicks::add));
        // myPayIsShow is expected true while the pay dialog shows and false once a button closes
        // it.
        assertTrue(DialogXUtils.myPayIsShow);
        assertEquals("12", text(R.id.tv_money));
        tap(R.id.tv_pop_pay_hint);
        assertPage(openedPage(), "会员协议", "vip_agreement.html");
        tap(R.id.pop_confirm);
        assertFalse(DialogXUtils.myPayIsShow);

        show(DialogXUtils.createPayTipDialog(clicks::add));
        tap(R.id.pop_cancel);
        assertEquals(Arrays.asList(1, 0), clicks);
    }

    @Test
    public void loginConfirmKeepsTheLayoutLabelsAndTracksShowing() {
        // The labels come from the layout even though no label arguments are passed; myLoginIsShow
        // tracks showing as myPayIsShow does.
        show(DialogXUtils.createConfirmDialogLogin("提示", "请先登录", clicks::add));
        assertTrue(DialogXUtils.myLoginIsShow);
        assertEquals("暂不登录", text(R.id.tvCancel));
        assertEquals("去登录", text(R.id.tvSure));
        tap(R.id.tvSure);
        assertFalse(DialogXUtils.myLoginIsShow);

        show(DialogXUtils.createConfirmDialogLogin("提示", "请先登录", clicks::add));
        tap(R.id.tvCancel);
        assertEquals(Arrays.asList(1, 0), clicks);
    }

    @Test
    public void agreementPageTitleFollowsTheTypeUnlessGiven() {
        // The given title wins over the type's name, while type 1 still picks the privacy page.
        Intent intent = new Intent(ApplicationObject.get(), TextWebViewActivity.class).putExtra("type", 1).putExtra("title", "条款");
        assertPage(Robolectric.buildActivity(TextWebViewActivity.class, intent).setup().get(), "条款", "privacy_policy.html");
    }
}
