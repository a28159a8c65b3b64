/*
 * Arranges three children found by id in one header row: a left view against the left padding, a
 * right view against the right padding, and a title centred on the full width. Measuring sizes
 * both sides first so the title is offered only the width they leave, and layout places the sides
 * first so the title can be kept between them. Each child is centred vertically in the padded
 * height.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelretor.SHTCMobile.R;

public class PatternHeader extends ViewGroup {

	public PatternHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatternHeader(Context context) {
		super(context);
	}

	/**
	 * Height is the tallest visible child plus vertical padding; for example, children 40 and 48
	 * tall with 8 padding above and below give 64. All three ids must exist, since findViewById
	 * returns null for a missing one and the visibility check then throws.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = 0;
		int cw = 0;
		
		View vleft = this.findViewById(R.id.pattern_header_left);
		if (vleft.getVisibility() != View.GONE) {
			this.measureChild(vleft, widthMeasureSpec, heightMeasureSpec);
			cw = cw + vleft.getMeasuredWidth();
			h = Math.max(h, vleft.getMeasuredHeight());
		}
		
		View vright = this.findViewById(R.id.pattern_header_right);
		if (vright.getVisibility() != View.GONE) {
			this.measureChild(vright, widthMeasureSpec, heightMeasureSpec);		
			cw = cw + vright.getMeasuredWidth();
			h = Math.max(h, vright.getMeasuredHeight());
		}
		
		View vtitle = this.findViewById(R.id.pattern_header_title);
		if (vtitle.getVisibility() != View.GONE) {
			// the title gets the width left over by the side views
			this.measureChild(vtitle,
					MeasureSpec.makeMeasureSpec(w - cw, MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
			h = Math.max(h, vtitle.getMeasuredHeight());
		}
		
		h = h + this.getPaddingTop() + this.getPaddingBottom();
		h = Math.max(h, this.getSuggestedMinimumHeight());
		w = Math.max(w, this.getSuggestedMinimumWidth());
		
		this.setMeasuredDimension(
				resolveSize(w, widthMeasureSpec), 
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		
		int pleft = this.getPaddingLeft();
		int pright = this.getPaddingRight();
		int ptop = this.getPaddingTop();
		int pbottom = this.getPaddingBottom();
		
		int clayout = pleft;
		
		View vleft = this.findViewById(R.id.pattern_header_left);
		if (vleft.getVisibility() != View.GONE) {
			// With h = 100, 10 padding top and bottom and a 40-tall child, ctop = 10 + (80 - 40) /
			// 2 = 30.
			int ctop = ptop + ((h - pbottom - ptop - vleft.getMeasuredHeight()) / 2);
			int cright = clayout + vleft.getMeasuredWidth();
			vleft.layout(clayout, ctop, cright, ctop + vleft.getMeasuredHeight());
			clayout = cright;
		}
		
		int cr = w - pright;
		View vright = this.findViewById(R.id.pattern_header_right);
		if (vright.getVisibility() != View.GONE) {
			int cl = cr - vright.getMeasuredWidth();
			int ctop = ptop + ((h - pbottom - ptop - vright.getMeasuredHeight()) / 2);
			vright.layout(cl, ctop, cr, ctop + vright.getMeasuredHeight());
			cr = cl;
		}
		
		View vtitle = this.findViewById(R.id.pattern_header_title);
		if (vtitle.getVisibility() != View.GONE) {
			// Example: w = 300, left side ending at 60, right side starting at 220, title 200
			// wide. Centring gives 50..250, the right check moves it to 20..220, then the left
			// check moves it to 60..260, so when the title cannot fit, the left edge takes
			// priority.
			int cleft = ((w - vtitle.getMeasuredWidth()) / 2);
			int cright = cleft + vtitle.getMeasuredWidth();
			
			// right align
			if (cright > cr) {
				cleft = cleft - (cright - cr);
				cright = cr;
			}
			
			// left align
			if (cleft < clayout) {
				cright = cright + (clayout - cleft);
				cleft = clayout;
			}
			
			int ctop = ptop + ((h - pbottom - ptop - vtitle.getMeasuredHeight()) / 2);
			vtitle.layout(cleft, ctop, cright, ctop + vtitle.getMeasuredHeight());
		}
	}

}
