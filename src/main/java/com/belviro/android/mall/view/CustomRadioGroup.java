package com.belviro.android.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 结算页的支付方式单选组：每种支付方式一个按钮，选中后回调它的 type
 * （1 支付宝、2 货到付款、3 微信）
 */
public class CustomRadioGroup extends LinearLayout {
    private CheckedChangeListener checkedChangeListener;

    public interface CheckedChangeListener {
        void onCheck(int payModeType);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void addCusRadioBtn(Context context, final int type) {
        RadioButton button = new RadioButton(context);
        button.setTag(type);
        button.setText(getPayName(type));
        button.setTextSize(12);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(type);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheck(type);
                }
            }
        });
        addView(button);
    }

    /**
     * 选中 type 对应的按钮，其余取消
     */
    public void setCheck(int type) {
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton button = (RadioButton) getChildAt(i);
            button.setChecked(Integer.valueOf(type).equals(button.getTag()));
        }
    }

    private String getPayName(int type) {
        switch (type) {
            case 1:
                return "支付宝";
            case 3:
                return "微信支付";
            default:
                return "货到付款";
        }
    }
}
