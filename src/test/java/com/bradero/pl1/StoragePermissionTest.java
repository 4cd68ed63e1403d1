/*
 * Checks how GameActivity handles the write-external-storage permission when shared storage is not
 * mounted. It asks at start with request code 1 and adds the game view only once the permission is
 * granted. On refusal it shows a dialog in the device language that either asks again or finishes
 * the activity. Each test starts a fresh activity through Game.start with a storage state, answers
 * by calling onRequestPermissionsResult directly, and reads the request and dialog back from
 * Robolectric shadows. restoreLocale undoes the default locale that some tests change.
 */
package com.bradero.pl1;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {
    /**
     * The only permission requested, and the same array goes back in through
     * onRequestPermissionsResult so the answer matches the request.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE};
    /**
     * JUnit makes a new instance for each test, so this is read before that test changes the
     * default, and restoreLocale puts it back so later tests keep their language.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static GameActivity startUnmounted() {
        // With storage unmounted, the activity asks for the permission at start and holds back the
        // game view.
        return Game.start(Environment.MEDIA_UNMOUNTED).get();
    }

    private static boolean showsGameView(GameActivity activity) {
        // The game layout becomes the content frame's single child only once storage access is
        // settled.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1;
    }

    private static void assertAsked(GameActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    private static AlertDialog refuse(GameActivity activity, int[] answer) {
        // Answers with request code 1, as the system would; on refusal the activity shows an
        // AlertDialog, which Robolectric keeps as its latest.
        activity.onRequestPermissionsResult(1, PERMISSIONS, answer);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Work that the click posts to the main looper runs only on idle, so finishing or a new
        // request shows up only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksAtStartAndShowsTheGameViewOnceGranted() {
        GameActivity activity = startUnmounted();
        assertAsked(activity);
        assertFalse(showsGameView(activity));

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PERMISSION_GRANTED});
        assertTrue(showsGameView(activity));
        assertTrue(activity.downloadingDone);
        // Counted rather than indexed: exactly one entry shows the engine was set up once, after
        // the grant.
        assertEquals(1, Collections.frequency(Game.engine(), "nativeGetGLContextVersion 2"));
    }

    @Test
    public void startsAndAsksWhenStorageIsUnavailable() {
        // With no shared storage there is no external files dir.
        assertAsked(Game.start(Environment.MEDIA_UNKNOWN).get());
    }

    @Test
    public void grantedPermissionNeedsNoRequestAndBothChecksReadIt() {
        // Granted before start, so no request is made and the game view is added at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        GameActivity activity = startUnmounted();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(showsGameView(activity));
        assertTrue(activity.selfPermissionGranted(WRITE_EXTERNAL_STORAGE));

        // Below target 23 the check goes through the support library's PermissionChecker.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.targetSdkVersion = 22;
        assertTrue(activity.selfPermissionGranted(WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Denying it afterwards flips the answer, so the check reads the current grant on each
        // call.
        assertFalse(activity.selfPermissionGranted(WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void refusalForGoodShowsTheExitDialogInTheDeviceLanguage() {
        // Japanese has texts of its own, so the title and message must match the "ja" ones.
        Locale.setDefault(Locale.JAPANESE);
        GameActivity activity = startUnmounted();
        AlertDialog dialog = refuse(activity, new int[]{PERMISSION_DENIED});
        assertEquals(activity.GetPermisionTitle("ja"), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.GetPermisionMessage1("ja"), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button on this dialog finishes the activity.
        assertTrue(activity.isFinishing());

        // An interrupted request, on a device language with no text of its own.
        Locale.setDefault(new Locale("fi"));
        dialog = refuse(startUnmounted(), new int[0]);
        // Finnish has no text of its own, so the English title and message are used, and an empty
        // answer array is handled as a refusal.
        assertEquals("Permissions Needed", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.GetPermisionMessage1("en"), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void refusalThatMayBeAskedAgainOffersYesAndNo() {
        GameActivity activity = startUnmounted();
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();
        // With the rationale flag true the player may be asked again, so the dialog uses the
        // second message and offers Yes and No.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        AlertDialog dialog = refuse(activity, new int[]{PERMISSION_DENIED});
        assertEquals(activity.GetPermisionMessage2("en"), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // A new request object shows that Yes asked again, with the same code and permission.
        assertNotSame(atStart, shadowOf(activity).getLastRequestedPermission());
        assertAsked(activity);
        assertFalse(activity.isFinishing());

        // A second refusal brings the dialog back, and No finishes the activity.
        click(refuse(activity, new int[]{PERMISSION_DENIED}), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
