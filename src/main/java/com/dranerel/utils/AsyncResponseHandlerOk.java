/*
 * Turns OkHttp's Callback into three hooks that subclasses implement: onStart, onSuccess and
 * handleError. For every HTTP response, onStart runs first. The body is then read line by line
 * into one string and routed by status: 401 goes to handleError only when non-empty, other
 * successful codes go to onSuccess, and the rest go to handleError. Transport failures skip
 * onStart and go straight to handleError. OkHttp calls these methods on its own background thread,
 * not the main thread.
 */
package com.dranerel.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public abstract class AsyncResponseHandlerOk implements Callback {

    abstract public void onSuccess(String response);

    abstract public void handleError(Throwable e, String content);

    abstract public void onStart();

    @Override
    public void onFailure(Call call, IOException e) {
        // content is null when the exception carries no message.
        handleError(e, e.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        onStart();
        // 401 is tested before isSuccessful, though isSuccessful alone would already reject it.
        if (response.code() == 401) {

            // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
            StringBuilder result = new StringBuilder();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                result.append(inputStr);
            streamReader.close();

            try {
                // An empty 401 body produces no callback after onStart.
                if (!StringUtils.isEmpty(result.toString())) {
                    handleError(new Throwable(""), "" + result.toString());

                }

            } catch (Exception e) {
                // An exception thrown inside handleError is printed here instead of reaching
                // OkHttp.
                e.printStackTrace();
            }

        } else if (response.isSuccessful()) {

            StringBuilder result = new StringBuilder();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                result.append(inputStr);
            streamReader.close();
            try {
                // Exceptions thrown by onSuccess are caught and printed, so OkHttp never sees
                // them.
                onSuccess(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            StringBuilder result = new StringBuilder();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                result.append(inputStr);
            streamReader.close();

            // Unlike the other branches, this call is not wrapped, so an exception from
            // handleError propagates out of onResponse.
            handleError(new Throwable(""), "" + result.toString());

        }
    }
}
