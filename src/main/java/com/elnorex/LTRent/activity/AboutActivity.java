/*
 * Shows the about screen. After injecting the views it sets the header, loads a fixed HTML notice
 * into a WebView and writes the installed version name into the title; the back icon closes the
 * screen.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutActivity extends Activity
{
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView  tv;
    @ViewInject(R.id.tv_title)
    TextView  tv_title;
    @ViewInject(R.id.wb)WebView wb;
    /**
     * Inline HTML notice for the WebView. Each paragraph uses an indented first line and justified
     * alignment to suit the Chinese text.
     */
    private String text = "<html><body>" + "<font size='3'>"
    							+ "<p style='text-indent:2em; text-align:justify; text-justify:inter-ideograph;'>本系统由<a style='text-decoration:none; color:blue;' href='http://www.company.example'>Example Motors Ltd.</a>搭建，此版本适合于ANDROID操作系统系列手机，对于在其他操作系统平台使用本软件出现的任何问题，Example Motors Ltd.不承担任何责任。</p>"
    							+ "<p style='text-indent:2em; text-align:justify; text-justify:inter-ideograph;'>本软件的下载，安装和使用完全免费，使用过程中产生的数据流量费用，由运营商收取。</p>"
							+   "</font></body></html>";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewUtils.inject(this);
        tv.setText("关于");
        left.setImageResource(R.drawable.back);
        // With a null base URL and a null history URL, the string itself is rendered as UTF-8 HTML
        // rather than loaded from a file or network address.
        wb.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // The package lookup can throw. The exception is only printed, so the rest of the screen
        // still shows and the title keeps its layout text.
        try {
			tv_title.setText("蓝途共享 for Android V" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags of 0 return the basic PackageInfo for this app's own package, which is enough to
		// read versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
    @OnClick(R.id.iv_left)
	void back(View view) {
		finish();
	}
}
