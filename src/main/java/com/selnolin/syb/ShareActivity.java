/*
 * Opens a sharing dialog for one host. Every entry row shares a single listener that calls
 * showShare, so no row picks a platform on its own. showShare starts ShareSDK, then fills an
 * OnekeyShare with the host's name and page link, both read from Params.Temp_SiYiData.
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享司仪：SiYiDetailActivity 打开，不带参数；司仪取自 Params.Temp_SiYiData（详情页加载完成时写入）。
 * 每个分享入口都经 OnekeyShare 分享司仪主页链接。
 */
public class ShareActivity extends P_Base_Activity {

	private LinearLayout lay_wxhaoyou;
	private LinearLayout lay_wxquan;
	private LinearLayout lay_qqZone;
	private LinearLayout lay_xlwb;
	private LinearLayout lay_txwb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		changeTitle(getString(R.string.share));

		lay_wxhaoyou = (LinearLayout) findViewById(R.id.lay_wxhaoyou);
		lay_wxquan = (LinearLayout) findViewById(R.id.lay_wxquan);
		lay_qqZone = (LinearLayout) findViewById(R.id.lay_qqZone);
		lay_xlwb = (LinearLayout) findViewById(R.id.lay_xlwb);
		lay_txwb = (LinearLayout) findViewById(R.id.lay_txwb);

		// One listener for all five rows, so each row opens the same OnekeyShare dialog.
		View.OnClickListener shareListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		};
		lay_wxhaoyou.setOnClickListener(shareListener);
		lay_wxquan.setOnClickListener(shareListener);
		lay_qqZone.setOnClickListener(shareListener);
		lay_xlwb.setOnClickListener(shareListener);
		lay_txwb.setOnClickListener(shareListener);
	}

	private void showShare() {
		// Initialised on every tap, before the OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Params.Temp_SiYiData must already hold the host's data; for example an id of 12 gives
		// Img_Path + "siyi.html?id=12".
		String url = HttpIp.Img_Path + "siyi.html?id=" + Params.Temp_SiYiData.getData().getId();
		String title = "司仪：" + Params.Temp_SiYiData.getData().getName();
		oks.setTitle(title);
		// The same link is used as title link, content link and site link.
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("司仪主持婚礼很给力，有需要司仪的朋友尽请关注司仪宝，我们为您提供全方位的服务。");
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}
}
