/*
 * Runs the camera scan for alarm codes. Camera frames pass through the frame analyzer to
 * onFrameAvailable, which runs at most one OCR task at a time. onOcrResult sends the recognized
 * text to the session's search engine and adds any matches to the alarm list. Scan state moves
 * between SCANNING, PAUSED and FOUND, and one handler timeout ends a scan after 10 s without
 * matches or 3 s after new ones. The lifecycle starts the camera and scan in onResume, ends them
 * in onPause and saves the threshold, flashlight and manual-entry settings there; onCreate reads
 * them back.
 */
package cz.jalvanix.smarthint;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.renderscript.RenderScript;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.jalvanix.smarthint.camera.CameraSource;
import cz.jalvanix.smarthint.camera.FrameAnalyzer;
import cz.jalvanix.smarthint.data.AlarmData;
import cz.jalvanix.smarthint.data.EcuUnit;
import cz.jalvanix.smarthint.data.SpnCode;
import cz.jalvanix.smarthint.data.db.AlarmDbHelper;
import cz.jalvanix.smarthint.ocr.AppStatus;
import cz.jalvanix.smarthint.ocr.OcrRecognitionTask;
import cz.jalvanix.smarthint.ocr.OcrResult;
import cz.jalvanix.smarthint.parse.HintEngine;
import cz.jalvanix.smarthint.parse.HintParser;
import cz.jalvanix.smarthint.parse.PageSuggestion;
import cz.jalvanix.smarthint.parse.Suggestion;
import cz.jalvanix.smarthint.parse.SuggestionList;
import cz.jalvanix.smarthint.rs.RenderScriptHolder;
import cz.jalvanix.smarthint.ui.CameraSourcePreview;
import cz.jalvanix.smarthint.ui.GraphicOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main activity of the application.
 *
 */
public class MainActivity extends BaseToolbarActivity implements FrameAnalyzer.FrameListener, OcrRecognitionTask.OcrListener
{
  private View settingPanel;
  private View enterAlarmBox;
  CameraSourcePreview cameraPreview;
  private GraphicOverlay graphicOverlay;
  private SeekBar thresholdSeekBar;
  private ProgressBar progressBar;
  TextView thresholdLabel;
  AutoCompleteTextView alarmInput;
  private MenuItem restartOcrItem;
  private MenuItem flashlightItem;

  private CameraSource cameraSource;
  private FrameAnalyzer frameAnalyzer;
  private OcrRecognitionTask ocrTask;

  boolean settingsVisible = false;
  private boolean flashlightOn = false;
  private int scanState = ScanState.PAUSED;
  /**
   * The one handler for delayed scan ends. Every scheduling first removes all pending messages, so
   * only the latest timeout stays pending.
   */
  private Handler handler = new Handler();

  private Toast backToast;
  private long lastBackPress;
  RenderScriptHolder scanSettings;

