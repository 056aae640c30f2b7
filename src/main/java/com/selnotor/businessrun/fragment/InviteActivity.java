/*
 * Invitation screen that shows the current company id and lets the user send a join invitation
 * three ways. All three build the same text from the account's company name, company id and real
 * name. Two buttons pass it to the inherited ShareAction with different type codes, titles and
 * images. The SMS button opens a messaging app with the text already filled in.
 */
package com.selnotor.businessrun.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.umeng.UmengShareActivity;
import com.selnotor.businessrun.util.Data;

public class InviteActivity extends UmengShareActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout weixinset = (LinearLayout) findViewById(R.id.weixinset);// 微信
		weixinset.setOnClickListener(this);
		LinearLayout QQset = (LinearLayout) findViewById(R.id.QQset);// qq
		QQset.setOnClickListener(this);
		LinearLayout noteset = (LinearLayout) findViewById(R.id.noteset);// 短信
		noteset.setOnClickListener(this);
		TextView companyID = (TextView) findViewById(R.id.companyId);// 公司id

		// With no account info, the id field keeps its layout text.
		if (Data.getInstance().getAccount_info() != null) {
			companyID.setText(Data.getInstance().getAccount_info()
					.getM_company_id()
					+ "");// 公司id
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:// 返回
			finish();
			break;
		case R.id.weixinset: {// 微信分享
			// Type code "1", with no title and an empty image; the text ends with the company id
			// and the sender's real name, which the recipient is told to enter when applying.
			ShareAction("1", null,
					"请大家下载【企跑】手机APP,下载地址http://site.example/download.php。安装后点申请加入<"
							+ Data.getInstance().getAccount_info()
									.getM_company_name() + "公司>,然后输入公司帐号 "
							+ Data.getInstance().getAccount_info()
									.getM_company_id()
							+ " - "
							+ Data.getInstance().getAccount_info()
									.getReal_name(), "",
					"http://site.example/download.php");
		}
			break;
		case R.id.QQset: {// qq分享

			// Type code "4", with a title and an image link; the body text is the same as in the
			// first share.
			ShareAction(
					"4",
					"邀请加入企跑",
					"请大家下载【企跑】手机APP,下载地址http://site.example/download.php。安装后点申请加入<"
							+ Data.getInstance().getAccount_info()
									.getM_company_name() + "公司>,然后输入公司帐号 "
							+ Data.getInstance().getAccount_info()
									.getM_company_id()
							+ " - "
							+ Data.getInstance().getAccount_info()
									.getReal_name(),
					"http://site.example/templets/images/donwoionic_09.png",
					"http://site.example/download.php");
		}
			break;
		case R.id.noteset: {// 短信分享
			try {
				// An empty smsto: URI with ACTION_SENDTO leaves the recipient for the user to
				// choose, while sms_body carries the text.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra(
						"sms_body",
						"请大家下载【企跑】手机APP,下载地址http://site.example/download.php。安装后点申请加入<"
								+ Data.getInstance().getAccount_info()
										.getM_company_name()
								+ "公司>,然后输入公司帐号 "
								+ Data.getInstance().getAccount_info()
										.getM_company_id()
								+ " - "
								+ Data.getInstance().getAccount_info()
										.getReal_name());
				// A device with no app for the intent throws here, and the catch ignores it, so
				// the screen stays open without an error.
				startActivity(intent);
			} catch (Exception e) {
				// 短信分享失败
			}

		}
			break;
		default:
			break;
		}
	}
}
