/*
 * Runs as a started and bound service that owns a fixed list of ServiceComponent objects, starting
 * them under a foreground notification in onCreate and stopping them in onDestroy. A phone-state
 * listener suspends and resumes those components around calls, and the suspended flag keeps start
 * and stop from running twice in a row. Methods that take event objects add and remove Bluetooth,
 * Wi-Fi and forwarded devices in the shared devices list, forward encoded audio to the Bluetooth
 * and Wi-Fi managers while active, and recompute the audio route when headsets change. Bound
 * clients reach the instance through LocalBinder and call the public pass-through methods.
 */
package com.torreren.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.b.ah;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torreren.IntercomApp;
import com.torreren.R;
import com.torreren.ServiceComponent;
import com.torreren.activities.IntercomActivity;
import com.torreren.audio.engine.AudioEngine;
import com.torreren.voice.VoiceProcessor;
import com.torreren.bluetooth.BluetoothDeviceItem;
import com.torreren.bluetooth.BluetoothManager;
import com.torreren.device.DeviceItem;
import com.torreren.forwarding.ForwardedDevices;
import com.torreren.network.WifiDevices;
import com.torreren.headset.BluetoothSco;
import com.torreren.microphone.Microphone;
import com.torreren.control.HeadsetController;
import com.torreren.wifi.WifiDeviceItem;
import com.torreren.wifi.WifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class IntercomService extends Service
{
    com.c.b.b_2 eventBus;
    SharedPreferences preferences;
    
    ServiceHelper helper;
    /**
     * Shared with callers through getDevices; as a CopyOnWriteArrayList it copies its array on
     * each change, so a caller iterating it sees a snapshot while the event methods add or remove
     * entries.
     */
    CopyOnWriteArrayList<DeviceItem> devices;
    TelephonyManager telephonyManager;
    Microphone microphone;
    ForwardedDevices forwardedDevices;
    BluetoothSco bluetoothSco;
    WifiDevices wifiDevices;
    VoiceProcessor voiceProcessor;
    HeadsetController headsetController;
    BluetoothManager bluetoothManager;
    WifiManager wifiManager;
    AudioEngine audioEngine;
    
    /**
     * True from a ringing or off-hook report until the next idle report, so repeated ringing or
     * off-hook reports stop the components only once.
     */
    protected boolean inCall;
    protected CloseReceiver closeReceiver;
    
    private final IBinder binder = new LocalBinder();
    /**
     * Starts true so that the first startComponents call in onCreate actually runs;
     * startComponents and stopComponents flip it.
     */
    private boolean suspended = true;
    private boolean phoneListening = false;
    /**
     * Filled in onCreate in a fixed order, and components are started and stopped in that same
     * order, not reversed.
     */
    private ArrayList<ServiceComponent> components = new ArrayList<>();
    // Suspends the components while the phone rings or a call is active
    private PhoneStateListener phoneStateListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            switch(state)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                {
                    // Idle after a call resumes the components; an idle report while no call was
                    // seen is ignored because inCall is false.
                    if(inCall)
                    {
                        b.a.a_2.a("Phone Idle");
                        startComponents();
                        inCall = false;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                {
                    b.a.a_2.a("Phone Call");
                    // Off-hook follows ringing, when the components are already stopped, and also
                    // starts outgoing calls, so the inCall check keeps the stop from repeating.
                    if(!inCall)
                    {
                        stopComponents();
                        inCall = true;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:
                {
                    if(!inCall)
                    {
                        b.a.a_2.a("Phone Ringing");
                        stopComponents();
                        inCall = true;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    };
    /**
     * Created in onCreate, which runs on the main thread, so the handler's messages show their
     * toasts on that thread's looper.
     */
    private ToastHandler toastHandler;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        b.a.a_2.a("Received start id %d:%s", startId, intent);
        // START_STICKY asks the system to recreate the service after killing it, passing a null
        // intent in that case.
        return START_STICKY;
    }
    
    @Override
    public void onCreate()
    {
        ((IntercomApp) getApplication()).getComponent().inject(this);
        
        // The list is built after the injection call because it stores whatever references the
        // fields hold at this moment.
        components.add(bluetoothSco);
        components.add(wifiDevices);
        components.add(voiceProcessor);
        components.add(headsetController);
        components.add(bluetoothManager);
        components.add(wifiManager);
        components.add(audioEngine);
        
        toastHandler = new ToastHandler(this);
        
        eventBus.a(this);
        listenForCalls();
        // suspended is still true here, so this first call posts the notification and starts every
        // component.
        startComponents();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        b.a.a_2.a("On bind");
        return binder;
    }
    
    @Override
    public void onDestroy()
    {
        // Teardown reverses the setup order of onCreate, then System.exit ends the whole process.
        eventBus.b(this);
        stopListeningForCalls();
        stopComponents();
        System.exit(0);
    }
    
    private void startComponents()
    {
        // Calling this while already running does nothing; each resume after a call posts the
        // foreground notification again before starting the components.
        if(suspended)
        {
            startForegroundNotification();
    
            for(ServiceComponent component : components)
            {
                component.start();
            }
            suspended = false;
        }
    }
    
    private void stopComponents()
    {
        if(!suspended)
        {
            // The flag is set before the loop, so sample events arriving after this point are no
            // longer forwarded while the components are still stopping.
            suspended = true;
            for(ServiceComponent component : components)
            {
                component.stop();
            }
        }
    }
    
    /**
     * Posts the notification without an exit action; tapping it opens IntercomActivity. It uses
     * the same id as showCloseNotification, so either call replaces the other's notification.
     */
    public void startForegroundNotification()
    {
        Intent notificationIntent = new Intent(this, IntercomActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new ah.d(getApplicationContext())
            .a(getText(R.string.app_name))
            .b(getText(R.string.notification_tap_to_return))
            .a(pendingIntent)
            .a(R.drawable.ic_stat_menu)
            .a(0L)
            .a();
        startForeground(161616, notification);
    
        // The current receiver is unregistered before being registered again, so it stays
        // registered only once with the close filter.
        if(closeReceiver != null)
        {
            unregisterReceiver(closeReceiver);
        }
        registerReceiver(closeReceiver, new IntentFilter("notification_action_close"));
    }
    
    /**
     * Posts the same notification plus an exit action whose broadcast, with action
     * notification_action_close, reaches a fresh CloseReceiver and stops the service.
     */
    public void showCloseNotification()
    {
        Intent intent = new Intent("notification_action_close");
        intent.setAction("notification_action_close");
        // FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent, updated with the
        // latest intent's extras.
        PendingIntent closeIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
        Intent notificationIntent = new Intent(this, IntercomActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new ah.d(getApplicationContext())
            .a(getText(R.string.app_name))
            .b(getText(R.string.notification_tap_to_return))
            .a(pendingIntent)
            .a(R.drawable.ic_close, getString(R.string.menu_exit), closeIntent)
            .a(R.drawable.ic_stat_menu)
            .a(0L)
            .a();
        startForeground(161616, notification);
    
        if(closeReceiver != null)
        {
            unregisterReceiver(closeReceiver);
        }
        // The old receiver is unregistered before this replacement, so no stale receiver stays
        // registered for the close action.
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, new IntentFilter("notification_action_close"));
    }
    
    @com.c.b.h
    public void newAudioSample(AudioEngine.AudioSampleEvent event)
    {
        // While suspended, samples are dropped; when active, both managers receive the same array
        // instance, not copies.
        if(!suspended)
        {
            byte[] encoded = event.data;
            bluetoothManager.send(encoded);
            wifiManager.send(encoded);
        }
    }
    
    public boolean isBluetoothConnected()
    {
        return bluetoothSco.isBluetoothConnected();
    }
    
    public boolean isBluetoothAudioActive()
    {
        return bluetoothSco.isBluetoothAudioActive();
    }
    
    public void enableBluetoothSco()
    {
        bluetoothSco.enableBluetoothSco();
    }
    
    public void disableBluetoothSco()
    {
        bluetoothSco.disableBluetoothSco();
    }
    
    @com.c.b.h
    public void bluetoothScoConnected(BluetoothSco.HeadsetScoConnectedEvent event)
    {
        toastHandler.obtainMessage(ToastHandler.TOAST_BT_CONNECTED).sendToTarget();
        // Both Bluetooth handlers reset the engine before recomputing the route, for connect and
        // disconnect alike.
        audioEngine.reset();
        audioEngine.updateAudioRoute();
    }
    
    @com.c.b.h
    public void bluetoothScoDisconnected(BluetoothSco.HeadsetScoDisconnectedEvent event)
    {
        toastHandler.obtainMessage(ToastHandler.TOAST_BT_DISCONNECTED).sendToTarget();
        audioEngine.reset();
        audioEngine.updateAudioRoute();
    }
    
    @com.c.b.h
    public void wiredHeadsetConnected(BluetoothSco.WiredHeadsetConnectedEvent event)
    {
        // Unlike the Bluetooth handlers, the wired-headset handlers check audioEngine for null and
        // skip the reset, only recomputing the route.
        if(audioEngine != null)
        {
            audioEngine.updateAudioRoute();
        }
    }
    
    @com.c.b.h
    public void wiredHeadsetDisconnected(BluetoothSco.WiredHeadsetDisconnectedEvent event)
    {
        if(audioEngine != null)
        {
            audioEngine.updateAudioRoute();
        }
    }
    
    @com.c.b.h
    public void btDeviceAdded(BluetoothManager.BtDeviceAddedEvent event)
    {
        // Duplicates are not checked: a device added twice appears twice, and one removal removes
        // only the first equal entry.
        devices.add(event.device);
    }
    
    @com.c.b.h
    public void btDeviceRemoved(BluetoothManager.BtDeviceRemovedEvent event)
    {
        devices.remove(event.device);
    }
    
    /**
     * Update events are accepted but leave the devices list unchanged.
     */
    @com.c.b.h
    public void btDeviceUpdated(BluetoothManager.BtDeviceUpdatedEvent event)
    {
    }
    
    @com.c.b.h
    public void wifiDeviceAdded(WifiManager.WifiDeviceAddedEvent event)
    {
        devices.add(event.device);
    }
    
    @com.c.b.h
    public void wifiDeviceRemoved(WifiManager.WifiDeviceRemovedEvent event)
    {
        devices.remove(event.device);
    }
    
    @com.c.b.h
    public void wifiDeviceUpdated(WifiManager.WifiDeviceUpdatedEvent event)
    {
    }
    
    @com.c.b.h
    public void forwardedDeviceAdded(ForwardedDevices.ForwardedDeviceAddedEvent event)
    {
        devices.add(event.device);
    }
    
    @com.c.b.h
    public void forwardedDeviceRemoved(ForwardedDevices.ForwardedDeviceRemovedEvent event)
    {
        devices.remove(event.device);
    }
    
    @com.c.b.h
    public void forwardedDeviceUpdated(ForwardedDevices.ForwardedDeviceUpdatedEvent event)
    {
    }
    
    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public CopyOnWriteArrayList<DeviceItem> getDevices()
    {
        return devices;
    }
    
    public void setStreaming(boolean enabled)
    {
        if(audioEngine != null)
        {
            audioEngine.setStreaming(enabled);
        }
    }
    
    public boolean isWiredHeadsetConnected()
    {
        // False both when the controller is null and when it reports inactive.
        return headsetController != null && headsetController.isActive();
    }
    
    public void enableWiredHeadset()
    {
        if(headsetController != null)
        {
            headsetController.enable();
        }
    }
    
    public void disableWiredHeadset()
    {
        if(headsetController != null)
        {
            headsetController.disable();
        }
    }
    
    public void addBluetoothDevice(BluetoothDevice device)
    {
        b.a.a_2.a("Adding BluetoothDevice: %s", device.getName());
        bluetoothManager.addDevice(device);
    }
    
    public void removeBluetoothDevice(BluetoothDeviceItem device)
    {
        b.a.a_2.a("Removing BtDevice: %s", device.getName());
        bluetoothManager.removeDevice(device);
    }
    
    public void updateBluetoothDevice(BluetoothDeviceItem device)
    {
        bluetoothManager.updateDevice(device);
    }
    
    public void updateWifiState(WifiDeviceItem newDevice)
    {
        wifiManager.updateDevice(newDevice);
    }
    
    private void listenForCalls()
    {
        if(!phoneListening)
        {
            // LISTEN_CALL_STATE routes call-state changes to phoneStateListener, and LISTEN_NONE
            // in stopListeningForCalls removes them.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneListening = true;
        }
    }
    
    private void stopListeningForCalls()
    {
        if(phoneListening)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneListening = false;
        }
    }
    
    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder
    {
        public IntercomService getService()
        {
            return IntercomService.this;
        }
    }
    
    private static class ToastHandler extends Handler
    {
        private static final int TOAST_BT_CONNECTED = 1;
        private static final int TOAST_BT_DISCONNECTED = 2;
        
        /**
         * The weak reference does not keep the service alive while messages wait in the queue;
         * messages handled after it is collected show nothing.
         */
        private WeakReference<IntercomService> serviceRef;
        
        ToastHandler(IntercomService service)
        {
            this.serviceRef = new WeakReference<>(service);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            IntercomService service = serviceRef.get();
            if(service != null)
            {
                // Unknown message codes match no case and show no toast.
                switch(msg.what)
                {
                    case TOAST_BT_CONNECTED:
                    {
                        Toast.makeText(
                            service.getApplicationContext(),
                            service.getApplicationContext().getText(R.string.bluetooth_headset_found),
                            Toast.LENGTH_LONG)
                            .show();
                        break;
                    }
                    case TOAST_BT_DISCONNECTED:
                    {
                        Toast.makeText(
                            service.getApplicationContext(),
                            service.getApplicationContext().getText(R.string.bluetooth_headset_disconnected),
                            Toast.LENGTH_LONG)
                            .show();
                        break;
                    }
                }
            }
        }
    }
    
    private class CloseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Other broadcasts reaching this receiver are ignored. stopSelf ends the started
            // state, and once no client is bound onDestroy runs and exits the process.
            if(intent.getAction().equals("notification_action_close"))
            {
                b.a.a_2.a("Notification Action Stop");
                stopSelf();
            }
        }
    }
}
