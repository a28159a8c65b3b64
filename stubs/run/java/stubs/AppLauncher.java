package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.modules.home.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the launcher's part (run by the README's start command): starts the stand-in server on
 * 127.0.0.1, opens the activity that the manifest's MAIN/LAUNCHER intent names, follows every
 * activity the app starts, types -Daccount and -Dpassword into the login screen when given, and
 * prints the screen a user then sees: activity, visible texts and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(Integer.getInteger("http.proxyPort"), System.getProperty("seed"));
		try {
			String account = System.getProperty("account");
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity current = open(launch);
			boolean typed = account == null;
			long quietSince = System.currentTimeMillis();
			while (System.currentTimeMillis() - quietSince < 3000) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					current = open(next);
					quietSince = System.currentTimeMillis();
				} else if (!typed && current instanceof LoginActivity) {
					((EditText) current.findViewById(R.id.et_login_account)).setText(account);
					((EditText) current.findViewById(R.id.et_login_password)).setText(System.getProperty("password", ""));
					current.findViewById(R.id.button_login).performClick();
					typed = true;
					quietSince = System.currentTimeMillis();
				}
			}
			print(current);
			if (current instanceof TabActivity) {
				// The host starts no tab activities under Robolectric: list the tabs, then open the shown one.
				TabHost tabs = ((TabActivity) current).getTabHost();
				StringBuilder out = new StringBuilder();
				try {
					for (int i = 0;; i++) {
						tabs.setCurrentTab(i);
						out.append("  [tab]");
						collect(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView(), out);
					}
				} catch (IndexOutOfBoundsException end) {
					out.setLength(out.length() - "  [tab]".length());
				}
				tabs.setCurrentTab(0);
				System.out.print(out);
				Activity tab = open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
				shadowOf(Looper.getMainLooper()).idle();
				print(tab);
			}
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void print(Activity activity) {
		StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("Dialog:\n");
			collect(dialog.getWindow().getDecorView(), out);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv instanceof EditText && tv.getText().length() == 0 ? tv.getHint() : tv.getText();
			if (text != null && text.length() > 0) {
				out.append(view instanceof Button ? "  [button] " : view instanceof EditText ? "  [field] " : "  ").append(text).append('\n');
			}
		} else if (view.isClickable() && view.getContentDescription() != null) {
			out.append("  [button] ").append(view.getContentDescription()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
