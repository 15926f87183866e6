/*
 * Opens WebViewActivity with each PAGE_TYPE and checks the heading and the asset page it loads,
 * and where each way out leads. About and guide start the home activity and finish. Rights, the
 * page the settings screen opens, finishes without starting anything.
 */
package com.elritor.sacredsleep;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {

    private WebViewActivity open(String type, String heading, String page) {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("PAGE_TYPE", type)).setup().get();
        assertEquals(heading, a.headingText.getText().toString());
        // The page comes from the app's assets; "rights" maps to credits.html, not a file named
        // after the type.
        assertEquals("file:///android_asset/" + page, shadowOf(a.webView).getLastLoadedUrl());
        return a;
    }

    private void assertHome(WebViewActivity a) {
        assertEquals(MainActivitySP.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagesLoadUnderHeadingAndLeaveForHomeOrSettings() {
        WebViewActivity about = open("about", "About Author", "about.html");
        about.doneButton.performClick();
        assertHome(about);
        WebViewActivity guide = open("guide", "Guide", "guide.html");
        guide.onBackPressed();
        assertHome(guide);

        WebViewActivity rights = open("rights", "Rights and Attributions", "credits.html");
        rights.doneButton.performClick();
        // Null means no activity was started, so closing the page only finishes it.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(rights.isFinishing());
        // Reopened because the first instance is already finishing, so its back press can be
        // tested on a fresh one.
        rights = open("rights", "Rights and Attributions", "credits.html");
        rights.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(rights.isFinishing());
    }
}
