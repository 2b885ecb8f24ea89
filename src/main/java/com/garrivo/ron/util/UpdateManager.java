/*
 * Self-update flow. checkUpdate fetches a JSON array of channel entries on a worker thread, picks
 * the entry for the given platform and compares its version with the installed one. If it is
 * newer, the main thread shows a notice whose update button opens a progress dialog, downloads the
 * APK on another worker, then launches the package installer. Worker threads touch the UI only
 * through mHandler, which posts to the main looper, and they share the cancel flag with the dialog
 * buttons. A forced update leaves no way on except updating or leaving the game.
 */
package com.garrivo.ron.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrivo.ron.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 游戏自更新：按后台接口返回的渠道版本检查、下载并安装新版本
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * One shared instance. getInstance overwrites mContext on every call, so dialogs, toasts and
	 * the download directory use whichever context asked last.
	 */
	private static UpdateManager mInstance;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Set by the cancel button on the main thread and by the download thread on I/O errors, and
	 * read by both. volatile lets each side see the other's writes without locking.
	 */
	private volatile boolean mCancelUpdate;

	public static synchronized UpdateManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateManager();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	/**
	 * 在后台线程读取更新接口，在UI线程显示结果
	 */
	public void checkUpdate(final String platform, final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The \A delimiter matches only at the start of input, so next() returns the
					// whole body as one token. An empty body gives "", which JSONArray rejects,
					// and the catch below logs it.
					Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
					String answer = scanner.hasNext() ? scanner.next() : "";
					scanner.close();
					final UpdateInfoVO info = findChannel(answer, platform);
					// A missing channel entry and a version that is not newer both end in the same
					// no-update toast.
					final boolean newer = info != null && isNewer(info.version, GameInfo.getAppVersion());
					mHandler.post(new Runnable() {
						public void run() {
							if (newer) {
								showNoticeDialog(info);
							} else {
								Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					// Network, JSON and version-parse errors all land here and are only logged;
					// the user sees nothing, not even the no-update toast.
					Log.e(TAG, "checkUpdate failed: " + url, e);
				}
			}
		}).start();
	}

	/**
	 * Only the first entry whose channel equals platform is used. version is required, since
	 * getString throws when it is absent, while the other fields fall back to empty strings
	 * through optString.
	 */
	private static UpdateInfoVO findChannel(String answer, String platform) throws Exception {
		JSONArray array = new JSONArray(answer);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (item.optString("channel").equals(platform)) {
				UpdateInfoVO info = new UpdateInfoVO();
				info.channel = platform;
				info.version = item.getString("version");
				info.log = item.optString("log");
				info.forceUpdate = item.optString("forceUpdate");
				info.url = item.optString("url");
				return info;
			}
		}
		return null;
	}

	/**
	 * 逐段比较以点分隔的版本号，缺少的段按0计
	 */
	static boolean isNewer(String remote, String local) {
		// Segments compare as integers, not as text. Remote 1.2.10 against local 1.2.9 returns
		// true at the third segment (10 > 9), and 1.2 against 1.2.0 returns false because no
		// segment differs. A non-numeric segment such as 2b throws NumberFormatException.
		String[] r = remote.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? Integer.parseInt(r[i]) : 0;
			int b = i < l.length ? Integer.parseInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private void showNoticeDialog(final UpdateInfoVO info) {
		// Only the exact values "1" or "true" make the update forced; any other value leaves it
		// optional with a later button.
		final boolean force = "1".equals(info.forceUpdate) || "true".equals(info.forceUpdate);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(mContext.getString(R.string.soft_update_info) + "\n" + info.log)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(info, force);
					}
				});
		if (force) {
			// 强制更新不能推迟，取消即退出游戏
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					showExitDialog();
				}
			});
		} else {
			builder.setNegativeButton(R.string.soft_update_later, null);
		}
		builder.show();
	}

	private void showDownloadDialog(final UpdateInfoVO info, final boolean force) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		// The dialog is not cancelable, so back cannot close it. The cancel button is the only way
		// to stop, and it just raises the flag that the download loop polls.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCancelUpdate = true;
						if (force) {
							showExitDialog();
						}
					}
				}).show();
		// Reset after the dialog shows and before the worker starts, so a flag left true by an
		// earlier cancelled or failed download does not stop this one at once.
		mCancelUpdate = false;
		new Thread(new Runnable() {
			public void run() {
				// Fixed file name in the app's external files directory, so each download
				// overwrites the previous one.
				final File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int count = 0;
					int read;
					// The flag is checked before each read, so a cancel takes effect at the next
					// 4096-byte chunk; the partial file stays on disk.
					while (!mCancelUpdate && (read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
						count += read;
						// Multiplying by 100L keeps the product in long, so large files cannot
						// overflow int: 2,500,000 of 5,000,000 bytes gives 50. Without a
						// Content-Length, getContentLength returns -1 and the bar stays at 0.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
					in.close();
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "download failed: " + info.url, e);
					// Marking the download as cancelled makes the step below skip installing the
					// incomplete file.
					mCancelUpdate = true;
				}
				// Runs after success, cancel and failure alike, so the dialog is always dismissed
				// on the main thread; only a download that ran to the end without a cancel reaches
				// installApk.
				mHandler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
						if (!mCancelUpdate) {
							installApk(apk);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Not cancelable and with only an exit button, so once this dialog is shown the game cannot go
	 * on.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.soft_update_cancel_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.soft_update_exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}).show();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// startActivity from a non-Activity context requires NEW_TASK, and mContext may be such a
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
