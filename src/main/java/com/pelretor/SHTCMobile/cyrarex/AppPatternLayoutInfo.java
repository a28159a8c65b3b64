/*
 * Builds an activity's screen from a shared pattern layout: a header with left navigation, title
 * and right navigation slots, a body for the activity's own layout, and a slide-in query menu with
 * a mask. setTargetActivity must come before createLayoutFiller, because createLayoutFiller takes
 * the inflater from the target activity and stores the content layout id. applyLayoutPattern then
 * inflates the pattern and hands it to fillPattern. Subclasses change the look by overriding
 * getPatternLayoutResId or the create methods.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.process.ActivityLayoutFillerBase;

public class AppPatternLayoutInfo extends ActivityLayoutFillerBase implements IPatternLayoutInfo {
	
	private IActivityExtender targetActivity;
	@Override
	public IActivityExtender getTargetActivity() { return targetActivity; }
	@Override
	public void setTargetActivity(IActivityExtender activity) { this.targetActivity = activity; }

	@Override
	public AppPatternLayoutInfo createLayoutFiller(Integer specificLayoutResId, IPatternLayoutInfo layoutInfo) {
		// The layoutInfo argument is ignored and this object returns itself, so one instance
		// serves as both layout info and filler.
		this.specificLayoutResId = specificLayoutResId;
		inflater = AppApplication.getInstance().getCenters().getSystemServiceCenter().getLayoutInflater(getTargetActivity().getActivity());
		return this;
	}

	private Integer specificLayoutResId;
	private LayoutInflater inflater;
	
	/**
	 * Does nothing until createTitle has run and stored the title view.
	 */
	public void setTitle(int resId)
	{
		if (m_tvTitle != null)
		{
			m_tvTitle.setText(resId);
		}
	}

	@Override
	protected Integer getSpecificLayoutResId() { return this.specificLayoutResId; }
	@Override
	protected AppPatternLayoutInfo getLayoutInfo() { return this; }
	@Override
	protected LayoutInflater getInflater() { return this.inflater; }
	
	protected int getPatternLayoutResId()
	{
		return R.layout.pattern_activity_default;
	}
	@Override
	protected final View applyLayoutPattern()
	{
		// fillPattern runs only when inflation returned a view. The method is final, so subclasses
		// customize through getPatternLayoutResId and fillPattern instead.
		View ret = this.inflatViewIntoOptionalContainer(this.getPatternLayoutResId(), null);
		if (ret != null)
		{
			fillPattern(ret);
		}
		return ret;
	}
	
	protected void fillPattern(View pattern)
	{
		// Each header slot is set to GONE when its create method returns null, so it takes no
		// space. createRightNavigation returns null here, so the right slot stays hidden unless a
		// subclass overrides it.
		FrameLayout navLeft = (FrameLayout) this.retrieveViewById(pattern, R.id.pattern_header_left);
		if (navLeft != null) {
			View v = this.createLeftNavigation(navLeft);
			if (v == null) {
				navLeft.setVisibility(View.GONE);
			} else {
				navLeft.setVisibility(View.VISIBLE);
				navLeft.addView(v);
			}
		}
		
		FrameLayout navRight = (FrameLayout) this.retrieveViewById(pattern, R.id.pattern_header_right);
		if (navRight != null) {
			View v = this.createRightNavigation(navRight);
			if (v == null) {
				navRight.setVisibility(View.GONE);
			} else {
				navRight.setVisibility(View.VISIBLE);
				navRight.addView(v);
			}
		}
		
		FrameLayout title = (FrameLayout) this.retrieveViewById(pattern, R.id.pattern_header_title);
		if (title != null) {
			View v = this.createTitle(title);
			if (v == null) {
				title.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.VISIBLE);
				title.addView(v);
			}
		}
		
		// The activity's content goes into pattern_body only when a specific layout id was given
		// to createLayoutFiller.
		Integer contentResId = this.getSpecificLayoutResId();
		if (contentResId != null) {
			ViewGroup body = this.retrieveViewGroupById(pattern, R.id.pattern_body);
			if (body != null) {
				this.inflatViewIntoOptionalContainer(contentResId, body);
			}
		}
		
		// The query menu and its mask are looked up after the header is built and stay null if the
		// pattern lacks them.
		m_llQueryMenu = (LinearLayout) this.retrieveViewGroupById(pattern, R.id.ll_query_menu);
		m_llQueryMenuMask = (LinearLayout) this.retrieveViewGroupById(pattern, R.id.ll_query_menu_mask);
	}
	
	public View createLeftNavigation(FrameLayout layout) 
	{
		ImageView ret = (ImageView) this.getInflater().inflate(R.layout.part_pattern_header_nav, layout, false);
		// The listener is set on the whole slot rather than on the image, so a tap anywhere in it
		// finishes the target activity.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPatternLayoutInfo.this.getTargetActivity().getActivity().finish();
			}
		});
		
		return ret;
	}
	
	public View createRightNavigation(FrameLayout layout) 
	{
		return null;
	}
	
	public View createTitle(FrameLayout layout) 
	{
		m_tvTitle = (TextView)this.getInflater().inflate(R.layout.part_pattern_header_title, layout, false);
		// The title text comes from the target activity's name resource; a null id leaves the
		// inflated text as it is.
		Integer titleResId = this.targetActivity.getNameResId();
		if (titleResId != null)
		{
			m_tvTitle.setText(titleResId.intValue());
		}
		
		return m_tvTitle;
	}
	
	public View createQueryMenu(FrameLayout layout)
	{
		ImageView ret = (ImageView) this.getInflater().inflate(R.layout.part_pattern_header_menu, layout, false);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the menu: one that is currently GONE is shown, and any other state hides
				// it.
				AppPatternLayoutInfo.this.showOrHideQueryMenu(m_llQueryMenu.getVisibility() == View.GONE);
			}
		});
		return ret;
	}
	
	public void showOrHideQueryMenu(boolean bShow)
	{
		if (m_llQueryMenu != null)
		{
			// The push-in animation is used when showing and the push-out animation when hiding.
			// The mask always takes the menu's new visibility, so both appear and disappear
			// together.
			Animation animation = AnimationUtils.loadAnimation(getTargetActivity().getActivity(), bShow ? R.anim.query_menu_push_right_in : R.anim.query_menu_push_right_out);
			m_llQueryMenu.startAnimation(animation);
			m_llQueryMenu.setVisibility(bShow ? View.VISIBLE : View.GONE);
			m_llQueryMenuMask.setVisibility(m_llQueryMenu.getVisibility());
		}
	}
	
	private TextView m_tvTitle;
	private LinearLayout m_llQueryMenu;
	private LinearLayout m_llQueryMenuMask;
}
