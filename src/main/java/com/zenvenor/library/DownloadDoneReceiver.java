/*
 * Handles download-complete broadcasts whose id equals the static enqueue. It asks the static
 * DownloadManager for the file's local URI and opens the package installer on it. Both statics
 * must be set before the broadcast arrives. Other ids, other actions and a missing URI are
 * ignored.
 */
package com.zenvenor.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

// 下载完成广播: SupportClass.download 下的安装包下完后, 调用系统安装
public class DownloadDoneReceiver extends BroadcastReceiver {

	public static DownloadManager dm;
	public static long enqueue;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
			return;
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// Download-complete broadcasts can also come from downloads started elsewhere; this check
		// skips them.
		if (id != enqueue)
			return;

		// 查出下载文件的本地地址
		String localUri = null;
		// The cursor is closed whether or not a row was found.
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
		if (c.moveToFirst()) {
			localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		}
		c.close();
		if (localUri == null)
			return;

		//调用系统安装apk
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
		// A receiver's context is not an activity, so starting an activity from here needs
		// NEW_TASK.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
