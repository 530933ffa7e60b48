/*
 * Lets the user enter a group name and a summary, then submits them as a CustomGroup through
 * CallUtils.sendClient and shows a progress dialog while the request is out. The static
 * createGroupActivity reference lets code outside the activity reach createSunccess, which hides
 * the dialog, shows a toast and finishes the screen. The reference is set in onCreate and cleared
 * in onDestroy. A submission needs a non-empty name; the summary may be empty.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;

public class CreateGroupActivity extends BaseActivity {

    public static CreateGroupActivity createGroupActivity;

    private TextView tvTop;
    private ImageView imgRight;
    private LinearLayout lyBack;
    private EditText edGroupName;
    private EditText edSummary;
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_create);

        createGroupActivity = this;

        edGroupName = (EditText) findViewById(R.id.ed_group_name);
        edSummary = (EditText) findViewById(R.id.ed_group_summary);

        tvTop = (TextView) findViewById(R.id.top_tv);
        imgRight = (ImageView) findViewById(R.id.top_iv_right);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        AdapteScreenUtils.adapteScreen(this, btSubmit, 340, 40);//调整屏幕下面按钮宽高

        //设置文字的长度
        InputFilter[] nameFilters = {new InputFilter.LengthFilter(30)};
        // LengthFilter caps the name at 30 characters and the summary at 120. Typed or pasted text
        // past the cap is cut off, and no message is shown.
        InputFilter[] summaryFilters = {new InputFilter.LengthFilter(120)};
        edGroupName.setFilters(nameFilters);
        edSummary.setFilters(summaryFilters);

        tvTop.setText("创建群");
        imgRight.setVisibility(View.GONE);

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = edGroupName.getText().toString();
                // Only an exactly empty string is refused here; a name made only of spaces passes
                // and is sent.
                if(groupName.equals("")){
                    Toast.makeText(CreateGroupActivity.this,"群名称不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    String summary = edSummary.getText().toString();
                    CustomGroup customGroup = new CustomGroup();
                    customGroup.setName(groupName);
                    customGroup.setBrief(summary);
                    customGroup.setGrouptype("500");
                    // The progress dialog opens only when sendClient returns true; on false no
                    // dialog is created and the form stays as it was.
                    Boolean isConnect = CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{customGroup}, CreateGroupActivity.this);
                    if (isConnect) {
                        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(CreateGroupActivity.this);
                        sfProgrssDialog.showCustomProgrssDialog("");
                    }

                }
            }
        });

        // An editor action from an IME button comes with a null KeyEvent, so it falls through to
        // false and keeps its default handling. Only a key event with code 66 is consumed.
        edSummary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 屏蔽回车键换行
                if(event != null && event.getKeyCode() == 66){
                    return true;
                }
                return false;
            }
        });
    }

    public void createSunccess(){
        // The work runs inside runOnUiThread so the method can be called from any thread, since
        // the dialog, the toast and finish all touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where the submit path never created a dialog, for
                // example after sendClient returned false.
                if(sfProgrssDialog != null){
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                Toast.makeText(CreateGroupActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points at this instance, so destroying an older
        // instance after a newer one has started does not wipe the newer one's reference.
        if (createGroupActivity == this) {
            createGroupActivity = null;
        }
        super.onDestroy();
    }
}
