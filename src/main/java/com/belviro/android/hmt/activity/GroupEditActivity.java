/*
 * Edits a group's name or summary. onCreate reads pageType, groupId and the current text from the
 * launching intent and caps the input length by page type. On save, the text and group id go out
 * through CallUtils.sendClient. The static groupEditActivity field exposes the live instance so
 * reviseSuccess or reviseFail can be invoked later, and both post their work to the UI thread. On
 * success, the edited text goes back to the caller as the "content" extra with RESULT_OK.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;

/**
 * 修改群信息页
 */
public class GroupEditActivity extends BaseActivity {
	public static GroupEditActivity groupEditActivity;
	private LinearLayout lyBack;
	private TextView tvTop;
	private TextView tvTopRight;
	private EditText editText;
	private int groupId;
	private ImageView imgTopRight;
	private String hintContent;
//	判断页面是 群名称 还是 群简介
	private String pageType;
	private String etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_edit);
		// Published so code outside this class can reach the showing screen to call reviseSuccess
		// or reviseFail; onDestroy clears it again.
		groupEditActivity = this;

		Intent intent = getIntent();
		pageType = intent.getStringExtra("pageType");
//		获得群id
		groupId = intent.getIntExtra("groupId", 0);
//		显示hint群名称和群简介
		hintContent = intent.getStringExtra("content");
		editText = (EditText) findViewById(R.id.et_content);
		tvTopRight = (TextView) findViewById(R.id.top_tv_right);
		imgTopRight = (ImageView) findViewById(R.id.top_iv_right);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop = (TextView) findViewById(R.id.top_tv);
		// Any other pageType leaves the title unset and the length unlimited, but saving then
		// follows the name branch, including its empty check.
		if("name".equals(pageType)){
			tvTop.setText("群名称");
			InputFilter[] filters = { new InputFilter.LengthFilter(30) };
			editText.setFilters(filters);
		}else if("summary".equals(pageType)){
			tvTop.setText("群简介");
			InputFilter[] filters = { new InputFilter.LengthFilter(120) };
			editText.setFilters(filters);
		}
		
		// The length filter also applies to this text, so a 40-character name passed in is shown
		// as its first 30 characters.
		editText.setText(hintContent);
		
		imgTopRight.setVisibility(View.GONE);
		tvTopRight.setVisibility(View.VISIBLE);
		tvTopRight.setText("保存");
		lyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupEditActivity.this.finish();
			}
		});
		tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改群名称或群简介
                etContent = editText.getText().toString();
                // A summary may be saved empty; only a name is checked. Only an exactly empty
                // string is rejected, so a name of spaces is still sent.
                if("summary".equals(pageType)){
                    CallUtils.sendClient("CustomGroupAction", "modificationGroupBrief",
                            new Class[] { String.class,Integer.class }, new Object[] { etContent,groupId }, GroupEditActivity.this);
                }else{
//                  不允许群名称为空
                    if(etContent.equals("")){
                        Toast.makeText(GroupEditActivity.this, "群名称不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        CallUtils.sendClient("CustomGroupAction", "modificationGroupName",
                                new Class[] { String.class,Integer.class }, new Object[] { etContent,groupId }, GroupEditActivity.this);
                    }
                }
            }
        });
        
//      点击键盘enter键时不做响应
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Consuming the Enter key event blocks the editor action; a null event falls
                // through to false and the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
                    return true;
        		}else{
        			return false;
        		}
            }
        });
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so destroying an older instance after a newer one
		// started does not erase the newer reference.
		if (groupEditActivity == this) {
			groupEditActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 群名称修改成功
	 */
	public void reviseSuccess(String groupBriefs) {
		// Posted to the main thread because setResult and finish touch the activity; the result
		// carries etContent captured at the save click.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("content", etContent);
				setResult(RESULT_OK,intent);
				GroupEditActivity.this.finish();
			}
		});
	}
	
	/**
	 * 群简介修改失败操作
	 * @param reviseFail 失败提示
	 */
	public void reviseFail(final String reviseFail) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GroupEditActivity.this, reviseFail, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
