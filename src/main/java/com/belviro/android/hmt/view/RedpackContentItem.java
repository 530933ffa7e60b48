/*
 * Labelled text-input row used in the red-packet form: a title TextView and an EditText inflated
 * from redpacket_content_item into this layout. The two-argument constructor, which XML inflation
 * uses, also reads tv_title and et_hint from a custom attribute namespace. The other methods set
 * text, hint, input type, filters and watchers after construction.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.util.EmojiFilters;
import com.belviro.beidou.R;

public class RedpackContentItem extends RelativeLayout {

	private TextView tvTitle;
	private EditText etContent;

	private View view;
	
	public RedpackContentItem(Context context) {
		super(context);
		this.initView(context);
	}

	public RedpackContentItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context);
	}

	public RedpackContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		// Attributes missing from the XML come back as null and are passed straight to setText and
		// setHint.
		String title = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "tv_title");
		String hint = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "et_hint");
		tvTitle.setText(title);
		etContent.setHint(hint);
	}
	
	/**
	 * 控件加载
	 * @param context
	 */
	public void initView(Context context) {
		view = View.inflate(context,  R.layout.redpacket_content_item, this);
		this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
		this.etContent = (EditText) view.findViewById(R.id.et_content);
	}
	
	/**
	 * 获取控件内容
	 */
	public String rcGetText() {
		return etContent.getText().toString();
	}
	
	/**
	 * 设置标题
	 * @param string
	 */
	public void setTitle(String string) {
		tvTitle.setText(string);
	}

	/**
	 * 设置hint
	 * @param string
	 */
	public void setHint(String string) {
		etContent.setHint(string);
	}

	/**
	 * 设置输入框文本
	 * @param editgroupAnnouncement
	 */
	public void setEtContent(String editgroupAnnouncement) {
		// Keeps the cursor where it was, clamped to the new length: with the cursor at 10 and a
		// 4-character string, the cursor lands at 4. A null argument throws at length().
		int customCusor = etContent.getSelectionStart();
		int strLength = editgroupAnnouncement.length();
		if (strLength < customCusor) {
			customCusor = strLength;
		}
		etContent.setText(editgroupAnnouncement);
		etContent.setSelection(customCusor);
	}
	
	/**
	 * 设置输入的类型
	 * @param numberDecimal
	 */
	public void setNumInput(int numberDecimal) {
		// The int is an InputType constant or combination and replaces the current input type.
		etContent.setInputType(numberDecimal);
	}
	
	/**
	 * 控件监听
	 * @param tw
	 */
    public void setTextWatcher(TextWatcher tw) {
    	// Watchers accumulate; each call adds another rather than replacing the last.
    	etContent.addTextChangedListener(tw);
	}
	
	/**
	 * 控件最多字符设置
	 * @param maxNum
	 */
	public void setMaxText(int maxNum) {
		InputFilter emojiFilter = EmojiFilters.getFilters(this.getContext());

		// Replaces any filters set earlier with this length limit plus the emoji filter; the
		// length limit is checked first.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxNum), emojiFilter};
		etContent.setFilters(filters); // 实例化对象添加过滤器、增加 emoji 过滤
	}
	
	/**
	 * 设置单行
	 */
	public void setSignLine() {
		etContent.setSingleLine();
	}

}
