/*
 * Drives ManualCertificationActivity against the ServerTest server. It covers reaching the screen
 * from home, the phone and online-service rows, and the camera-then-crop flow for three photo
 * slots with its permission step. It also covers input checks and the signed upload with the
 * server's replies. Photos are real JPEG files written under TCM/ on external storage, where the
 * crop writes and the upload reads them.
 */
package com.altebex.shence.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.shence.R;
import com.altebex.shence.ServerTest;
import com.altebex.shence.utils.LocalStorage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ManualCertificationActivityTest extends ServerTest {
    /**
     * The two permissions the activity asks for before the camera, in the order the tests answer
     * them.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static ManualCertificationActivity open() {
        Intent intent = new Intent().putExtra("authenticating_id", "说明");
        return Robolectric.buildActivity(ManualCertificationActivity.class, intent).setup().get();
    }

    /** A photo as the camera or the crop leaves it in TCM/. */
    private static File photo(String name) throws Exception {
        // The same folder and names the activity gives as each slot's crop destination, so it
        // finds these files.
        File file = new File(Environment.getExternalStorageDirectory(), "TCM/" + name);
        file.getParentFile().mkdirs();
        // A blank 1760 by 960 image; BitmapUtils' sample size of 2 yields the 880-pixel width the
        // crop test checks.
        ImageIO.write(new BufferedImage(1760, 960, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static void submit(ManualCertificationActivity activity, String name, String number) throws Exception {
        ((TextView) activity.findViewById(R.id.manual_name)).setText(name);
        ((TextView) activity.findViewById(R.id.manual_hm)).setText(number);
        // Reset so the wait below sees only the toast this submit produces.
        ShadowToast.reset();
        click(activity, R.id.manual_sq);
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void verifyNowOpensTheManualScreenThroughApprove() throws Exception {
        // Signed in so the home screen finishes loading before its button is clicked.
        Activity home = home("token-new");
        click(home, R.id.approve_o);
        Intent approve = shadowOf(home).getNextStartedActivity();
        assertEquals(ApproveActivity.class.getName(), approve.getComponent().getClassName());
        ApproveActivity entry = Robolectric.buildActivity(ApproveActivity.class, approve).setup().get();
        ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent manual = shadowOf(entry).getNextStartedActivity();
        assertEquals(ManualCertificationActivity.class.getName(), manual.getComponent().getClassName());

        ManualCertificationActivity activity = Robolectric.buildActivity(ManualCertificationActivity.class, manual).setup().get();
        assertEquals(manual.getStringExtra("authenticating_id"), ((TextView) activity.findViewById(R.id.sm_t)).getText().toString());
        // Expects the customer-service number the server hands out, the same one the
        // online-service test fetches.
        assertEquals("4008001234", ((TextView) activity.findViewById(R.id.manual_tel)).getText().toString());
        // The live-photo slot starts with the shou placeholder; getCreatedFromResId reports which
        // resource built the drawable.
        assertEquals(R.mipmap.shou, shadowOf(((ImageView) activity.findViewById(R.id.manual_sc)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void phoneRowDialsTheStoredNumberAndHidesWithoutOne() {
        // Stored before open() so the screen builds the phone row with this number.
        LocalStorage.set("tel_mobile", "4008001234");
        ManualCertificationActivity activity = open();
        click(activity, R.id.manual_dh);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());

        LocalStorage.removeItem("tel_mobile");
        // The row's visibility is decided at creation, so a new activity is opened after the
        // removal.
        assertEquals(View.GONE, open().findViewById(R.id.manual_dh).getVisibility());
    }

    @Test
    public void onlineServiceRowFetchesTheNumberThenDials() throws Exception {
        ManualCertificationActivity activity = open();
        click(activity, R.id.zaixian_kefu);
        // tel_mobile becomes non-empty only once the fetched reply is stored, so it marks that the
        // fetch finished.
        waitFor(() -> !LocalStorage.get("tel_mobile").isEmpty());
        assertEquals("4008001234", LocalStorage.get("tel_mobile"));
        assertEquals(Uri.parse("tel:4008001234"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheScreen() {
        ManualCertificationActivity activity = open();
        // goback is a click handler taking a View; the test passes null and expects the activity
        // to finish.
        activity.goback(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPhotoSlotGoesThroughCameraAndCropToItsPreview() throws Exception {
        // Granted up front so clicking a slot goes straight to the camera, unlike in the
        // permission test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        ManualCertificationActivity activity = open();
        int[] slots = {R.id.manual_zm, R.id.manual_fm, R.id.manual_sc};
        String[] files = {"one.jpg", "two.jpg", "three.jpg"};
        for (int i = 0; i < slots.length; i++) {
            click(activity, slots[i]);
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera receives a FileProvider content URI under the app's authority, not a file
            // URI.
            assertEquals("com.altebex.shence.fileprovider", output.getAuthority());

            // Written after the camera opens and before its result arrives, as a real camera would
            // leave it.
            File file = photo(files[i]);
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop reads the camera's URI and writes to this slot's file under TCM/.
            assertEquals(output, crop.getData());
            assertEquals(Uri.fromFile(file), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
            Drawable preview = ((ImageView) activity.findViewById(slots[i])).getDrawable();
            // 1760 pixels halved once by the sample size of 2.
            assertEquals("scaled down to the slot's size", 880, ((BitmapDrawable) preview).getBitmap().getWidth());
        }
    }

    @Test
    public void cameraWaitsForPermissionAndStopsWhenRefusedOrCancelled() {
        ManualCertificationActivity activity = open();
        click(activity, R.id.manual_zm);
        // Without a grant, clicking a slot asks for the permissions under request code 0 instead
        // of opening the camera.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity; draining it here lets
        // the next null check see only camera intents.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Both denied: a toast appears and no camera starts.
        activity.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许打开相机！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A later grant opens the camera without another click.
        activity.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled capture leaves nothing to crop, so nothing further starts.
        assertNull("no crop after a cancelled photo", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void submitNeedsANameAnIdNumberAndThePhotos() throws Exception {
        ManualCertificationActivity activity = open();
        // Each call fills the gap the previous one left, so the messages show the checks run in
        // the order name, ID number, then photos.
        submit(activity, "", "110101199001011234");
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        submit(activity, "张三", "");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        submit(activity, "张三", "110101199001011234");
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedSubmissionUploadsThePhotosAndOpensAuthenticating() throws Exception {
        // Set before open so the upload is signed with a token the server knows.
        LocalStorage.set("phone_token", "token-new");
        photo("one.jpg");
        photo("two.jpg");
        File living = photo("three.jpg");
        ManualCertificationActivity activity = open();
        submit(activity, "张三", "110101199001011234");
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthenticatingActivity.class.getName(), nextStarted(activity));
        // The server marks the user as waiting and keeps the submitted fields under the token.
        assertEquals("waiting", server.users.get("token-new").get("v_status"));
        assertEquals("张三", server.applications.get("token-new").get("id_name"));
        // living_photo holds a byte count here; a match with the file's length shows the whole
        // file arrived.
        assertEquals(String.valueOf(living.length()), server.applications.get("token-new").get("living_photo"));
    }

    @Test
    public void refusedSubmissionsShowTheServersMessage() throws Exception {
        photo("one.jpg");
        photo("two.jpg");
        ManualCertificationActivity activity = open();
        // Set after open and still honoured, so the token is read when submitting.
        LocalStorage.set("phone_token", "token-new");
        submit(activity, "张三", "110101199001011234");
        // Only two photos exist, so the toast shows the server's refusal for the third.
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

        photo("three.jpg");
        LocalStorage.set("phone_token", "no-such-token");
        submit(activity, "张三", "110101199001011234");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // An unknown token only shows the message; no screen is opened.
        assertNull(nextStarted(activity));

        LocalStorage.set("phone_token", "token-expired");
        submit(activity, "张三", "110101199001011234");
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // An expired token is cleared from storage and the sign-in screen is opened.
        assertEquals("", LocalStorage.get("phone_token"));
        assertEquals(EnterActivity.class.getName(), nextStarted(activity));
    }
}