  private void setEnterBoxVisible(boolean visible) {
    enterAlarmBox.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void scheduleScanEnd(int delay) {
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(MainRunnable.create(this), delay);
  }

  /**
   * The menu items are null until onCreateOptionsMenu runs, which calls this again to sync them.
   * The restart item shows whenever no scan runs, and the flashlight item only during a scan.
   */
  private void setScanState(int state)
  {
    scanState = state;
    if (restartOcrItem != null)
      restartOcrItem.setVisible(state != ScanState.SCANNING);

    if (flashlightItem != null)
      flashlightItem.setVisible(state == ScanState.SCANNING);
  }

  /**
   * Calls with an unchanged value do nothing. Showing the panel cancels the pending timeout and
   * keeps the analyzer on, so frames keep arriving as the panel's preview. Hiding it starts a new
   * 10 s timeout and clears the preview image.
   */
  final void setSettingsVisible(boolean visible) {
    if(settingsVisible != visible) {
      settingsVisible = visible;

      if(settingsVisible) {
        handler.removeCallbacksAndMessages(null);
        frameAnalyzer.enabled = true;
        settingPanel.setVisibility(View.VISIBLE);
      }
      else {
        scheduleScanEnd(10000);
        graphicOverlay.setBackgroundImage(null);
        settingPanel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Returns false when there is no camera source or the flash mode is refused. The icon shows "on"
   * only when the torch was asked for and the change worked.
   */
  private boolean setFlashlight(boolean on)
  {
    boolean result = cameraSource != null && cameraSource.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);

    if(flashlightItem != null)
      flashlightItem.setIcon(on && result ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);

    return result;
  }

  private boolean isResultShown()
  {
    return scanState == ScanState.FOUND;
  }

  private static boolean isAlarmListEmpty()
  {
    SuggestionList suggestions = AlarmSearchSession.getInstance().alarmDataSource;
    return suggestions.suggestions.size() == 0;
  }

  /**
   * Process new frame and schedule OCR recognition.
   * @param image preview frame image
   */
  @Override
  public final void onFrameAvailable(Bitmap image)
  {
    // With the settings panel hidden, the analyzer is turned off after each frame and onOcrResult
    // turns it back on. Frame capture and OCR therefore take turns, one frame per recognition.
    if(settingsVisible) {
      graphicOverlay.setBackgroundImage(image);
    }
    else {
      frameAnalyzer.enabled = false;
      graphicOverlay.setBackgroundImage(null);
    }

    // While a recognition is still running, the new frame is not used and its bitmap is recycled
    // at once.
    if(ocrTask == null) {
      ocrTask = new OcrRecognitionTask(AppStatus.getInstance().tesseract, this);
      ocrTask.execute((Object[]) new Bitmap[] {image});
    }
    else {
      image.recycle();
    }
  }

  /**
   * The target activity reads the suggestion back from the session and casts it. A TEXT suggestion
   * opens the HTML page view, and any other kind opens the ECU view, which expects a
   * PageSuggestion.
   */
  public final void openAlarm(Suggestion suggestion)
  {
    AlarmSearchSession.getInstance().lastResult = suggestion;
    Intent i = new Intent(this, suggestion.getKind() == Suggestion.SuggestionKind.TEXT ? StandardAlarmActivity.class : EcuAlarmActivity.class);
    startActivity(i);
  }

  /**
   * Process the OCR result.
   * @param recognitionResult recognition result
   */
  @Override
  public final void onOcrResult(OcrResult recognitionResult)
  {
    // Clearing the task first lets the next frame start a new recognition.
    ocrTask = null;

    // onDestroy skips releasing the OCR engine while a task is running, so the release happens
    // here once the task reports back after the activity is gone.
    if (isDestroyed() && AppStatus.getInstance().isReady())
      AppStatus.getInstance().release();

    if(recognitionResult != null && recognitionResult.image != null)
      recognitionResult.image.recycle();

    if(recognitionResult != null) {
      // process raw OCR text
      if(scanState == ScanState.SCANNING) {
        List<Suggestion> result = AlarmSearchSession.getInstance().searchEngine.find(recognitionResult.text);

        // Only new suggestions, reported by addSuggestions returning true, shorten the pending
        // timeout to 3 s, replacing the 10 s one.
        if(result.size() > 0) {
          if(AlarmSearchSession.getInstance().alarmDataSource.addSuggestions(result))
            scheduleScanEnd(3000);
        }

        // Frames resume only while scanning; in any other state the analyzer stays off after the
        // frame that started this task.
        frameAnalyzer.enabled = true;
      }
    }
  }

  /**
   * With reinitialize, the alarm list, the search engine and each parser's pending items are
   * cleared. A 10 s timeout is started only while the list is empty and the settings panel is
   * hidden. A scan starts only if none is running and either reinitialize is set or no result is
   * shown: restartScan(false) from onResume leaves a FOUND state as it is, while the menu's
   * restart scans again.
   */
  public final void restartScan(boolean reinitialize)
  {
    if(reinitialize) {
      SuggestionList suggestions = AlarmSearchSession.getInstance().alarmDataSource;
      suggestions.suggestions.clear();
      suggestions.adapter.notifyDataSetChanged();

      HintEngine searchEngine = AlarmSearchSession.getInstance().searchEngine;
      searchEngine.reset();
      for (HintParser parser : searchEngine.parsers)
        parser.pending.items.clear();
    }

    if(isAlarmListEmpty() && !settingsVisible) {
      scheduleScanEnd(10000);
    }

    if(scanState != ScanState.SCANNING && (reinitialize || !isResultShown())) {
      progressBar.setVisibility(View.VISIBLE);

      // The torch is restored from the saved flag, which endScan leaves unchanged when it switches
      // the torch off.
      setFlashlight(flashlightOn);

      if(frameAnalyzer != null)
        frameAnalyzer.enabled = true;

      setScanState(ScanState.SCANNING);
    }
  }

  /**
   * Cancels the timeout, switches the torch off and stops the frames. hasResult true ends in
   * PAUSED unless a result is already shown; false always ends in FOUND. So a timeout gives FOUND,
   * and onPause during a scan gives PAUSED.
   */
  public final void endScan(boolean hasResult)
  {
    handler.removeCallbacksAndMessages(null);

    progressBar.setVisibility(View.GONE);

    if(this.flashlightOn)
      setFlashlight(false);

    if(frameAnalyzer != null)
      frameAnalyzer.enabled = false;

    if(hasResult && !isResultShown())
      setScanState(ScanState.PAUSED);
    else
      setScanState(ScanState.FOUND);

    // The dialog appears only when a timeout ends a scan that found nothing. Its buttons offer
    // adjusting the settings, entering the alarm by hand or trying again.
    if(!hasResult && isAlarmListEmpty()) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.no_result_title)
          .setMessage(R.string.no_result_message)
          .setCancelable(true)
          .setPositiveButton(R.string.adjust_setting, MainDialogConfirmListener.create(this))
          .setNegativeButton(R.string.manual_enter, MainDialogCancelListener.create(this))
          .setNeutralButton(R.string.try_again, MainDialogDismissListener.create(this))
          .show();
    }
  }

  /**
   * Close button of the setting panel.
   */
  final void onCloseSettingClick() {
    setSettingsVisible(false);
  }

  /**
   * Long press on the camera view shows or hides the setting panel.
   */
  final boolean onCameraLongClick() {
    setSettingsVisible(!settingsVisible);
    return true;
  }

  /**
   * Updates the scanned area when the camera view layout changes.
   */
  final void onCameraLayoutChange() {
    // The layout listener is added in onCreate before scanSettings is created, so early layout
    // passes may find it null.
    if (scanSettings != null && cameraPreview != null)
      scanSettings.bounds = cameraPreview.getVisibleCameraPreviewRect();
  }

  final void onItemClick(int position) {
    Suggestion suggestion = AlarmSearchSession.getInstance().alarmDataSource.suggestions.get(position);
    // Invalid suggestions in the list are ignored on click.
    if (suggestion.isValid())
      openAlarm(suggestion);
  }

  final boolean onItemLongClick() {
    restartScan(true);
    return true;
  }

  /**
   * "Adjust setting" in the no result dialog.
   */
  final void onDialogConfirm() {
    // The panel is shown first so that restartScan sees it visible and does not start the 10 s
    // timeout.
    setSettingsVisible(true);
    restartScan(true);
  }

  /**
   * "Enter manually" in the no result dialog.
   */
  final void onDialogCancel() {
    alarmInput.requestFocus();
  }

  /**
   * "Try again" in the no result dialog.
   */
  final void onDialogDismiss() {
    restartScan(true);
  }

  /**
   * The delayed end of the scan.
   */
  final void onScanTimeout() {
    endScan(false);
  }

  @Override
  protected final void initContent()
  {
    setContentView(R.layout.activity_main);
  }

  @Override
  protected final boolean shouldShowHomeUp() { return false; }

  @Override
  public void onBackPressed()
  {
    if(backToast != null) {
      backToast.cancel();
      backToast = null;
    }

    if (alarmInput.hasFocus())
      alarmInput.clearFocus();
    // Only a second press within 2000 ms of the previous one leaves the activity. Because
    // lastBackPress starts at 0, the first press only shows the toast. Each press renews the time,
    // so presses at 0 and 2500 ms each show the toast, and a third one at 3500 ms leaves.
    if (lastBackPress + 2000 > System.currentTimeMillis())
      super.onBackPressed();
    else
    {
      backToast = Toast.makeText(getBaseContext(), R.string.press_back_again, Toast.LENGTH_SHORT);
      backToast.show();
    }

    lastBackPress = System.currentTimeMillis();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    PageSuggestion.defaultName = getResources().getString(R.string.unknown_ecu_alarm_title);
    AlarmSearchSession session = AlarmSearchSession.getInstance();
    session.alarmDataSource = new SuggestionList(this);
    session.searchEngine.init(HintEngine.EngineMode.FULL);

    // build ECU info for the unit with id 255
    // Only unit 255 gets ECU info: all of its SPN codes are read, and the failure modes are loaded
    // once and cached on the db helper.
    for (EcuUnit unit : session.alarmIndex.loadUnits()) {
      if (unit.id != 255)
        continue;

      AlarmDbHelper dbHelper = session.alarmIndex.dbHelper;
      List<SpnCode> spnCodes = new ArrayList<>();
      // The loop reads from the cursor's current row without moving to the first one, so it relies
      // on query leaving the cursor on the first row.
      Cursor cursor = dbHelper.query("ecu_spn_code", null);
      while (!cursor.isAfterLast()) {
        spnCodes.add(new SpnCode(cursor.getInt(cursor.getColumnIndex("_id")),
            cursor.getString(cursor.getColumnIndex("name")),
            cursor.getString(cursor.getColumnIndex("description"))));
        cursor.moveToNext();
      }
      cursor.close();

      // Failure modes are loaded only once and kept on the db helper for later reads.
      if (dbHelper.failureModes == null)
        dbHelper.failureModes = dbHelper.loadFailureModes();
      session.ecuInfo = new AlarmData(unit, spnCodes, dbHelper.failureModes);
      break;
    }

    cameraPreview = findViewById(R.id.main_camera_preview);
    graphicOverlay = findViewById(R.id.main_graphic_overlay);
    settingPanel = findViewById(R.id.main_ll_setting_panel);
    enterAlarmBox = findViewById(R.id.main_ll_enter_alarm_box);
    thresholdSeekBar = findViewById(R.id.main_sb_threshold);
    progressBar = findViewById(R.id.main_pb_scanning);

    // Threshold slider
    thresholdLabel = findViewById(R.id.main_tv_threshold);

    Button closeButton = findViewById(R.id.main_btn_close_setting);
    closeButton.setOnClickListener(MainClickListener.create(this));

    // Showing setting panel on long click on the camera view
    cameraPreview.setOnLongClickListener(MainLongClickListener.create(this));

    // Update the scanned area when the camera view layout changes
    cameraPreview.addOnLayoutChangeListener(MainLayoutChangeListener.create(this));

    // Threshold slider scrolled
    thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // scanSettings is still null while this listener is registered; it becomes usable only
        // once it is created further down, before setProgress is called.
        scanSettings.depth = progress;
        thresholdLabel.setText(String.format(getString(R.string.image_threshold), progress));
      }

      @Override public final void onStartTrackingTouch(SeekBar seekBar) {}

      @Override public final void onStopTrackingTouch(SeekBar seekBar) {}
    });

    ListView alarmList = findViewById(R.id.main_lv_alarmlist);
    alarmList.setAdapter(AlarmSearchSession.getInstance().alarmDataSource.adapter);
    alarmList.setOnItemClickListener(MainItemClickListener.create(this));
    alarmList.setOnItemLongClickListener(MainItemLongClickListener.create(this));

    alarmInput = findViewById(R.id.main_actv_alarm);

    // initialize autocomplete suggestions
    ArrayAdapter adapter = new ArrayAdapter<>(this,
        android.R.layout.simple_list_item_1,
        AlarmSearchSession.getInstance().alarmIndex.failureCodes.keys);
    alarmInput.setAdapter(adapter);

    AlarmBoxController controller = new AlarmBoxController(this);
    alarmInput.setOnFocusChangeListener(controller);
    alarmInput.addTextChangedListener(controller);

    // The bounds read here may be recomputed by the layout change listener once the preview is
    // laid out.
    scanSettings = new RenderScriptHolder(RenderScript.create(this));
    scanSettings.bounds = cameraPreview.getVisibleCameraPreviewRect();

    // read saved settings
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    flashlightOn = prefs.getBoolean("setting_enable_flashlight", false);
    int threshold = prefs.getInt("setting_image_threshold", 180);
    // The depth is set directly as well, because setProgress reports no change when the bar
    // already shows this value, and the listener then does not update the depth.
    scanSettings.depth = threshold;
    thresholdSeekBar.setProgress(threshold);

    // Initialize new instance of Frame Analyzer
    frameAnalyzer = new FrameAnalyzer(scanSettings, this);

    // Initialize camera source to use high resolution and set Auto Focus on.
    CameraSource.CameraSourceBuilder builder = new CameraSource.CameraSourceBuilder(getApplicationContext(), frameAnalyzer);
    // The camera asks for a 1280x1024 preview at 2 frames per second with continuous focus. It is
    // only built here; onResume starts it.
    builder.cameraSource.requestedPreviewWidth = 1280;
    builder.cameraSource.requestedPreviewHeight = 1024;
    builder.cameraSource.requestedFps = 2.0f;
    builder.cameraSource.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
    // The frame processor is an inner object of the camera source and wraps the builder's
    // processor, which is the frame analyzer passed above.
    builder.cameraSource.frameProcessor = builder.cameraSource.new FrameProcessor(builder.processor);
    cameraSource = builder.cameraSource;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.action_bar, menu);

		// set initial enterBox visibility
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean show = prefs.getBoolean("setting_enable_manual_entry", true);

    // Retrieve menu items
    flashlightItem = menu.findItem(R.id.action_flashlight);
    // The flashlight icon and the item visibility can only be set once the menu items exist, so
    // both are synced here. Manual entry defaults to shown.
    setFlashlight(flashlightOn);
    restartOcrItem = menu.findItem(R.id.action_restart_ocr);
    setScanState(scanState);
    MenuItem enterBoxItem = menu.findItem(R.id.action_enable_manual_entry);
		enterBoxItem.setChecked(show);
		setEnterBoxVisible(show);

    return true;
  }

  @Override
  protected void onDestroy()
  {
    if (cameraPreview != null) {
      if (cameraPreview.cameraSource != null) {
        cameraPreview.cameraSource.release();
        cameraPreview.cameraSource = null;
      }
    }

    // The RenderScript context holds this activity, so it goes with it.
    scanSettings.renderScript.destroy();

    // While an OCR task is still running, its result callback releases the engine instead.
    if(ocrTask == null && AppStatus.getInstance().isReady())
      AppStatus.getInstance().release();

    if(AlarmSearchSession.getInstance().alarmIndex != null)
      AlarmSearchSession.getInstance().alarmIndex.dbHelper.close();

    // The session singleton is cleared after the db helper is closed, so a new activity builds a
    // fresh session.
    AlarmSearchSession.clearInstance();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.action_restart_ocr:
        restartScan(true);
        return true;
      case R.id.action_flashlight:
        flashlightOn = !flashlightOn;
        // If the torch cannot be switched, the flag goes back to false, so it is neither saved nor
        // applied again on the next scan.
        if (setFlashlight(flashlightOn))
          item.setChecked(flashlightOn);
        else {
          Toast.makeText(this, R.string.flashlight_not_supported, Toast.LENGTH_LONG).show();
          flashlightOn = false;
        }
        return true;
      case R.id.action_enable_manual_entry:
        // Checkable menu items do not toggle themselves, so the check state is flipped here before
        // it sets the box's visibility.
        item.setChecked(!item.isChecked());
        setEnterBoxVisible(item.isChecked());

        return true;
      case R.id.action_settings:
        setSettingsVisible(true);
        return true;
      case R.id.action_legal_notice:
        Intent i = new Intent(this, LegalNoticeActivity.class);
        startActivity(i);
        return true;
      case R.id.action_about:
        Intent ai = new Intent(this, WelcomeActivity.class);
        ai.putExtra("extra_welcome_as_about", true);
        startActivity(ai);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause()
  {
		// Pending timeouts are removed before endScan so that none fires while the activity is
		// paused.
		if(handler != null)
			handler.removeCallbacksAndMessages(null);

		if(ocrTask != null)
      ocrTask.cancel(false);

    if(cameraPreview != null)
      cameraPreview.release();

    // Ending with hasResult true keeps a scan that was running from showing the no-result dialog
    // while pausing.
    endScan(true);

    // save settings
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    editor.putInt("setting_image_threshold", scanSettings.depth);
    editor.putBoolean("setting_enable_manual_entry", enterAlarmBox.getVisibility() == View.VISIBLE);
    editor.putBoolean("setting_enable_flashlight", flashlightOn);

    // apply writes the preferences in the background, without blocking onPause.
    editor.apply();

    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // A camera source that failed to start is released and set to null, so later resumes skip the
    // camera and setFlashlight returns false.
    if(cameraSource != null) {
      try {
        cameraPreview.cameraSource = cameraSource;
        cameraPreview.requestLayout();
        cameraPreview.cameraStarted = true;
        cameraPreview.startCamera();
        restartScan(false);
      }
      catch(IOException e) {
        // release the camera source that failed to start
        cameraSource.release();
        cameraSource = null;
      }
    }

    alarmInput.clearFocus();
  }

  /**
   * Integer constants for the scan state. SCANNING runs OCR, PAUSED is a stopped scan that can
   * restart, and FOUND blocks restartScan(false).
   */
  final static class ScanState {
    public static final int SCANNING = 1;
    public static final int PAUSED = 2;
    public static final int FOUND = 3;

    protected ScanState() { }
  }
}
