package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.beidou.R;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 富文本编辑：编辑RichEditEntity带来的HTML，点"完成"后把编辑好的HTML以"tree"返回给调用者
 */
public class RichEditActivity extends Activity implements View.OnClickListener, RichEditor.OnShouldUnAbleStateListener {

    private RichEditor mRichEditor;

    public static void startActivity111(Activity activity, RichEditEntity richEditEntity) {
        Intent intent = new Intent(activity, RichEditActivity.class);
        intent.putExtra("richEditEntity", richEditEntity);
        activity.startActivityForResult(intent, richEditEntity.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rich_edit);
        RichEditEntity richEditEntity = (RichEditEntity) getIntent().getSerializableExtra("richEditEntity");
        mRichEditor = (RichEditor) findViewById(R.id.rich_editor);
        TextView title = (TextView) findViewById(R.id.tv_rich_title);
        if (richEditEntity != null) {
            title.setText(richEditEntity.getTitle());
            findViewById(R.id.rl_rich_title).setBackgroundResource(richEditEntity.getTitleColor());
            mRichEditor.setHtml(richEditEntity.getHtml());
        }
        mRichEditor.setOnShouldUnAbleStateListener(this);
        findViewById(R.id.iv_rich_back).setOnClickListener(this);
        findViewById(R.id.tv_rich_release).setOnClickListener(this);
        mRichEditor.focusEditor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rich_back:
                finish();
                break;
            case R.id.tv_rich_release:
                mRichEditor.getNewHtml();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShouldUnAbleListener(String text) {
        Intent data = new Intent();
        data.putExtra("tree", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
