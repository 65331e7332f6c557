/*
 * Generic AsyncTask base that forwards each main-thread lifecycle hook to an optional listener,
 * together with an int tag so one listener can tell several tasks apart. Subclasses supply only
 * doInBackground. Each hook first runs the superclass behaviour and then notifies the listener if
 * one is set. The listener and tag should be set before execute is called, since onPreExecute
 * reads them as soon as the task starts.
 */
package com.dortano.batterysaver.model.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask基底クラス.
 *
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Stays 0 when the no-argument constructor is used and setTag is never called.
     */
    private int tag;
    /**
     * A null listener means every hook skips notification, because each hook checks for null.
     */
    private AsyncTaskCallbackListener<Progress, Result> listener;

    public BaseAsyncTask() {
        super();
    }

    public BaseAsyncTask(int tag) {
        super();
        this.tag = tag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute(tag);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onProgressUpdate(tag, values);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute for a cancelled task, so for a given run the
     * listener sees only one of onCancelled and onPostExecute.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled(tag);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(tag, result);
        }
    }

    @Override
    protected abstract Result doInBackground(Params... params);

    /**
     * 非同期処理が終了したことを通知するコールバックインターフェース.
     *
     */
    public interface AsyncTaskCallbackListener<Progress, Result> {

        /**
         * 非同期処理前処理.
         *
         * @param tag
         */
        void onPreExecute(int tag);

        /**
         * 非同期処理中処理.
         *
         * @param tag
         * @param values
         */
        void onProgressUpdate(int tag, Progress... values);

        /**
         * 非同期処理キャンセル処理.
         *
         * @param tag
         */
        void onCancelled(int tag);

        /**
         * 非同期処理終了処理.
         *
         * @param tag
         * @param result
         */
        void onPostExecute(int tag, Result result);
    }

    public AsyncTaskCallbackListener<Progress, Result> getCallbackListener() {
        return listener;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Replacing the listener while the task runs sends every later callback to the new listener.
     */
    public void setCallbackListener(AsyncTaskCallbackListener<Progress, Result> listener) {
        this.listener = listener;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
