/*
 * Shows the outcome of opening a single red packet and lets the user leave, view records, view
 * details or try again. `onCreate` loads the layout, finds the views, attaches this activity as
 * the click listener, and then fills the screen from the launching intent. `initData` reads the
 * packet and a success flag from the intent. It shows either the success panel with the amount, or
 * the failure panel with a message chosen from the result enum, and it titles the screen by packet
 * type. `onClick` then forwards the stored packet, type and result to the next screen.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.beidou.R;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.hmt.domain.RedPackets;

public class SingleRedRecordActivity extends Activity implements View.OnClickListener{

    private LinearLayout ly_back;
    private TextView red_type;
    private TextView totalMoney;
    private TextView myPacket;
    private RelativeLayout rl_succcess;
    private RelativeLayout rl_failure;
    private TextView continue_open;
    private TextView red_detail_failure;
    private TextView red_detail_success;
    /**
     * Set only on the failure path in `initData`, as the name of an `EnumRedPacektsResult`
     * constant, and forwarded unchanged by the failure detail button.
     */
    private String result;
    private EnumPacketsType pageType;
    private RedPackets redPackets;
    private int redPapperId;
    private TextView answerIsfalse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before listeners are attached and before `initData` writes text and
        // visibility into them, so these three calls keep this order.
        setContentView(R.layout.activity_receieve_fun_red);
        initViews();
        initListners();
        initData();
    }


    private void initViews() {

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        red_type = (TextView) findViewById(R.id.top_tv);
        myPacket = (TextView) findViewById(R.id.top_iv_right);
        rl_succcess = (RelativeLayout) findViewById(R.id.rl_success);
        totalMoney = (TextView) findViewById(R.id.text_money_count);

        rl_failure = (RelativeLayout) findViewById(R.id.rl_failure);
        continue_open = (TextView) findViewById(R.id.continue_open);
        red_detail_success = (TextView) findViewById(R.id.red_detail_success);
        red_detail_failure = (TextView) findViewById(R.id.red_detail_failure);
        answerIsfalse = (TextView) findViewById(R.id.answerIsfalse);
    }

    private void initListners() {

        ly_back.setOnClickListener(this);
        myPacket.setOnClickListener(this);
        continue_open.setOnClickListener(this);
        red_detail_success.setOnClickListener(this);
        red_detail_failure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case  R.id.ly_back:
                finish();
                break;

            //查看详细
            case  R.id.top_iv_right:

                Intent intent = new Intent(this,WelfareRecord.class);
                startActivity(intent);
                break;

            //红包详情
            case  R.id.red_detail_success:

                // The success path always reports `SUCCESS` and finishes this screen, so going
                // back from the detail screen skips this result page.
                Intent detailIntent2 = new Intent(this,ReceieveRedPapperActivity.class);
                detailIntent2.putExtra("result", EnumRedPacektsResult.SUCCESS.name());
                detailIntent2.putExtra("redPackets",redPackets);
                startActivity(detailIntent2);
                finish();
                break;

            //继续抢红包
            case  R.id.continue_open:
                //跳转到抢红包的时候都是一条红包数据
                Intent openIntent = new Intent(this,OpenRedpacketActivity.class);
                // The type travels as its enum constant name. The packet goes under the key
                // "redPacket", unlike the "redPackets" key the detail screen receives.
                openIntent.putExtra("pageType",pageType.name());
                openIntent.putExtra("redPacket",redPackets);
                startActivity(openIntent);
                finish();
                break;
            //抢红包失败查看红包详情
            case  R.id.red_detail_failure:
                // Forwards the failure reason stored by `initData`. This branch does not finish,
                // so back returns to this result page.
                Intent detailIntent = new Intent(this,ReceieveRedPapperActivity.class);
                detailIntent.putExtra("result", result);
                detailIntent.putExtra("redPackets",redPackets);
                startActivity(detailIntent);
                break;


        }
    }


    private void initData() {

        Intent intent = getIntent();
        // A missing flag defaults to false and leads into the failure branch.
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        // The launching intent must carry the packet, because its type and id are read from it at
        // once.
        redPackets = (RedPackets) intent.getSerializableExtra("redPackets");
        pageType = redPackets.getPackettype();
        redPapperId = redPackets.getId();

        if (isSuccess) {

            rl_succcess.setVisibility(View.VISIBLE);
            rl_failure.setVisibility(View.GONE);
            // Without a "money" extra this shows zero. The value is printed through `Double`'s
            // string form plus the yuan suffix, so 1.5 becomes "1.5元" and 2 becomes "2.0元".
            Double money = intent.getDoubleExtra("money", 0);
            totalMoney.setText(money+"元");

        } else {

            result = intent.getStringExtra("result");

            rl_succcess.setVisibility(View.GONE);
            rl_failure.setVisibility(View.VISIBLE);

            // `valueOf` needs the exact name of a constant. A missing result string or a name that
            // matches no constant throws instead of reaching the checks below.
            EnumRedPacektsResult enumRedPacektsResult = EnumRedPacektsResult.valueOf(result);

            // Only a wrong answer keeps the retry button visible. The received, timed-out and
            // all-taken results hide it. Any other constant leaves the message and the button as
            // the layout defines them.
            if (enumRedPacektsResult==EnumRedPacektsResult.PACKETS_HAS_RECEIVED) {
                // 表示红包已经领取过
                continue_open.setVisibility(View.GONE);
                answerIsfalse.setText("红包已经领过了");

            } else if (enumRedPacektsResult==EnumRedPacektsResult.PACKETS_HAS_TIMEOUT) {
                // 表示红包已过期
                continue_open.setVisibility(View.GONE);
                answerIsfalse.setText("红包已经过期了");

            } else if (enumRedPacektsResult==EnumRedPacektsResult.ANSWER_NOT_RIGHT) {
                // 答案不正确
                continue_open.setVisibility(View.VISIBLE);
                answerIsfalse.setText("答案不正确！您可以");

            } else if (enumRedPacektsResult==EnumRedPacektsResult.PACKETS_HAS_OVER) {
                //已经领完了
                continue_open.setVisibility(View.GONE);
                answerIsfalse.setText("红包已经领完了，您来晚了一步");
            }
        }

        // The password packet type gets its own title, and every other type falls back to the fun
        // packet title.
        if (pageType.equals(EnumPacketsType.RED_PACKETS_PASSWORD)) {
            red_type.setText("口令红包");
        }else {
            red_type.setText("趣味红包");
        }
    }



}
