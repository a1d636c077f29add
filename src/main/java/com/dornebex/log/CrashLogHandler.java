package com.dornebex.log;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the crash message and stack trace to logFile, then passes the exception to the handler
 * that was installed before.
 */
class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    final LogcatHelper owner;
    final Thread.UncaughtExceptionHandler defaultHandler;
    final File logFile;


    CrashLogHandler(LogcatHelper logcatHelper, File file, Thread.UncaughtExceptionHandler handler) {
        this.owner = logcatHelper;
        this.logFile = file;
        this.defaultHandler = handler;

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        long timetamp = System.currentTimeMillis();
        String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(timetamp));
        StringBuilder crashLogBuilder = new StringBuilder(time);
        // The entry reads "MM-dd HH:mm:ss: SHTest  : {"error":"message\nstack"}". The message and
        // stack are not escaped.
        crashLogBuilder.append(": SHTest  : {\"error\":\"");
        crashLogBuilder.append(e.getMessage());
        crashLogBuilder.append("\n");
        // 导出异常的调用栈信息
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        crashLogBuilder.append(sw.toString()+"\"}");

        String result = crashLogBuilder.toString();
        // Written before delegating, because the previous handler normally ends the process.
        LogcatHelper.setAppendFile(result, logFile);
        defaultHandler.uncaughtException(t, e);
        Log.i("SHLog", "崩溃日志1");
    }


}
