/*
 * Shows the legal notice text, read from the "legalnotice.txt" asset, in a scrollable text view
 * under the shared toolbar layout.
 */
package cz.jalvanix.smarthint;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Activity showing the legal notice text from the application assets.
 *
 */
public class LegalNoticeActivity extends BaseToolbarActivity
{
  /**
   * Reads the asset line by line and adds the system line separator after every line, so the text
   * ends with a separator. Any IOException gives an empty string, and the screen then shows no
   * text.
   */
  private String loadNoticeText()
  {
    String result = "";

    try
    {
      InputStream is = getAssets().open("legalnotice.txt");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      StringBuilder sb = new StringBuilder();

      String val;
      while((val = reader.readLine()) != null) {
        sb.append(val).append(System.getProperty("line.separator"));
      }

      reader.close();
      result = sb.toString();
    }
    catch(IOException e)
    {
      // the text stays empty
    }

    return result;
  }

  @Override
  protected final void initContent()
  {
    setContentView(R.layout.activity_legal_notice);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setTitle(R.string.legal_notice);

    String text = loadNoticeText();
    TextView textView = findViewById(R.id.legalnotice_tv_text);
    textView.setText(text);
    // The scrolling movement method lets the text view scroll its long text on its own, without a
    // scroll view around it.
    textView.setMovementMethod(new ScrollingMovementMethod());
  }
}
