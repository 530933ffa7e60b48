/*
 * Shows stored phone numbers in a grid and calls the chosen one after a confirmation dialog. The
 * numbers come from NumberDao, and three default entries are stored when the table is empty. A
 * sentinel "add" entry is always appended as the last grid item. Tapping it opens a dialog that
 * saves a new name and number and reloads the grid. The number to call is kept in a field, so
 * callNumber can use it right after confirmation or later from onRequestPermissionsResult once
 * CALL_PHONE is granted.
 */
package com.belviro.android.beidou.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belviro.android.beidou.adapter.GridviewAdapter;
import com.belviro.android.beidou.db.NumberDao;
import com.belviro.android.beidou.db.NumberInfo;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 北斗第一紧急电话
 */
public class EmergencyCallFragment extends BaseFragment implements View.OnClickListener{

    @Bind(R.id.gridview)
    GridView mGridview;
    private GridviewAdapter mGridviewAdapter;
    /**
     * Mirrors the adapter's data, including the trailing "add" sentinel. The click listener reads
     * this field at click time, so it must be replaced together with every setData call.
     */
    private List<NumberInfo> numbers = new ArrayList<NumberInfo>();
    private NumberDao mNumberDao;
    /**
     * Set when a grid item is tapped and read by callNumber, including when callNumber runs from
     * onRequestPermissionsResult.
     */
    private String number;
    /**
     * Request code for the phone permission. It must equal the 1 passed to
     * RequestPermissionUtils.hasPermission in the call dialog.
     */
    private static final int CALL_PHONE=1;
    /**
     * Kept as a field so the Ok and Cancel handlers, which are created before the dialog exists,
     * can dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected int setLayout() {
        return R.layout.fragment_jinji;
    }

    @Override
    public void initview() {
        mGridviewAdapter = new GridviewAdapter(activity);
        mGridview.setAdapter(mGridviewAdapter);
        mNumberDao = new NumberDao(activity);
        numbers.clear();
        numbers = mNumberDao.queryAll();
        // Seeds three default entries only when nothing is stored yet, each with its name equal to
        // its number. Later launches find rows and skip this step.
        if (numbers.size() ==0) {
            mNumberDao.add("110", "110");
            mNumberDao.add("119", "119");
            mNumberDao.add("120", "120");
        }
        // Reloads after seeding so the grid shows the stored rows, then appends the sentinel,
        // which is never saved to the database.
        numbers = mNumberDao.queryAll();
        numbers.add(new NumberInfo("add", "add"));
        mGridviewAdapter.setData(numbers);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With three stored numbers plus the sentinel, size is 4. Positions 0 to 2 open
                // the call dialog and position 3 opens the add dialog.
                if (position != numbers.size() - 1) {
                    TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                    // The dialog title comes from the visible text of the tapped cell, while the
                    // number comes from the list entry at the same position.
                    final String name = tv_number.getText().toString();
                    number = numbers.get(position).getNubmer();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setTitle(name);
                    builder.setMessage(number);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Without the permission nothing is dialled here. The call is placed
                            // only if onRequestPermissionsResult later reports a grant for request
                            // code 1.
                            boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE, 1);
                            if (hasPermission) {
                                callNumber();
                            } else {
                                return;
                            }

                        }
                    });
                    builder.show();
                } else {
                    showaddDialog();
                }
            }
        });
    }
    /**
     * Uses ACTION_CALL, which dials at once without a confirm screen and therefore needs the
     * CALL_PHONE permission.
     */
    private void callNumber() {

        Intent intent=  new Intent();
        intent .setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+ number));
        startActivity(intent);
    }


    private void showaddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.home_add_dialog, null);
        final EditText mName = (EditText) view.findViewById(R.id.dialog_et_name);
        final EditText mNumber = (EditText) view.findViewById(R.id.dialog_et_number);
        Button mOk = (Button) view.findViewById(R.id.dialog_ok);
        Button mCancel = (Button) view.findViewById(R.id.dialog_cancel);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = mName.getText().toString().trim();
                // This local number shadows the field, so adding an entry does not change which
                // number a pending call will dial.
                String number = mNumber.getText().toString().trim();
                // Both inputs are trimmed first, so whitespace-only input counts as empty. The
                // name is checked before the number, and only the first failure is shown.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(number)) {
                    Toast.makeText(activity, "号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    mNumberDao.add(name, number);
                    // Reloads from the database and appends the sentinel again, so the new entry
                    // appears just before the add cell.
                    numbers = mNumberDao.queryAll();
                    numbers.add(new NumberInfo("add", "add"));
                    mGridviewAdapter.setData(numbers);
                    mDialog.dismiss();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setView(view);
        mDialog = builder.create();
        // Taps outside the dialog do not dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only CALL_PHONE. A grant places the call to the number held in the field.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case CALL_PHONE:
                // an interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    callNumber();
                }
                break;
            default:break;
        }
    }
}
