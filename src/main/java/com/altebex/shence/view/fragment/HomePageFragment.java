/*
 * Shows the home screen with the credit limit, the remaining amount and the verification status.
 * It routes taps to login, verification, repayment-order, borrowing or web screens, and it offers
 * an in-app update. One Handler drives the network flow: message 5 starts a home/index request
 * through HttpView with code 2, case 2 parses that JSON, and for logged-in users it sends 4, which
 * requests user/get_info with code 3. Case 3 fills the views and sets v_status, can_borrow_amount
 * and is_apply_borrow, which onViewClicked reads. The update path runs showUpdateDialog, then
 * downloadApk, then startDownload, and a completion receiver calls install, which checks package
 * name and signers before opening the system installer.
 */
package com.altebex.shence.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altebex.shence.R;
import com.altebex.shence.utils.HttpView;
import com.altebex.shence.utils.LocalStorage;
import com.altebex.shence.utils.ToastUtils;
import com.altebex.shence.view.activity.ApproveActivity;
import com.altebex.shence.view.activity.BorrowMoneyActivity;
import com.altebex.shence.view.activity.BorrowOrderActivity;
import com.altebex.shence.view.activity.EnterActivity;
import com.altebex.shence.view.activity.WebViewActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class HomePageFragment extends Fragment {
    /**
     * Download service handle, set in startDownload.
     */
    private DownloadManager dm;
    /**
     * Id returned by DownloadManager.enqueue for the last update download.
     */
    private long enqueue;
    /**
     * Completion receiver registered by downloadApk; it is unregistered before a new one is
     * registered and again in onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Filled from the home/index reply, except installedVersion, which is read from LocalStorage.
     */
    String update_msg, download_url,installedVersion;
    /**
     * Filled from the user/get_info reply and null until it arrives; the click branches only act
     * on a non-empty v_status.
     */
    String v_status, can_borrow_amount,is_apply_borrow;
    /**
     * Offered version code from the server, compared with the stored installed code and with a
     * cached APK's versionCode.
     */
    int version;
    /**
     * Request code passed with the unknown-sources settings screen when the install permission is
     * refused.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 10002;
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult.
     */
    private static final int INSTALL_APK_REQUESTCODE = 10001;
    /**
     * Views assigned by ButterKnife.bind in onCreateView; the four clickable ones are routed to
     * onViewClicked.
     */
    @BindView(R.id.chaxun)
    LinearLayout chaxun;
    @BindView(R.id.huankuan)
    LinearLayout huankuan;
    @BindView(R.id.undrawn)
    TextView undrawn;
    @BindView(R.id.approve_renz)
    TextView approveRenz;
    @BindView(R.id.approve_o)
    Button approveO;
    @BindView(R.id.remaining_undrawn)
    TextView remainingUndrawn;
    @BindView(R.id.borrow_money_ok)
    LinearLayout borrow_money_ok;

    /**
     * Empty public constructor so the framework can re-create the fragment.
     */
    public HomePageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // Binding must happen before any handler message writes to these views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        // Each start refreshes the home data, and through case 2 the user data, so the labels and
        // status fields are current when the fragment returns to view.
        mHandler.sendEmptyMessage(5);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Only non-null when downloadApk has run.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @OnClick({R.id.chaxun, R.id.huankuan, R.id.borrow_money_ok, R.id.approve_o})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the web view with web_id "1".
            case R.id.chaxun:
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_id","1");
                    startActivity(intent);
                break;
            case R.id.huankuan://还款订单
                // Without a stored phone token the user goes to login. With a token, "yes" opens
                // the repayment orders and any other non-empty status shows a toast and opens
                // verification. A null or empty v_status does nothing.
                String token=LocalStorage.get("phone_token");
                if(token==null|| "".equals(token)){
                    startActivity(new Intent(getActivity(), EnterActivity.class));
                }else {
                    if(v_status!=null&&!"".equals(v_status)){
                        if(v_status.equals("yes")){
                            startActivity(new Intent(getActivity(), BorrowOrderActivity.class));
                        }else{
                            Toast.makeText(getActivity(), "您尚未完成认证，请先认证", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), ApproveActivity.class));
                        }
                    }
                }
                break;
            case R.id.borrow_money_ok://借款
                // The refresh answers asynchronously, so the checks below still use values from
                // the previous user/get_info reply.
                mHandler.sendEmptyMessage(5);
                String token2=LocalStorage.get("phone_token");
                if(token2==null|| "".equals(token2)){
                    startActivity(new Intent(getActivity(), EnterActivity.class));
                }else {
                    if(v_status!=null&&!"".equals(v_status)){
                        if(v_status.equals("yes")){
                            // The match is on the exact string "0", so a nonzero remaining amount
                            // continues to the is_apply_borrow check.
                            if(can_borrow_amount.equals("0")){
                                Toast.makeText(getActivity(), "您的额度已用完，请先还款。", Toast.LENGTH_LONG).show();
                            }else{
                                // "no" blocks the application with a toast; any other value opens
                                // the borrowing screen.
                                if(is_apply_borrow.equals("no")){
                                    Toast.makeText(getActivity(), "借款申请失败，如有疑问请联系客服！", Toast.LENGTH_LONG).show();
                                }else{
                                    startActivity(new Intent(getActivity(), BorrowMoneyActivity.class));
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(), "您尚未完成认证，请先认证", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), ApproveActivity.class));
                        }
                    }
                }
                break;
            case R.id.approve_o://立即认证
                // Verification only needs a stored token, whatever v_status is.
                String token3=LocalStorage.get("phone_token");
                if(token3==null|| "".equals(token3)){
                    startActivity(new Intent(getActivity(), EnterActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), ApproveActivity.class));
                }
                break;
        }
    }

    /**
     * Runs on the looper of the thread that builds the fragment, which must be the main thread
     * because the cases touch views.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to home/index. Keys are read in order, so a JSONException on a missing key
                // such as "urls" skips the version check and the user-info request that come after
                // it.
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        version = jsonObject.getInt("version");
                        download_url = jsonObject.getString("download_url");
                        update_msg = jsonObject.getString("update_msg");
                        LocalStorage.set("tel_mobile",jsonObject.getString("tel"));
                        // The four document URLs from "urls" are cached in LocalStorage for other
                        // screens.
                        JSONObject obj=jsonObject.getJSONObject("urls");
                        LocalStorage.set("fee_mobile",obj.getString("fee"));
                        LocalStorage.set("contract_mobile",obj.getString("contract"));
                        LocalStorage.set("secret_mobile",obj.getString("secret"));
                        LocalStorage.set("privacy_mobile",obj.getString("privacy"));

                        installedVersion=LocalStorage.get("versionCode_packInfo");
                        // The installed version code is kept as a string. For example, a stored
                        // "11" and a server version of 12 show the update dialog, while 11 or
                        // lower does not.
                        int v=Integer.parseInt(installedVersion);
                        if (version > v) {

                            showUpdateDialog();
                        }
                        String token=LocalStorage.get("phone_token");
                        // Only logged-in users chain on to the user-info request.
                        if(token!=null&&!token.equals("")){
                            mHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to user/get_info. It caches mobile and name, then updates both amount
                // labels only when can_borrow_amount is non-empty.
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        LocalStorage.set("secret_mobile_idd", jsonObject.getString("mobile"));
                        LocalStorage.set("secret_name_na", jsonObject.getString("name"));
                        String credit_limit = jsonObject.getString("credit_limit");
                        can_borrow_amount = jsonObject.getString("can_borrow_amount");
                        if(can_borrow_amount!=null&&!"".equals(can_borrow_amount)) {
                            remainingUndrawn.setText(can_borrow_amount);
                            undrawn.setText(credit_limit);
                        }
                        v_status = jsonObject.getString("v_status");
                        // "none" and "waiting" show blue text, "yes" shows green text and hides
                        // the verify button, and an empty status shows red text for a failed
                        // check. Any other value leaves the label unchanged.
                        if (v_status.equals("none")) {
                            approveRenz.setText("你尚未完成认证");
                            approveRenz.setTextColor(Color.parseColor("#518FD1"));
                        } else if (v_status.equals("waiting")) {
                            approveRenz.setText("正在认证中……");
                            approveRenz.setTextColor(Color.parseColor("#518FD1"));
                        } else if (v_status.equals("yes")) {
                            approveRenz.setText("完成认证");
                            approveRenz.setTextColor(Color.parseColor("#04AE29"));
                            approveO.setVisibility(View.GONE);
                        } else if (v_status.equals("")) {
                            approveRenz.setText("认证未通过");
                            approveRenz.setTextColor(Color.parseColor("#D44238"));
                        }
                        // Read last, so an earlier JSONException keeps the previous value.
                        is_apply_borrow=jsonObject.getString("is_apply_borrow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Shows a message string carried in msg.obj when it is non-empty.
                case 888:
                    String s = (String) msg.obj;
                    if (s != null && !"".equals(s)) {
                        ToastUtils.showShort(getActivity(), s);
                    }
                    break;
                // Generic network-failure toast.
                case 404:
                    ToastUtils.showShort(getActivity(), "请求失败,网络异常");
                    break;
                case 5:
                    // Both requests send an empty parameter list; the reply code (2 or 3) picks
                    // the case that parses the result.
                    ArrayList<NameValuePair> pairs=new ArrayList<>();
                    new HttpView(getActivity(), mHandler , "home/index?", pairs,2).getHttp();
                    break;
                case 4:
                    ArrayList<NameValuePair> nameValuePairs=new ArrayList<>();
                    new HttpView(getActivity(), mHandler , "user/get_info?", nameValuePairs,3).getHttp();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, but this Handler does not
            // override it.
            return false;
        }
    });
    /**
     * Update prompt that cannot be cancelled and has only the update button, showing update_msg as
     * its text.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());


        ab.setCancelable(false);// 设置用户不能手动关闭对话框

        ab.setTitle("更新提示");
        ab.setMessage(update_msg);
        ab.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                    // Clearing the private mShowing flag on Dialog makes dismiss(), including the
                    // one run after this listener, leave the dialog open. If the reflection
                    // cannot find or set the field, the dialog closes as usual and the download
                    // still starts.
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");

                    field.setAccessible(true);
                    // 将mShowing变量设为false，表示对话框已经关闭
                    field.set(dialog, false);
                    dialog.dismiss();

                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                    downloadApk();
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // When the field is missing or inaccessible, the update still proceeds.
                    downloadApk();
                } catch (Exception e) {
                }
            }
        });
        ab.show();
    }

    /**
     * Always returns 1. The receiver is registered before the permission request so that it is in
     * place for the completion broadcast of the download started below.
     */
    private int downloadApk() {

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                install(context);
            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // If storage permission is refused, nothing further happens.
                        if (granted) {
                            // This fixed Downloads path is shared with install and startDownload.
                            File apkfile = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS),
                                    "com.altebex.shence1.7.apk");
                            // An existing file is reused only when its package name and signers
                            // match the installed app and it is at least the offered version.
                            // Otherwise it is deleted and fetched again.
                            if (!apkfile.exists() || !hasAppSignature(getContext(), apkfile)
                                    || getContext().getPackageManager().getPackageArchiveInfo(
                                    apkfile.getAbsolutePath(), 0).versionCode < version) {
                                // Deleting a file that does not exist is harmless; the fresh
                                // download is installed later by the receiver.
                                apkfile.delete();
                                startDownload(download_url);
                            }else{
                                // A valid cached APK skips the download and installs at once.
                                install(getContext());
                            }
                        }
                    }
                });
        return 1;
    }

    /**
     * Called by the completion receiver with its own context and after a cached-APK match.
     */
    public void install(Context context) {

        File apkfile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS),
                "com.altebex.shence1.7.apk");
        // A file that fails the package-and-signer check is deleted and the user is told to
        // download again.
        if (!hasAppSignature(context, apkfile)) {
            apkfile.delete();
            ToastUtils.showShort(context, "安装包校验失败，请重新下载");
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.altebex.shence.fileprovider", apkfile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            // Older releases accept a plain file URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Returns true only when the file exists, parses as an archive with at least one signature,
     * has this app's package name, and has a signature array equal element by element, in order,
     * to the installed one. Any other case, including a null context or the package not being
     * found, returns false.
     */
    private boolean hasAppSignature(Context context, File apkfile) {
        if (context == null || !apkfile.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the install request code is handled. A grant installs, and a refusal opens the
        // unknown-sources settings with GET_UNKNOWN_APP_SOURCES.
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                install(getContext());
            } else {
                //权限被拒绝
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    /*
   * 开始下载
   * */
    private void startDownload(String url) {
        // Queues the download to the same Downloads file name that install reads. The notification
        // stays visible during and after the download, and the completion broadcast reaches the
        // receiver set up in downloadApk.
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "com.altebex.shence1.7.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载新版本");
        enqueue = dm.enqueue(request);  //加入隊列
    }
}
