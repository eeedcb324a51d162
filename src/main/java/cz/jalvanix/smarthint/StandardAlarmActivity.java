/*
 * Shows the HTML page of a text suggestion, which the caller stored as the session's last result.
 * The title is the suggestion's text, and its label is loaded as a local file URL in a web view
 * with zoom controls. Links stay inside the web view, and back first walks the page history.
 */
package cz.jalvanix.smarthint;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.jalvanix.smarthint.parse.TextSuggestion;

/**
 * Activity showing the HTML page of a standard alarm.
 *
 */
public class StandardAlarmActivity extends BaseToolbarActivity
{
  private WebView webView;

  @Override
  protected final void initContent()
  {
    setContentView(R.layout.activity_standard_alarm);
  }

  @Override
  public void onBackPressed() {
    // Back steps through the pages opened inside the web view before it closes the activity.
    if(webView.canGoBack())
      webView.goBack();
    else
      super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    TextSuggestion data = (TextSuggestion)AlarmSearchSession.getInstance().lastResult;
    setTitle(data.text);

    webView  = findViewById(R.id.standard_alarm_webview);
    WebSettings webSettings = webView.getSettings();
    webSettings.setBuiltInZoomControls(true);

    webView.setWebViewClient(new WebViewClient() {
      // Returning false lets the web view load each link itself instead of handing it to another
      // app.
      @Override
      public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) { return false; }
    });

    Uri path = Uri.parse(data.label);  //absolute path to html file
    webView.loadUrl("file:///" + path);
  }
}
