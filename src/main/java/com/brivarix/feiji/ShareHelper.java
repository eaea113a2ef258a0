/*
 * Sets up the social share SDK for the activity. On share(), it fills in a fixed message and link,
 * adds an image file from external storage when that is mounted, and shows the share menu over the
 * game view with toast feedback.
 */
package com.brivarix.feiji;

import android.net.Uri;
import android.os.Environment;

import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.oauth.AuthManager;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.ShareStyle;
import com.baidu.cloudsdk.social.share.SocialShare;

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
		// Fetches the client id for the sharing platform and registers the SDK singleton with it
		// before any share.
		appId = AuthManager.getInstance(activity).getClientId(ShareItem.BAIDU);
		SocialShare.getInstance(activity, appId);
		content = new ShareContent();
		toastListener = new ToastShareListener(this);
		// Built alongside toastListener, though share() reports only to toastListener.
		silentListener = new NoOpShareListener(this);
	}

	public void share()
	{
		content.setContent("嘿嘿~！大家回来挑战我~！赢不了我的要请吃饭~！！");
		content.setLinkUrl("http://www.planegame.example/");
		// 初始化分享内容
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The image is set only while storage is mounted; otherwise this call sets none.
			content.setImageUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
				+ "/planegame/fengxiang.jpg")));
		}
		// 初始化分享内容完成

		SocialShare.getInstance(activity, appId).show(activity.gameView, content, ShareStyle.DEFAULT,
			toastListener);
	}
}
