/*
 * Wraps AsyncTask so that its callbacks reach a target held only weakly and are skipped once that
 * target is gone or its activity is finishing. Subclasses implement the hooks that take the
 * target, while the final overrides look up the target, show a waiting dialog before the work and
 * dismiss it afterwards. The target must be an Activity, since the finishing check casts it.
 */
package com.zt.wbus.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.zt.publicmodule.core.widget.DialogWaiting;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
	protected WeakReference<WeakTarget> mTarget;

	protected DialogWaiting progressDialog;

	/**
	 * When true, no waiting dialog is shown and the onPreExecute(target) hook is not called.
	 */
	protected boolean postQuiltly;

	protected Params[] params;

	String title;

	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	public WeakAsyncTask(WeakTarget target, boolean postQuiltly) {
		mTarget = new WeakReference<WeakTarget>(target);
		this.postQuiltly = postQuiltly;
	}

	public WeakAsyncTask(WeakTarget target, String title) {
		mTarget = new WeakReference<WeakTarget>(target);
		this.title = title;
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null && !isFinishing() && !postQuiltly) {
			if (title != null) {
				// A title, set only through the third constructor, is shown in the dialog.
				progressDialog = DialogWaiting.show((Context) target, title);
			} else {
				progressDialog = DialogWaiting.show((Context) target);
			}
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		this.params = params;
		WeakTarget target = mTarget.get();
		// Returns null without calling the subclass when the target has been collected or is
		// finishing.
		return target != null && !isFinishing() ? doInBackground(target, params) : null;
	}

	@Override
	protected final void onPostExecute(Result result) {
		// If the activity is finishing or gone, neither the dismiss nor the subclass hook runs.
		if (!isFinishing()) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			WeakTarget target = mTarget.get();
			if (target != null) {
				onPostExecute(target, result);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Progress... progress) {
		WeakTarget target = mTarget.get();
		if (target != null && !isFinishing()) {
			onProgressUpdate(target, progress);
		}
	}

	protected void onPreExecute(WeakTarget target) {}

	protected abstract Result doInBackground(WeakTarget target, Params... params);

	protected void onPostExecute(WeakTarget target, Result result) {}

	protected void onProgressUpdate(WeakTarget target, Progress... progress) {}

	protected WeakTarget getTarget() {
		return mTarget.get();
	}

	// A collected target counts as finishing
	private boolean isFinishing() {
		Activity act = (Activity) mTarget.get();
		return act == null || act.isFinishing();
	}
}
