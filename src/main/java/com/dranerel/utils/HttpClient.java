/*
 * Subclasses OkHttpClient without adding or overriding any member.
 */
package com.dranerel.utils;

import okhttp3.OkHttpClient;

public class HttpClient extends OkHttpClient {

}
