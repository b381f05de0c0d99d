/*
 * Background thread that writes a throwable's stack trace to a daily text file in the cache Logs
 * folder, named with a yyyy-MM-dd date. Opening the PrintStream on a path truncates any existing
 * file, so a later crash on the same day replaces that day's log instead of appending to it.
 */
package com.fenbevex.android;

import com.fenbevex.android.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashLogWriterThread extends Thread
{
	final FenbevexApplicationContext context;
	final Throwable throwable;
	
	CrashLogWriterThread(FenbevexApplicationContext context, Throwable throwable)
	{
		this.context = context;
		this.throwable = throwable;
	}
	
	@Override
	public void run()
	{
		//write crash log for investigation
		String logFolderPath = FileUtils.getCachePath(context, "Logs");
		
		File logFolder = new File(logFolderPath);
		// The mkdirs result is ignored; if the folder is missing, opening the stream throws
		// FileNotFoundException, which the IOException catch handles.
		logFolder.mkdirs();
		
		String logFilePrefix = "fenbevex_crashes_"; 
		
		String logFileName = logFilePrefix+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) +".txt";
		String logFilePath = logFolderPath + File.separatorChar + logFileName;
		
		PrintStream writer = null;
		try 
		{
			writer = new PrintStream(logFilePath);
			if(this.throwable != null)
			{
				this.throwable.printStackTrace(writer);
			}
			
			writer.flush();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(writer != null)
			{
				try{writer.close();}catch(Exception ie){ie.printStackTrace();}
			}
		}
	}
	
}
