/*
 * Robolectric tests for two widgets. A ScaledImageView shows a waiting drawable, then an uploaded
 * image fetched and cached on disk, and for a missing image the default drawable plus the failure
 * callback. A PatternHeader is laid out 480 pixels wide, with and without its left view.
 */
package android.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.util.UploadUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class WidgetsTest extends ServerTestBase {

	private final IAutoDisposeHost host = new IAutoDisposeHost() {
	};

	@Test
	public void imageViewShowsDefaultThenTheRemoteImageKeptByTheCache() throws Exception {
		File png = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// A 30x20 PNG written to a temp file, so the loaded bitmap's width can be checked later.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// uploaded as the Q&A screen does; the stand-in serves the bytes back
		Map<String, String> file = new HashMap<String, String>();
		file.put("filepath", png.getPath());
		file.put("filename", "pic.png");
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("file", file);
		// Keeps only the value of the "uri" field in the upload response, which becomes the image
		// url.
		String url = UploadUtil.formUpload("http://203.0.113.15/jgmanagerSvc/gwn/pic", null, files).replaceAll(".*\"uri\":\"([^\"]+)\".*", "$1");

		final ScaledImageView view = new ScaledImageView(RuntimeEnvironment.getApplication());
		ColorDrawable defaultDrawable = new ColorDrawable(0xff0000ff);
		view.setDefaultDrawable(defaultDrawable);
		ColorDrawable waiting = new ColorDrawable(0xffcccccc);
		view.setWaitingDrawable(waiting);
		final String[] failed = new String[1];
		view.setFailedRetrieveImageCallback((v, failedUrl) -> failed[0] = failedUrl);
		view.setImage(url, host);
		// The waiting drawable is in place right after setImage, before any retrieval completes.
		assertSame(waiting, view.getDrawable());
		Bitmap shown = waitFor(() -> view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null);
		// Width 30 matches the uploaded image.
		assertEquals(30, shown.getWidth());
		// kept on disk in the folder AppApplication sets
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "ParkingSys/caches/images").list().length);

		// a missing picture: default drawable and the failure callback
		String missing = url.replaceAll("\\d+$", "99");
		// Replacing the url's trailing digits with 99 requests an id with no stored picture.
		view.setImage(missing, host);
		// Waits until the failure callback has recorded the missing url.
		assertEquals(missing, waitFor(() -> failed[0]));
		assertSame(defaultDrawable, view.getDrawable());
	}

	@Test
	public void patternHeaderPlacesLeftTitleAndRight() {
		View pattern = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.pattern_activity_default, null);
		FrameLayout left = (FrameLayout) pattern.findViewById(R.id.pattern_header_left);
		FrameLayout title = (FrameLayout) pattern.findViewById(R.id.pattern_header_title);
		FrameLayout right = (FrameLayout) pattern.findViewById(R.id.pattern_header_right);
		PatternHeader header = (PatternHeader) left.getParent();
		left.addView(new View(header.getContext()), 40, 40);
		title.addView(new View(header.getContext()), 100, 20);
		right.addView(new View(header.getContext()), 40, 30);
		// Expected: left spans 8 to 48 from padding 8 and width 40; right spans 480 - 8 - 40 = 432
		// to 472; the 100-wide title centres as (480 - 100) / 2 = 190 to 290.
		layout(header);
		// padding 8 each side, centred in the minimum height 48
		assertEquals("8,48 432,472 190,290", bounds(left) + " " + bounds(right) + " " + bounds(title));
		// (48 - 20) / 2 = 14 for the 20-pixel-high title.
		assertEquals(14, title.getTop());

		// a wide title is pushed left of the right view
		left.setVisibility(View.GONE);
		title.getChildAt(0).getLayoutParams().width = 420;
		layout(header);
		// With the left view gone, the 420-wide title ends at the right view's 432 and starts at
		// 432 - 420 = 12.
		assertEquals("12,432", bounds(title));
	}

	private static void layout(ViewGroup v) {
		// Width fixed at 480 and height left free, so the header picks its own height.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 480, v.getMeasuredHeight());
	}

	private static String bounds(View v) {
		// Only the left and right edges, so horizontal placement is compared as text.
		return v.getLeft() + "," + v.getRight();
	}
}
