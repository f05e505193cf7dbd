/*
 * Robolectric tests drive Unity3DMainActivity through the reflective entry points that Unity
 * calls, via callUnity from AppHarness, and then inspect what the activity started, requested or
 * sent back to Unity. Before every test, setUp resets the harness process state and starts a fresh
 * activity. System apps never run: camera, gallery, crop, mail and SMS replies are fed back
 * through Robolectric shadows, and connectivity is faked through the connectivity and telephony
 * shadows.
 */
package com.elberex.pets;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.NetworkInfo.DetailedState.*;
import static android.telephony.TelephonyManager.*;
import static com.lanvalio.xdxg.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.*;
import android.provider.*;
import android.telephony.TelephonyManager;

import com.elberex.plugin.DeviceIdUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Unity3DMainActivityDeviceTest {
    private Unity3DMainActivity game;

    @Before
    public void setUp() throws Exception {
        resetProcess();
        game = startGame();
    }

    /**
     * Returns the newest recorded Unity message. With an empty list, size() - 1 is -1 and get
     * throws, so call this only after the code under test has sent something.
     */
    private String lastUnityMessage() {
        return unityMessages().get(unityMessages().size() - 1);
    }

    /**
     * Answers a pending camera or crop request with RESULT_OK and a 4x4 bitmap in the "data"
     * extra. It then expects a non-empty test.jpg in the activity's storage directory and a
     * LoadPicture message to ChangeRoleImage naming that file.
     */
    private void answerWithBitmapAndCheckSaved(Intent request) {
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, data);
        assertTrue(new File(game.DATA_STORAGE_DIRECTORY, "test.jpg").length() > 0);
        assertEquals("UnitySendMessage(ChangeRoleImage, LoadPicture, test.jpg)", lastUnityMessage());
    }

    @Test
    public void takePhotoWithCameraOrAlbumThenCrop() throws Exception {
        // Declaring CAMERA without holding it would make Android refuse the camera app.
        assertFalse(Arrays.asList(game.getPackageManager().getPackageInfo(game.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.CAMERA));
        // The test expects TakePhoto with "takePhoto" both to request the CAMERA runtime
        // permission and to start an ACTION_IMAGE_CAPTURE activity for a result.
        callUnity(game, "TakePhoto", "takePhoto");
        assertEquals(Arrays.asList(android.Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answerWithBitmapAndCheckSaved(camera);

        // The album path uses two activities: an ACTION_PICK request, and after it returns a
        // content URI, a crop request with request code 3 that carries the same URI as its data.
        callUnity(game, "TakePhoto", "album");
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/5");
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(picture, crop.intent.getData());
        // Deleting the photo left by the camera step means the size check in
        // answerWithBitmapAndCheckSaved can only pass if the crop result was written anew.
        new File(game.DATA_STORAGE_DIRECTORY, "test.jpg").delete();
        answerWithBitmapAndCheckSaved(crop.intent);
    }

    @Test
    public void feedBackOpensMailChooser() throws Exception {
        // FeedBack wraps a mailto SENDTO intent in a chooser. The argument ends up as a
        // one-element CC array, while the subject only has to be present.
        callUnity(game, "FeedBack", "player@example.com");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"player@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }

    @Test
    public void sendMessageOpensSmsOrReportsNotSupported() throws Exception {
        // By default Robolectric starts the SMS intent even though nothing resolves it, so the
        // first call takes the success path.
        callUnity(game, "SendMessage", "come play");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("come play", sms.getStringExtra("sms_body"));
        assertEquals("UnitySendMessage(UI Container, InviteSendMsgSuccess, SharePicFail)", lastUnityMessage());
        // From here on, Robolectric throws ActivityNotFoundException for intents that no installed
        // activity resolves, which drives the second SendMessage into its not-supported reply.
        shadowOf(game.getApplication()).checkActivities(true);
        callUnity(game, "SendMessage", "come play");
        assertEquals("UnitySendMessage(UI Container, SendMsgNotSupport, Fail)", lastUnityMessage());
    }

    @Test
    public void machineCodeIsTheDeviceId() throws Exception {
        // The machine code must equal DeviceIdUtils.getDeviceId and must come back unchanged on a
        // second call.
        String id = (String) callUnity(game, "GetMachineCode");
        assertEquals(DeviceIdUtils.getDeviceId(game), id);
        assertEquals(id, callUnity(game, "GetMachineCode"));
    }

    /**
     * Installs a mobile NetworkInfo in the given state, marked connected only when the state is
     * CONNECTED, and gives the telephony manager the same subtype, then returns CheckConnection's
     * answer.
     */
    private Object checkConnection(NetworkInfo.DetailedState state, int type) throws Exception {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setNetworkInfo(TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(state, TYPE_MOBILE, type, true, state == CONNECTED));
        shadowOf(game.getSystemService(TelephonyManager.class)).setNetworkType(type);
        return callUnity(game, "CheckConnection");
    }

    @Test
    public void checkConnection() throws Exception {
        // The expected cases are: connected EDGE gives false, connected LTE gives true, and a
        // disconnected EDGE link gives true.
        assertEquals(false, checkConnection(CONNECTED, NETWORK_TYPE_EDGE));
        assertEquals(true, checkConnection(CONNECTED, NETWORK_TYPE_LTE));
        assertEquals(true, checkConnection(DISCONNECTED, NETWORK_TYPE_EDGE));
        // Removing the mobile entry checks that a missing NetworkInfo gives true rather than an
        // exception.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setNetworkInfo(TYPE_MOBILE, null);
        assertEquals(true, callUnity(game, "CheckConnection"));
    }
}
