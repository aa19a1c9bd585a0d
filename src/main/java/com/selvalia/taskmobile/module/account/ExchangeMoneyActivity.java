/*
 * Lets the user turn part of the balance held in UserInfo (getMyTotleGold) into a withdrawal. A
 * click on the button checks the entered text against a decimal pattern. exchangeConfirm then
 * checks the amount lies between 5 and the balance and asks for confirmation. exchangeMoney sends
 * uId and exchangeNum to SysCons.EXCHANGE_MONEY. On a "100" reply it moves the amount from
 * MyTotleGold to MyFreezeGold in the local UserInfo. Umeng analytics is told of each resume and
 * pause.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExchangeMoneyActivity extends Activity implements View.OnClickListener {
    private ProgressDialog dialog;
    private Button exchangeButton;
    private EditText exchangeMoney;
    private Context mContext;
    /**
     * Read once, when the activity object is built. It picks the exchangeConfirm branch, so a
     * locale change after that has no effect on this screen.
     */
    String language = Locale.getDefault().getLanguage();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangemoney);
        init();
    }

    private void init() {
        this.mContext = this;
        userInfo = UserInfo.getUniqueInstance();
        dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
        exchangeButton = (Button) findViewById(R.id.exchangeButton);
        exchangeButton.setOnClickListener(this);
        exchangeMoney = (EditText) findViewById(R.id.exchangeMoney);
        // Prefilled with the whole balance, with the cursor placed after the last character so the
        // user can edit from the end.
        exchangeMoney.setText(userInfo.getMyTotleGold());
        exchangeMoney.setSelection(exchangeMoney.getText().toString().length());
    }

    /**
     * All four language branches apply the same rule: below 5 or above the current balance shows
     * an error dialog, anything else asks for confirmation. They differ only in the currency sign
     * in the title: "￥" for en and id, "元" for th and every other language. With a balance of
     * "12.5", 3 is refused, while 10 gives a title ending in "10.0￥" under en.
     */
    private void exchangeConfirm(Context mContext, final Float num) {
        if (language.equals("en")) {
            if (num < 5 || num > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12)).setMessage
                        (getString
                                (R.string.activity13)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity14) + num + "￥").setMessage
                        (getString(R.string.activity15)).setPositiveButton("取消", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // String.valueOf on the Float sends whole amounts with a ".0", so 10 goes
                        // out as "10.0".
                        exchangeMoney(String.valueOf(num));
                    }
                }).show();
            }
        } else if (language.equals("id")) {
            if (num < 5 || num > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12)).setMessage
                        (getString
                                (R.string.activity13)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity14) + num + "￥").setMessage
                        (getString(R.string.activity15)).setPositiveButton("取消", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exchangeMoney(String.valueOf(num));
                    }
                }).show();
            }
        } else if (language.equals("th")) {
            if (num < 5 || num > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12)).setMessage
                        (getString
                                (R.string.activity13)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity14) + num + "元").setMessage
                        (getString(R.string.activity15)).setPositiveButton("取消", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exchangeMoney(String.valueOf(num));
                    }
                }).show();
            }
        } else {
            if (num < 5 || num > Float.parseFloat(userInfo.getMyTotleGold())) {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12)).setMessage
                        (getString
                                (R.string.activity13)).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            } else {
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity14) + num + "元").setMessage
                        (getString(R.string.activity15)).setPositiveButton("取消", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("继续兑换",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                exchangeMoney(String.valueOf(num));
                            }
                        }).show();
            }
        }

    }

    public void back(View v) {
        ExchangeMoneyActivity.this.finish();
    }

    /**
     * Shows the blocking dialog, then sends the request. Every reply or failure path below
     * dismisses it.
     */
    public void exchangeMoney(final String exchangeMoney) {
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        com.loopj.android.myhttp.RequestParams params = new RequestParams();

        params.put("uId", userInfo.getuId());
        params.put("exchangeNum", exchangeMoney);
        client.get(SysCons.EXCHANGE_MONEY, params, new AsyncHttpResponseHandler() {
            public void onSuccess(String content) {
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(content, RegisterJSON.class);
                // Success is only the "100" code; any other code gives a generic toast, and the
                // balances stay unchanged.
                if (registerJSON.getRetStatus().getRetCode().equals("100")) {
                    dialog.dismiss();
                    // The new balances are computed in BigDecimal from the stored strings, then
                    // stored back as float text. A balance of "12.5" minus "10.0" becomes "2.5",
                    // and a frozen "0" plus "10.0" becomes "10.0".
                    userInfo.setMyTotleGold(String.valueOf(new BigDecimal(userInfo.getMyTotleGold()).subtract(new
                            BigDecimal(exchangeMoney)).floatValue()));
                    userInfo.setMyFreezeGold(String.valueOf(new BigDecimal(userInfo.getMyFreezeGold()).add(new
                            BigDecimal(exchangeMoney)).floatValue()));
                    // One button closes the dialog and stays on the screen for another exchange.
                    // The other finishes the activity. The input field keeps the old amount in
                    // either case.
                    new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity14)).setMessage
                            (getString(R.string.activity16)).setPositiveButton("继续兑换", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ExchangeMoneyActivity.this.finish();
                        }
                    }).show();

                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.activity17), Toast.LENGTH_LONG).show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure or timeout leaves the local balances untouched and shows the
                // timeout text.
                dialog.dismiss();
                Tools.getToast(mContext,
                        getResources().getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Analytics sessions are paired with lifecycle: resume here, pause in onPause.
        MobclickAgent.onResume(mContext);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchangeButton:
                // The pattern accepts a whole number without a leading zero, or one with exactly
                // one decimal digit. "5", "12", "0.5" and "12.3" match. "0", "05", "1.25" and ""
                // do not, because matches() requires the whole text to fit one alternative.
                String money = "(0\\.\\d{1,1})|([1-9]\\d+\\.\\d{1,1})|([1-9]\\d+)|([1-9])|([1-9]\\.\\d{1,1})";
                Pattern pattern = Pattern.compile(money);
                Matcher matcher = pattern.matcher(exchangeMoney.getText().toString());
                boolean b = matcher.matches();
                if (b) {
                    // The regex has already ruled out signs and extra digits, so the parse sees
                    // only plain decimals. The range check against 5 and the balance happens in
                    // exchangeConfirm.
                    exchangeConfirm(mContext, Float.parseFloat(exchangeMoney.getText().toString()));
                } else {
                    Toast.makeText(mContext, getString(R.string.activity18), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
