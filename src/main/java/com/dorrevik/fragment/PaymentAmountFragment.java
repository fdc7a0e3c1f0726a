/*
 * Collects a payment amount from the user and hands it, with the order details received as
 * fragment arguments, to SdkActivity. onCreateView reads the arguments and builds the view once,
 * keeping both in fields; submitAmount later puts those fields into the launch Intent. The amount
 * is trimmed to two decimals and range-checked, and bad input is reported through showError
 * without leaving the screen. The cancel button and the back key tell the registered pay callback
 * with code 2002 before closing; the title's back button just closes.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup.ColorRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.widget.TitleLayer;

public class PaymentAmountFragment extends BaseFragment implements View.OnClickListener {
    
    private View rootView;
    
    private TitleLayer titleLayer;
    
    private EditText amountInput;
    
    private Button cancelButton;

    private Button submitButton;
    
    /**
     * Set from the arguments, then replaced by each parsed entry in submitAmount, including
     * out-of-range entries that are rejected right after.
     */
    private float money;
    /**
     * This and the following fields are copied from the arguments and forwarded unchanged in the
     * launch Intent.
     */
    private String body;
    private String productName;
    private String transNo;
    private String transExt;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // 解析传入参数
            Bundle bundle = getArguments();
            // Arguments are read only on the first creation, while rootView is null, and
            // getArguments must be non-null then; each key must match what the fragment's creator
            // wrote, including the KEY_PRDUCTNAME spelling.
            money = bundle.getFloat("KEY_MONEY");
            productName = bundle.getString("KEY_PRDUCTNAME");
            body = bundle.getString("KEY_BODY");
            transNo = bundle.getString("KEY_TRANS_NO");
            transExt = bundle.getString("KEY_TRANS_EXT");
            zoneId = bundle.getString("KEY_TRANS_ZONEID");
            zoneName = bundle.getString("KEY_TRANS_ZONENAME");
            roleId = bundle.getString("KEY_TRANS_ROLEID");
            roleName = bundle.getString("KEY_TRANS_ROLENAME");
            
            rootView = inflater.inflate(LayoutRes.dcnPaymentAmount, null);
            // Width is 90% of the shorter screen side; on a 720 x 1280 screen that is (int)(720 *
            // 0.9) = 648 pixels.
            int width = (int) (Math.min(Util.getScreenWidth(activity), Util.getScreenHeight(activity)) * 0.9);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (lp == null) {
                // Used only when the inflated root had no params, which inflating with a null
                // parent normally causes; the height fills the parent.
                lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
            }
            lp.gravity = Gravity.CENTER;
            rootView.setLayoutParams(lp);

            titleLayer = (TitleLayer) rootView.findViewById(IdRes.dcnPayTitleLayer);
            titleLayer.setTitleColor(activity.getResources().getColor(ColorRes.dcnPaymentTitleColor));
            titleLayer.setTitle(StringRes.dcnPaymentAmountTitle);
            // The title's back button only closes: unlike cancel and the back key, it sends no pay
            // callback.
            titleLayer.setBackClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    PaymentAmountFragment.this.close();
                }
            });
            titleLayer.showBackButton();
            
            // 金额
            amountInput = (EditText) rootView.findViewById(IdRes.dcnAmountInput);
            amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The key event is null for soft-keyboard actions. Only an Enter key-down submits.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        PaymentAmountFragment.this.submitAmount();
                        // Returning true marks the Enter key as consumed, so the editor does not
                        // act on it as well.
                        return true;
                    }
                    return false;
                }
            });
            
            cancelButton = (Button) rootView.findViewById(IdRes.dcnCancelButton);
            // Both buttons share this fragment's onClick, which tells them apart by view id.
            cancelButton.setOnClickListener(this);
            
            submitButton = (Button) rootView.findViewById(IdRes.dcnSubmitButton);
            submitButton.setOnClickListener(this);
        }
        
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
    
    private void initViews() {
        int width = (int) (Math.min(Util.getScreenWidth(activity), Util.getScreenHeight(activity)) * 0.9);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
        }
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        titleLayer = (TitleLayer) rootView.findViewById(IdRes.dcnPayTitleLayer);
        titleLayer.setTitleColor(activity.getResources().getColor(ColorRes.dcnPaymentTitleColor));
        titleLayer.setTitle(StringRes.dcnPaymentAmountTitle);
        titleLayer.setBackClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PaymentAmountFragment.this.close();
            }
        });
        titleLayer.showBackButton();
        
        // 金额
        amountInput = (EditText) rootView.findViewById(IdRes.dcnAmountInput);
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    PaymentAmountFragment.this.submitAmount();
                    return true;
                }
                return false;
            }
        });
        
        cancelButton = (Button) rootView.findViewById(IdRes.dcnCancelButton);
        cancelButton.setOnClickListener(this);
        
        submitButton = (Button) rootView.findViewById(IdRes.dcnSubmitButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.dcnCancelButton) {
            // 取消支付
            if (CallbackHolder.payCallbackListener != null) {
                // Code 2002 goes out only when a listener is registered; close runs either way.
                CallbackHolder.payCallbackListener.callback(2002, "取消支付");
            }
            
            close();
        } else if (id == IdRes.dcnSubmitButton) {
            submitAmount();
        }
    }
    
    /**
     * 提交金额
     */
    final void submitAmount() {
        // 获取用户输入的金额
        String moneyStr = amountInput.getText().toString();
        // Empty input and a lone dot are rejected first because Float.valueOf would throw on
        // either.
        if (moneyStr.length() == 0 || ".".equals(moneyStr)) {
            showError(activity.getString(StringRes.dcnInvalidAmount));
            return;
        }
        // Cuts to two decimals without rounding: for 12.345 the dot is at index 2, and 6 - 2 = 4 >
        // 2, so it keeps substring(0, 5) = 12.34; 12.3 gives 4 - 2 = 2 and is left alone.
        if (moneyStr.indexOf(".") != -1 && moneyStr.length() - moneyStr.indexOf(".") > 2) {
            moneyStr = moneyStr.substring(0, moneyStr.indexOf(".") + 3);
        }
        money = Float.valueOf(moneyStr);
        
        // 金额非法，返回
        if (money <= 0 || money >= 100000) {
            // Valid amounts lie strictly between 0 and 100000: 0 and 100000 themselves are
            // rejected, while 0.01 and 99999.99 pass.
            showError(activity.getString(StringRes.dcnInvalidAmount));
            return;
        }
        
        Intent data = new Intent();
        // Extras reuse the same key names as the incoming arguments, plus KEY_POSITION and
        // KEY_THEME set to fixed values.
        data.putExtra("KEY_POSITION", 1);
        data.putExtra("KEY_MONEY", money);
        data.putExtra("KEY_PRDUCTNAME", productName);
        data.putExtra("KEY_BODY", body);
        data.putExtra("KEY_TRANS_NO", transNo);
        data.putExtra("KEY_TRANS_EXT", transExt);
        data.putExtra("KEY_TRANS_ZONEID", zoneId);
        data.putExtra("KEY_TRANS_ZONENAME", zoneName);
        data.putExtra("KEY_TRANS_ROLEID", roleId);
        data.putExtra("KEY_TRANS_ROLENAME", roleName);
        data.putExtra("KEY_THEME", StyleRes.dcnPaymentTheme);
        data.setClass(activity, SdkActivity.class);
        // SdkActivity is started before close, while this fragment still has its activity.
        startActivity(data);
        close();
    }
    
    /**
     * 显示错误提示
     */
    private void showError(String msg) {
        // When Util.showTokenError returns true, no toast is shown for this message; otherwise a
        // long toast appears in the screen centre.
        if (Util.showTokenError(activity, msg)) {
            return;
        }
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    @Override
    public final boolean onBackPressed() {
        // Reports cancellation with code 2002 before the base class handles the back press, so the
        // caller hears of it even when the fragment then closes.
        if (CallbackHolder.payCallbackListener != null) {
            CallbackHolder.payCallbackListener.callback(2002, "取消支付");
        }
        return super.onBackPressed();
    }
}
