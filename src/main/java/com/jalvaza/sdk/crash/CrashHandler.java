/*
 * Replaces the process-wide default uncaught-exception handler with a singleton. On a crash it
 * gathers the app version and Build fields into a shared map, writes them with the stack traces to
 * a timestamped text file on external storage, and kills the process after three seconds. init
 * must be called first: it stores the Context that collectDeviceInfo reads and saves the previous
 * default handler. That handler receives the crash only for a null throwable.
 */
package com.jalvaza.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.sdk.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    
    private static CrashHandler instance;
    
    /**
     * Entries persist across calls, and repeated collection overwrites existing keys instead of
     * adding new ones. The HashMap's iteration order decides the order of lines in the report.
     */
    private Map<String,String> deviceInfo = new HashMap<String, String>();
    
    private CrashHandler(){}
    
    public static CrashHandler getInstance(){
        if(instance==null){
            instance = new CrashHandler();
        }
        
        return instance;
    }
    
    public void init(Context context){
        this.context=context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Returns null when FileUtils gives an empty or null path, and writeLogFile then writes
     * nothing. Otherwise it builds the lewan/sdk/logs path under that directory and creates any
     * missing folders. The logs path is read before the file name is appended because one
     * StringBuilder serves both.
     */
    private File getLogFile() {
        File file;
        String sdCardPath = FileUtils.getSafeSdCardPath();
        boolean sdCardExist = TextUtils.isEmpty(sdCardPath) ? false : true;
        if (sdCardExist) {
            File sdDir = new File(sdCardPath);
            if(!sdDir.exists()){
                sdDir.mkdirs();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(sdDir.getPath())
                    .append(File.separator)
                    .append("lewan")
                    .append(File.separator)
                    .append("sdk")
                    .append(File.separator)
                    .append("logs");
            //获取log目录的存储地址
            String logDir = stringBuilder.toString();
            String logFile = stringBuilder.append(File.separator)
                    .append(generateLogFileName())
                    .toString();
            File logDirFile = new File(logDir);
            if(!logDirFile.exists()){
                logDirFile.mkdirs();
            }
            file = new File(logFile);
        } else {
            file = null;
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
        }
        return file;
    }
    
    /**
     * The name has one-second resolution, so two crashes within the same second get the same name
     * and the later write replaces the earlier file.
     */
    private String generateLogFileName() {
        Date now = new Date();
        SimpleDateFormat dat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dat.format(now)+"_log.txt";
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // A non-null throwable is always reported as handled, so the else branch runs. A null one
        // goes to the saved handler if there is one; otherwise it also reaches the else branch.
        if(!handleException(e) && defaultHandler!=null){
            defaultHandler.uncaughtException(thread, e);
        }else{
            try{
                Thread.sleep(3000);
            } catch (InterruptedException interruptedException) {
                
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        
    }

    /**
     * 收集设备信息和异常的相关信息
     * @param e 异常信息
     * @return true: 已处理异常信息; false:传递给底层处理异常信息
     */
    private boolean handleException(Throwable e) {
        boolean isHandled = false;
        if(e==null){
            return isHandled;
        }
        
        collectDeviceInfo(context);
        buildCrashReport(e);
        isHandled = true;
        return isHandled;
    }

    /**
     * Version data come from PackageInfo, and a NameNotFoundException leaves any earlier entries
     * in place. Each static Build field is then read reflectively with a null receiver. A field
     * that fails, such as a null value whose toString throws, is skipped.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * try-with-resources closes the writer, and an IOException only prints its trace.
     */
    private void writeLogFile(String content) {
        File file = getLogFile();
        if(file!=null){
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(file))) {
                buf.write(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private String buildCrashReport(Throwable e){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("---------------------sta--------------------------");
        String key = "";
        String value ="";
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            key=entry.getKey();
            value=entry.getValue();
            stringBuffer.append(key+"="+value+"\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        
        // Walks getCause until null and appends each cause's own trace after the top-level one, so
        // causes can appear a second time beneath its Caused by section.
        Throwable cause = e.getCause();
        while(cause!=null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close();
        String result = writer.toString();
        stringBuffer.append(result);
        stringBuffer.append("--------------------end---------------------------");
        writeLogFile(stringBuffer.toString());
        
        return null;
    }
    
}
