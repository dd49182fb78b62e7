package com.elnorex.LTRent.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * BLE GATT link to the vehicle's lock, the device BleDeviceScanUtil found.
 * <p>
 * Resume() connects and looks up the lock's serial characteristics: the first one that notifies
 * (or indicates) carries the lock's frames to the app, the first writable one carries commands to
 * the lock. When notifications are on, the listener's OnReadState() is called; every frame the
 * lock sends then goes to OnReceive() as comma-separated two-digit upper-case hex bytes (the form
 * BlueDeviceBean reads). Both run on the main thread.
 * <p>
 * SetCmd(order) writes one command frame, laid out like the lock's own frames:
 * 39 7E | 70 (address) | 01 (type: app to lock; the lock answers with 02) | 06 (length) | order |
 * CRC-16/MODBUS of the bytes before it, low byte first.
 * Commands are written one at a time in the order given; commands given while not connected wait,
 * and a lost link is closed and made again by the next command.
 */
public class BlueToothManager {
	private static final String TAG = BlueToothManager.class.getSimpleName();
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Context mContext;
	private final String mDevName;
	private final String mDevMac;
	private final BleReceiveListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<byte[]> mPending = new LinkedList<byte[]>();

	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWriteChar;
	private boolean mReady;
	private boolean mWriting;

	public BlueToothManager(Context context, String devName, String devMac, BleReceiveListener listener) {
		mContext = context;
		mDevName = devName;
		mDevMac = devMac;
		mListener = listener;
	}

	/** Connects to the lock, unless a connection is already made or being made. */
	public synchronized void Resume() {
		if (mGatt != null) {
			return;
		}
		BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(mDevMac);
		Log.i(TAG, "Resume -> connect " + mDevName + " " + mDevMac);
		mGatt = device.connectGatt(mContext, false, mCallback);
	}

	/** Sends command `order` (0 reads the state; see the callers for the others) to the lock. */
	public synchronized void SetCmd(int order) {
		byte[] frame = {0x39, 0x7E, 0x70, 0x01, 0x06, (byte) order, 0, 0};
		int crc = crc16(frame, 6);
		frame[6] = (byte) (crc & 0xFF);
		frame[7] = (byte) ((crc >> 8) & 0xFF);
		mPending.add(frame);
		if (mGatt == null) {
			Resume();
		} else {
			writeNext();
		}
	}

	/** Closes the connection to the lock; commands and frames still waiting are dropped. */
	public synchronized void onDestroy() {
		mPending.clear();
		mHandler.removeCallbacksAndMessages(null);
		onLinkLost();
	}

	private synchronized void writeNext() {
		if (!mReady || mWriting || mPending.isEmpty()) {
			return;
		}
		byte[] frame = mPending.removeFirst();
		mWriteChar.setValue(frame);
		mWriting = mGatt.writeCharacteristic(mWriteChar);
		Log.i(TAG, "writeNext -> " + toHex(frame) + " " + mWriting);
		if (!mWriting) {
			writeNext();
		}
	}

	private synchronized void onLinkLost() {
		if (mGatt != null) {
			mGatt.close();
		}
		mGatt = null;
		mWriteChar = null;
		mReady = false;
		mWriting = false;
	}

	private synchronized void onLinkReady() {
		mReady = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.OnReadState();
			}
		});
		writeNext();
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "onConnectionStateChange -> " + status + " " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				onLinkLost();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic notifyChar = null;
			BluetoothGattCharacteristic writeChar = null;
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					if (notifyChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
							| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
						notifyChar = c;
					}
					if (writeChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writeChar = c;
					}
				}
			}
			if (notifyChar == null || writeChar == null) {
				Log.e(TAG, "onServicesDiscovered -> no serial characteristics on " + mDevName);
				gatt.disconnect();
				return;
			}
			synchronized (BlueToothManager.this) {
				mWriteChar = writeChar;
			}
			gatt.setCharacteristicNotification(notifyChar, true);
			BluetoothGattDescriptor config = notifyChar.getDescriptor(CLIENT_CONFIG);
			if (config == null) {
				onLinkReady();
			} else {
				config.setValue((notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
						? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				if (!gatt.writeDescriptor(config)) {
					onLinkReady();
				}
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			onLinkReady();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (BlueToothManager.this) {
				mWriting = false;
			}
			writeNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final String frame = toHex(characteristic.getValue());
			Log.i(TAG, "onCharacteristicChanged -> " + frame);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.OnReceive(frame);
				}
			});
		}
	};

	/** CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF) of the first len bytes. */
	private static int crc16(byte[] data, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= data[i] & 0xFF;
			for (int b = 0; b < 8; b++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return crc;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
