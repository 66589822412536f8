/*
 * Static helpers that read facts about the installed app and the device from Android services:
 * version name and code, whether a package is the most recently used app or a foreground process,
 * a network interface address read from sysfs, the screen size class, the debuggable flag, the
 * installer source and ANDROID_ID. Some methods take no Context and reach the system through
 * MyApplication.getInstance(), so the application instance must exist before they are called. Most
 * lookup failures are caught and turned into a fallback value instead of being thrown.
 */
package com.torrazo.emojikingdom.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.torrazo.emojikingdom.MyApplication;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.List;

public class AppUtils {

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Stays "error" when the package manager cannot find this app's own package.
		String versionName = "error";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/**
	 * 判断特定应用程序是否在运行
	 * @param pakageName 应用程序的包名
	 * @return
	 */
	public static boolean isAppRunning(String pakageName){
		boolean isRun = false;
		// On API 21 and later the answer comes from usage stats for the daily interval from epoch
		// 0 to now, which require usage access granted to the app. Without that access the query
		// returns no entries, and the result stays false.
		if(Build.VERSION.SDK_INT >= 21){// 5.0及以上：判断最近使用的应用；之前：判断前台进程
	        UsageStatsManager usageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);  
	        if (usageStatsManager != null) {  
	        	List<UsageStats> stats = usageStatsManager.queryUsageStats(  
	                        UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());  
	            Log.i("---6.0---", "Running app number in last 60 seconds : " + stats.size());
	            String topActivity = "";  
	            // 找出最后使用时间最近的应用
	            if (stats != null && !stats.isEmpty()) {  
	                // j holds the index of the latest last-used time, and the strict comparison
	                // keeps the earlier index on ties. For example, times 5, 9, 9 leave j = 1.
	                int j = 0;  
	                for (int i = 0; i < stats.size(); i++) {  
	                    if (stats.get(i).getLastTimeUsed() > stats.get(j).getLastTimeUsed()) {  
	                        j = i;  
	                    }  
	                }  
	                topActivity = stats.get(j).getPackageName();  
	                // Only an exact package-name match with the most recent entry counts.
	                isRun = topActivity.equals(pakageName);
	            } else {
	                Log.i("---6.0---", "top running app is : " + topActivity);  
	            }
	        } 
		}else{
			// Before API 21 a match needs a running process whose name equals the package name and
			// whose importance is IMPORTANCE_FOREGROUND. A background process with that name does
			// not count.
			ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);   
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();   
			LogUtil.log("----run---", "" + appProcesses);
			if(appProcesses != null){
				for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){    
					LogUtil.log("----run-pac--", "" + appProcess.processName);
					if(appProcess.processName.equals(pakageName)){ 
						if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
							isRun = true;                 
							break;                
						}    
					}   
				}  
			}
		}
		return isRun;
	}

	/**
	 * Takes the first line printed by cat for wlan0, trimmed. When that yields nothing, it reads
	 * the eth0 address file, upper-cases it and keeps the first 17 characters (six two-digit
	 * groups plus five separators). It returns "" when both attempts fail, because exceptions are
	 * only printed.
	 */
	public static String getMacAddress() {
		String str = "";
		String macSerial = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop ends at the first non-null line through break, or at end of stream when
			// readLine returns null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (macSerial == null || "".equals(macSerial)) {
			try {
				// substring throws on content shorter than 17 characters; the catch below then
				// leaves macSerial empty.
				macSerial = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}

	/**
	 * 读取文件内容（用于读取eth0目录下的address文件）
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static String readFile(String filePath) throws Exception {
		// Returns the raw file content, including any trailing newline, which is why getMacAddress
		// cuts the eth0 value to a fixed length.
		FileReader fis = new FileReader(filePath);
		String string = readStream(fis);
		fis.close();
		return string;
	}

	/**
	 * 读取字符串
	 * @param reader
	 * @return
	 * @throws Exception
	 */
	public static String readStream(Reader reader) throws Exception	{
		// Appends 4096-character chunks until read returns -1.
		StringBuilder sb = new StringBuilder();
		char[] buff = new char[1024 * 4];
		int bytesRead;
		while ((bytesRead = reader.read(buff)) >= 0) {
			sb.append(buff, 0, bytesRead);
		}
		return sb.toString();
	}
	
	/**
	 * 判断是否为大屏的
	 * @param context
	 * @return
	 */
	public static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout. LARGE and XLARGE pass; SMALL, NORMAL and
		// UNDEFINED fail.
		return (context.getResources().getConfiguration().screenLayout 
			& Configuration.SCREENLAYOUT_SIZE_MASK)
			>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 是不是debug模式
	 * @param context
	 * @return
	 */
	public static boolean isDebuggable(Context context){
		boolean debuggable = false;
		try{
			// Tests only the FLAG_DEBUGGABLE bit; any exception leaves the result false.
			int flags = context.getApplicationInfo().flags;
			if((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				debuggable=true;
		}catch(Exception e){}
		return debuggable;
	}

	/**
	 * 是否从应用市场安装：看包管理器记下的安装来源，没有来源（adb等）或由系统安装器装入（直接打开安装包）的都不算
	 * @param context
	 * @return
	 */
	public static boolean isFromOfficialSource(Context context) {
		String installer = null;
		try {
			installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		} catch (Exception e) {
		}
		// A failed lookup leaves installer null, so it also gives false.
		return installer != null && installer.length() > 0
				&& !installer.equals("com.android.packageinstaller")
				&& !installer.equals("com.google.android.packageinstaller");
	}

	/**
	 * 获取设备ID（ANDROID_ID），取不到时为空
	 * @return
	 */
	public static String getDeviceId() {
		// Read through the application's content resolver, so no caller context is needed.
		return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
