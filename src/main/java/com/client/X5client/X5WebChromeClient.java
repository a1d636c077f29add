package com.client.X5client;

import android.webkit.WebChromeClient;

/**
 * Adds nothing to WebChromeClient's default behaviour.
 */
public class X5WebChromeClient extends WebChromeClient {
}
