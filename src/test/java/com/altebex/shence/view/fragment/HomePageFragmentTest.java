package com.altebex.shence.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.altebex.shence.R;
import com.altebex.shence.ServerTest;
import com.altebex.shence.stat.StaticData;
import com.altebex.shence.utils.LocalStorage;
import com.altebex.shence.view.activity.MainActivity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altebex.shence.view.activity.ApproveActivity;
import com.altebex.shence.view.activity.BorrowMoneyActivity;
import com.altebex.shence.view.activity.BorrowOrderActivity;
import com.altebex.shence.view.activity.EnterActivity;
import com.altebex.shence.view.activity.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class HomePageFragmentTest extends ServerTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadStoresTheConfigAndOffersANewerVersion() throws Exception {
        home("");
        assertEquals("4008001234", LocalStorage.get("tel_mobile"));
        assertEquals("http://127.0.0.1:8731/pages/fee.html", LocalStorage.get("fee_mobile"));
        assertEquals("http://127.0.0.1:8731/pages/privacy.html", LocalStorage.get("privacy_mobile"));
        assertNull("the installed version 7 is not older", ShadowAlertDialog.getLatestAlertDialog());

        server.config.setProperty("version", "8");
        home("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本已发布，请更新", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void signedInLoadShowsTheAccount() throws Exception {
        MainActivity activity = home("token-verified");
        assertEquals("8000", text(activity, R.id.undrawn));
        assertEquals("3000", text(activity, R.id.remaining_undrawn));
        assertEquals("完成认证", text(activity, R.id.approve_renz));
        assertEquals(0xFF04AE29, ((TextView) activity.findViewById(R.id.approve_renz)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.approve_o).getVisibility());
    }

    @Test
    public void eachVerificationStateHasItsLabelAndColour() throws Exception {
        String[][] states = {{"none", "你尚未完成认证", "#518FD1"}, {"waiting", "正在认证中……", "#518FD1"},
                {"", "认证未通过", "#D44238"}};
        for (String[] state : states) {
            server.users.get("token-new").put("v_status", state[0]);
            MainActivity activity = home("token-new");
            TextView label = activity.findViewById(R.id.approve_renz);
            assertEquals(state[1], label.getText().toString());
            assertEquals(android.graphics.Color.parseColor(state[2]), label.getCurrentTextColor());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.approve_o).getVisibility());
        }
    }

    @Test
    public void serverMessageAndNetworkFailureAreToasted() throws Exception {
        home("no-such-token");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        server.stop();
        home("");
        assertEquals("请求失败,网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongSignatureIsRefused() throws Exception {
        String key = StaticData.dataSignatureKey;
        StaticData.dataSignatureKey = "not-the-key";
        try {
            home("");
        } finally {
            StaticData.dataSignatureKey = key;
        }
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalStorage.get("fee_mobile"));
    }

    @Test
    public void queryRowShowsTheFeePage() throws Exception {
        MainActivity activity = home("");
        click(activity, R.id.chaxun);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("web_id"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8731/pages/fee.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void repaymentRowFollowsSignInAndVerification() throws Exception {
        MainActivity activity = home("");
        click(activity, R.id.huankuan);
        assertEquals(EnterActivity.class.getName(), nextStarted(activity));

        activity = home("token-verified");
        click(activity, R.id.huankuan);
        assertEquals(BorrowOrderActivity.class.getName(), nextStarted(activity));

        activity = home("token-new");
        click(activity, R.id.huankuan);
        assertEquals("您尚未完成认证，请先认证", ShadowToast.getTextOfLatestToast());
        assertEquals(ApproveActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void borrowRowChecksSignInLimitAndRefusal() throws Exception {
        MainActivity activity = home("");
        click(activity, R.id.borrow_money_ok);
        assertEquals(EnterActivity.class.getName(), nextStarted(activity));

        Map<String, String> user = server.users.get("token-verified");
        user.put("can_borrow_amount", "0");
        activity = home("token-verified");
        click(activity, R.id.borrow_money_ok);
        assertEquals("您的额度已用完，请先还款。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        user.put("can_borrow_amount", "3000");
        user.put("is_apply_borrow", "no");
        activity = home("token-verified");
        click(activity, R.id.borrow_money_ok);
        assertEquals("借款申请失败，如有疑问请联系客服！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        user.put("is_apply_borrow", "yes");
        activity = home("token-verified");
        click(activity, R.id.borrow_money_ok);
        assertEquals(BorrowMoneyActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void tokenEnteredAtSignInIsUsedByTheNextLoad() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> !LocalStorage.get("fee_mobile").isEmpty());
        click(activity, R.id.approve_o);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), signIn.getComponent().getClassName());

        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, signIn).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) enter.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("token-new");
        form.getChildAt(1).performClick();
        assertTrue(enter.isFinishing());

        controller.pause().stop().restart().start().resume();
        waitFor(() -> !LocalStorage.get("secret_name_na").isEmpty());
        assertEquals("5000", text(activity, R.id.undrawn));
        assertEquals("你尚未完成认证", text(activity, R.id.approve_renz));
    }

    private static File apk() {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.altebex.shence1.7.apk");
        apk.getParentFile().mkdirs();
        return apk;
    }

    /** Opens the launcher while the server offers version 8 and taps the dialog's update button. */
    private MainActivity tapUpdate() throws Exception {
        server.config.setProperty("version", "8");
        MainActivity activity = home("");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    private static ShadowDownloadManager downloads(MainActivity activity) {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void updateWaitsForTheStoragePermission() throws Exception {
        MainActivity activity = tapUpdate();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads(activity).getRequestCount());
    }

    @Test
    public void updateDownloadsTheApkAndDeletesOneThatFailsTheCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = tapUpdate();
        assertEquals(1, downloads(activity).getRequestCount());
        DownloadManager.Request request = downloads(activity).getRequest(0);
        assertEquals("http://127.0.0.1:8731/download/com.altebex.shence1.7.apk", shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(apk()), shadowOf(request).getDestination());

        Files.write(apk().toPath(), new byte[]{1, 2, 3});
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertFalse(apk().exists());
        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Leaves a downloaded APK of the app, with its signers, at the given versionCode. */
    private static void downloadedApk(int versionCode) throws Exception {
        File apk = apk();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Signature[] signatures = {new Signature("0102")};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("com.altebex.shence").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.altebex.shence";
        archive.signatures = signatures;
        archive.versionCode = versionCode;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aValidDownloadedApkIsInstalledWithoutANewDownload() throws Exception {
        downloadedApk(8);
        MainActivity activity = tapUpdate();
        assertEquals(0, downloads(activity).getRequestCount());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.altebex.shence.fileprovider", installer.getData().getAuthority());
        assertNull("the installer alone is started", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anApkLeftFromAnEarlierUpdateIsDownloadedAgain() throws Exception {
        downloadedApk(7);
        MainActivity activity = tapUpdate();
        assertFalse(apk().exists());
        assertEquals(1, downloads(activity).getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
