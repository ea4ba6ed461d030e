/*
 * Downloads an APK from the URL in the start intent into a folder on external storage and reports
 * progress through one notification. onStartCommand reads the extras, builds the target file, the
 * notification manager and the builder, then starts UpdateThread. That thread creates the folder
 * and file, calls downloadUpdateFile, and passes a completion or failure message to the handler,
 * which rewrites the same notification (id 0) and stops the service. The file fields, builder,
 * manager and pendingIntent are shared state, so onStartCommand must set them before the thread
 * starts.
 */
package cn.talreren.qqmf.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.ui.personcenter.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 该类可以实现下载的后台运行，把下载从界面剥离出来，
 * 这样就可以不必考虑下载的进度阻碍用户使用其他功能
 */
public class DownLoadService extends Service {

	private Intent intent;

	private File updateDir;
	private File updateFile;
	private Notification.Builder builder;
	private String apk_url = null;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;

	// titleId,下载apk管理
	private String titleId;
	/**
	 * Message codes read by the handler; any other code only stops the service.
	 */
	private final int UPDATE_COMPLETED = 1;
	private final int UPDATE_FAIL = 2;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 完成
			case UPDATE_COMPLETED:
				// Points the tap action at the saved file with the APK MIME type so the system
				// installer can open it, replacing the earlier tap target of MainActivity.
				Uri uri = Uri.fromFile(updateFile);

				// 这里不是用于打开和安装的，而是点击了notification之后需要做的事情
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(DownLoadService.this,
						0, installIntent, 0);
				builder.setDefaults(Notification.DEFAULT_SOUND); // 铃声提醒
				System.out.println("下载完成了，点击安装");
				builder.setContentText("下载完成,点击安装。")
						.setContentTitle("亲戚买房").setContentIntent(pendingIntent);
				notification = builder.build();
				// Auto-cancel removes the notification once the user taps it.
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// Reuses id 0, so the progress notification is replaced rather than joined by a
				// second one.
				notificationManager.notify(0, notification);
				// 下载service自己销毁
				stopSelf();
				break;

			case UPDATE_FAIL:
				notification = builder.setContentText("下载失败").build();
				notificationManager.notify(0, notification);
				stopSelf();
				break;

			default:
				stopSelf();
				break;
			}
		}
	};

	/***
	 * 获取存储apk的titleId
	 * 
	 * @param intent
	 */
	@SuppressLint("SdCardPath")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both extras are read without defaults; titleId becomes the file name, so "abc" is saved
		// as abc.apk in the storage folder.
		this.titleId = intent.getStringExtra("titleId");
		this.apk_url = intent.getStringExtra("apk_url");

		// 判断sd卡是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/亲戚买房/");
			updateFile = new File(updateDir.getPath(), titleId + ".apk");
			Log.d("下载更新", updateFile.toString());
		} else {
			// Without mounted external storage there is nowhere to save, so the service stops
			// before any notification or thread is created.
			stopSelf();
			return START_NOT_STICKY;
		}

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 这里通过pendingIntent来跳转到MainActivity
		intent = new Intent(this, MainActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		builder = new Notification.Builder(this).setTicker("开始下载")
				.setSmallIcon(R.mipmap.qqmf_logo)
				.setContentTitle("亲戚买房").setContentText("0%");
		notification = builder.build();
		// Posts the initial 0% notification; later progress and result updates reuse the same id.
		notificationManager.notify(0, notification);

		// 开始下载
		new Thread(new UpdateThread()).start();
		// Not restarted with a null intent after the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class UpdateThread implements Runnable {
		/**
		 * Obtained once when the runnable is built, so this one Message carries whichever result
		 * code run sets.
		 */
		Message message = handler.obtainMessage();

		public void run() {
			System.out.println("下载的现成开启了");
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}

				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				// Only a positive byte count counts as success; a download that writes zero bytes
				// sends no message at all.
				long downloadSize = downloadUpdateFile(apk_url, updateFile);
				if (downloadSize > 0) {
					// 下载成功
					message.what = UPDATE_COMPLETED;
					handler.handleMessage(message);

					System.out.println("下载更新下载数据的大小：" + downloadSize);
					System.out.println("下载更新下载后文件的大小："
							+ updateFile.length());
					System.out.println("下载更新下载后文件的大小："
							+ updateFile.getName());
					System.out.println("下载更新下载后文件的路径："
							+ updateFile.getPath());
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException from creating the file or from downloading ends in the failure
				// notification. This includes a 404 wrapped by downloadUpdateFile.
				message.what = UPDATE_FAIL;
				handler.handleMessage(message);
			}
		}
	}

	/**
	 * 下载新apk文件
	 * 
	 * @param downloadUrl
	 *            下载的路径
	 * @param saveFile
	 *            存储到本地的file对象
	 * @return 返回下载文件的长度
	 * @throws IOException 下载失败（404、连接中断）
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws IOException {
		// downloadCount counts the progress notifications sent so far and sets the threshold for
		// the next one.
		int downloadCount = 0;
		int currentSize = 0;

		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");

			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}

			httpConnection.setConnectTimeout(50000);
			httpConnection.setReadTimeout(50000);
			// This is -1 when the server sends no length; then -1 / 1024 is 0 in integer division,
			// and the KB check below skips every progress update.
			updateTotalSize = httpConnection.getContentLength();

			// Only 404 is rejected here; the catch below wraps this Exception into an IOException.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}

			is = httpConnection.getInputStream();
			// 打开文件流
			fos = new FileOutputStream(saveFile, false);

			byte[] buf = new byte[4096];
			int readsize = 0;

			// 读取数据, 返回的数量代表读取了的字节数量
			while ((readsize = is.read(buf)) > 0) {

				fos.write(buf, 0, readsize);
				fos.flush();
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比每增加1才通知一次
				if (downloadCount == 0
						|| (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {

					downloadCount += 1;

					// 转换为kb
					long updateSize_final = updateTotalSize / 1024;
					long totalSize_final = totalSize / 1024;

					// 总大小未知或不足1KB时无法计算百分比
					if (updateSize_final > 0) {
						builder.setTicker("正在下载")
								.setSmallIcon(R.mipmap.qqmf_logo)
								.setContentTitle("亲戚买房")
								.setContentText(
										100 * totalSize_final / updateSize_final
												+ "%").setContentIntent(
										pendingIntent);
						notification = builder.build();

						notificationManager.notify(0, notification);
					}

				}
			}

			Log.d("下载更新", "下载数据的总大小：" + totalSize);

		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping lets the single IOException catch in UpdateThread handle every failure.
			throw new IOException(e);
		} finally {
			// Runs on both success and failure so the connection and both streams are released;
			// close errors are only logged.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}

			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Bytes actually written, not the length the server reported.
		return totalSize;
	}
}
