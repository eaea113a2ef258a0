package com.brivarix.feiji;

import android.net.Uri;
import android.os.Environment;

import com.baidu.cloudsdk.social.oauth.a;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.b;

import java.io.File;

public class ShareHelper
{

	MainActivity	activity;
	private String	appId;
	ShareContent	content;
	private ToastShareListener	toastListener;
	private NoOpShareListener	silentListener;

	public ShareHelper(MainActivity context)
	{
		activity = context;
		// appId is fetched once and reused by share().
		appId = a.a(activity).a(com.baidu.cloudsdk.social.a.c.BAIDU);
		com.baidu.cloudsdk.social.share.a_2.a(activity, appId);
		content = new ShareContent();
		toastListener = new ToastShareListener(this);
		silentListener = new NoOpShareListener(this);
	}

	public void share()
	{
		content.a("嘿嘿~！大家回来挑战我~！赢不了我的要请吃饭~！！");
		content.b("http://www.planegame.example/");
		// 初始化分享内容
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			content.a(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ "/planegame/fengxiang.jpg")));
		}
		// 初始化分享内容完成

		com.baidu.cloudsdk.social.share.a_2.a(activity, appId).a(activity.gameView, content, b.DEFAULT,
			toastListener);
	}
}
