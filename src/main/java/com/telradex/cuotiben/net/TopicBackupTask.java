/*
 * Runs runBackup on AsyncTask's background thread, passing through the arguments given to execute,
 * and keeps the supplied Context in a field.
 */
package com.telradex.cuotiben.net;

import android.content.Context;
import android.os.AsyncTask;

public class TopicBackupTask extends AsyncTask<Void, Integer, Void>
{

	Context context;
	public TopicBackupTask(Context context){
		this.context = context;
	}
	@Override
	protected Void doInBackground(Void... params)
	{
 
		return runBackup(params);
		 
		
	}
	protected Void runBackup(Void... params)

	{
		return null;
	}

}
