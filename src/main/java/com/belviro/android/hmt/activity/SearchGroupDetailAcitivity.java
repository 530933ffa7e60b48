/*
 * Shows one group's id, name and brief, all taken from the customGroup extra, and lets the user
 * apply to join it. The add button sends an applyGroup call carrying the group id and shows a
 * progress dialog. reuqestFeedback later shows a message on the UI thread, hides the dialog and
 * closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.hmt.base.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;

public class SearchGroupDetailAcitivity extends BaseActivity {
    private TextView tvTop;
    private ImageView imageView;
    private LinearLayout lyBack;
    private  Button button;
    /**
     * Static handle to the latest instance, set in onCreate and never cleared here.
     */
    public  static SearchGroupDetailAcitivity searchGroupDetailAcitivity;
    private SFProgrssDialog sfProgrssDialog;
    //群号
    private TextView tvGroupId;
    //群名
    private TextView tvGroupName;
    //群简介
    private TextView tvBrief;
    //CustomGroup
    private CustomGroup customGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_detail);
        searchGroupDetailAcitivity=this;
        tvGroupId= (TextView) findViewById(R.id.tv_group_id);
        tvGroupName= (TextView) findViewById(R.id.tv_group_name);
        tvBrief= (TextView) findViewById(R.id.tv_group_brief);
        tvTop= (TextView) findViewById(R.id.top_tv);
        lyBack= (LinearLayout) findViewById(R.id.ly_back);
        button= (Button) findViewById(R.id.bt_add_group);
        imageView= (ImageView) findViewById(R.id.top_iv_right);
        imageView.setVisibility(View.GONE);
        // The extra must be present, because every field below reads from it.
        customGroup= (CustomGroup) getIntent().getSerializableExtra("customGroup");
        // Concatenating with an empty string turns the id into text. Passed as a number, setText
        // would treat it as a string resource id.
        tvGroupId.setText(customGroup.getId()+"");
        tvGroupName.setText(customGroup.getName()+"");
        tvBrief.setText(customGroup.getBrief()+"");
        tvTop.setText("群详情");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the group id as the single Integer-typed argument of applyGroup, then
                // shows the progress dialog.
                CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[] {Integer.class},
                        new Object[] {customGroup.getId()}, SearchGroupDetailAcitivity.this);
                sfProgrssDialog  = SFProgrssDialog.createProgrssDialog(SearchGroupDetailAcitivity.this);
                sfProgrssDialog.showCustomProgrssDialog("");
            }
        });
    }

    /**
     * May be called from any thread. The toast, the dialog dismissal and finish all run on the UI
     * thread, and the screen closes whatever the message says.
     */
    public void reuqestFeedback(final String msg){
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               Toast.makeText(SearchGroupDetailAcitivity.this, msg, Toast.LENGTH_SHORT).show();
               if (sfProgrssDialog  != null) {
                   sfProgrssDialog.hideCustomProgressDialog();
               }
               finish();
           }
       });
    }

}
