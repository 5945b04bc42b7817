/*
 * Hosts the navigation-drawer screen, wiring drawer switches, dark mode, back handling and exit to
 * a Koin-provided StartViewModel, and starts or stops IntercomService from the record-audio
 * permission state. onCreate builds the bindings and navigation, observes view-model values
 * through LiveData tied to this lifecycle, and connects an RxBilling client whose purchase updates
 * and stored purchases turn ads off when the "donate1" SKU is found. onResume recomputes the
 * volume-control stream from four view-model subjects and rechecks permissions each time the
 * activity returns. Subscriptions are split across three disposables scoped to create/destroy,
 * resume/pause and the single current billing request.
 */
package com.dalvira.intercom.ui.startactivity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.toLiveData
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.torreren.R
import app.binding.layouts.DrawerActivityBinding
import app.binding.layouts.DrawerHeaderBinding
import com.jalvivo.rxbilling.client.PurchasesUpdate
import com.jalvivo.rxbilling.client.RxBilling
import com.jalvivo.rxbilling.client.RxBillingImpl
import com.jalvivo.rxbilling.connection.BillingClientFactory
import com.jalvivo.rxbilling.lifecycle.BillingConnectionManager
import com.dalvira.intercom.model.PermissionState
import com.dalvira.intercom.model.PlaybackMode
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.service.IntercomService
import app.theme.DarkModeActivity
import app.prefs.ObservableValue
import app.ui.startactivity.actions.StartViewModel
import com.dalvira.intercom.util.observable.asLiveData
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.sembozdemir.permissionskt.askPermissions
import com.sembozdemir.permissionskt.handlePermissionsResult
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import kotlin.system.exitProcess

/**
 * The main Activity the application is started from.
 */
