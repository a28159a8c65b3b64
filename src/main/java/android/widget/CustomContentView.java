/*
 * Builds one row per entry of an insertion-ordered string map, each row inflated from the
 * contentview_item layout with a title, a value and an optional image. setContent and setImages
 * store their argument and then call makeViews, which reuses existing child rows by position,
 * fills them through makeItemView and removes surplus rows. Title color and value gravity come
 * from XML attributes read at construction and are applied only when a row is first inflated.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.pelretor.SHTCMobile.R;

import java.util.LinkedHashMap;

import cyrarex.android.app.ApplicationWithCenters;

public class CustomContentView extends LinearLayout {
    
    private int m_iTitleColor;
    
    private int m_emValueGravity;
    
    private LinkedHashMap<String, String> m_lhmContent;
    /**
     * Image resource ids given to rows in turn; when there are fewer ids than map entries they
     * repeat, so with 3 ids the row at index 4 gets m_images[1].
     */
    private int[] m_images;
    
    private LayoutInflater m_layoutInflater;
    
    /**
     * Reads the title color and value gravity attributes. If they are absent,
     * the title is black and the value is left-aligned.
     */
    protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget_CustomContentView, defStyle, defStyle);
        try {
            m_iTitleColor = a.getColor(R.styleable.Widget_CustomContentView_titleColor, Color.BLACK);
            m_emValueGravity = a.getInt(R.styleable.Widget_CustomContentView_valueGravity, Gravity.LEFT);
        } finally {
            a.recycle();
        }
    }
    
    public CustomContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        extractAttrs(context, attrs, defStyle);
    }
    
    public CustomContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }
    
    /**
     * Skips extractAttrs, so the title color stays 0, which is fully transparent, and the value
     * gravity stays 0, which is Gravity.NO_GRAVITY.
     */
    public CustomContentView(Context context) {
        super(context);
    }
    
    /**
     * Obtained on the first call from ApplicationWithCenters' system service center for this
     * view's context, then cached; the second null check under the lock keeps two racing callers
     * from both creating it.
     */
    protected final LayoutInflater getLayoutInflater() {
        if (m_layoutInflater == null) {
            synchronized (this) {
                if (m_layoutInflater == null) {
                    m_layoutInflater =
                        ApplicationWithCenters.getInstance().getCenters()
                            .getSystemServiceCenter().getLayoutInflater(getContext());
                }
            }
        }
        return m_layoutInflater;
    }
    
    public LinkedHashMap<String, String> getContent() {
        return m_lhmContent;
    }
    
    public void setContent(LinkedHashMap<String, String> lhmContent) {
        m_lhmContent = lhmContent;
        makeViews();
    }

    public int[] getImages() {
        return m_images;
    }

    public void setImages(int[] images) {
        m_images = images;
        makeViews();
    }

    /**
     * Rows are matched to map entries by position in the map's iteration order. With 5 existing
     * rows and a 3-entry map, rows 0 to 2 are refilled and removeViews(3, 2) drops the rest; a
     * null or empty map clears every row.
     */
    private void makeViews() {
        if (m_lhmContent == null || m_lhmContent.size() == 0) {
            removeAllViews();
        } else {
            int idx = 0;
            for (String strName : m_lhmContent.keySet()) {
                // Children are cast to LinearLayout, so only rows added by makeItemView may be
                // children of this view.
                makeItemView(((idx >= 0 && idx < getChildCount()) ? (LinearLayout)getChildAt(idx) : null),
                    strName, m_lhmContent.get(strName), idx);
                idx++;
            }
            // rows left over from a longer map
            removeViews(idx, getChildCount() - idx);
        }
    }
    
    /**
     * A new row gets its title color and value gravity once, then is appended. A reused row may
     * hold another map's entry, so its title, value and image are set again.
     */
    private void makeItemView(LinearLayout llItem, String strName, String strValue, int idx) {
        TextView tvName, tvValue;
        if (llItem == null) {
            llItem = (LinearLayout)getLayoutInflater().inflate(R.layout.contentview_item, null);
            if (llItem == null) return;
            
            tvName = (TextView)llItem.findViewById(R.id.contentview_item_title);
            if (tvName != null) {
                tvName.setTextColor(m_iTitleColor);
                tvName.setText(strName);
            }
            
            tvValue = (TextView)llItem.findViewById(R.id.contentview_item_value);
            if (tvValue != null) {
                tvValue.setGravity(m_emValueGravity);
            }
            
            addView(llItem);
        } else {
            tvValue = (TextView)llItem.findViewById(R.id.contentview_item_value);
        }
        
        if (tvValue != null)
            tvValue.setText(strValue);
        
        ImageView image = (ImageView) llItem.findViewById(R.id.contentview_item_image);
        if (m_images != null)
        	image.setImageResource(m_images[idx % m_images.length]);
        
        // The title is looked up and set again on both paths, including a row that was just
        // inflated.
        tvName = (TextView)llItem.findViewById(R.id.contentview_item_title);
        tvName.setText(strName);
        Paint pTv = new Paint();
        pTv.setTypeface(tvName.getTypeface());
        pTv.setTextSize(tvName.getTextSize());
        
    }
}
