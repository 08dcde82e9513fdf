/*
 * Shows the privacy agreement fetched over HTTP in a dialog and reports the user's choice through
 * Callback. After the view is created, bindViews wires the buttons, starts loadSummary and sets up
 * key handling. The download fills tvContent as HTML, or falls back to summary on failure, and
 * hides the progress bar either way. Agree reports an event, calls onAgree and dismisses; disagree
 * only calls onDisagree and leaves the dialog open. Back and escape never close the dialog but
 * move focus to the agree button, and DPAD_DOWN at the end of the text moves focus there too.
 */
package com.kk.filehelper.widgets

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.core.SslUtils
import app.core.util.AppLog
import app.event.EventNames
import app.filehelper.open.FileHelperAgreement
import app.filehelper.open.stripHead
import app.report.ReportHelper
import app.update.ui.HtmlImageGetter
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.brilano.common.base.BaseDialog
import com.brilano.control.R
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The dialog itself handles button clicks through onClick and dialog keys through onKey.
 */
class AgreementDialog : BaseDialog(), View.OnClickListener, DialogInterface.OnKeyListener {

  interface Callback {
    fun onAgree()
    fun onDisagree()
  }

  private var pbLoading: ProgressBar? = null
  private var tvAgree: TextView? = null
  private var tvDisagree: TextView? = null
  private var tvContent: TextView? = null
  private var svAgreement: CustomScrollView? = null

  /**
   * This fixed HTML is rendered only from onFailure; it is public, so it can be replaced before a
   * failure occurs.
   */
  var summary = "<html>\n" +
      "    <head>\n" +
      "        <title>提示</title>\n" +
      "    </head>\n" +
      "\n" +
      "    <body>\n" +
      " 啊哦~页面被外星人劫持了\n" +
      "    </body>\n" +
      "\n" +
      "</html>"

  /**
   * While this is null, agree only dismisses without reporting, and disagree does nothing.
   */
  private var callback: Callback? = null

  fun setCallback(callback: Callback?) {
    this.callback = callback
  }

  override fun createView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View {
    return LayoutInflater.from(context).inflate(R.layout.dialog_start_agrement, container, false)
  }

  private fun bindViews(view: View) {
    pbLoading = view.findViewById(R.id.pb_loading)
    tvAgree = view.findViewById(R.id.tv_agreement_close)
    tvDisagree = view.findViewById(R.id.dialog_agreement_disagree)
    tvContent = view.findViewById(R.id.tv_content)
    svAgreement = view.findViewById(R.id.scrollView)
    tvAgree?.setOnClickListener(this)
    tvDisagree?.setOnClickListener(this)
    // The download starts only once the views are found, because its callbacks write into
    // tvContent and pbLoading.
    loadSummary()

    tvAgree?.requestFocus()
    dialog?.setOnKeyListener(this)
    svAgreement?.setOnKeyListener(object : View.OnKeyListener {
      override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val keyDown = event != null && event.action == KeyEvent.ACTION_DOWN
        val isDpadDown = keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        // Scroll state 2 is the end of the text; only a DPAD_DOWN press there is consumed and
        // moves focus to the agree button.
        val atEnd = svAgreement?.scrollState == 2
        if (keyDown && isDpadDown && atEnd) {
          onScrollEnd()
          return true
        }
        return false
      }

    })
  }

  private fun loadSummary() {
    // With no URL, the dialog shows a toast and dismisses before any request; neither callback
    // method is called.
    if (TextUtils.isEmpty(FileHelperAgreement.getAgreementUrl())) {
      ToastUtils.showShort("未获取到隐私政策地址")
      dismiss()
      return
    }
    val request = Request.Builder()
        .url(FileHelperAgreement.getAgreementUrl())
        .build()
    // A new client with 10-second timeouts and the SslUtils default SSL config is built for each
    // load.
    val sslConfig = SslUtils.createDefaultConfig()
    val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .connectionPool(ConnectionPool(10, 10, TimeUnit.MINUTES))
        .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
        .build()

    // OkHttp invokes these callbacks on a background thread, so all view updates are handed to
    // ThreadUtils.runOnUiThread.
    client.newCall(request).enqueue(object : okhttp3.Callback {
      override fun onResponse(call: Call, response: Response) {
        // The body is read on the OkHttp thread, and the string is then passed to the UI thread.
        val string = response.body()?.string()
        ThreadUtils.runOnUiThread {
          tvContent?.let {
            // stripHead is applied before parsing, and HtmlImageGetter is bound to this text view
            // to load images.
            it.text = Html.fromHtml(string?.stripHead(), HtmlImageGetter(it), null)
          }
          pbLoading?.visibility = View.GONE
        }
      }

      override fun onFailure(call: Call, e: IOException) {
        ThreadUtils.runOnUiThread {
          // The fallback is parsed without an image getter.
          tvContent?.text = Html.fromHtml(summary)
          pbLoading?.visibility = View.GONE
        }
      }

    })
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.tv_agreement_close -> {
        // The event, with "1" and the agreement URL, is reported only when a callback is set.
        if (callback != null) {
          ReportHelper.reportWithExt1(EventNames.controlAgreePrivacyAgreement, "1", FileHelperAgreement.getAgreementUrl())
          callback?.onAgree()
        }
        dismiss()
      }
      R.id.dialog_agreement_disagree -> {
        callback?.onDisagree()
      }
    }
  }

  override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
    // Both down and up events for these keys are consumed.
    when (event.keyCode) {
      KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_BACK -> {
        tvAgree?.requestFocus()
        return true
      }
    }
    return false
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
  }

  private fun requestAgreeFocus() {
    AppLog.log("ben-dialog", "onScrollEnd")
    // The focus request is posted to the agree view with a 100 ms delay.
    tvAgree?.postDelayed(Runnable {
      tvAgree?.requestFocus()
    }, 100)
  }

  /**
   * The scroll view's key listener calls this when DPAD_DOWN is pressed at the end of the text.
   */
  fun onScrollEnd() {
    requestAgreeFocus()
  }

}