class StartActivity : DarkModeActivity(), ActivityCompat.OnRequestPermissionsResultCallback,
                      IStartActivity {

    /**
     * Limits the automatic RECORD_AUDIO prompt in onResume to one per activity instance; the flag
     * is not saved in the bundle, so a recreate (for example after a dark mode change) resets it.
     */
    private var recordPermissionRequested: Boolean = false

    internal lateinit var rxBilling: RxBilling
    /**
     * Read by startRemoveAdsPurchase; while it is null the purchase flow is not launched and only
     * a debug line is logged.
     */
    internal var removeAdsSkuDetails: SkuDetails? = null

    internal lateinit var binding: DrawerActivityBinding
    private lateinit var headerLayoutBinding: DrawerHeaderBinding
    private lateinit var navController: NavController

    /**
     * Compared with each purchase's sku, both for stored purchases in onCreate and for purchase
     * updates; a match is what marks the app as ad-free.
     */
    private val donateSkuId: String = "donate1"
    /**
     * Kept so a new "press back twice" toast cancels the one still showing, and so exitApp can
     * cancel it.
     */
    private var toast: Toast? = null

    internal val viewModel: StartViewModel by viewModel()

    // a CompositeDisposable that is used in the onCreate/onDestroy scope
    private val disposables = CompositeDisposable()

    // a CompositeDisposable that is used in the onResume/onPause scope
    internal val resumeDisposables = CompositeDisposable()

    // a SerialDisposable used for Billing requests
    internal val billingDisposables: SerialDisposable = SerialDisposable()

    /**
     * The only superclass call in onCreate is setDarkMode, which takes the saved state, so the
     * lint check for a missing super.onCreate is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.setDarkMode(savedInstanceState, viewModel.darkMode.value)
        Timber.d("onCreate")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start)
        binding.lifecycleOwner = this
        // Inflated with attachToRoot false and then handed to addHeaderView, so the NavigationView
        // holds the header; the lifecycle owner lets its LiveData bindings update.
        headerLayoutBinding = DataBindingUtil.inflate(layoutInflater, R.layout.drawer_header_layout, binding.navView, false)
        headerLayoutBinding.lifecycleOwner = this
        binding.navView.addHeaderView(headerLayoutBinding.root)
        // The cast throws if navHost is not a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).navController

        val toolbar = binding.toolbar

        setSupportActionBar(toolbar)

        // define top-level destinations and set up drawer
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setDrawerLayout(binding.drawerLayout)
            .build()

        toolbar.setupWithNavController(
            navController,
            appBarConfiguration
        )

        binding.navView.setNavigationItemSelectedListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            true
        }
        // Selecting a menu item navigates to the destination with the same id and keeps the
        // checked item in step with the current destination.
        binding.navView.setupWithNavController(navController)

        // The installation id goes to the header binding as LiveData, while the next line writes
        // the user name into titleView once, so later userName changes are not pushed there.
        headerLayoutBinding.setTitle(viewModel.installationId.asLiveData())

        headerLayoutBinding.titleView.text = viewModel.userName.value

        bindMenuToggle(R.id.menu_toggle_speaker, viewModel.speakerMode) {}

        // bindMenuToggle calls onToggled only when a switch change differs from the stored value,
        // so this disables the volume PTT switch on user toggles, not for the value stored at
        // creation.
        bindMenuToggle(R.id.menu_voice_detection, viewModel.voiceDetection) { value ->
            (binding.navView.menu.findItem(R.id.menu_volume_ptt).actionView as SwitchCompat).isEnabled = !value
        }

        bindMenuToggle(R.id.menu_volume_ptt, viewModel.volumePtt) {}

        bindMenuToggle(R.id.menu_sound_effects, viewModel.soundEffects) {}

        // Recreates only on a clear mismatch: default MODE_NIGHT_NO with darkMode true, or
        // MODE_NIGHT_YES with darkMode false; any other default night mode, such as follow-system,
        // never triggers a recreate here.
        viewModel.darkMode.asLiveData(BackpressureStrategy.LATEST).observe(this, Observer { darkMode ->
            if ((AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO && darkMode) ||
                (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES && !darkMode)) {
                // recreate the activity if we need to change dark mode config
                recreate()
            }
        })

        binding.navView.menu.findItem(R.id.remove_ads_menu_item).isVisible = true
        // Clicks are turned into LiveData observed with this activity, so the subscription ends
        // with the lifecycle and needs no disposable; each delivered click starts the purchase
        // flow.
        binding.navView.menu.findItem(R.id.remove_ads_menu_item)
            .clicks()
            .toFlowable(BackpressureStrategy.DROP)
            .toLiveData()
            .observe(this, Observer { startRemoveAdsPurchase() })

        // The item is hidden on every showAds emission, whatever the emitted value.
        viewModel.showAds.asLiveData(BackpressureStrategy.LATEST).observe(this, Observer { showAds ->
            binding.navView.menu.findItem(R.id.remove_ads_menu_item).isVisible = false
        })

        binding.navView.menu.findItem(R.id.menu_exit)
            .clicks()
            .toFlowable(BackpressureStrategy.DROP)
            .toLiveData()
            .observe(this, Observer { exitApp() })

        // Each value from backButtonClicks ends the process through exitApp.
        viewModel.backButtonClicks
            .toLiveData()
            .observe(this, Observer {
                exitApp()
            })

        // The app bus is filtered by event class; each PressBackTwiceEvent replaces any toast
        // still visible with a fresh short one.
        viewModel.appBus.asLiveData(StartViewModel.PressBackTwiceEvent::class.java, BackpressureStrategy.LATEST)
            .observe(this, Observer {
                toast?.cancel()
                toast = Toast.makeText(
                    this,
                    R.string.main_fragment_press_back_twice,
                    Toast.LENGTH_SHORT
                )
                toast?.show()
            })

        viewModel.appBus.asLiveData(StartViewModel.RequestRecordPermissionEvent::class.java, BackpressureStrategy.LATEST)
            .observe(this, Observer {
                askForRecordPermission()
            })

        // NOT_GRANTED stops the service and GRANTED starts it; any other state leaves the service
        // as it is.
        viewModel.recordPermission.asLiveData(BackpressureStrategy.LATEST).observe(this, Observer {
            Timber.d("viewModel.recordPermission: ${it}")
            when (it) {
                PermissionState.NOT_GRANTED -> stopIntercomService()
                PermissionState.GRANTED -> onRecordPermissionGranted()
                else -> Unit
            }
        })

        // Checked in order: an open drawer is closed first; on the graph's start destination the
        // press is passed to the view model instead of leaving; anywhere else the back stack moves
        // up one level.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START) -> binding.drawerLayout.closeDrawer(
                        GravityCompat.START
                    )
                    navController.currentDestination?.id == navController.graph.startDestination ->
                        viewModel.backButtonClickSource.onNext(true)
                    else -> navController.navigateUp()
                }
            }
        })

        // The client uses the application context so it does not hold the activity; the cast on
        // the next line holds because rxBilling is assigned an RxBillingImpl here.
        rxBilling = RxBillingImpl(BillingClientFactory(applicationContext))
        lifecycle.addObserver(BillingConnectionManager(rxBilling as RxBillingImpl))
        // The purchase-update stream lives in the create-scoped container and ends in onDestroy.
        disposables.addAll(rxBilling.observeUpdates().subscribeBy(
            onError = { Timber.e(it) },
            onComplete = {},
            onNext = {
                Timber.d("Purchase update: ${it.purchases}")
                onPurchaseUpdate(it)
            }))
        Timber.d("Billing, loadPurchases")
        // Setting a SerialDisposable disposes the previous request, so if the user starts a
        // purchase or an acknowledge runs before this "inapp" query returns, its result is
        // dropped.
        billingDisposables.set(
            rxBilling.getPurchases("inapp")
                .subscribeBy(
                    onError = { Timber.e(it) },
                    onSuccess = { purchases ->
                        if (purchases.any { it.sku == donateSkuId }) {
                            adFreeVersionPurchased()
                        }
                    }))
    }

    /**
     * dispose rather than clear, since the container is not reused after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        // clear keeps the container usable so onResume can add the next subscription.
        resumeDisposables.clear()
    }

    /**
     * Passes results to permissionskt, which runs the callbacks registered in
     * askForRecordPermission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
                                           ) =
        handlePermissionsResult(requestCode, permissions, grantResults)

    /**
     * combineLatest emits only after all four subjects have a value, then again on each change,
     * until onPause clears it.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        // use the default volume stream while the volume keys are used for PTT
        resumeDisposables.addAll(
            Observable.combineLatest(
                viewModel.playbackMode.subject,
                viewModel.volumePtt.subject,
                viewModel.volumeKeysCaptured.subject,
                viewModel.pttButtons.subject,
                Function4<PlaybackMode, Boolean, Boolean, List<PttButton>, Int> { playbackMode, volumePtt, volumeKeysCaptured, pttButtons ->
                    val volumeButtonPtt = pttButtons
                        .filterIsInstance<PttButton.MediaSessionPttButton>()
                        .any { it.mediaButtonType == MediaButtonType.VOLUME }
                    if (!volumePtt && !volumeKeysCaptured && !volumeButtonPtt) {
                        playbackMode.streamType
                    } else {
                        // With AudioManager.USE_DEFAULT_STREAM_TYPE,
                        // the volume keys fall back to the system's default stream. For example,
                        // with volume PTT off, keys not captured and no VOLUME media button, the
                        // keys adjust the playback mode's stream; if any of the three is true, the
                        // default is used instead.
                        AudioManager.USE_DEFAULT_STREAM_TYPE
                    }
                })
                .subscribeBy(onNext = { setVolumeControlStream(it) }))

        Timber.d("checkPermissions")
        // Each check overwrites the stored state, so a permission granted or revoked in system
        // settings while paused is picked up on return.
        checkPermission(Manifest.permission.RECORD_AUDIO, viewModel.recordPermission)
        checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, viewModel.coarseLocationPermission)
        checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, viewModel.fineLocationPermission)
        // Example: on the first resume with RECORD_AUDIO missing, the flag is set and the prompt
        // shown; later resumes of the same instance only store NOT_GRANTED, which the observer
        // answers by stopping the service.
        when (viewModel.recordPermission.value) {
            PermissionState.NOT_GRANTED -> {
                Timber.d("Record permission NOT granted")
                if (!recordPermissionRequested) {
                    recordPermissionRequested = true
                    askForRecordPermission()
                }
            }
            PermissionState.GRANTED -> Timber.d("Record permission granted")
            else -> Unit
        }
    }

    /**
     * Unlocks the navigation drawer.
     */
    override fun onRetry() {
        // Reverses lockDrawer, allowing the drawer to open again.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }


    /**
     * Any result other than PERMISSION_GRANTED maps to NOT_GRANTED, so this only ever writes those
     * two states.
     */
    private fun checkPermission(permission: String, livedata: ObservableValue<PermissionState>) {
        // check if we have the given permission.
        livedata.value =
            when (ContextCompat.checkSelfPermission(this, permission)) {
                PackageManager.PERMISSION_GRANTED -> {
                    PermissionState.GRANTED
                }
                else -> {
                    PermissionState.NOT_GRANTED
                }
            }
    }

    /**
     * Binds a drawer switch and a Boolean both ways; the equality checks on each side stop a loop,
     * since a switch change writes the value and the value observer then finds the switch already
     * matching.
     */
    private fun bindMenuToggle(
        menuItemId: Int,
        observableValue: ObservableValue<Boolean>,
        onToggled: (Boolean) -> Unit
                              ) {
        // bind the menu toggle to the viewModel
        val switchCompatToggle = binding.navView.menu.findItem(menuItemId).actionView as SwitchCompat
        // Set before subscribing, so the initial value that checkedChanges emits equals the stored
        // value and is ignored.
        switchCompatToggle.isChecked = observableValue.value
        switchCompatToggle
            .checkedChanges()
            .toFlowable(BackpressureStrategy.DROP)
            .toLiveData()
            .observe(this, Observer { checked ->
                if (observableValue.value != checked) {
                    observableValue.value = checked
                    onToggled(checked)
                }
            })

        observableValue.asLiveData().observe(this, Observer {
            if (switchCompatToggle.isChecked != it) {
                switchCompatToggle.isChecked = it
            }
        })
    }


    /**
     * Acts only on a Success that contains the donate SKU in PURCHASED state; pending purchases,
     * cancellations and failures are only logged.
     */
    private fun onPurchaseUpdate(purchaseUpdate: PurchasesUpdate) {
        Timber.d("Billing, purchaseUpdate")
        when (purchaseUpdate) {
            is PurchasesUpdate.Success -> {
                Timber.d("Billing, purchase success: $purchaseUpdate")
                val donatePurchase = purchaseUpdate.purchases.firstOrNull {
                    it.sku == donateSkuId
                }
                if (donatePurchase != null) {
                    val donationPurchased =
                        donatePurchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    if (donationPurchased) {
                        adFreeVersionPurchased()
                        val aknowledged = donatePurchase.isAcknowledged
                        // Google Play refunds purchases left unacknowledged, so an unacknowledged
                        // donation is acknowledged after ads are turned off.
                        if (!aknowledged) {
                            acknowledgePurchase(donatePurchase.purchaseToken)
                        }
                    }
                }
            }
            is PurchasesUpdate.Canceled -> {
                Timber.d("Billing, purchase canceled: $purchaseUpdate")
            }
            is PurchasesUpdate.Failed -> {
                Timber.d("Billing, purchase failed: $purchaseUpdate")
            }
        }
    }

    internal fun acknowledgePurchase(purchaseToken: String) {
        Timber.d("Billing, acknowledge")
        val acknowledgeMe = rxBilling.acknowledge(
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build())
        // Replaces and disposes any earlier billing request still held by billingDisposables.
        billingDisposables.set(
            acknowledgeMe
                .subscribeBy(
                    onError = { Timber.e(it) },
                    onComplete = { Timber.d("Billing, acknowledge success") }))
    }

    internal fun showAds(showAds: Boolean) {
        Timber.d("Billing, showAds")
        // The showAds observer in onCreate reacts to this write by hiding the remove-ads menu
        // item.
        viewModel.showAds.value = showAds
    }

    internal fun adFreeVersionPurchased() {
        Timber.d("Billing, adFreeVersionPurchased")
        showAds(false)
    }

    private fun askForRecordPermission() {
        Timber.d("askForRecordPermission")
        // onGranted rechecks rather than setting GRANTED directly, and the recordPermission
        // observer then starts the service; a plain denial does nothing, while rationale and
        // never-ask-again both show the settings dialog.
        askPermissions(Manifest.permission.RECORD_AUDIO) {
            onGranted { checkPermission(Manifest.permission.RECORD_AUDIO, viewModel.recordPermission) }
            onDenied { }
            onShowRationale { showRecordPermissionDeniedDialog() }
            onNeverAskAgain { showRecordPermissionDeniedDialog() }
        }
    }

    override fun lockDrawer() {
        // LOCKED_CLOSED closes the drawer and blocks opening it by swipe until onRetry unlocks it.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun stopIntercomService() {
        val intent = Intent(this, IntercomService::class.java)
        Timber.d("stopService")
        stopService(intent)
    }

    /**
     * Returns Nothing because exitProcess does not return; the toast, drawer and service are dealt
     * with and the activity finished before the process ends with status 0.
     */
    private fun exitApp(): Nothing {
        toast?.cancel()
        lockDrawer()
        stopIntercomService()
        finish()
        exitProcess(0)
    }

    private fun startRemoveAdsPurchase() {
        // The drawer stays locked after the flow starts; only onRetry unlocks it.
        lockDrawer()
        Timber.d("Billing, startRemoveAdsPurchase")
        val rxBillingRemoveAdsSkuDetails = removeAdsSkuDetails
        if (rxBillingRemoveAdsSkuDetails != null) {
            billingDisposables.set(
                rxBilling
                    .launchFlow(
                        this,
                        BillingFlowParams.newBuilder()
                            .setSkuDetails(rxBillingRemoveAdsSkuDetails)
                            .build())
                    .subscribe(
                        { },
                        { Timber.e(it) }
                    ))
        } else {
            Timber.d("Billing, rxBillingRemoveAdsSkuDetails is null and that should not happen")
        }
    }

    internal fun showRecordPermissionDeniedDialog() {
        // The positive button opens this package's app details screen in system settings; a
        // permission granted there is seen in onResume through checkPermission.
        AlertDialog.Builder(this)
            .setTitle(R.string.start_activity_recording_permission_denied_title)
            .setMessage(R.string.start_activity_recording_permission_denied_message)
            .setPositiveButton(R.string.start_activity_recording_permission_denied_show_app_info) { _, _ ->
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)))
            }
            .setNegativeButton(R.string.start_activity_recording_permission_denied_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    private fun onRecordPermissionGranted() {
        // Called on every GRANTED value from recordPermission, so startService may be sent to an
        // already running service.
        val intent = Intent(this, IntercomService::class.java)
        Timber.d("startService")
        startService(intent)
    }
}
