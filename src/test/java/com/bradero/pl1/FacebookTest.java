/*
 * Robolectric checks of the Facebook calls the engine makes on GameActivity. Each test starts the
 * game signed out with an empty log. The answer helper plays the Facebook screen: it takes the
 * next activity started for a result, checks its action and hands a result back. That result goes
 * through GF2Activity.onActivityResult to the callback manager. The checks then read the content
 * the screen was given, the native callbacks in Game.engine, and the token state.
 */
package com.bradero.pl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private GameActivity activity;

    @Before
    public void startSignedOut() {
        activity = Game.start().get();
        activity.facebookLogout();
        ShadowLog.clear();
    }

    /** The Facebook screen the game opened, answered as Android hands its result back. */
    private Intent answer(String action, int resultCode, Intent data) {
        // Each call consumes one started activity, so the screens must be answered in the order
        // they were opened.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        shadowOf(activity).receiveResult(opened.intent, resultCode, data);
        return opened.intent;
    }

    private Intent signIn(long expiresIn) {
        // Token "token-1" for user "42" with a lifetime in seconds. A lifetime of 0 yields a token
        // that is already invalid, as the next test shows.
        return new Intent().putExtra("access_token", "token-1").putExtra("user_id", "42").putExtra("expires_in", expiresIn);
    }

    @Test
    public void signInResultsReachTheEngine() {
        activity.facebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        activity.facebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        activity.facebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, signIn(3600));

        // A cancel, a RESULT_OK carrying an error extra, and a full sign-in map in order to the
        // cancel, error and success callbacks.
        assertEquals(List.of("nativeOnFacebookLoginCancel", "nativeOnFacebookLoginError", "nativeOnFacebookLoginSuccess"),
                Game.engine());
        assertEquals("token-1", activity.getFacebookAccessToken());
        assertEquals("42", activity.getFacebookUserId());
    }

    @Test
    public void withoutAValidTokenTheTokenCallSignsIn() {
        // Without a valid token, asking for it returns an empty string and opens the login screen,
        // which the next line answers.
        assertEquals("", activity.getFacebookAccessToken());
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, signIn(0));
        // A sign-in with lifetime 0 leaves the token invalid, and the user id stays empty.
        assertFalse(activity.hasValidFacebookAccessToken());
        assertEquals("", activity.getFacebookUserId());

        assertEquals("", activity.getFacebookAccessToken());
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, signIn(3600));
        assertTrue(activity.hasValidFacebookAccessToken());
        activity.facebookLogout();
        assertFalse(activity.hasValidFacebookAccessToken());
        // Once both login screens are answered, no screen is left waiting, so logout opened none.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sharesShowTheirContentAndASuccessReachesTheEngine() {
        activity.facebookShareLink("https://example.com/level/3");
        Bundle link = answer(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"))
                .getBundleExtra("content");
        // A link share's content holds the link as a Uri under "link".
        assertEquals(Uri.parse("https://example.com/level/3"), link.getParcelable("link"));

        Bitmap screenshot = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        activity.facebookShareScreenshot(screenshot);
        Bundle photos = answer(ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, null).getBundleExtra("content");
        // The screenshot is placed in the photo content as the same Bitmap object. The canceled
        // share sends nothing to the engine, so only the link share's success is listed below.
        assertSame(screenshot, photos.<Bundle>getParcelableArrayList("photos").get(0).getParcelable("bitmap"));

        assertEquals(List.of("nativeOnFacebookShareSuccess"), Game.engine());
    }

    @Test
    public void postIsSharedAsLinkContent() {
        GameActivity.facebookPost("Name", "Caption", "Description", "Message", "https://example.com/p.png", "https://example.com");
        Bundle post = answer(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent()).getBundleExtra("content");

        assertEquals(Uri.parse("https://example.com"), post.getParcelable("link"));
        assertEquals("Name", post.getString("title"));
        assertEquals("Description", post.getString("description"));
        assertEquals(Uri.parse("https://example.com/p.png"), post.getParcelable("picture"));
        assertEquals("Message", post.getString("quote"));
        // Exactly five entries: the caption argument is not in the shared content.
        assertEquals(5, post.size());
        assertEquals(List.of("nativeOnFacebookShareSuccess"), Game.engine());
    }

    @Test
    public void gameRequestAsksForDiamonds() {
        GameActivity.askDiamondStatic("Diamonds", "Send me one");
        Bundle request = answer(GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("request_id", "r1")).getBundleExtra("content");

        assertEquals("Diamonds", request.getString("title"));
        assertEquals("Send me one", request.getString("message"));
        assertEquals("APP_USERS", request.getString("filters"));
        assertEquals("ASKFOR", request.getString("action_type"));
        // The request id comes back through the success log written by GF2Activity's request
        // callback.
        assertEquals("Facebook request sent: r1", ShadowLog.getLogsForTag("GF2Activity").get(0).msg);
    }
}
