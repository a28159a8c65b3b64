/*
 * Builds one labelled row from an inflated content_view layout, set up by the custom XML
 * attributes key, type and param. The integer type decides once, at construction, which child
 * views stay visible. Afterwards, setValue and getValue use the same type to pick a target: the
 * read-only text view for types 0, 2 and 3, and the editable field for every other type. Callers
 * attach the icon and the scan button's listener from outside, and read param as a tag stored with
 * the row.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;

/**
 * 汇总控件
 */
public class ContentView extends RelativeLayout {

    private EditText mEtValue;
    private TextView mTvValue;
    private ImageView mIvArrow, mIvIcon;
    private TextView mTvKey;
    private Button mBtnScan;
    private String param;
    /**
     * Read once from XML and never changed, so the visibility chosen in initView and the routing
     * in setValue and getValue always agree.
     */
    private int type;

    public ContentView(Context context) {
        this(context, null);
    }

    public ContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation has to come first, because initView at the end of this constructor touches the
        // child views found here.
        findView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentView);
        String key = a.getString(R.styleable.ContentView_key);
        // With no such XML attribute, including the null attrs passed by the shorter constructors,
        // type falls back to 0.
        type = a.getInteger(R.styleable.ContentView_type, 0);
        param = a.getString(R.styleable.ContentView_param);
        // Released right after reading, once the values have been copied into locals and fields.
        a.recycle();
        initView(key);
    }

    private void initView(String key) {
        mTvKey.setText(key);
        // Type 0 keeps the text value and the arrow and hides the edit field; type 2 leaves every
        // child as the layout inflated it.
        if (type == 0) {
            mEtValue.setVisibility(View.GONE);
        } else if (type == 1) {
            mTvValue.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
        } else if (type == 2) {

        } else if (type == 3) {
            mEtValue.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
            // Type 3 shows plain text with no arrow and an empty hint.
            mTvValue.setHint("");
        } else if (type == 4) {
            mTvValue.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
            // Type 4 is the edit field plus the scan button; this is the only branch that makes
            // the button visible.
            mBtnScan.setVisibility(VISIBLE);
        }else if(type ==5){
            mTvValue.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
            // Type 5 is the edit field limited to numeric input.
            mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void setIcon(int id) {
        mIvIcon.setImageResource(id);
    }

    public String getParam() {
        return param;
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mBtnScan.setOnClickListener(listener);
    }

    public void setValue(String value) {
        // Example: a row of type 4 or 5 writes into the edit field, so getValue on that row reads
        // the same field back.
        if (type == 0 || type == 2 || type == 3) {
            mTvValue.setText(value);
        } else {
            mEtValue.setText(value);
        }
    }

    public String getValue() {
        if (type == 0 || type == 2 || type == 3) {
            return mTvValue.getText().toString();
        } else {
            return mEtValue.getText().toString();
        }
    }

    public String getKey() {
        // Returns the label as currently shown, which is the key attribute unless other code has
        // changed the text.
        return mTvKey.getText().toString();
    }

    public TextView getTextValueView() {
        // Exposes the read-only value view so callers can attach listeners or set text directly,
        // bypassing setValue.
        return mTvValue;
    }

    /**
     * 找到控件
     *
     * @param context
     */
    private void findView(Context context) {
        // Attaching to this view (third argument true) places the inflated children inside it, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.content_view, this, true);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mEtValue = (EditText) findViewById(R.id.et_value);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvKey = (TextView) findViewById(R.id.tv_display_key);
        mBtnScan = (Button) findViewById(R.id.btn);
    }

}
