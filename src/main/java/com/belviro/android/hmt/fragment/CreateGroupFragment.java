/*
 * Lets the user create a custom group. The view is inflated once and cached. Each press of the
 * submit button packs the name and summary fields into a CustomGroup and sends it as a creatGroup
 * call, with the key from getTicketKey.
 */
package com.belviro.android.hmt.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.tools.Client;

public class CreateGroupFragment extends BaseFragment {

    private EditText edGroupName;
    private EditText edSummary;
    private Button btSubmit;
    private View view;
    @Override
    public View initViews() {
        if(view!=null){
            return view;
        }
        view = View.inflate(mActivity, R.layout.fragment_group_create, null);
        edGroupName = (EditText) view.findViewById(R.id.ed_group_name);
        edSummary = (EditText) view.findViewById(R.id.ed_group_summary);
        btSubmit = (Button) view.findViewById(R.id.bt_submit);
        // Resizes the submit button through AdapteScreenUtils with the values 340 and 40.
        AdapteScreenUtils.adapteScreen(mActivity, btSubmit, 340, 40);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is sent as typed, empty included; each press sends a new call, and no
                // reply is read here.
                String groupName = edGroupName.getText().toString();
                String summary = edSummary.getText().toString();
                CustomGroup group = new CustomGroup();
                group.setName(groupName);
                group.setBrief(summary);
                Call call = new Call(EnumClient.ANDRIOD, "CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group}, MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(call, false);
            }
        });
        return view;
    }
}
