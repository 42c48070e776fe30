/*
 * Keeps downloaded data as files in one directory under the app cache directory, with each file
 * named after its source URL. init must run first to set that directory in static state that every
 * caller shares, and cacheFile and getCacheFile return null until then. Before cacheFile writes a
 * new stream, it prunes the oldest files. fileIsExists, cacheFile and getCacheFile all map a URL
 * to a file name through getCacheFileNameFromPath.
 */
package com.welvimex.www.http.base;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CacheFileUtil {

	private static boolean isInit;
	private static String CACHEDIRPATH;
	private static String TAG = "CacheFileUtil";
	private static int afterClearListSize = 5;
	private static int maxFileSize = 10;
	
	public static void init(Context context, String fileDirName) {
		// Later calls replace the directory for every caller, because the fields are static; the
		// directory itself is created by cacheFile.
		CacheFileUtil.CACHEDIRPATH = context.getCacheDir().getAbsolutePath() + "/" + fileDirName;
		isInit = true;
	}
	
	/**
	 * 清理缓存文件
	 */
	public static void clearADCache(File file) {
		if (file.isDirectory() && file.exists()) {
			// Pruning starts once the directory holds maxFileSize (10) entries or more.
			if (file.list().length > maxFileSize-1) {
				File[] files = orderByDate(file.getAbsolutePath());
				
				// Oldest entries go first. With 12 files the loop removes indices 0 to 7 (12 - 5 +
				// 1 = 8 files) and leaves 4, so after cacheFile adds its file there are 5.
				for (int i = 0; i < files.length - afterClearListSize + 1; i++) {
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * 判断此url地址对应的资源是否已经缓存过
	 * */
	public static boolean fileIsExists(String urlPath){
		String filename = getCacheFileNameFromPath(urlPath);
		File cachedFile = new File(CACHEDIRPATH,filename);
		// length() is 0 for a missing file, so an absent file and an empty file both count as not
		// cached.
		return cachedFile.length()> 0 ;
	}

	public static boolean fileIsExists(String filePath,String fileName){
		File cachedFile = new File(filePath,fileName);
		return cachedFile.length()> 0 ;
	}

	/**
	 * 把输入流生成相应的文件方便下次使用缓存文件
	 * 
	 * @param fileName 文件地址
	 * @param is
	 *            输入流
	 * */
	public static String cacheFile(String fileName, InputStream is) {
		if (!isInit) {
			LogUtil.print("cache util is not init.");
			return null;
		}
		try {
			File cacheDir = new File(CACHEDIRPATH);
			// 如果缓存目录不存在,那么创建缓存目录
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			Log.i(TAG, "cache dir：" + cacheDir.getAbsolutePath());
			Log.i(TAG, "cache dir 文件数：" + cacheDir.list().length);
			// Pruning runs before the new file is created, so it cannot remove the file this call
			// writes.
			clearADCache(cacheDir);
			// 根据输入流生成缓存文件
			File realFile = new File(cacheDir,getCacheFileNameFromPath(fileName));
			FileOutputStream fos = new FileOutputStream(realFile);
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when a read or write throws, including the caller's
				// input stream.
				fos.close();
				if (is != null) {
					is.close();
				}
			}
			LogUtil.i(TAG, "缓存成功");
			return realFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "缓存失败");
		return null;
	}

	/**
	 * 获取文件目录文件列表，并按照修改时间排序
	 * 
	 * @param filePath
	 * @return
	 */
	public static File[] orderByDate(String filePath) {
		File f = new File(filePath);
		File[] files = f.listFiles();

		Arrays.sort(files, new Comparator<File>(){  
			public int compare(File o1, File o2) {  
				// Sorts by lastModified, ascending, so index 0 is the oldest file.
				if (o1.lastModified() - o2.lastModified() > 0) {  
					return 1;
				} else if(o1.lastModified() == o2.lastModified()){  
					return 0;
				} else {  
					return -1;
				}  
			}  

			public boolean equals(Object obj){  
				return true;
			}  

		});  
		for (int i = 0; i < files.length; i++) {
			LogUtil.print(files[i].getName() + " || " + new Date(files[i].lastModified()));
		}
		return files;
	}

	/**
	 * 从URLPATH中获取待保存到本地的文件名称
	 * 
	 * @param filePath
	 *            文件的URLPATH
	 **/
	public static String getCacheFileNameFromPath(String filePath) {
		StringBuilder sb = new StringBuilder();
		String[] dataLines = filePath.split("\\/");
		for (String s : dataLines) {
			sb.append(s);
		}
		String result = sb.toString().replace(":", "");
	    LogUtil.i("getURLPathFileName", "文件名："+result);
		return result;
	}
	
	/**
	 * 获取缓存文件
	 * */
	public static File getCacheFile(String fileName) {
		if (!isInit) {
			LogUtil.print("cache util is not init.");
			return null;
		}
		// Returns where the file would be, whether or not it exists.
		return new File(CACHEDIRPATH, getCacheFileNameFromPath(fileName));
	}
}
