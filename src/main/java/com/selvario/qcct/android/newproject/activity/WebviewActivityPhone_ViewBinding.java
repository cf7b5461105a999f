/*
 * Wires WebviewActivityPhone's fields to views under a root view: a bridge web view, two parallel
 * title bars and control sets named QR and QCC, capture overlays, a texture preview, a progress
 * bar and status text. Seven controls (draw, the two back buttons, the two mode switches and the
 * two flash switches) get debounced click listeners that all forward to the single onViewClicked,
 * which must tell them apart by view ID. unbind nulls all 29 activity fields, then removes those
 * seven listeners, and may run only once.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.widgets.accelerograph.AcceleratorAccelerographView;
import com.priberio.decode.camera.view.AutoFitTextureView;

public class WebviewActivityPhone_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to reject a repeated call.
   */
  private WebviewActivityPhone target;

  /**
   * These seven references exist only so unbind can detach listeners after the activity's own
   * fields have already been nulled.
   */
  private View drawView;

  private View backQccView;

  private View backQrView;

  private View changeModeQrView;

  private View changeModeQccView;

  private View changeFlashQccView;

  private View changeFlashView;

  /**
   * Runs on the UI thread and throws at the first required ID absent from source or bound to an
   * unexpected widget class, so the layout must contain every ID listed here.
   */
  @UiThread
  public WebviewActivityPhone_ViewBinding(final WebviewActivityPhone target, View source) {
    this.target = target;

    View view;
    // The field is typed BridgeWebView, so a plain WebView at this ID would fail the type check
    // and throw.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_report, "field 'mWebView'", BridgeWebView.class);
    // Clickable views take two steps: findRequiredView, whose description names both the field and
    // the handler for error messages, then castView to the field's type.
    view = Utils.findRequiredView(source, R.id.ll_draw, "field 'mLlDraw' and method 'onViewClicked'");
    target.mLlDraw = Utils.castView(view, R.id.ll_draw, "field 'mLlDraw'", LinearLayout.class);
    drawView = view;
    // All seven listeners share onViewClicked; debouncing means a rapid double tap on, for
    // example, a flash toggle reaches the handler once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvContentCapture = Utils.findRequiredViewAsType(source, R.id.tv_content_capture, "field 'mTvContentCapture'", TextView.class);
    target.mQrCaptureRlLayout = Utils.findRequiredViewAsType(source, R.id.rl_qr_capture_layout, "field 'mQrCaptureRlLayout'", RelativeLayout.class);
    target.mCaptureCrop = Utils.findRequiredViewAsType(source, R.id.capture_crop, "field 'mCaptureCrop'", ImageView.class);
    target.mStCaptureRlLayout = Utils.findRequiredViewAsType(source, R.id.rl_st_capture_layout, "field 'mStCaptureRlLayout'", RelativeLayout.class);
    target.mTvContentSTCapture = Utils.findRequiredViewAsType(source, R.id.tv_content_st_capture, "field 'mTvContentSTCapture'", TextView.class);
    target.mAcceleratorAccelerographView = Utils.findRequiredViewAsType(source, R.id.accelerator_view, "field 'mAcceleratorAccelerographView'", AcceleratorAccelerographView.class);
    target.mTitleQCCRl = Utils.findRequiredViewAsType(source, R.id.rl_title_qcc, "field 'mTitleQCCRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back_qcc, "field 'mLlBackQcc' and method 'onViewClicked'");
    target.mLlBackQcc = Utils.castView(view, R.id.ll_back_qcc, "field 'mLlBackQcc'", LinearLayout.class);
    backQccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mScanQCCModeIv = Utils.findRequiredViewAsType(source, R.id.iv_scan_qcc_mode, "field 'mScanQCCModeIv'", ImageView.class);
    // The field named mTvTitle is bound to tv_title_qcc, the QCC title, whereas the QR title goes
    // to mTvTitleQr.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_qcc, "field 'mTvTitle'", TextView.class);
    target.mImgDraw = Utils.findRequiredViewAsType(source, R.id.img_draw, "field 'mImgDraw'", ImageView.class);
    // The AutoFitTextureView type must match the layout element at capture_preview, or binding
    // throws.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'mTextureView'", AutoFitTextureView.class);
    target.mTitleQrRl = Utils.findRequiredViewAsType(source, R.id.rl_title_qr, "field 'mTitleQrRl'", RelativeLayout.class);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back_qr, "field 'mLlBackQr' and method 'onViewClicked'");
    target.mLlBackQr = Utils.castView(view, R.id.ll_back_qr, "field 'mLlBackQr'", LinearLayout.class);
    backQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitleQr = Utils.findRequiredViewAsType(source, R.id.tv_title_qr, "field 'mTvTitleQr'", TextView.class);
    target.mScanQRModeIv = Utils.findRequiredViewAsType(source, R.id.iv_scan_qr_mode, "field 'mScanQRModeIv'", ImageView.class);
    // QR and QCC each have their own mode and flash controls with distinct IDs, so the handler
    // receives a separate ID for each member of a pair.
    view = Utils.findRequiredView(source, R.id.ll_change_mode_qr, "field 'mLlChangeModeQr' and method 'onViewClicked'");
    target.mLlChangeModeQr = Utils.castView(view, R.id.ll_change_mode_qr, "field 'mLlChangeModeQr'", LinearLayout.class);
    changeModeQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_mode_qcc, "field 'mLlChangeModeQcc' and method 'onViewClicked'");
    target.mLlChangeModeQcc = Utils.castView(view, R.id.ll_change_mode_qcc, "field 'mLlChangeModeQcc'", LinearLayout.class);
    changeModeQccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_change_flash_qcc, "field 'mLlChangeFlashQcc' and method 'onViewClicked'");
    target.mLlChangeFlashQcc = Utils.castView(view, R.id.ll_change_flash_qcc, "field 'mLlChangeFlashQcc'", LinearLayout.class);
    changeFlashQccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_flash, "field 'mLlChangeFlash' and method 'onViewClicked'");
    target.mLlChangeFlash = Utils.castView(view, R.id.ll_change_flash, "field 'mLlChangeFlash'", LinearLayout.class);
    changeFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Despite the mLl prefix, both flash fields are ImageView icons, separate from the clickable
    // flash rows bound above.
    target.mLlImgFlash = Utils.findRequiredViewAsType(source, R.id.img_flash, "field 'mLlImgFlash'", ImageView.class);
    target.mLlImgFlashQcc = Utils.findRequiredViewAsType(source, R.id.img_flash_qcc, "field 'mLlImgFlashQcc'", ImageView.class);
    target.mQrWebappManualIv = Utils.findRequiredViewAsType(source, R.id.iv_qr_webapp_manual, "field 'mQrWebappManualIv'", ImageView.class);
    target.mQccWebappManualIv = Utils.findRequiredViewAsType(source, R.id.iv_qcc_webapp_manual, "field 'mQccWebappManualIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivityPhone target = this.target;
    // Reading target into a local and nulling the field makes a second call throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all 29 fields leaves the activity holding no view references; activity code touching
    // them afterwards gets null.
    target.mWebView = null;
    target.mLlDraw = null;
    target.mTvContentCapture = null;
    target.mQrCaptureRlLayout = null;
    target.mCaptureCrop = null;
    target.mStCaptureRlLayout = null;
    target.mTvContentSTCapture = null;
    target.mAcceleratorAccelerographView = null;
    target.mTitleQCCRl = null;
    target.mLlBackQcc = null;
    target.mScanQCCModeIv = null;
    target.mTvTitle = null;
    target.mImgDraw = null;
    target.mTextureView = null;
    target.mTitleQrRl = null;
    target.mRlContainer = null;
    target.mLlBackQr = null;
    target.mTvTitleQr = null;
    target.mScanQRModeIv = null;
    target.mLlChangeModeQr = null;
    target.mLlChangeModeQcc = null;
    target.mTvMessage = null;
    target.mProgressBar = null;
    target.mLlChangeFlashQcc = null;
    target.mLlChangeFlash = null;
    target.mLlImgFlash = null;
    target.mLlImgFlashQcc = null;
    target.mQrWebappManualIv = null;
    target.mQccWebappManualIv = null;

    // Each listener holds a reference to the activity, so clearing them stops the views from
    // keeping the activity reachable after unbind.
    drawView.setOnClickListener(null);
    drawView = null;
    backQccView.setOnClickListener(null);
    backQccView = null;
    backQrView.setOnClickListener(null);
    backQrView = null;
    changeModeQrView.setOnClickListener(null);
    changeModeQrView = null;
    changeModeQccView.setOnClickListener(null);
    changeModeQccView = null;
    changeFlashQccView.setOnClickListener(null);
    changeFlashQccView = null;
    changeFlashView.setOnClickListener(null);
    changeFlashView = null;
  }
}
