/*
 * Tests the widgets on their own, in a plain Activity without server or login: CustomContentView's
 * key/value rows and repeating icons, QueryDetailAdapter's section titles and row reuse, and
 * ContentView's six display types built from XML attributes. data builds an SHTC_BaseData from
 * alternating keys and values. rows and shown reduce a widget to a short string for comparison.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.CustomContentView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryWidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static SHTC_BaseData data(String... pairs) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Pairs are read two at a time, so an odd count throws at pairs[i + 1]. LinkedHashMap
		// keeps the given order, which rows relies on.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		SHTC_BaseData d = new SHTC_BaseData();
		d.setDisplayData(map);
		return d;
	}

	private static String rows(CustomContentView v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.getChildCount(); i++) {
			// Each child row is one map entry, written as title=value.
			sb.append(((TextView) v.getChildAt(i).findViewById(R.id.contentview_item_title)).getText()).append('=')
					.append(((TextView) v.getChildAt(i).findViewById(R.id.contentview_item_value)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void contentViewShowsRowsWithCyclingIcons() {
		CustomContentView v = new CustomContentView(activity, null);
		// Two icons serve three rows, so the third row starts again from the first icon, as the
		// assertion on icon_1 shows.
		v.setImages(new int[] { R.drawable.icon_1, R.drawable.icon_2 });
		v.setContent(data("名称", "web01", "状态", "正常", "规格", "2").getDisplayData());
		assertEquals("名称=web01 状态=正常 规格=2", rows(v));
		ImageView third = (ImageView) v.getChildAt(2).findViewById(R.id.contentview_item_image);
		assertEquals(R.drawable.icon_1, shadowOf(third.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailAdapterShowsSectionTitlesAndRebindsRecycledRows() {
		// Section titles are keyed by position. Position 2 has none, which hides the title there.
		HashMap<Integer, String> sections = new HashMap<Integer, String>();
		sections.put(0, "基本数据");
		sections.put(1, "维保信息");
		QueryDetailAdapter adapter = new QueryDetailAdapter(activity,
				Arrays.asList(data("名称", "web01", "状态", "正常"), data("m_source", "采购"), new SHTC_BaseData()), sections);
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		TextView section = (TextView) row.findViewById(R.id.detail_item_section_name);
		CustomContentView content = (CustomContentView) row.findViewById(R.id.contentview_query_detail);
		assertEquals("基本数据 名称=web01 状态=正常", section.getText() + " " + rows(content));

		// Passing the row back as convertView returns the same view, bound to the new position's
		// data.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("维保信息 m_source=采购", section.getText() + " " + rows(content));

		// Empty data on a reused row must remove the earlier entries and hide the title, or stale
		// rows would remain.
		adapter.getView(2, row, parent);
		assertEquals(View.GONE, section.getVisibility());
		assertEquals(0, content.getChildCount());
	}

	private ContentView contentView(int type) {
		// The type attribute is given as a string of its number, here 0 to 5.
		return new ContentView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.key, "名称")
				.addAttribute(R.attr.param, "s_name").addAttribute(R.attr.type, String.valueOf(type)).build());
	}

	/** Which of text, arrow, edit field and scan button show, and which field holds the value set. */
	private static String shown(ContentView v) {
		String s = "";
		for (int id : new int[] { R.id.tv_value, R.id.iv_arrow, R.id.et_value, R.id.btn }) {
			s += v.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		// "text" means the value landed in the text view, and "edit" means it went to the edit
		// field.
		return s + (v.getTextValueView().getText().length() > 0 ? " text" : " edit");
	}

	@Test
	public void contentViewTypes() {
		// Example: type 4 shows only the edit field and the scan button, and holds the value in
		// the edit field.
		String[] expected = { "1100 text", "0010 edit", "1110 text", "1000 text", "0011 edit", "0010 edit" };
		for (int type = 0; type < expected.length; type++) {
			ContentView v = contentView(type);
			v.setValue("v" + type);
			assertEquals("type " + type, expected[type], shown(v));
			// getValue returns the set value whichever field holds it.
			assertEquals("v" + type, v.getValue());
		}
		// Type 5 uses the edit field restricted to number input.
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) contentView(5).findViewById(R.id.et_value)).getInputType());
	}
}
