package com.pelretor.SHTCMobile.modules.query;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SourceSearchActivityTest extends QueryTestBase {

	@Test
	public void cabinetAndResourceTabs() throws Exception {
		SourceSearchActivity search = open(SourceSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SourceSearchActivity.class)).get();
		assertEquals("机柜查询 资源搜索 ", QueryDetailActivityTest.texts(search.findViewById(R.id.indicator)));
		ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
		View cabinet = pager.getChildAt(0), resource = pager.getChildAt(1);
		waitFor(() -> ((Spinner) resource.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		assertEquals("VV-", QueryConditionActivityTest.shown(cabinet, R.id.ll_query_condition_rank_name,
				R.id.button_query_action, R.id.ll_query_u));
		assertEquals("-VV", QueryConditionActivityTest.shown(resource, R.id.ll_query_condition_rank_name,
				R.id.ll_query_u, R.id.ll_query_condition_rank));
		assertEquals(3, ((Spinner) cabinet.findViewById(R.id.spinner_device_query_Region)).getAdapter().getCount());

		((EditText) cabinet.findViewById(R.id.et_query_condition_rank_name)).setText("A4107");
		((Spinner) cabinet.findViewById(R.id.spinner_machinery_room)).setSelection(1);
		cabinet.findViewById(R.id.button_query_action).performClick();
		QueryParam p = (QueryParam) shadowOf(search).getNextStartedActivity().getSerializableExtra("query_param");
		assertEquals(QueryTypeKind.Query_Cabinet + " A4107  南汇机房", p.getQueryType() + " " + p.getRackName() + " " + p.getSite() + " " + p.getMachineryRoom());

		resource.findViewById(R.id.button_query_w).performClick();
		p = (QueryParam) shadowOf(search).getNextStartedActivity().getSerializableExtra("query_param");
		assertEquals(QueryTypeKind.Query_Resource + " 3", p.getQueryType() + " " + p.getIntUType());
	}
}
