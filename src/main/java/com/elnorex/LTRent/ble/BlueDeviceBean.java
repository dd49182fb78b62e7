/*
 * Parses one comma-separated frame of hex byte strings into binary-string fields and single-bit
 * status chars. The constructor splits the text and converts fields 2, 3 and 4 to 8-character
 * binary strings. It keeps field 5 raw as order. Only when the length field is 0D (binary
 * 00001101) does it also decode fields 6 to 13 and split state1, problem1 and problem2 into
 * per-bit chars. The is... methods then compare those chars, where index 0 is the most significant
 * bit.
 */
package com.elnorex.LTRent.ble;

import java.io.Serializable;

/*
 * Description   : stroage bluetoothDevice
 */
public class BlueDeviceBean implements Serializable {

	/**
	 * The input needs at least six comma-separated fields, and fourteen when the length field is
	 * 0D.
	 */
	public BlueDeviceBean(String decString) {
		super();
		this.decString = decString;

		init();
	}

	private void init() {
		arrString = toArray(decString);
		// A field of odd length makes hexString2binaryString return null here.
		header = hexString2binaryString(arrString[2]);
		type = hexString2binaryString(arrString[3]);
		length = hexString2binaryString(arrString[4]);
		order = arrString[5];

		// 报文长度 00001101
		if (length.equals("00001101")) {
			getState1();
		}
	}

	public boolean isType() {
		// Hex "02" expands to "00000010", so this is true only for type byte 02; likewise
		// isLength6 matches "06".
		return type.equals("00000010");
	}

	public boolean isLength6() {
		return length.equals("00000110");
	}

	public boolean isLength13() {
		return length.equals("00001101");
	}
	private void getState1() {

		state1 = hexString2binaryString(arrString[6]);
		state2 = hexString2binaryString(arrString[7]);
		problem1 = hexString2binaryString(arrString[8]);
		problem2 = hexString2binaryString(arrString[9]);
		temperature = hexString2binaryString(arrString[10]);
		currentLow = hexString2binaryString(arrString[11]);
		currentHigh = hexString2binaryString(arrString[12]);
		crcH = hexString2binaryString(arrString[13]);

		// Example: state1 "14" becomes "00010100", giving carriageRight '1' and driveWindow '1'
		// and every other bit '0'.
		arrCh = toCharArr(state1);

		spare = arrCh[0];
		chargingGun = arrCh[1];
		carriageEnd = arrCh[2];
		carriageRight = arrCh[3];

		copilotWindow = arrCh[4];
		driveWindow = arrCh[5];
		copilotDoor = arrCh[6];
		driveDoor = arrCh[7];

		// problem1
		arrChPro1 = toCharArr(problem1);
		// Example: problem1 "04" becomes "00000100", so only declineDriveWindow is '1' and
		// isDeclineWindowSuccess returns false.
		openDriveDoor = arrChPro1[0];
		closeDriveDoor = arrChPro1[1];
		openCopilotDoor = arrChPro1[2];
		closeCopilotDoor = arrChPro1[3];
		riseDriveWindow = arrChPro1[4];
		declineDriveWindow = arrChPro1[5];
		riseCopilotWindow = arrChPro1[6];
		declineCopilotWindow = arrChPro1[7];

		// problem2
		arrChPro2 = toCharArr(problem2);
		// Only the top four bits of problem2 are read; the low four are ignored.
		openCarriageRight = arrChPro2[0];
		closeCarriageRight = arrChPro2[1];
		openCarriageEnd = arrChPro2[2];
		closeCarriageEnd = arrChPro2[3];

	}
	
