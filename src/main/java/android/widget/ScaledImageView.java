/*
 * An image view that loads its picture from a remote URL and adjusts its measured size to keep a
 * proportion. A fixed ratio from the layout attributes takes priority. Otherwise the width and
 * height stored in the ImageInfo passed to setImageByWidth or setImageByHeight decide which side
 * follows the other. Each setter stores that info, starts the load and requests a new layout so
 * onMeasure sees the new proportions.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.ImageInfo;

import cyrarex.android.utilities.dispose.IAutoDisposeHost;

public class ScaledImageView extends ExtendedImageView {

	/**
	 * Source of the aspect ratio. It is null after setImage, which leaves the size to the base
	 * class unless a forced ratio is set.
	 */
	private ImageInfo image;
	private boolean imageByWidth;
	private float forceHeightByWidth;
	private float forceWidthByHeight;
	/**
	 * Read from the layout attributes and passed unchanged to every remote load call made here.
	 */
	private boolean forceRetrieve;

	public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaledImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void extractAttrs(Context context, AttributeSet attrs,
			int defStyle) {
		super.extractAttrs(context, attrs, defStyle);
		
		TypedArray styledAttrs = context.obtainStyledAttributes(
				attrs, 
				R.styleable.Widget_ScaledImageView, 
				defStyle, 
				defStyle);
		
		try {
			// -1 means unset, because only positive ratios are applied.
			forceHeightByWidth = 
					styledAttrs.getFloat(R.styleable.Widget_ScaledImageView_forceHeightByWidth, -1.0f);
			forceWidthByHeight = 
					styledAttrs.getFloat(R.styleable.Widget_ScaledImageView_forceWidthByHeight, -1.0f);
			forceRetrieve =
					styledAttrs.getBoolean(R.styleable.Widget_ScaledImageView_forceRetrieve, false);
					
		} finally {
			styledAttrs.recycle();
		}
	}		
	
	public void setImageByWidth(ImageInfo image, IAutoDisposeHost host) {
		this.setImageInfo(image, true, host);
	}

	public void setImageByHeight(ImageInfo image, IAutoDisposeHost host) {
		this.setImageInfo(image, false, host);
	}		
	
	public void setImage(String imageUrl, IAutoDisposeHost host){
		this.image = null;
		this.imageByWidth = false;
		this.setImageRemoteUrl(imageUrl, null, host, null, null, this.forceRetrieve);
		this.requestLayout();
	}

	private void setImageInfo(ImageInfo image, boolean byWidth, IAutoDisposeHost host) {
		this.image = image;
		this.imageByWidth = byWidth;
		this.setImageRemoteUrl(image == null ? null : image.getUri(), null, host, null, null, this.forceRetrieve);
		this.requestLayout();
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a measured width of 300 with forceHeightByWidth 1.5 gives height 200. For an
		// image info 400 wide and 300 tall set by width, a width of 200 gives 200 * 300 / 400 =
		// 150, using integer division. A zero or negative stored side keeps the base class's size.
		if (this.forceHeightByWidth > 0) {
			this.setMeasuredDimension(
					this.getMeasuredWidth(), 
					Math.round(this.getMeasuredWidth() / this.forceHeightByWidth));
		} else if (this.forceWidthByHeight > 0) {
			this.setMeasuredDimension(
					Math.round(this.getMeasuredHeight() * this.forceWidthByHeight),
					this.getMeasuredHeight());
		} else if (this.image != null) {
			if (this.imageByWidth) {
				if (this.image.getWidth() > 0) {
					this.setMeasuredDimension(
							this.getMeasuredWidth(),
							this.getMeasuredWidth() * this.image.getHeight() / this.image.getWidth());
				}
			} else {
				if (this.image.getHeight() > 0) {
					this.setMeasuredDimension(
							this.getMeasuredHeight() * this.image.getWidth() /  this.image.getHeight(),
							this.getMeasuredHeight());
				}
			}
		}
	}
	
    
}
