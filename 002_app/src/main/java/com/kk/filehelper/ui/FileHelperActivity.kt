/*
 * Runs a file-transfer screen that starts FileHelperService, lists the files of
 * FileDirs.getDefaultDir() in a one-column list and shows an HTTP address built from the device IP
 * and HTTP_PORT. onCreate sets initStatus from network and agreement state, then registers for
 * EventBus CallEvents, CONNECTIVITY_ACTION broadcasts and NetworkUtils status changes, and
 * onDestroy undoes each registration. The receiver reads initStatus to choose between opening
 * InitActivity for the agreement and rebuilding the address. Each rebuild also asks UpdateChecker
 * for a new version, which comes back through onVersion as a dialog. A CallEvent closes the QR
 * dialog, rescans the folder and, while the screen is resumed, opens the file it names.
 */
package com.kk.filehelper.ui

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.brilano.control.R
import com.brilano.control.databinding.ActivityFileHelperBinding
import app.update.UpdateCallback
import app.update.UpdateChecker
import com.kk.filehelper.adapter.FilesShowPresenter
import com.kk.filehelper.bean.CallEvent
import com.kk.filehelper.bean.FileEntity
import app.update.ui.UpdateDialog
import com.kk.filehelper.entity.AppVersionModel
import com.kk.filehelper.service.FileHelperService
import app.filehelper.open.ApkUpdater
import app.filehelper.open.EventHandler
import app.filehelper.open.FileDirs
import app.filehelper.open.FileHelperAgreement
import com.kk.filehelper.util.FileScanner
import app.filehelper.open.FormatUtils
import app.filehelper.open.NetUtils
import app.core.util.AppLog
import com.app.core.util.NetworkHelper
import app.core.util.AppToast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileHelperActivity :
    FragmentActivity(),
    UpdateCallback,
    NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Created on first read through updateChecker, so no checker exists until an address refresh
     * or onDestroy reads it.
     */
    private val updateCheckerLazy =
        lazy {
            UpdateChecker(this)
        }

    /**
     * Kept so onMessageEvent can close the dialog that the last showQrCode opened; null until the
     * first show.
     */
    private var qrCodeFragment: QRCodeFragment? = null
    private var filesShowAdapter: ArrayObjectAdapter? = null
    /**
     * Set by registerNetworkReceiver; onDestroy unregisters it only when it is non-null.
     */
    private var networkChangeReceiver: FileHelperActivity.NetworkChangeReceiver? = null
    private var binding: ActivityFileHelperBinding? = null

    /**
     * Last address written by refreshIpAddress; showQrCode refuses to open the dialog while it is
     * null or empty.
     */
    private var ipAddress: String? = null
    /**
     * Holds one of the four companion state codes, or -1 until updateInitStatus runs in onCreate;
     * onActivityResult and the receiver move it between states.
     */
    private var initStatus = -1

    private fun requestStoragePermission() {
        // RxPermissions reports one combined Boolean for both storage permissions, true only if
        // all are granted.
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            ).subscribe { onPermissionResult(it) }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (!granted) {
            // On refusal only a toast appears; the list is not reloaded, so it stays as the last
            // scan left it.
            AppToast.showToast("\u60a8\u62d2\u7edd\u4e86\u5fc5\u8981\u6743\u9650\uff0c\u4f1a\u5bfc\u81f4\u4f7f\u7528\u5f02\u5e38!")
        } else if (filesShowAdapter != null) {
            // A grant already held answers during onCreate, before the adapter and its first scan;
            // a grant the user gives later scans again, as the folder could not be read before.
            loadFileList()
        }
    }

    private fun setupFilesAdapter() {
        // FilesShowPresenter renders each FileEntity, and ItemBridgeAdapter connects the leanback
        // ArrayObjectAdapter to the list view.
        val presenter = FilesShowPresenter()
        filesShowAdapter = ArrayObjectAdapter(presenter)
        binding?.fileList?.setAdapter(ItemBridgeAdapter(filesShowAdapter))
        // The first scan runs here; later scans come from a late permission grant or a CallEvent.
        loadFileList()
    }

    private fun setupGridView() {
        // One column, fixed size and no item animator, so setItems updates rows without change
        // animations.
        binding?.fileList?.setNumColumns(1)
        binding?.fileList?.setHasFixedSize(true)
        binding?.fileList?.setItemAnimator(null)
    }

    private fun checkNetworkOnStart() {
        // Runs on every onStart, so returning from another screen re-checks both the banner and
        // the agreement.
        val isNetworkAvailable = NetworkHelper.isNetworkAvailable(applicationContext)
        binding?.netStatusText?.visibility = if (isNetworkAvailable) View.GONE else View.VISIBLE

        if (isNetworkAvailable) {
            AppLog.info("home------>onStart isNetworkAvailable")
            val isInitialized = FileHelperAgreement.isAgreed()
            // With a network but no agreement, InitActivity opens for a result that
            // onActivityResult handles.
            if (!isInitialized) {
                AppLog.info("home------>onStart NET_AND_NO_AGREE")
                startInitActivity()
            }
        }
    }

    private fun updateInitStatus() {
        // Maps the two Booleans to a code: network up and not agreed gives NET_AND_NO_AGREE (1),
        // network down and agreed gives NO_NET_AND_AGREE (3).
        val isInitialized = FileHelperAgreement.isAgreed()
        initStatus =
            if (NetworkHelper.isNetworkAvailable(applicationContext)) {
                if (!isInitialized) NET_AND_NO_AGREE else NET_AND_AGREE
            } else {
                if (isInitialized) NO_NET_AND_AGREE else NO_NET_AND_NO_AGREE
            }
    }

    private fun showQrCode() {
        AppLog.debug(TAG, "qrCodeClick")
        // Without an address there is nothing to show, so only a toast appears.
        if (!TextUtils.isEmpty(ipAddress)) {
            qrCodeFragment = QRCodeFragment()
            val bundle = Bundle()
            // QRCodeFragment receives the address under the "address" argument key.
            bundle.putString("address", ipAddress)
            qrCodeFragment?.setArguments(bundle)
            // The fragment tag comes from the class hash code, so every show uses the same tag.
            qrCodeFragment?.show(
                supportFragmentManager,
                QRCodeFragment::class.java.hashCode().toString(),
            )
        } else {
            ToastUtils.showShort(R.string.ip_empty)
        }
    }

    private fun startInitActivity() {
        val intent = Intent(this, InitActivity::class.java)
        // REQUEST_CODE lets onActivityResult tell this result apart from others.
        startActivityForResult(intent, InitActivity.REQUEST_CODE)
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        // setShowStatus(false) switches the bound layout to the empty view, and focus moves to its
        // action button.
        binding?.setShowStatus(false)
        binding?.emptyView?.btnAction?.requestFocus()
        // Clears rows from an earlier scan so they do not stay behind the empty view.
        filesShowAdapter?.clear()
        filesShowAdapter?.addAll(0, ArrayList<FileEntity>())
    }

    /**
     * 开始下载APK
     */
    private fun startApkDownload(appVersion: AppVersionModel) {
        // Hands the URL and MD5 from the version model to ApkUpdater and starts it.
        ApkUpdater
            .create(this)
            .withUrl(appVersion.url)
            .withMd5(appVersion.md5)
            .start()
    }

    /**
     * 刷新IP地址
     */
    private fun refreshIpAddress() {
        // Both hintText and the empty view's title get the same text; the receiver later compares
        // hintText with a fresh address to see whether the IP has changed.
        ipAddress = buildAddressText()
        binding?.hintText?.text = ipAddress
        showIpAddress(ipAddress)
        // Each refresh also starts an update check, whose result returns through onVersion or the
        // failure callbacks.
        updateChecker.checkUpdate()
    }

    private val updateChecker: UpdateChecker
        get() = updateCheckerLazy.value

    private fun loadFileList() {
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed; the UI
        // steps stay on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val folder: File = File(FileDirs.getDefaultDir())
            if (!folder.exists()) {
                // A folder that had to be created is empty, so the scan is skipped and the empty
                // state shown.
                folder.mkdirs()
                showEmptyState()
                return@launch
            }
            if (!folder.exists() || !folder.isDirectory) {
                return@launch
            }

            // Reading the folder and each APK's info happens on the IO dispatcher, off the main
            // thread.
            val adapterItems = withContext(Dispatchers.IO) { FileListLoader.load(folder) }
            AppLog.debug(TAG, "------------" + adapterItems.size)

            if (adapterItems.size <= 0) {
                showEmptyState()
                return@launch
            }

            binding?.setShowStatus(true)
            // setItems diffs the new list against the current rows instead of replacing them all.
            filesShowAdapter?.setItems(
                adapterItems,
                object : DiffCallback<FileEntity>() {
                    // Every old and new pair counts as the same item, so the diff decides updates
                    // by areContentsTheSame alone, which compares file names.
                    override fun areItemsTheSame(
                        oldItem: FileEntity,
                        newItem: FileEntity,
                    ): Boolean = true

                    override fun areContentsTheSame(
                        oldItem: FileEntity,
                        newItem: FileEntity,
                    ): Boolean = oldItem.name == newItem.name
                },
            )
        }
    }

    /**
     * 格式化地址
     */
    private fun buildAddressText(): String {
        AppLog.debug(TAG, "else")
        val ip = NetUtils.getIpAddress(this)
        // Fills the two placeholders of R.string.http_address with the IP and HTTP_PORT, in that
        // order; the receiver calls this too, to compare with hintText.
        val address = String.format(StringUtils.getString(R.string.http_address), ip, HTTP_PORT)
        AppLog.debug(TAG, "else$address")
        return address
    }

    /**
     * 初始化网络广播
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter()
        // onReceive acts only when the active network is available, so disconnect broadcasts
        // change nothing here.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(networkChangeReceiver, intentFilter)
    }

    private fun showIpAddress(title: String?) {
        if (title != null) {
            binding?.emptyView?.tvTitle?.text = title
        } else {
            ToastUtils.showShort(R.string.no_ip_address)
        }
        // The empty view's button closes this screen; the listener is set again on each refresh.
        binding?.emptyView?.btnAction?.setOnClickListener { finish() }
    }

    override fun onVersion(appVersion: AppVersionModel) {
        // Confirming in the dialog starts the APK download and shows a toast; no other listener
        // method is overridden here.
        val updateListener = object : UpdateDialog.OnUpdateListener {
            override fun onConfirm() {
                this@FileHelperActivity.startApkDownload(appVersion)
                AppToast.showToast("后台下载中")
            }
        }
        val dialog = UpdateDialog.Builder(this)
            .withAppVersion(appVersion)
            .withListener(updateListener)
            .build()
        dialog.show()
    }

    override fun onDisconnected() {
        // Same banner that checkNetworkOnStart sets; this listener keeps it in step with network
        // changes while registered.
        binding?.netStatusText?.visibility = View.VISIBLE
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        binding?.netStatusText?.visibility = View.GONE
    }

    /**
     * A failed update check leaves the screen unchanged.
     */
    override fun onCheckFailed() {
    }

    override fun onError() {
    }

    /**
     * Only a successful return from InitActivity (InitActivity.REQUEST_CODE) refreshes the address.
     * Without a network the state becomes NO_NET_AND_AGREE, so the receiver refreshes again once
     * connectivity returns.
     */
    protected override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.debug(TAG, "onActivityResult")
        if (requestCode == InitActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                initStatus = NO_NET_AND_AGREE
            }
            refreshIpAddress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initStatus must be set before the connectivity receiver is registered, since onReceive
        // branches on it.
        updateInitStatus()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_file_helper)
        binding?.setEvent(this)

        // The list view is configured before setupFilesAdapter attaches the adapter and starts the
        // first scan.
        setupGridView()
        requestStoragePermission()

        binding?.button?.setOnClickListener { showQrCode() }

        // Started here and stopped in onDestroy, so its start and stop pair with this activity's
        // lifetime.
        FileHelperService.start(this)

        setupFilesAdapter()
        EventBus.getDefault().register(this)
        // onCreate itself never refreshes the address; the first refresh comes from onReceive, or
        // from onActivityResult after InitActivity.
        registerNetworkReceiver()

        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes each registration made in onCreate and detaches the update checker.
        networkChangeReceiver?.let { unregisterReceiver(it) }

        FileHelperService.stop(this)
        EventBus.getDefault().unregister(this)

        updateChecker.detach()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    /**
     * EventBus delivers on the main thread, so views and the adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(callEvent: CallEvent?) {
        // A showing QR dialog is dismissed on any event, a null one included.
        val dialog: Dialog? = qrCodeFragment?.getDialog()
        if (dialog != null && dialog.isShowing) {
            qrCodeFragment?.dismiss()
        }

        if (callEvent != null) {
            // The folder is rescanned for every non-null event, whether or not it names a file.
            loadFileList()

            // The file is opened only while the screen is resumed, so events arriving in the
            // background just refresh the list.
            if (!TextUtils.isEmpty(callEvent.filePath) && resumed) {
                val file: File = File(callEvent.filePath)

                // Builds the entity the same way FileListLoader.load does, for this single file.
                val fileEntity = FileEntity()
                val fileType = FileScanner.getInstance().getFileType(file)
                fileEntity.filePath = file.absolutePath
                val fileName = file.name
                fileEntity.name = fileName
                fileEntity.fType = fileType

                if (fileName.endsWith(".apk")) {
                    fileEntity.packageName = AppUtils.getApkInfo(file)?.packageName
                }

                fileEntity.size = FormatUtils.getInstance().getFormattedFileSize(file)
                fileEntity.time = FormatUtils.getInstance().formatDate(file.lastModified())

                val handler = EventHandler()
                handler.openFile(this, fileEntity, false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // resumed is a companion field, so it is shared by every instance and read by
        // onMessageEvent.
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        checkNetworkOnStart()
    }

    /**
     * An inner class, so it reads and writes this activity's initStatus and binding.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?,
        ) {
            val connectivityManager: ConnectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                AppLog.debug(TAG, "initStatus----$initStatus")

                // The address is rebuilt unless the hint text already shows the current one, so a
                // network that gives a new IP replaces the old address.
                val hasIpAddress: Boolean =
                    binding?.hintText?.text?.toString() == buildAddressText()

                // Example: started offline without agreement (4), a connection moves it to
                // NET_AND_NO_AGREE (1) and opens InitActivity; later broadcasts in state 1 refresh
                // only when the address has changed.
                if (initStatus == NO_NET_AND_NO_AGREE) {
                    initStatus = NET_AND_NO_AGREE
                    startInitActivity()
                } else if (initStatus == NO_NET_AND_AGREE || !hasIpAddress) {
                    AppLog.info("home------>onReceive network connected->need request data")
                    refreshIpAddress()
                }
            }
        }
    }

    companion object {
        /**
         * Log tag is the class simple name plus a dash suffix; getTag exposes it.
         */
        private val TAG = FileHelperActivity::class.java.simpleName + "------"
        const val HTTP_PORT = 23577

        /**
         * State codes for initStatus, combining whether a network is present with whether
         * FileHelperAgreement reports agreement.
         */
        private val NET_AND_NO_AGREE = 1

        private val NET_AND_AGREE = 2

        private val NO_NET_AND_AGREE = 3

        private val NO_NET_AND_NO_AGREE = 4

        @JvmField
        var resumed: Boolean = true

        fun getTag(): String = TAG
    }
}
