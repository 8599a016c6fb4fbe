/*
 * Adapts an AsyncTaskAction to AsyncTask. preAction runs before the work, doInBackground on the
 * worker thread, and postAction afterwards with the result. A null action turns each step into a
 * no-op, and a null result skips postAction.
 */
package com.welnorex.bangwa.utils;

import android.os.AsyncTask;

public class ImageFetcherTask extends AsyncTask<Void, Void, ImageDataCenter> {

	
	private AsyncTaskAction<ImageDataCenter> action;
	
	public ImageFetcherTask(AsyncTaskAction<ImageDataCenter> action) {
		this.action = action;
	}
	
	//1
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(action!=null){
			action.preAction();
		}
	}
	//2
	@Override
	protected ImageDataCenter doInBackground(Void... params) {
		return action!=null?action.doInBackground():null;
	}
	
	//3
	@Override
	protected void onPostExecute(ImageDataCenter result) {
		super.onPostExecute(result);
		if(action!=null&&result!=null){
			action.postAction(result);
		}
	}

}
