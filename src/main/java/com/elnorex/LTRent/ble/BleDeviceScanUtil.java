/*
 * Searches for a Bluetooth device whose name equals the name given to the constructor. It runs a
 * timed sequence on mHandler: an LE scan for SCAN_PERIOD, then classic discovery for another
 * SCAN_PERIOD, then a stop. Both the LE callback and the broadcast receiver add each reported
 * device to the de-duplicating list. On a name match they call OnFindDevice, which stops scanning
 * and later hands the device to the listener's OnFound through the same handler. mLeScanning is
 * the state shared across these steps. Resume creates the device list and must run before results
 * arrive; Pause stops and clears; onDestroy unregisters the receiver.
 */
package com.elnorex.LTRent.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class BleDeviceScanUtil {
	private static final String TAG = BleDeviceScanUtil.class.getSimpleName();
	
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * True only between startLeScan and the next stop; the classic-discovery step reads it to tell
	 * whether a stop has already ended the LE phase.
	 */
	private boolean mLeScanning = false;
    private Handler mHandler;
    public final static int REQUEST_ENABLE_BT = 1;
    /**
     * Milliseconds per phase, so a full LE-then-classic run lasts up to 20 seconds before the
     * final stop.
     */
    private static final long SCAN_PERIOD = 10000;
    
    /**
     * Message codes handled by mHandler; every adapter start or stop goes through these so they
     * run in order on one looper.
     */
    private final static int msg_start_scan_le = 1;
    private final static int msg_start_scan_cls = 2;
    private final static int msg_stop_scan = 3;
    private final static int msg_found_dev = 4;
    
    private Context m_Context = null;
    private String mDeviceName;
    private BleReceiveListener mListener = null;
    private LeDeviceList mLeDeviceList;
    
    
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// The Runnable is run at once on the callback's thread rather than posted, so the list
			// update and match check happen inline.
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "onLeScan -> addDevice:" + device.getName());
					mLeDeviceList.addDevice(device);
					// String.equals returns false for a null argument, so devices that report no
					// name are recorded but never match.
					if(mDeviceName.equals(device.getName())) {
						Log.i(TAG, "onLeScan -> found target:" + device.getName());
						OnFindDevice(device);
					}
				}
			};
			r.run();
		}
    };
    
	 // Create a BroadcastReceiver for ACTION_FOUND
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Classic discovery results take the same record-then-match path as LE results, so a
            // match from either scan ends the search the same way.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            	Log.i(TAG, "onReceive -> ACTION_FOUND");
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(TAG, "onReceive -> addDevice:" + device.getName());
				mLeDeviceList.addDevice(device);
				if(mDeviceName.equals(device.getName())) {
					Log.i(TAG, "onReceive -> found target:" + device.getName());
					OnFindDevice(device);
				}
                
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            	// Only logged; the end of classic discovery is driven by the handler's timed
            	// msg_stop_scan, not by this broadcast.
            	Log.i(TAG, "onReceive -> ACTION_DISCOVERY_FINISHED");
            }
            else
            	Log.i(TAG, "onReceive ->" + action);
        }
    };
    /**
     * If the platform lacks BLE or has no adapter, only a toast is shown; the handler and
     * receivers are then never set up.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public BleDeviceScanUtil(Context ctx, String dev_name, BleReceiveListener lsnr) {
		m_Context = ctx;
		mDeviceName = dev_name;
		mListener = lsnr;
		if (!m_Context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(m_Context, "ble_not_supported", Toast.LENGTH_SHORT).show();
		}
		else {
			final BluetoothManager bluetoothManager = (BluetoothManager) m_Context.getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = bluetoothManager.getAdapter();
	        if (mBluetoothAdapter == null) {
	            // 扫描手机蓝牙有效性
	            Toast.makeText(m_Context, "error_bluetooth_not_supported", Toast.LENGTH_SHORT).show();
	        }
	        else {
	        	// Scan steps: LE scan first, then classic discovery, then stop
	        	mHandler = new Handler()
	            {
	                public void handleMessage(Message msg)
	                {
	                    switch(msg.what)
	                	{
	                	case msg_start_scan_le:
	                		Log.i(TAG, "handleMessage -> msg_start_scan_le");
	            			Runnable r = new Runnable() {
									
									@Override
									public void run() {
										mLeScanning = true;
										Log.i(TAG, "handleMessage -> startLeScan");
										mBluetoothAdapter.startLeScan(mLeScanCallback);
									}
								};
							r.run();
	            			
	            			// The classic phase is queued whether or not the LE scan found
	            			// anything; the check in msg_start_scan_cls decides whether it still
	            			// runs.
	            			this.sendEmptyMessageDelayed(msg_start_scan_cls, SCAN_PERIOD);
	        	        	break;
	                	case msg_start_scan_cls:
	                		// False here means a stop already ran, e.g. after OnFindDevice matched
	                		// during the LE phase, so classic discovery is skipped.
	                		if(mLeScanning == false) {
	                			Log.i(TAG, "handleMessage -> msg_start_scan_cls ->le found device");
	                			this.sendEmptyMessage(msg_stop_scan);
	        	        		break;
	                		}
	                		
	                		Log.i(TAG, "handleMessage -> msg_start_scan_cls");
	                		r = new Runnable() {
								@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
								@Override
								public void run() {
									// Stops the LE scan before starting classic discovery, so the
									// two never run together.
									if(mLeScanning) {
										mLeScanning = false;
										mBluetoothAdapter.stopLeScan(mLeScanCallback);
									}
									if (mBluetoothAdapter.isDiscovering()) {
										// Bluetooth is already in discovery mode, we cancel to restart it again
										mBluetoothAdapter.cancelDiscovery();
									}
									Log.i(TAG, "handleMessage -> startDiscovery");
									mBluetoothAdapter.startDiscovery();
								}
							};
							r.run();
		        	        // Timed messages are never removed after a match, so this stop may
		        	        // fire later; the flag and isDiscovering checks make a repeated stop
		        	        // do nothing.
		        	        this.sendEmptyMessageDelayed(msg_stop_scan, SCAN_PERIOD);
	        	        	break;
	                	
	            		 case msg_stop_scan:
	            			 Log.i(TAG, "handleMessage -> msg_stop_scan");
		                	if(mLeScanning) {
		        	        	mLeScanning = false;
		        	        	mBluetoothAdapter.stopLeScan(mLeScanCallback);
		                	}
		                	
		                	if (mBluetoothAdapter.isDiscovering()) {
							    mBluetoothAdapter.cancelDiscovery();
		                	}
	        	        	break;
	        	        	
	                	case msg_found_dev:
	                		Log.i(TAG, "handleMessage -> msg_found_dev");
	                		// msg.obj is the device that OnFindDevice attached.
	                		BluetoothDevice d = (BluetoothDevice) msg.obj;
	                		mListener.OnFound(d.getName(), d.getAddress());
	            			break;
	                	default: 
	                        super.handleMessage(msg); 
	        	        	break;
	                	} 
	                }
	            };
	            //buletooth discovery register
		        // Register the BroadcastReceiver
		        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		        m_Context.registerReceiver(receiver, filter); // Don't forget to unregister during onDestroy
	            // The same receiver is registered with a second filter; the single
	            // unregisterReceiver in onDestroy removes both registrations.
	            IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	            m_Context.registerReceiver(receiver, filter1);
		        }
		  }
		}
    
    public void Resume() {
		// A new list each time, so devices seen in earlier sessions are dropped.
		mLeDeviceList = new LeDeviceList();
		scanLeDevice(true);
	}

	public void Pause() {
		scanLeDevice(false);
		mLeDeviceList.clear();
	}
	
	public void onDestroy() {
		m_Context.unregisterReceiver(receiver);
	}
	
	
    /**
     * Only queues a message; the adapter calls run later in handleMessage on the looper of the
     * thread that built mHandler.
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
        	Message msg = new Message();
			msg.what = msg_start_scan_le;
			Log.i(TAG, "scanLeDevice -> send msg_start_scan_le");
        	mHandler.sendMessage(msg);
        } else {
        	Log.i(TAG, "scanLeDevice -> send msg_stop_scan");
        	Message msg = new Message();
			msg.what = msg_stop_scan;
            mHandler.sendMessage(msg);
        }
    }
    
	public BluetoothAdapter getAdapter() {  
        return mBluetoothAdapter;  
    } 
	/**
	 * The stop is queued first and the found message 100 ms later, so scanning has stopped before
	 * the listener is told.
	 */
	private void OnFindDevice(final BluetoothDevice device) {
		scanLeDevice(false);
		Message msg = new Message();
		msg.what = msg_found_dev;
		msg.obj = device;
		Log.i(TAG, "OnFindDevice -> send msg_found_dev");
		mHandler.sendMessageDelayed(msg, 100);
		
	}

	/**
	 * Keeps devices in arrival order, skipping any device already present according to
	 * BluetoothDevice.equals.
	 */
	private class LeDeviceList {
        private ArrayList<BluetoothDevice> mLeDevices;

        public LeDeviceList() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
        }

        public void addDevice(BluetoothDevice device) {
            if(!mLeDevices.contains(device)) {
            	Log.i(TAG, "addDevice -> add");
                mLeDevices.add(device);
            }
            else
            	Log.i(TAG, "addDevice -> exist");
        }

        public BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clear() {
            mLeDevices.clear();
        }

        public int getCount() {
            return mLeDevices.size();
        }

        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        public long getItemId(int i) {
            // The id is just the list position.
            return i;
        }
    }
}
