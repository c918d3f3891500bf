/*
 * Drives the page's file input by calling ChromeClient.onShowFileChooser directly with hand-built
 * FileChooserParams, then feeding activity and permission results back through ShadowActivity.
 * Every value the page's callback receives lands in answers, one entry per call, so a doubled or
 * missing answer shows up as a wrong size or index. The start method gives each test a fresh
 * MainActivity and drops the splash it launches, so the next activity started for result is the
 * chooser or picker. EngineParams supplies parseResult for single-URI results.
 */
package com.galrerix.rallyz.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import com.galrerix.rallyz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The page's file input: ChromeClient.onShowFileChooser, the choosers and their results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileChooserTest.EngineParams.class)
public class FileChooserTest {
    /** parseResult as the WebView engine (the host's, absent under Robolectric) answers it. */
    @Implements(FileChooserParams.class)
    public static class EngineParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Only RESULT_OK (-1) with data whose getData is set yields a one-element array;
            // cancel, null data or a ClipData-only intent yields null.
            return resultCode == -1 && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    private MainActivity activity;
    private WebView web;
    private WebChromeClient chrome;
    /**
     * Holds each Uri[] passed to the page in call order, null included.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    /**
     * A method reference, so each callback invocation adds exactly one entry.
     */
    private final ValueCallback<Uri[]> page = answers::add;
    private final Uri one = Uri.parse("content://media/1"), two = Uri.parse("content://media/2");

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup starts the splash for result; popping it here makes later
        // getNextStartedActivityForResult calls return the chooser.
        shadowOf(activity).getNextStartedActivityForResult(); // the splash
        web = activity.binding.webview;
        chrome = shadowOf(web).getWebChromeClient();
    }

    /**
     * Every set of params uses MODE_OPEN_MULTIPLE; createIntent returns a plain GET_CONTENT
     * intent.
     */
    private static FileChooserParams params(String... acceptTypes) {
        return new FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
    }

    /** Shows the page's chooser; the result is then delivered twice, to see it answered once. */
    private Intent show(FileChooserParams params) {
        // Returning true means the activity took the callback, and the same params object is kept
        // on the activity.
        assertTrue(chrome.onShowFileChooser(web, page, params));
        assertSame(params, activity.getFileChooserParams());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent chooser, int resultCode, Intent data) {
        // Each result is delivered twice; the indexes and sizes checked afterwards prove the
        // second delivery adds no answer.
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        shadowOf(activity).receiveResult(chooser, resultCode, data);
    }

    /** The system's answer to the last permission request, as it reaches the activity. */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The activity's permission request uses request code 1000.
        assertEquals(1000, asked.requestCode);
        int[] results = new int[asked.requestedPermissions.length];
        // The same result is given for every permission that was asked.
        Arrays.fill(results, result);
        // The "@android:requestPermissions:" who string is the one Activity routes to
        // onRequestPermissionsResult, so the activity handles this like a real system answer.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1000, -1, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void chooserWithCameraAnswersCameraOneSeveralOrCancel() throws Exception {
        // CAMERA is granted and both capture actions resolve to an app, so both camera intents can
        // be offered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "camera.app";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        Intent chooser = show(params(".pdf", ".heic", ".mov"));
        assertEquals(activity.getString(R.string.msg_file_picker), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Worked example: for accept types .pdf, .heic and .mov the picker asks for image/heic and
        // video/mov, with .pdf left out.
        assertArrayEquals(new String[]{"image/heic", "video/mov"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Intent[] cameras = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The camera intents ride along as initial intents: index 0 is the photo capture carrying
        // EXTRA_OUTPUT, index 1 the video capture.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, cameras[1].getAction());
        Uri photo = cameras[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a URI from the app's file provider authority.
        assertEquals("com.galrerix.rallyz.fileprovider", photo.getAuthority());
        // A byte is written to the photo URI before the result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            out.write(1);
        }
        shadowOf(activity).receiveResult(chooser, -1, null);
        // RESULT_OK with null data is answered with the photo URI the camera wrote to; delivered
        // once here.
        assertArrayEquals(new Uri[]{photo}, answers.get(0));

        answer(show(params("image/png")), -1, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, answers.get(1));
        // Two items in ClipData and no getData, as a multi-select picker returns them.
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        answer(show(params("image/jpeg")), -1, several);
        assertArrayEquals(new Uri[]{one, two}, answers.get(2));
        answer(show(params("image/jpeg")), 0, null);
        // Cancel (0) delivered twice still yields exactly one null answer.
        assertEquals(Collections.singletonList(null), answers.subList(3, answers.size()));
    }

    @Test
    public void missingPermissionIsAskedRefusedOrGrantedToThePlainPicker() {
        // Without the storage and camera permissions the activity asks for them before showing
        // anything.
        chrome.onShowFileChooser(web, page, params("image/png"));
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // The denial dialog names storage and camera joined by ", ".
        assertEquals(activity.getString(R.string.msg_permission_use_setting, activity.getString(R.string.str_external_storage)
                + ", " + activity.getString(R.string.str_camera)), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // On denial the page is answered with null so its callback is not left waiting.
        assertEquals(Collections.singletonList(null), answers);

        // Null params are accepted; once permissions are granted a plain picker is opened.
        chrome.onShowFileChooser(web, page, null);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " */* true", picker.getAction() + " " + picker.getType() + " " + picker.hasCategory(Intent.CATEGORY_OPENABLE));
        answer(picker, -1, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, answers.get(1));
        // Exactly two answers in total: the denial's null and this pick.
        assertEquals(2, answers.size());
    }
}
