/*
 * Keeps downloaded content as files in one subdirectory of the app cache directory, each named
 * after its source URL. init must run first to set that directory; until then cacheFile and
 * getCacheFile log a message and return null. cacheFile prunes the oldest files through
 * clearADCache and orderByDate, then writes the new stream. fileIsExists and getCacheFile later
 * find the file again by deriving the same name from the URL.
 */
package com.calrono.www.http.base;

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
	private static String TAG = "CacheFileUtil";
	/**
	 * Set only by init; every method that builds a cache path reads it.
	 */
	private static String CACHEDIRPATH; 
	
	private static int maxFileSize = 10; //最大缓存文件个数
	private static int afterClearListSize = 5;
	private static boolean isInit=false;

	public static void init(Context context,String dirName){
		CACHEDIRPATH =  context.getCacheDir().getAbsolutePath()+"/"+dirName;
		isInit=true;
	}
	
	/**
	 * 
	 * 简单的管理：缓存文件过多时删除最旧的文件
	 * 
	 * @param cacheDir
	 */
	public static void clearADCache(File cacheDir) {
	    // With maxFileSize 10 this fires at 10 or more entries; subdirectories count too, since
	    // list() returns every entry.
	    if(cacheDir.isDirectory()&&cacheDir.exists()&&cacheDir.list().length>maxFileSize-1){

	        File[] files = orderByDate(cacheDir.getAbsolutePath()); //升序排列，时间最近在最下面

	        // Deletes the oldest length - afterClearListSize + 1 entries: with 10 files, 10 - 5 +
	        // 1 = 6 go and 4 remain, so after cacheFile writes its file there are 5.
	        int length = files.length-afterClearListSize+1;

	        for(int i=0;i<length;i++){

	            files[i].delete();

	        }

	    }



	}

	public static boolean fileIsExists(String url){
		String fileName = CacheFileUtil.getCacheFileNameFromPath(url);
		File file = new File(CACHEDIRPATH, fileName);
		
		// A missing file also reports length 0, so an empty file and an absent one both count as
		// not cached.
		if(file.length()>0){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean fileIsExists(String filePath,String fileName){
		File file = new File(filePath, fileName);
		
		if(file.length()>0){
			return true;
		}else{
			return false;
		}
	}
	
	public static String cacheFile(String url,InputStream stream){
		
		if(!isInit){
			LogUtil.print("cache util is not init.");
			return null;
		}
		
		try {
			File fileDir = new File(CACHEDIRPATH);
			if(!fileDir.exists()){
				fileDir.mkdir();
			}
			Log.i(TAG, "cache dir："+fileDir.getAbsolutePath());

			Log.i(TAG, "cache dir 文件数："+fileDir.list().length);
			
			clearADCache(fileDir);

			// Pruning has already run, so the new file is never among the deleted ones; an
			// existing file with the same name is overwritten.
			File file = new File(fileDir, CacheFileUtil.getCacheFileNameFromPath(url));
		    FileOutputStream fos = new FileOutputStream(file);
		    try {
			    byte[] buffer = new byte[1024];
			    while (true) {
					int read = stream.read(buffer);
					if (read != -1) {
						fos.write(buffer, 0, read);
					} else {
						break;
					}
				}
		    } finally {
			    // Both the file and the caller's stream are closed here, even when a read or write
			    // fails.
			    fos.close();

			    if(stream!=null){
			    	stream.close();
				}
		    }

			LogUtil.i(TAG,"缓存成功");
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG,"缓存失败");
			// Callers get null for a failed write, the same value they get when init was never
			// called.
			return null;
		}
	}
	
	
	
	
	/**
	 * 
	 * 按照文件最后修改时间排序
	 * 
	 * @param path
	 */
	public static File[] orderByDate(String path) {

	    File file = new File(path);

	    File[] files = file.listFiles();

	    // Sorts ascending by last-modified time, so index 0 is the oldest file, which clearADCache
	    // deletes first.
	    Arrays.sort(files, new Comparator<File>() {

	        public int compare(File f1, File f2) {

	            long diff = f1.lastModified() - f2.lastModified();

	            if (diff > 0)

	                return 1;

	            else if (diff == 0)

	                return 0;

	            else

	                return -1;

	        }



	        public boolean equals(Object obj) {

	            return true;

	        }



	    });



	    for (int i = 0; i < files.length; i++) {

	        LogUtil.print(files[i].getName() + " || "

	                + new Date(files[i].lastModified()));

	    }



	    return files;



	}



	public static String getCacheFileNameFromPath(String url) {
		
		StringBuilder sb = new StringBuilder();
		
		String[] arrays = url.split("\\/");
		for(String str:arrays){
			sb.append(str);
		}
		
		String pathFileName = sb.toString().replace(":", "");
		
		LogUtil.i("getURLPathFileName", "文件名："+pathFileName);

		return pathFileName;



	}
	
	public static File getCacheFile(String url){
		
		if(!isInit){
			LogUtil.print("cache util is not init.");
			return null;
		}
		return new File(CACHEDIRPATH, getCacheFileNameFromPath(url));
	}
	
	
}
