package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址：点一条选中并返回（"receiptEntityResInfo"），长按删除，下面新增。
 * 传入的 "address" 为商城地区层级，"addressId" 为当前选中的地址；
 * 返回时总带 "isDeleteCurrent"（当前地址是否被删了）
 */
public class ReceiptAddressActivity extends BaseActivity {
    private static final int LIST = 0;
    private static final int ADD = 1;
    private static final int DELETE = 2;
    private static final int SELECT_AREA = 11;
    private String addressId;
    private boolean isDeleteCurrent;
    private boolean selected;
    private String deletingId;
    private String areaLayer;
    private EditText edRecipient;
    private EditText edMobile;
    private EditText edDetail;
    private TextView tvArea;
    private List<ReceiptEntityResInfo> addresses = new ArrayList<>();
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_address);
        addressId = getIntent().getStringExtra("addressId");
        ((TextView) findViewById(R.id.top_tv)).setText("收货地址");
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.bt_add).setOnClickListener(this);
        edRecipient = (EditText) findViewById(R.id.ed_recipient);
        edMobile = (EditText) findViewById(R.id.ed_mobile);
        edDetail = (EditText) findViewById(R.id.ed_detail);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvArea.setOnClickListener(this);
        ListView lvAddress = (ListView) findViewById(R.id.lv_address);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lvAddress.setAdapter(adapter);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("receiptEntityResInfo", addresses.get(position));
                data.putExtra("isDeleteCurrent", isDeleteCurrent);
                setResult(RESULT_OK, data);
                selected = true;
                finish();
            }
        });
        lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deletingId = addresses.get(position).getId();
                RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/address/delete");
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("id", deletingId);
                HttpUtils.getInstance().postEntity(new PostEntity(ReceiptAddressActivity.this, DELETE, MallBaseData.class, params));
                return true;
            }
        });
        getAddresses();
    }

    private void getAddresses() {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/address/list");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", getIntent().getStringExtra("address"));
        HttpUtils.getInstance().postEntity(new PostEntity(this, LIST, ReceiptList.class, params));
    }

    private void addAddress() {
        String recipient = edRecipient.getText().toString().trim();
        String mobile = edMobile.getText().toString().trim();
        String detail = edDetail.getText().toString().trim();
        if (recipient.isEmpty() || mobile.isEmpty() || detail.isEmpty() || areaLayer == null) {
            Toast.makeText(this, "请填写完整的收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(mobile)) {
            Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/address/add");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("recipient", recipient);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("areaLayer", areaLayer);
        params.addBodyParameter("address", tvArea.getText().toString());
        params.addBodyParameter("detailedAddress", detail);
        HttpUtils.getInstance().postEntity(new PostEntity(this, ADD, MallBaseData.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == LIST) {
            addresses.clear();
            rows.clear();
            List<ReceiptEntityResInfo> list = ((ReceiptList) t).getResInfo();
            if (list != null) {
                addresses.addAll(list);
            }
            for (ReceiptEntityResInfo info : addresses) {
                rows.add(info.getRecipient() + "  " + info.getMobile() + "\n" + info.getAddress() + info.getDetailedAddress());
            }
            adapter.notifyDataSetChanged();
            return;
        }
        MallBaseData data = (MallBaseData) t;
        if (data.getState() != 0) {
            Toast.makeText(this, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (status == DELETE && deletingId != null && deletingId.equals(addressId)) {
            isDeleteCurrent = true;
        }
        if (status == ADD) {
            edRecipient.setText("");
            edMobile.setText("");
            edDetail.setText("");
        }
        getAddresses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_AREA && resultCode == RESULT_OK) {
            areaLayer = data.getStringExtra("addressUrl");
            tvArea.setText(data.getStringExtra("lastName"));
        }
    }

    /**
     * 没有选地址就返回时也带上数据：结算页要知道当前地址是否被删了
     */
    @Override
    public void finish() {
        if (!selected) {
            Intent data = new Intent();
            data.putExtra("isDeleteCurrent", isDeleteCurrent);
            setResult(RESULT_CANCELED, data);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_area:
                Intent intent = new Intent(this, MallChangeAddressActivity.class);
                intent.putExtra("fromType", "mall");
                intent.putExtra("needType", "needLast");
                startActivityForResult(intent, SELECT_AREA);
                break;
            case R.id.bt_add:
                addAddress();
                break;
        }
    }

    /**
     * 收货地址列表
     */
    static class ReceiptList extends MallBaseData {
        private List<ReceiptEntityResInfo> resInfo;

        public List<ReceiptEntityResInfo> getResInfo() {
            return resInfo;
        }
    }
}
