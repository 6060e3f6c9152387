/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report to a
 * log file on external storage and then ends the process. init must be called with a context
 * first. uncaughtException builds the report from the app's package info, device build and stack
 * trace, and appends it with a timestamp via writeLog, which opens and closes the file on every
 * call. If writing fails, the previously installed handler gets the exception instead.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import cube.ware.shixin.ui.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ShiXin异常处理工具
 */
public class WholeCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final boolean ISOPEN = true;
    private static Writer mWriter = null;
    //WholeCrashHandler实例
    private static WholeCrashHandler crashHandler = new WholeCrashHandler();
    private Context context;
    /**
     * Timestamp pattern written at the start of each log entry.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.CHINA);
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    //保证只有一个WholeCrashHandler实例
    private WholeCrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static WholeCrashHandler getInstance() {
        return crashHandler;
    }

    /**
     * 获取路径Log
     */
    private static String getLogPath() {
        String firstPath = null;
        // The cube directory is created only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            firstPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cube";
            File saveDir = new File(firstPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }
        // The log is a file named error inside the cube directory.
        return firstPath + "/error";
    }

    private String getCrashReport(Context context, Throwable ex) {
        // Assumes the application context is an AppContext, which supplies the package info for
        // the version line.
        PackageInfo pinfo = ((AppContext) context.getApplicationContext()).getPackageInfo();
        StringBuffer exceptionStr = new StringBuffer();
        exceptionStr.append("Version: " + pinfo.versionName + "(" + pinfo.versionCode + ")" + "\n");
        exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.MODEL + ")" + "\n");
        exceptionStr.append("Exception: " + ex.getMessage() + "\n");
        StackTraceElement[] elements = ex.getStackTrace();
        // Only this throwable's own frames are written; its causes are not.
        for (int i = 0; i < elements.length; i++) {
            exceptionStr.append(elements[i].toString() + "\n");
        }
        return exceptionStr.toString();
    }

    /**
     * 异常处理
     */
    private boolean handleException(Throwable ex) {
        // Returning false here hands the crash to the previous handler, as happens when init was
        // never called.
        if (ex == null || context == null) {
            return false;
        }
        String crashReport = getCrashReport(context, ex);
        return writeLog(crashReport);//记录错误信息
    }

    /**
     * 初始化Writer
     */
    private static boolean initWriter() {
        boolean isSuccess = false;
        try {
            String logPath = getLogPath();
            if (logPath == null) {
                return false;
            }
            File logFile = new File(logPath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Opens in append mode, so each report adds to the file instead of replacing it; any
            // exception, including from creating the file, yields false.
            mWriter = new BufferedWriter(new FileWriter(logPath, true), 2048);
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // The context is needed to build reports; the earlier default handler is saved so crashes
        // this class fails to log still reach it, and this object then takes its place.
        this.context = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A successful log or a missing previous handler both end in killing the process directly,
        // so the earlier handler runs only when logging fails and one exists.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 写入Log
     */
    public boolean writeLog(String exceptionMessage) {
        boolean isSuccess = false;
        try {
            if (!initWriter()) {
                return false;
            }
            // The timestamp is followed directly by the report text with no separator.
            mWriter.write(formatter.format(new Date()));
            mWriter.write(exceptionMessage);
            mWriter.write("\n");
            // Closed after each report; initWriter opens the file again for the next one.
            mWriter.flush();
            mWriter.close();
            isSuccess = true;
        } catch (IOException e) {
            isSuccess = false;
        }
        return isSuccess;
    }
}
