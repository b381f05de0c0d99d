/*
 * Initializes the user's database and game data on a background thread while holding context.lock.
 * It opens the database for the current user id, loads session data and all configs through
 * GameDataFactory, then requests startup data and offers. Each stage has its own try, so an
 * OutOfMemoryError in one stage is logged and the next stage still runs. At the end it sets
 * initialized and calls notifyAll, so threads waiting on context.lock can check the flag.
 */
package com.fenbevex.android;

import android.util.Log;

import app.di.GameDataFactory;

class DatabaseInitThread extends Thread
{
	final FenbevexApplicationContext context;
	
	DatabaseInitThread(FenbevexApplicationContext context)
	{
		this.context = context;
	}
	
	@Override
	public void run()
	{
		//load session and default data
		long startedTime = System.currentTimeMillis();
		
		// Cleared before the lock is taken, so waiters read false until this run reaches the end
		// of the block.
		context.initialized = false;
		
		synchronized (context.lock)
        {	
			try
            {
			    context.switchDatabase(context.getFenbevexUserId());
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
                Log.e("openDatabaseAndInitializeDefaultData", "initializeDatabase outOfMemory");
            }
			
			try
            {
			    GameDataFactory.getInstance().initFromSession(context.daoSession);
			    GameDataFactory.getInstance().loadAllConfigs();
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
                Log.e("openDatabaseAndInitializeDefaultData", "loadAllDefaultConfigurationData outOfMemory");
            }
			
			try
	        {
			    context.requestStartupData();
			    context.requestOffer();
	        }
	        catch(OutOfMemoryError e)
	        {
	            e.printStackTrace();
	            Log.e("openDatabaseAndInitializeDefaultData", "updateStartupData outOfMemory");
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	            Log.e("openDatabaseAndInitializeDefaultData", "updateStartupData Exception");
	        }
			
			Log.i(FenbevexApplicationContext.TAG, 
					"initializeDatabase AND loadConfigData, loadData DONE!, used "+
			(System.currentTimeMillis() - startedTime) + "ms");
			
			// mark initialization done and wake up threads waiting on the lock
			context.initialized = true;
			context.lock.notifyAll();
		}
	}
}
