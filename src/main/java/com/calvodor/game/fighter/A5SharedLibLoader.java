/*
 * Prepares the game's native libraries in a private folder and loads them before the game activity
 * starts. init stores the Activity that every other method uses for its files directory and
 * package data, so it must be called before loadSharedLib. loadSharedLib compares the installed
 * version code with the one recorded in A5Config.ini. On a change it wipes the libs and client_so
 * folders and recopies every .so from the app's native library folder; otherwise it moves files
 * staged in client_so into libs when an update.ini marker is present. It then loads the libraries
 * from libs with System.load.
 */
package com.calvodor.game.fighter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class A5SharedLibLoader
{
	/**
	 * Subfolder of the files directory from which the libraries are finally loaded.
	 */
	static final String libsDirName = "libs";
	/**
	 * Staging subfolder whose files move into libs only while update.ini sits beside them.
	 */
	static final String updateDirName = "client_so";
	static final String updateInfoFileName = "update.ini";
	/**
	 * Holds the last seen version code as decimal text on its first line.
	 */
	static final String versionFileName = "A5Config.ini";
	/**
	 * Each name is matched by suffix against the files in libs, and libraries load in this array
	 * order, not in folder listing order.
	 */
	static final String[] soFile = { "libcocos2d.so", "libextension.so", "libgame.so" };
	private static Activity activity = null; 
	
	public static void init(Activity a)
	{
		activity = a;
	}
	
	/**
	 * Returns false only when init was not called; otherwise returns true once the steps have run,
	 * whatever the copy or move results were.
	 */
	public static boolean loadSharedLib()
	{
		boolean bRet = false;
		if (activity != null)
		{
			boolean updateFlag = false;
			int localVer = getVersion();
			// This is -1 when nothing is recorded, so a first launch with version code 5 sees 5 !=
			// -1 and takes the full refresh.
			int clientVer = getLocalVersion();
			if (localVer != clientVer)
			{
				updateFlag = true;
				// The new code is recorded before the copy starts, so the next launch with the
				// same version code takes the staged-update branch instead.
				setLocalVersion(localVer);
			}
			File intLibsDir  = activity.getFilesDir();
			File extLibsDir  = new File(intLibsDir.getPath() + File.separator + libsDirName);
			// The app's native library folder is taken as the sibling "lib" of the files
			// directory, so for X/files this is X/lib.
			File sysLibsDir  = new File(intLibsDir.getParentFile().getAbsoluteFile() + File.separator + "lib");
			File updateDir = new File(intLibsDir.getAbsoluteFile() + File.separator + updateDirName);
			
			if (!extLibsDir.exists() || !extLibsDir.isDirectory())	//初始化libs文件夹
				extLibsDir.mkdirs();
			if (updateFlag) //Version版本变更，需要全盘更新so文件
			{
				File[] files = null;
				//清空extLibs中文件
				files = extLibsDir.listFiles();
				for (File file : files)
					file.delete();
				//清空updateDir中文件
				if (updateDir.exists())
				{
					files = updateDir.listFiles();
					for (File file : files)
						file.delete();
				}
				//copy lib
				files = sysLibsDir.listFiles();
				// Only names ending in .so are copied, and replace is true, so existing copies are
				// overwritten.
				for (File file : files)
				{
					if (file.getAbsolutePath().endsWith(".so"))
					{
						copyFile(file.getAbsolutePath(), extLibsDir.getAbsolutePath() + File.separator + file.getName(), true);
					}
				}
			}
			else //版本没变，需要更新由updateInfoFile指定需要更新哪些so文件
			{
				File updateInfoFile = new File(updateDir.getAbsoluteFile() + File.separator + updateInfoFileName);
				if (updateInfoFile.exists())
				{
					// The marker is deleted before listing so it is not moved into libs along with
					// the libraries; each staged file keeps its name in libs.
					updateInfoFile.delete();
					File[] files = updateDir.listFiles();
					for (File from : files)
					{
						File to = new File(extLibsDir.getAbsolutePath() + File.separator + from.getName());
						from.renameTo(to);	//移动updateDir的libs到client下
					}
				}
			}
			{
				// Listed after the refresh or move, so the loop sees the current contents of libs.
				final File[] soFiles = extLibsDir.listFiles();
				for (int i = 0; i < soFile.length; ++i)
				{
					for (File soFile : soFiles)
					{
						// Every file whose path ends with the name is loaded, e.g. libgame.so in
						// libs is loaded on the third pass of the outer loop.
						if (soFile.getAbsolutePath().endsWith(A5SharedLibLoader.soFile[i]))
						{
							System.load(soFile.getAbsolutePath());
						}
					}
				}
			}
			bRet = true;
		}
		else
		{
			bRet = false;
			Log.e("A5SharedLibLoader", "Must call init(Activity) first.");
		}
		return bRet;
	}
	
	/**
	 * Returns the installed package's versionCode, or 0 when the package manager cannot find this
	 * package name.
	 */
	protected static int getVersion()
	{
		int nRet = 0;
		PackageManager manager = activity.getPackageManager();
		try
		{
			PackageInfo packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
			nRet = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return nRet;
	}
	
	protected static int getLocalVersion()
	{
		int nRet = -1;
		File config = new File(activity.getFilesDir().getAbsolutePath() + File.separator + versionFileName);
        FileReader fileReader = null;
        BufferedReader br = null;
		if (config.exists())
		{
			try
			{
				fileReader = new FileReader(config);
				br = new BufferedReader(fileReader);
				// Only the first line is parsed; an empty file gives a null line, and a missing or
				// non-numeric value lands in the catch, all yielding -1.
				nRet = Integer.parseInt(br.readLine());
			}
			catch (Exception e)
			{
	            nRet = -1;
			}
			finally
			{
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e) {}
                }
                if (fileReader != null)
                {
                    try
                    {
                        fileReader.close();
                    }
                    catch (IOException e) {}
                }
			}
		}
		return nRet;
	}
	
	protected static boolean setLocalVersion(int version)
	{
		boolean bRet = false;
		final File config = new File(activity.getFilesDir().getAbsolutePath() + File.separator + versionFileName);
		// The old file is removed and recreated so the written number replaces earlier content;
		// returns false if creation or writing fails.
		config.delete();
		try
		{
			config.createNewFile();
		}
		catch (IOException e)
		{
			return false;
		}
        FileWriter fileWriter = null;
        BufferedWriter bw = null;
		try
		{
			fileWriter = new FileWriter(config);
			bw = new BufferedWriter(fileWriter);
			// Written without a trailing newline, matching getLocalVersion reading a single line.
			bw.write("" + version);
			bRet = true;
		}
		catch (Exception e)
		{
			bRet = false;
		}
		finally
		{
            if (bw != null)
            {
                try
                {
                    bw.close();
                }
                catch (IOException e) {}
            }
            if (fileWriter != null)
            {
                try
                {
                    fileWriter.close();
                }
                catch (IOException e) {}
            }
		}
		return bRet;
	}
	
	/**
	 * Copies in 8192-byte chunks. Returns false without copying when the target exists and replace
	 * is false, or when the source is missing or unreadable; returns true only after the whole
	 * source was written.
	 */
	protected static boolean copyFile(String from, String to, boolean replace)
	{
		final File fromFile = new File(from);
		final File toFile = new File(to);
		if (!toFile.exists() || replace)
		{
			if (fromFile.exists() && fromFile.canRead())
			{
				// An existing target is deleted and recreated empty before any bytes are written.
				toFile.delete();
				try
				{
					toFile.createNewFile();
				}
				catch (IOException e)
				{
					return false;
				}
	        	FileInputStream istream = null;
	        	FileOutputStream ostream = null;
				try
				{
					istream = new FileInputStream(fromFile);
					ostream = new FileOutputStream(toFile);
	                byte buffer[] = new byte[8192];
	                int length;
	                // read returns -1 at end of file, which ends the loop.
	                while ((length = istream.read(buffer)) > 0)
	                {
	                	ostream.write(buffer, 0, length);
	                }
	                return true;	//文件copy成功，返回true
				}
				catch (Exception e)
				{
					return false;
				}
				finally
				{
	                // Both streams are closed on success and failure alike; errors while closing
	                // are ignored.
	                if (ostream != null)
	                {
	                    try
	                    {
	                    	ostream.close();
	                    }
	                    catch (IOException e) {}
	                }
	                if (istream != null)
	                {
	                    try
	                    {
	                    	istream.close();
	                    }
	                    catch (IOException e) {}
	                }
	            }
	        }
		}
		return false;
	}
}
