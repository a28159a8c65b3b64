/*
 * Logs in, opens the promotion tab and checks its WebView end to end. The page must load with the
 * session token appended after the hash fragment, and a link followed in the page loads into the
 * same view. The loading bar shows on page start and hides on page finish. The back key first
 * steps back through the WebView history, then shows a press-again toast, and finishes the
 * activity on the next press. Keys other than back must be left to the system.
 */
package com.pelretor.SHTCMobile.modules.promotion;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.qa.QATest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionActivityTest extends ServerTestBase {

	@Test
	public void promotionTabShowsPageWithTokenAndGoesBack() throws Exception {
		// Index 1 of the main screen's TabHost; openTab logs in first, so the data center holds a
		// token by the time the page loads.
		PromotionActivity page = QATest.openTab(1, PromotionActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		String token = AppApplication.getAppInstance().getCenters().getDataCenter().getToken();
		// The token is 32 characters, and the expected URL is the fixed extension list address
		// with that token as its query.
		assertEquals(32, token.length());
		String url = "http://203.0.113.15:8000/jgmanager/web/extension.html#/extensionList?token=" + token;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// a link followed in the page, then the page callbacks; the host keeps the history
		WebViewClient client = shadowOf(web).getWebViewClient();
		String detail = "http://203.0.113.15:8000/jgmanager/web/extension.html#/detail";
		// True means the client took the link itself and loaded it into the same WebView, as the
		// next assertion checks.
		assertTrue(client.shouldOverrideUrlLoading(web, detail));
		assertEquals(detail, shadowOf(web).getLastLoadedUrl());
		// Two entries give the shadow WebView a page to go back to; without them the first back
		// press would go straight to the toast step.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(detail);
		client.onPageStarted(web, "", null);
		View bar = page.findViewById(R.id.progress_loading);
		assertEquals(View.VISIBLE, bar.getVisibility());
		client.onPageFinished(web, "");
		assertEquals(View.GONE, bar.getVisibility());

		// other keys keep their own work
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Pressed twice and answered false both times, so repeated non-back keys neither count
		// toward exiting nor finish the page.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(page.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed by one goBack on the WebView and shows no toast.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// With the history now at its first entry, the second press is consumed by the toast
		// instead of finishing.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// A third press soon after the toast finishes the activity.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}
}
