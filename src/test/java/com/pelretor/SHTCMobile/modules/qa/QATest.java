/*
 * Exercises the question-and-answer tab end to end against the test server set up by
 * ServerTestBase. openTab, also used by PromotionActivityTest, logs in and builds a tab's activity
 * from the TabHost's content intent. fromPage calls the page's JavaScript bridge from another
 * thread and builds whatever activity that call started. The tests check the list page's URL, link
 * routing, loading bar and back key, and a question composed with album and camera photos,
 * including which photo the server received. They also post answers, with and without a server
 * failure, and check validation toasts and the JSON from getQAInfo. Background replies are awaited
 * with waitFor.
 */
package com.pelretor.SHTCMobile.modules.qa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.home.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Instant;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class QATest extends ServerTestBase {

	/** Starts the app as a user does, logs in as wangwei and opens the main screen's tab at index. */
	public static <T extends Activity> T openTab(int index, Class<T> cls) throws Exception {
		// The login screen's result is opened, and that activity is the MainActivity that owns the
		// tabs.
		TabHost tabs = ((MainActivity) open(login(openLogin(), "wangwei", "abc123"))).getTabHost();
		tabs.setCurrentTab(index);
		// Each tab's content is an intent, so the test builds that activity itself from the intent
		// with its extras, rather than relying on the TabHost to host it.
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		// setup runs create, start and resume, so the WebView has already been told to load its
		// URL when the caller looks.
		return Robolectric.buildActivity(cls, tab).setup().get();
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	/** The page's own call of a bridge method, made on a thread of its own as WebView does. */
	private static <T extends Activity> T fromPage(Activity page, Class<T> cls, final String method, final String arg) throws Exception {
		// This is the object the activity registered with addJavascriptInterface under that name;
		// reflection then finds its public one-String method.
		final Object bridge = shadowOf(web(page)).getJavascriptInterface("WebViewJavascriptBridge");
		Thread js = new Thread(() -> {
			try {
				// An exception here is wrapped and rethrown on the js thread, where it only ends
				// that thread; join does not pass it to the test.
				bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		js.start();
		// join waits for the bridge call to return before the test looks for the activity that
		// call started.
		js.join();
		return Robolectric.buildActivity(cls, nextStartedActivity()).setup().get();
	}

	@Test
	public void qaTabShowsPageWhoseBridgeOpensAskAndAnswer() throws Exception {
		QuestionAnwserActivity page = openTab(2, QuestionAnwserActivity.class);
		WebView web = web(page);
		String token = AppApplication.getAppInstance().getCenters().getDataCenter().getToken();
		assertEquals(32, token.length());
		String url = "http://203.0.113.15:8000/jgmanager/web/answer.html#/answerList?token=" + token;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The menu argument arrives as the "num" extra of the ask screen; "101" arrives as the
		// "id" extra of the answer screen.
		QAActivity ask = fromPage(page, QAActivity.class, "onMenuClick", "1");
		assertEquals("1", ask.getIntent().getStringExtra("num"));
		AnswerActivity answer = fromPage(page, AnswerActivity.class, "onPostAnswer", "101");
		assertEquals("101", answer.getIntent().getStringExtra("id"));

		// links of the page's own site stay in it, others go to the browser
		WebViewClient client = shadowOf(web).getWebViewClient();
		String detail = "http://203.0.113.15:8000/jgmanager/web/answer.html#/answerDetail?id=101";
		// A link on the page's own site loads into the WebView, while a foreign URL starts an
		// ACTION_VIEW intent carrying that URL.
		client.shouldOverrideUrlLoading(web, detail);
		assertEquals(detail, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://www.example.com/");
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/", browser.getDataString());

		client.onPageStarted(web, detail, null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.progress_loading).getVisibility());
		client.onPageFinished(web, detail);
		assertEquals(View.GONE, page.findViewById(R.id.progress_loading).getVisibility());

		// The history is pushed only now, so the link checks above ran without it and the first
		// back press has a page to return to.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(detail);
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume));
		assertFalse(page.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The third back press finishes the page and returns false.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(page.isFinishing());
	}

	/**
	 * Writes a blank square PNG, size pixels a side; the 8 and 9 pixel images differ in bytes, so
	 * the served upload can be matched to one of them.
	 */
	private static File png(File file, int size) throws Exception {
		// The camera's output path may sit in a directory that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static View cell(GridView grid, int position) {
		// Idling the main looper runs pending layout, so the grid has child views before
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position).findViewById(R.id.iv_repair_gridview_item);
	}

	/** Taps the grid's add cell, then the popup's button; gives the request the app sent. */
	private static ShadowActivity.IntentForResult photoFrom(QAActivity ask, int button) {
		GridView grid = (GridView) ask.findViewById(R.id.gridview_qa);
		// The add cell is always last, at count - 1.
		cell(grid, grid.getCount() - 1).performClick();
		// The popup is found through the shadow application, and the given button id picks album
		// or camera.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(ask).getNextStartedActivityForResult();
	}

	@Test
	public void askWithPhotosFromAlbumAndCameraCommits() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QuestionAnwserActivity page = openTab(2, QuestionAnwserActivity.class);
		QAActivity ask = fromPage(page, QAActivity.class, "onMenuClick", "0");
		// Menu "0" preselects the hardware category; menu "1" preselects service, as the last test
		// shows.
		assertTrue(((RadioButton) ask.findViewById(R.id.btn_hardware)).isChecked());

		// the host's media store: the album's uri names a file
		final File picked = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 8);
		// A provider under the media authority answers every query with one row holding picked's
		// path; addRow with one value needs the app to ask for exactly one column, or MatrixCursor
		// throws.
		ContentProvider store = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor row = new MatrixCursor(columns);
				row.addRow(new Object[] { picked.getPath() });
				return row;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// attachInfo initialises the provider with its authority before it is registered with the
		// resolver.
		store.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", store);
		Uri media = Uri.parse("content://media/external/images/media/7");
		ShadowActivity.IntentForResult album = photoFrom(ask, R.id.btn_select_by_album);
		assertEquals("image/*", album.intent.getType());
		// An album result carries only the content URI; the app must resolve it through the
		// provider above to a file.
		shadowOf(ask).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(media));

		// the camera writes the photo where the app asked
		ShadowActivity.IntentForResult camera = photoFrom(ask, R.id.btn_select_by_camera);
		// The app names where the camera should write in the "output" extra; the test writes the
		// 9-pixel PNG there and returns null data, as a camera given an output does.
		File shot = png(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()), 9);
		shadowOf(ask).receiveResult(camera.intent, Activity.RESULT_OK, null);
		GridView grid = (GridView) ask.findViewById(R.id.gridview_qa);
		// Three cells: the album photo, the camera photo and the add cell.
		assertEquals(3, grid.getCount());

		// Long-clicking cell 0 and confirming removes the album photo, leaving the camera photo
		// and the add cell, so the count is 2.
		cell(grid, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getCount());

		((EditText) ask.findViewById(R.id.et_title)).setText("UPS 告警");
		((EditText) ask.findViewById(R.id.et_question)).setText("UPS 电池告警怎么处理？");
		// until the categories have come, a commit only toasts as the empty fields do
		waitFor(() -> {
			// The toast count is reset on every try, so only the toasts of this click are counted.
			ShadowToast.reset();
			ask.findViewById(R.id.button_qa_commit).performClick();
			return ShadowToast.shownToastCount() == 0;
		});
		// The screen finishes only after the post succeeds, and the list page is then refreshed
		// through a javascript: URL.
		waitFor(ask::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:window.answerList()", shadowOf(web(page)).getLastLoadedUrl());

		// Picture 0 on the server must be the camera shot byte for byte, and no picture 1 must
		// exist; HttpURLConnection throws FileNotFoundException on a 404.
		InputStream in = new URL("http://203.0.113.15/jgmanagerSvc/pic/0").openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) served.write(b);
		in.close();
		assertArrayEquals(java.nio.file.Files.readAllBytes(shot.toPath()), served.toByteArray());
		try {
			new URL("http://203.0.113.15/jgmanagerSvc/pic/1").openStream();
			fail("the deleted photo was uploaded");
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void answerIsPostedForItsQuestion() throws Exception {
		QuestionAnwserActivity page = openTab(2, QuestionAnwserActivity.class);
		AnswerActivity answer = fromPage(page, AnswerActivity.class, "onPostAnswer", "101");
		((EditText) answer.findViewById(R.id.et_answer)).setText("检查电池温度。");
		// Posting succeeds, finishes the screen and makes the page reload the question detail
		// through a javascript: URL.
		answer.findViewById(R.id.btn_submit).performClick();
		waitFor(answer::isFinishing);
		assertEquals("javascript:window.answerDetail()", shadowOf(web(page)).getLastLoadedUrl());

		// a post that fails is told, and the answer stays
		AnswerActivity again = fromPage(page, AnswerActivity.class, "onPostAnswer", "101");
		((EditText) again.findViewById(R.id.et_answer)).setText("再检查电池。");
		// With the server down, the post shows the default error toast and the screen stays open
		// with the typed answer.
		serverDown();
		ShadowToast.reset();
		again.findViewById(R.id.btn_submit).performClick();
		assertEquals(again.getString(R.string.text_default_error_message), waitFor(ShadowToast::getTextOfLatestToast));
		assertFalse(again.isFinishing());
	}

	@Test
	public void categoryChosenBeforeTheListComes() throws Exception {
		QuestionAnwserActivity page = openTab(2, QuestionAnwserActivity.class);
		// The server goes down before the ask screen opens, so its category list never arrives;
		// checking a category must still not crash or close the screen.
		serverDown();
		QAActivity ask = fromPage(page, QAActivity.class, "onMenuClick", "1");
		((RadioButton) ask.findViewById(R.id.btn_hardware)).setChecked(true);
		assertFalse(ask.isFinishing());
	}

	@Test
	public void emptyFieldsToastAndCategoryFollowsChoice() throws Exception {
		QuestionAnwserActivity page = openTab(2, QuestionAnwserActivity.class);
		QAActivity ask = fromPage(page, QAActivity.class, "onMenuClick", "1");
		assertTrue(((RadioButton) ask.findViewById(R.id.btn_service)).isChecked());
		((EditText) ask.findViewById(R.id.et_question)).setText("问题");
		// Only the question is filled, then only the title; each commit toasts, giving a count of
		// 2.
		ask.findViewById(R.id.button_qa_commit).performClick();
		assertEquals("请填写标题和问题内容", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.et_title)).setText("标题");
		((EditText) ask.findViewById(R.id.et_question)).setText("");
		ask.findViewById(R.id.button_qa_commit).performClick();
		assertEquals(2, ShadowToast.shownToastCount());

		// getQAInfo throws NullPointerException until the categories arrive, so the lambda returns
		// null and waitFor keeps polling.
		String json = waitFor(() -> {
			try {
				return ask.getQAInfo(Collections.emptyList());
			} catch (NullPointerException categoriesNotYetIn) {
				return null;
			}
		});
		// The service category maps to topCategoryId 12, and hardware to 11 below.
		assertTrue(json, json.contains("\"topCategoryId\":\"12\""));
		// the creation time is UTC, whatever the phone's zone
		TimeZone zone = TimeZone.getDefault();
		// Under Asia/Shanghai, at UTC+8, a local time labelled as UTC would be eight hours off and
		// fail the 60000 ms bound; Instant.parse also rejects a time without its zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			String time = new JSONObject(ask.getQAInfo(Collections.emptyList())).getString("createTime");
			assertTrue(time, Math.abs(Instant.parse(time).toEpochMilli() - System.currentTimeMillis()) < 60000);
		} finally {
			// The JVM's default zone is restored, so later tests see the original zone even if the
			// assertion fails.
			TimeZone.setDefault(zone);
		}
		((RadioButton) ask.findViewById(R.id.btn_hardware)).setChecked(true);
		assertTrue(ask.getQAInfo(Collections.emptyList()).contains("\"topCategoryId\":\"11\""));

		AnswerActivity answer = fromPage(page, AnswerActivity.class, "onPostAnswer", "101");
		// Submitting with the answer left empty only toasts.
		answer.findViewById(R.id.btn_submit).performClick();
		assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
	}
}
