/*
 * Checks WebMainActivity's start-up wiring (binding, JavaScript, page URL, bridge) and its
 * two-press back behaviour under Robolectric.
 */
package com.jalrevia.koing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jalrevia.koing.REST.RestGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {

    @Test
    public void startBindsTheLayoutAndLoadsTheServerPageWithTheBridge() {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        // ActivityWebMainBindingImpl clears the root's tag, so a null tag shows that the binding
        // was built for this layout.
        assertNull("the binding took the tagged root", ((View) webView.getParent()).getTag());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The shadow records the last URL loaded; before any webViewFunc call, that URL is
        // BASE_URL itself.
        assertEquals(RestGenerator.BASE_URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));
    }

    @Test
    public void secondBackPressWithinTheGuideTimeFinishes() {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();

        // The first press only shows the guide toast and keeps the activity open; a second press
        // soon after finishes it.
        activity.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