	//门是否开启
	public boolean isOpenDoorSuccess(){
		return openDriveDoor=='0'&&openCopilotDoor=='0';
	}
	//门是否关闭
	public boolean isCloseDoorSuccess(){
		return closeDriveDoor=='0'&&closeCopilotDoor=='0';
	}
	//厢门是否开启
	public boolean isOpenCarriageSuccess(){
		return openCarriageRight=='0'&&openCarriageEnd=='0';
	}
	//厢门是否关闭
	public boolean isCloseCarriageSuccess(){
		return closeCarriageRight=='0'&&closeCarriageEnd=='0';
	}
	//车窗是否升窗
	public boolean isRiseWindowSuccess(){
		return riseDriveWindow=='0'&&riseCopilotWindow=='0';
	}
	//车窗是否降窗
	public boolean isDeclineWindowSuccess(){
		return declineDriveWindow=='0'&&declineCopilotWindow=='0';
	}
	
	//是否开门
	public boolean isOpenDoor(){
		// Requires both door bits to be '1'; if only one door reports open, this returns false.
		return copilotDoor=='1'&&driveDoor=='1';
	}
	
	//是否开厢
	public boolean isOpenCarriage(){
		// Both carriage lock bits must be '0', which the field comments give as unlocked.
		return carriageEnd=='0'&&carriageRight=='0';
	}
	
	//使用第一个构造函数 必须传递decString进来
	public String decString;
	// 数据转换层为数组
	private String[] arrString = {};
	// 数据转换层为char数组
	private char[] arrCh = {};
	// 数据转换层为char数组 problem
	private char[] arrChPro1 = {};
	private char[] arrChPro2 = {};

	// 39,7E 70,112(地址码) 01(报文类型：00为主控板至电子锁，01为电子锁至主控板) 00(报文长度) 07(CRC 低位)
	// 63
	private String header; // 70
	private String type; // 01
	private String length; // 00
	public String order; // 93 指令，收到查询指令应答，转态码（十六进制）

	private String state1; // 14
	private String state2; // 10
	private String problem1; // 04
	private String problem2; // 00
	private String temperature; // 1F
	private String currentLow; // 3A
	private String currentHigh; // 03
	private String crcH; // 07
	private String crcL;

	// 00000000
	// 其他保留位
	private char spare;
	// ---00
	// 充电枪插入状态
	// 电子锁和厢门锁各占一位
	// 0为未插好
	// 1为插好
	private char chargingGun;
	// ----00
	// 0为开锁
	// 1为关锁
	private char carriageEnd;
	private char carriageRight;
	// ------00
	// 1为升起
	// 0为下降
	private char copilotWindow;
	private char driveWindow;

	// ---------00
	// 1为打开
	// 0为关闭
	private char copilotDoor;
	private char driveDoor;

	// --------00
	// 0为成功
	// 1为非
	private char openDriveDoor;
	private char closeDriveDoor;

	// ------------00
	// 0为成功
	// 1为非
	private char openCopilotDoor;
	private char closeCopilotDoor;

	// -----------------00
	// 0为成功
	// 1为非
	private char riseDriveWindow;
	private char declineDriveWindow;

	// --------------------00
	// 0为成功
	// 1为非
	private char riseCopilotWindow;
	private char declineCopilotWindow;

	// -----------------------00
	// 0为成功
	// 1为非
	private char openCarriageRight;
	private char closeCarriageRight;

	// --------------------------00
	// 0为成功
	// 1为非
	private char openCarriageEnd;
	private char closeCarriageEnd;

	/**
	 * 字符串转换为数据
	 */
	private String[] toArray(String decString) {
		// Splits only on commas without trimming, so each element is used exactly as written.
		String[] stringArr = decString.split(",");
		return stringArr;
	}

	/**
	 * 字符串char转换为数据
	 */
	private char[] toCharArr(String state) {
		char[] chars = state.toCharArray();
		return chars;
	}

	/**
	 * Convert hex 2 byte String to binary string
	 */
	public static String hexString2binaryString(String hexString) {
		if (hexString == null || hexString.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		for (int i = 0; i < hexString.length(); i++) {
			tmp = "0000"
					+ Integer.toBinaryString(Integer.parseInt(
							hexString.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}

}
