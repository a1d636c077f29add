package com.dornebex.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton that copies this app's logcat lines tagged SHTest into a daily file and installs the
 * crash handler.
 */
public class LogcatHelper {

	private static LogcatHelper INSTANCE = null;
	private static String PATH_LOGCAT;
	private File file;
	private LogDumper mLogDumper = null;
	private int mPId;

	/**
	 * 初始化目录
	 */
	public void init(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 优先保存到SD卡中
			PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SHLog";
		} else {// 如果SD卡不存在或无法使用，则保存到应用内部目录
			PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "SHLog";
		}
		file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取LogCatHelper实例
	 */
	public static LogcatHelper getInstance(Context context) {
		// The context of the first call picks the log directory. Contexts passed later are
		// ignored.
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}

	private LogcatHelper(Context context) {
		init(context);
		// 获取当前程序的进程 ID
		mPId = android.os.Process.myPid();
	}

	/**
	 * 开始log收集
	 */
	public void start() {
		// LogDumper is a Thread, so calling start twice without stop in between throws
		// IllegalThreadStateException.
		if (mLogDumper == null)
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
		mLogDumper.start();
	}

	/**
	 * 停止log收集
	 */
	public void stop() {
		// stopLogs only sets a flag. The reader loop sees it after the next logcat line arrives.
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}

	/**
	 * 以"yyyy-MM-dd"的格式获取日期字符串
	 */
	public String getFileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(new Date(System.currentTimeMillis()));
		return date;
	}

	/**
	 * 把异常日志保存到日志文件中
	 */
	private void logMessage(File file) {

		// Chains the current default handler. Each new LogDumper adds another link, so start after
		// stop writes each crash once per link.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this, file,handler));
	}

	/**
	 * 把log写入文件
	 */
	public static void setAppendFile(String data, File file) {
		PrintWriter cfgWriter = null;

		try {
			// Append mode, opened and closed on every call so each entry is flushed at once.
			cfgWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			cfgWriter.println(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cfgWriter != null) {
				cfgWriter.close();
			}
		}

	}


	private class LogDumper extends Thread {
		private Process process;
		private BufferedReader reader = null;
		private boolean running = true;
		String command = null;
		private FileOutputStream outputStream = null;
		private String logTag = "SHTest";
		private File logFile;

		public LogDumper(String pid, String dir) {

			// File name follows "log-yyyy-MM-dd.log". Starting again on the same day replaces that
			// day's file.
			String name = "log-"+getFileName()+".log" ;
			File file = new File(dir, name);
			Log.i("SHLog", "111" + file.isFile()+file.exists());
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			logFile = new File(dir, name);
			try {
				outputStream = new FileOutputStream(logFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 过滤指定标识日志
			command = "logcat *:e *:i | grep \"(" + logTag + ")\"";
			Log.i("SHLog", "文件地址" + logFile.getAbsolutePath());
			logMessage(logFile);
		}

		public void stopLogs() {
			running = false;
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				String line = null;
				// Ends when stopped or when the logcat stream closes.
				while (running && (line = reader.readLine()) != null) {
					if (!running) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// The tag is also checked here, so only lines containing SHTest reach the
					// file.
					if (outputStream != null && line.contains(logTag)) {
						outputStream.write((line + "\n").getBytes());
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Kills the logcat process and closes both streams whether reading ended normally
				// or by an IOException.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outputStream = null;
				}
			}
		}
	}
}
