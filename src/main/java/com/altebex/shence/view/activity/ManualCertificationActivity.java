/*
 * Runs the manual identity-check screen. The user types a name and an ID number, takes three
 * photos (ID front, ID back and a handheld shot), and submits everything with a signed parameter
 * set. Each photo slot follows one path: a click picks the target file and checks permissions, the
 * camera writes to that file, onActivityResult crops the photo back into the same file, and the
 * crop callback then decodes a preview. When permission is missing, onRequestPermissionsResult
 * resumes the same capture. For that reason fileCropUri and imageUri are shared state, set by the
 * latest click and read by the later callbacks. Submission runs on a worker thread, and its
 * validation errors and the server reply return through the static mHandler as message codes that
 * become toasts or navigation.
 */
package com.altebex.shence.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.altebex.shence.R;
import com.altebex.shence.stat.StaticData;
import com.altebex.shence.utils.BitmapUtils;
import com.altebex.shence.utils.HttpView;
import com.altebex.shence.utils.LocalStorage;
import com.altebex.shence.utils.MD5;
import com.altebex.shence.utils.PhotoUtils;
import com.altebex.shence.utils.ToastUtils;
import com.altebex.shence.utils.UploadFile_image;
import com.altebex.shence.utils.call;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualCertificationActivity extends BaseActivity {

    @BindView(R.id.sm_t)
    TextView textView3;
    @BindView(R.id.manual_name)
    EditText manualName;
    @BindView(R.id.manual_hm)
    EditText manualHm;
    @BindView(R.id.manual_zm)
    ImageView manualZm;
    @BindView(R.id.manual_fm)
    ImageView manualFm;
    @BindView(R.id.manual_sc)
    ImageView manualSc;
    @BindView(R.id.manual_sq)
    Button manualSq;
    /**
     * Permission request codes 0, 1 and 2 tell onRequestPermissionsResult which photo slot to
     * resume. They live in a separate code space from the activity-result codes, so overlapping
     * values such as 1 and 2 do not clash.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0;

    private static final int CAMERA_PERMISSIONS_REQUEST_CODE1 = 1;
    /**
     * The front slot uses 1 for the camera step and 14 for the crop step. Every camera and crop
     * code across the three slots must be distinct, because onActivityResult switches on the
     * request code alone.
     */
    private static final int CODE_CAMERA_REQUEST1 = 1;
    private static final int CODE_RESULT_REQUEST1 = 14;


    private static final int CAMERA_PERMISSIONS_REQUEST_CODE2 = 2;
    private static final int CODE_CAMERA_REQUEST2 = 2;
    private static final int CODE_RESULT_REQUEST2 = 24;

    /**
     * The handheld slot uses 3 for the camera step and 4 for the crop step, matching the pattern
     * of the other two slots.
     */
    private static final int CODE_CAMERA_REQUEST = 3;
    private static final int CODE_RESULT_REQUEST = 4;

    /**
     * Passed to PhotoUtils.cropImageUri as the crop output size, and reused as the target size
     * when BitmapUtils.getSmallBitmap decodes each preview.
     */
    private static final int OUTPUT_X = 880;
    private static final int OUTPUT_Y = 480;


    /**
     * A file Uri for the crop destination, rebuilt from fileCropUri in every camera callback
     * before the crop starts.
     */
    private Uri cropImageUri;

    /**
     * Holds a FileProvider content Uri on Android N and later, or a file Uri on older versions. It
     * is the camera's output and then becomes the crop's source.
     */
    Uri imageUri ; //拍照的原始图片
    /**
     * The slot file chosen by the last photo click. The camera and the crop both write here, so
     * the cropped image replaces the raw photo in place.
     */
    private File fileCropUri;


    /**
     * Fixed paths that the submit step checks for existence and then uploads. They must match the
     * files chosen in onViewClicked. Any file left on disk from an earlier session also passes the
     * existence check.
     */
    private String one = Environment.getExternalStorageDirectory().getPath()+"/TCM/one.jpg";
    private String two = Environment.getExternalStorageDirectory().getPath()+"/TCM/two.jpg";
    private String picPath = Environment.getExternalStorageDirectory().getPath()+"/TCM/three.jpg";
    @BindView(R.id.manual_dh)
    LinearLayout manualDh;
    @BindView(R.id.manual_tel)
    TextView manualTel;
    /**
     * Static so the worker thread and the upload helper can post to it. It is recreated in each
     * onCreate without an explicit looper, so it binds to the main thread's looper and its
     * callbacks may touch views.
     */
    public static Handler mHandler;
    @BindView(R.id.zaixian_kefu)
    LinearLayout zaixianKefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_certification);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Shows the authenticating_id extra as given; a missing extra yields null text.
        String ida = intent.getStringExtra("authenticating_id");
        textView3.setText(ida);

        // The phone row is hidden when the stored number is empty, but the number is still written
        // into manualTel.
        String tel = LocalStorage.get("tel_mobile");
        if (tel.isEmpty()||tel.equals("")){
            manualDh.setVisibility(View.GONE);
        }
        manualTel.setText(tel);

        manualSc.setImageResource(R.mipmap.shou);

        // Message codes: 888 shows msg.obj as a toast; 5 to 9 are the submit validation failures,
        // in field order; 404 is a network failure; 2 carries the server's JSON reply. Returning
        // false means the Handler's own handleMessage also runs.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 888:
                        String obj = (String) msg.obj;

                        ToastUtils.showShort(ManualCertificationActivity.this, obj);
                        break;
                    case 5:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请输入名字");
                        break;
                    case 6:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请输入身份证号");
                        break;
                    case 7:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请上传身份证正面照片");
                        break;
                    case 8:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请上传身份证反面照片");
                        break;
                    case 9:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请上传手持身份证照片");
                        break;
                    case 404:
                        ToastUtils.showShort(ManualCertificationActivity.this, "请求失败,网络异常");
                        break;
                    // The reply needs "code" and "msg" strings; if either is missing, the catch
                    // shows the network-failure toast. Codes other than the four handled here do
                    // nothing.
                    case 2:
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                            String code = jsonObject.getString("code");
                            String answer = jsonObject.getString("msg");
                            if (code.equals("success")) {
                                // The result is unused, but the call throws when "data" is absent
                                // or not an object. A "success" reply without a data object
                                // therefore ends in the failure toast and does not navigate.
                                jsonObject.getJSONObject("data");
                                ToastUtils.showShort(ManualCertificationActivity.this, answer);
                                Intent intent = new Intent(ManualCertificationActivity.this, AuthenticatingActivity.class);
                                intent.putExtra("authenticating_id", "1");
                                startActivity(intent);
                            } else if (code.equals("logged_expired")) {
                                ToastUtils.showShort(ManualCertificationActivity.this, answer);
                                // An expired session drops the stored token before opening
                                // EnterActivity, so the next submit carries no old token.
                                LocalStorage.removeItem("phone_token");
                                Intent intent = new Intent(ManualCertificationActivity.this, EnterActivity.class);
                                startActivity(intent);
                            } else if (code.equals("fail")) {
                                ToastUtils.showShort(ManualCertificationActivity.this, answer);
                            } else if (code.equals("not_logged")) {
                                ToastUtils.showShort(ManualCertificationActivity.this, answer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(ManualCertificationActivity.this, "请求失败,网络异常");
                        }
                        break;
                }
                return false;
            }
        });
        // All four statistics calls run once at creation, under page label "21".
        StatService.onResume(ManualCertificationActivity.this);
        StatService.onPause(ManualCertificationActivity.this);
        StatService.onPageStart(this, "21");
        StatService.onPageEnd(this, "21");
    }


    public void goback(View view) {
        finish();
    }


    /**
     * Returns epoch milliseconds as a decimal string, for example "1700000000000". It is sent as
     * _time and, because it is one of the parameters, it is also part of the signature.
     */
    public String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }


    /**
     * The three photo cases are identical except for their target file, permission code and camera
     * code. If either CAMERA or READ_EXTERNAL_STORAGE is missing, both are requested and the
     * capture waits for onRequestPermissionsResult.
     */
    @OnClick({R.id.manual_zm, R.id.manual_fm, R.id.manual_sc, R.id.manual_dh, R.id.manual_sq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.manual_zm:
                // Set before the permission check because the permission callback reads
                // fileCropUri to know where the photo goes.
                fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/TCM/one.jpg");
                if (ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // This returns true only after the user has denied once without choosing
                    // never-ask-again. The toast is only a notice; the request is made either way.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ToastUtils.showShort(this, "您已经拒绝过一次");
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);//CAMERA_PERMISSIONS_REQUEST_CODE名字我们可以自己定义唯一值
                } else {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        // From Android N a raw file Uri cannot be handed to the camera app, so a
                        // content Uri is built instead. The authority string must match the
                        // provider declared for the app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }
                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST1);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                }
                break;
            case R.id.manual_fm:
                fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/TCM/two.jpg");

                if (ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ToastUtils.showShort(this, "您已经拒绝过一次");
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE1);//CAMERA_PERMISSIONS_REQUEST_CODE名字我们可以自己定义唯一值
                } else {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }
                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST2);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                }
                break;
            case R.id.manual_sc:
                fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/TCM/three.jpg");
                if (ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ManualCertificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ToastUtils.showShort(this, "您已经拒绝过一次");
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE2);//CAMERA_PERMISSIONS_REQUEST_CODE名字我们可以自己定义唯一值
                } else {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }
                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                }
                break;
            case R.id.manual_sq:
                // The worker thread reads the input fields, checks them in order (name, number,
                // front, back, handheld), and on the first gap posts 5 to 9 and stops without
                // uploading.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UploadFile_image ui = new UploadFile_image();
                        String time = getTime();
                        String phone_token = LocalStorage.get("phone_token");

                        String id_name = manualName.getText().toString();
                        if (id_name == null || "".equals(id_name)) {
                            mHandler.sendEmptyMessage(5);
                            return;
                        }
                        String id_number = manualHm.getText().toString();
                        if (id_number == null || "".equals(id_number)) {
                            mHandler.sendEmptyMessage(6);
                            return;
                        }
                        // Each photo counts as present only if its file exists on disk. A slot the
                        // user never captured fails here unless a file remains from earlier.
                        if (one == null || "".equals(one) || !new File(one).exists()) {
                            mHandler.sendEmptyMessage(7);
                            return;
                        } if (two == null || "".equals(two) || !new File(two).exists()) {
                            mHandler.sendEmptyMessage(8);
                            return;
                        } if (picPath == null || "".equals(picPath) || !new File(picPath).exists()) {
                            mHandler.sendEmptyMessage(9);
                            return;
                        }
                        // Parameters that are signed and sent. The _token value is whatever
                        // LocalStorage holds for phone_token.
                        Map<String, String> maparam = new HashMap<>();
                        maparam.put("id_name", id_name);
                        maparam.put("id_number", id_number);
                        maparam.put("_version", "v1");
                        maparam.put("_client_type", "Android");
                        maparam.put("_token", phone_token);
                        maparam.put("_time", time);

                        // The signature depends on the iteration order of the map returned by
                        // sortMapByKey. Any reordering changes the concatenated string and
                        // therefore the hash.
                        Map s = HttpView.sortMapByKey(maparam);
                        List<Map<String, String>> listkeys = new ArrayList<>();
                        listkeys.add(s);
                        // signature: sorted parameter values concatenated, plus the signing key
                        String signStr = "";
                        // listkeys holds exactly one map, so this loop appends each value of s
                        // once, in that map's order.
                        for (Map<String, String> listkey1 : listkeys) {
                            for (String key : listkey1.keySet()) {
                                String value = listkey1.get(key);
                                signStr += value;
                            }
                        }
                        signStr += StaticData.dataSignatureKey;
                        // getBytes() with no argument uses the platform charset, UTF-8 on Android,
                        // so non-ASCII names are hashed as UTF-8 bytes.
                        byte[] bytes = signStr.getBytes();

                        String signature = MD5.getMD5(bytes);
                        // _sign is added only after hashing, so it never feeds into its own value.
                        // This step requires the map returned by sortMapByKey to accept new
                        // entries.
                        s.put("_sign", signature);
                        // Maps the form field names to local file paths for the multipart upload.
                        Map<String, String> mapz = new HashMap<>();
                        mapz.put("idcard_front_photo", one);
                        mapz.put("idcard_back_photo", two);
                        mapz.put("living_photo", picPath);

                        // The stored value is percent-encoded by getStrFromUniCode before it goes
                        // to the upload call.
                        String name_pmu = LocalStorage.get("versionCode_pmu");
                        String strFromUniCode = getStrFromUniCode(name_pmu);

                        // The 2 matches the handler's JSON-reply case, and the endpoint is
                        // apiRootAddress followed by this relative path.
                        ui.oploadFile(StaticData.apiRootAddress + "verify/identity_apply?", s, mapz, mHandler, 2, strFromUniCode);
                    }
                }).start();

                break;
            case R.id.manual_dh:
                new call(ManualCertificationActivity.this).call();
                break;
        }
    }




    /**
     * Keeps characters 0 to 255 unchanged and replaces every other character with its UTF-8 bytes
     * written as %XX in uppercase hex. For example, "a中" becomes "a%E4%B8%AD". An empty input
     * returns an empty string.
     */
    String getStrFromUniCode(String zhongwen) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < zhongwen.length(); i++) {
            char b = zhongwen.charAt(i);
            // A char is never negative, so this test keeps exactly the Latin-1 range. Characters
            // 128 to 255 pass through unencoded.
            if (b >= 0 && b <= 255) {
                out.append(b);
            } else {
                byte[] bytes = null;
                try {
                    bytes = String.valueOf(b).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    bytes = new byte[0];
                }
                for (int j = 0; j < bytes.length; j++) {
                    int k = bytes[j];
                    // Turns a signed byte back into 0 to 255; for example, -28 becomes 228, which
                    // is written as "E4". Multi-byte UTF-8 bytes are always 0x80 or higher, so
                    // they always produce two hex digits.
                    if (k < 0) {
                        k += 256;
                    }
                    out.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return out.toString();
    }


    /**
     * True only for MEDIA_MOUNTED, meaning mounted read-write. Storage mounted read-only or
     * missing returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Camera steps start the crop only on RESULT_OK. Crop steps ignore resultCode and decode
     * whatever is in the slot file, so a cancelled crop can still show the raw photo, which sits
     * in the same file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CAMERA_REQUEST1: //拍照完成回调
                // The crop reads from imageUri and writes to a file Uri for the same file, which
                // is why the crop output overwrites the original photo.
                cropImageUri  = Uri.fromFile(fileCropUri); //为裁剪后的图片生成uri
                  if (resultCode == RESULT_OK) {
                      PhotoUtils.cropImageUri(this,imageUri,cropImageUri,1, 1, OUTPUT_X, OUTPUT_Y,CODE_RESULT_REQUEST1);
                }
                break;
            case CODE_RESULT_REQUEST1: //裁剪完成回调
                // Decodes from the fixed front path. This matches fileCropUri only because the
                // front click set it to the same path. A null bitmap (missing or unreadable file)
                // leaves the old preview in place.
                Bitmap decodeFile = BitmapUtils.getSmallBitmap(one, OUTPUT_X, OUTPUT_Y,new File(one));
                if (decodeFile != null)
                    manualZm.setImageBitmap(decodeFile);
                break;
            case CODE_CAMERA_REQUEST2:
                cropImageUri  = Uri.fromFile(fileCropUri); //为裁剪后的图片生成uri
                if (resultCode == RESULT_OK) {
                    PhotoUtils.cropImageUri(this,imageUri,cropImageUri,1, 1, OUTPUT_X, OUTPUT_Y,CODE_RESULT_REQUEST2);
                }
                break;
            case CODE_RESULT_REQUEST2:
                Bitmap decodeFile1 = BitmapUtils.getSmallBitmap(two, OUTPUT_X, OUTPUT_Y,new File(two));
                if (decodeFile1 != null)
                    manualFm.setImageBitmap(decodeFile1);
                break;
            case CODE_CAMERA_REQUEST:
                cropImageUri  = Uri.fromFile(fileCropUri); //为裁剪后的图片生成uri
                if (resultCode == RESULT_OK) {
                    PhotoUtils.cropImageUri(this,imageUri,cropImageUri,1, 1, OUTPUT_X, OUTPUT_Y,CODE_RESULT_REQUEST);
                }
                break;
            case CODE_RESULT_REQUEST:
                Bitmap decodeFile3 = BitmapUtils.getSmallBitmap(picPath, OUTPUT_X, OUTPUT_Y,new File(picPath)); //picpath 为剪切后的图片
                if (decodeFile3 != null)
                    manualSc.setImageBitmap(decodeFile3);

                break;
        }
    }

    /**
     * Resumes the capture that a click deferred, using the fileCropUri that click stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE: //打开相机
                // Only the first result, CAMERA, decides whether to continue; the storage result
                // is not checked. An empty array, which happens when the request is interrupted,
                // counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }
                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST1);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(ManualCertificationActivity.this, "请允许打开相机！！");
                }
                break;
            case CAMERA_PERMISSIONS_REQUEST_CODE1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }
                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST2);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(ManualCertificationActivity.this, "请允许打开相机！！");
                }
                break;
             case CAMERA_PERMISSIONS_REQUEST_CODE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileCropUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            imageUri = FileProvider.getUriForFile(this, "com.altebex.shence.fileprovider" ,fileCropUri);
                        }

                        PhotoUtils.takePicture(ManualCertificationActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(ManualCertificationActivity.this, "请允许打开相机！！");
                }
                break;

        }

    }

    /**
     * The zaixian_kefu row uses this no-argument handler instead of the view-switching one. It
     * creates a call helper on this activity and calls getMobile.
     */
    @OnClick(R.id.zaixian_kefu)
    public void onViewClicked() {
        call call = new call(ManualCertificationActivity.this);
        call.getMobile();
    }
}
