/*
 * Static helpers for storage paths and device actions: directory strings built from FileIntents'
 * root path, a version-code lookup for an installed package, shortening of XML chat messages,
 * uninstall and explicit-component launches, and a one-time agreement dialog. The device actions
 * go through BaseApplication.instance's application context, so that instance must exist before
 * they are called. The agreement dialog keeps its state in DataUtil under the key app.protocal.
 */
package app.file.task;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.zhaisoft.lib.wechat.helper.DataUtil;

import java.util.ArrayList;

import app.media.util.FileIntents;

public class PathConstants
{
	/**
	 * These strings are fixed when the class loads, using the root path FileIntents reports at
	 * that moment.
	 */
	public static final String BASE_DIR = FileIntents.getRootPath() + "/wechathelper";
	public static final String APPS_DIR = BASE_DIR + "/apps";
	public static final String WEIXIN_DIR = FileIntents.getRootPath() + "/tencent/MicroMsg/WeiXin";
	public static final String DOWNLOAD_DIR = FileIntents.getRootPath() + "/tencent/MicroMsg/Download";
	public static final String DOWNLOAD_BACKUP_DIR = FileIntents.getRootPath() + "/tencent/MicroMsg/Download";

	public static int getVersionCode(String packageName)
	{
		PackageManager packageManager = BaseApplication.instance.getApplicationContext().getPackageManager();
		ArrayList<PackageInfo> packageInfos = new ArrayList<>();
		// Scans every installed package for an exact name match and returns the first match's
		// versionCode, or 0 when no package matches.
		for (PackageInfo packageInfo : packageManager.getInstalledPackages(0))
		{
			if (packageInfo.packageName.equals(packageName)) {
				return packageInfo.versionCode;
			}
		}
		return 0;
	}

	// XML messages are reduced to a short label or their title
	public static String sanitizeMessage(String message)
	{
		if (message == null) {
			return "";
		}
		if (message.contains("<?xml version="))
		{
			if (message.contains("img aeskey"))
			{
				message = "【微信表情】";
			}
			else if (message.contains("<title>"))
			{
				// Cuts from the start of <title> to the start of </title>, then drops the seven
				// characters of <title> itself; for example <title>Hi</title> yields Hi, which is
				// shown as 富文本：Hi.
				String title = message.substring(message.indexOf("<title>"), message.indexOf("</title>")).substring(7);
				message = "富文本：" + title;
			}
			else
			{
				// XML that is neither a sticker nor titled becomes an empty string; text without
				// the XML header passes through unchanged.
				message = "";
			}
		}
		return message;
	}

	public static void uninstallPackage(String packageName)
			throws Exception
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DELETE");
		// Starting an activity from the application context rather than from an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("package:" + packageName));
		BaseApplication.instance.getApplicationContext().startActivity(intent);
	}

	public static void showAgreementDialog(Context context) {
		// The dialog shows only while the stored key differs from 0; either button writes 0, so
		// after one press it will not appear again unless the key changes.
		if (DataUtil.getKey("app.protocal").equals("0")) return;

		AlertDialog dialog;
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
		WebView webView = (WebView)v.findViewById(R.id.webview);
		Button button_agree = (Button)v.findViewById(R.id.button_agree);
		TextView button_notagree = v.findViewById(R.id.button_notagree);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		AlertDialog.Builder builder;
		// 获取当前API版本等级
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentapiVersion >= 23) {
			builder = new AlertDialog.Builder(new ContextThemeWrapper(context, null));
		} else {
			builder = new AlertDialog.Builder(context);
		}

		webView.getSettings().setBuiltInZoomControls(false);// 设置是否显示缩放控件
		webView.setVerticalScrollBarEnabled(true);// 是否纵向滚动条
		webView.setHorizontalScrollBarEnabled(false); // 是否横向滚动条
		webView.loadUrl("https://api.helper.example/h5/home_page_prompt.html");

		builder.setView(v);
		dialog = builder.create();
		dialog.show();

		button_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				DataUtil.saveKey("app.protocal","0");
			}
		});

		// Declining is handled the same as agreeing: the dialog closes and the key is set to 0.
		button_notagree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				DataUtil.saveKey("app.protocal","0");
			}
		});
	}

	public static void startComponent(String packageName, String componentPackageName) throws Exception {
		// Builds an explicit intent from a package name and a class name inside that package.
		ComponentName componentName = new ComponentName(packageName, componentPackageName);
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.instance.getApplicationContext().startActivity(intent);
	}


}
