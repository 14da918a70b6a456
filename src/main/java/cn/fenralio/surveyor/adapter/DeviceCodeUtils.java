/*
 * Builds a 20-character machine code from the phone's IMEI and the cid file of block device
 * mmcblk0, then checks an authorization code against a digest of it. getDeviceCode calls getImei
 * and readSdCardCid, picks fixed character positions from each and joins them. isValidDeviceCode
 * passes that code through Md5Util.md5Hex and compares. Both sources fall back to zero-filled
 * strings, so the picks have characters to read when the real values are missing.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceCodeUtils {

	/**
	 * 读取SD卡cid
	 */
	public static String readSdCardCid() {
		// The 32-character fallback is long enough for the highest index, 30, that getDeviceCode
		// reads when the cid file is absent.
		String sdcardCid = "00000000000000000000000000000000";
		File fileCid = new File("/sys/block/mmcblk0/device/cid");
		if (fileCid.exists()) {
			BufferedReader mBufferedReader = null;
			try {
				mBufferedReader = new BufferedReader(new FileReader(
						"/sys/block/mmcblk0/device/cid"));
				if (mBufferedReader != null) {
					// Only the first line of the cid file is kept.
					sdcardCid = mBufferedReader.readLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (mBufferedReader != null) {
						mBufferedReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sdcardCid;
	}

	/**
	 * 取机器码，20位
	 */
	public static String getDeviceCode(Context context) {
		// Eight picks with indices up to 13 fit the 14- or 15-character IMEI that getImei
		// guarantees; the twelve cid picks below bring the code to 20 characters.
		char[] imeiChar = new char[8];
		final String imei = getImei(context);
		imeiChar[0] = imei.charAt(1);
		imeiChar[1] = imei.charAt(3);
		imeiChar[2] = imei.charAt(6);
		imeiChar[3] = imei.charAt(5);
		imeiChar[4] = imei.charAt(7);
		imeiChar[5] = imei.charAt(10);
		imeiChar[6] = imei.charAt(12);
		imeiChar[7] = imei.charAt(13);
		String t = new String(imeiChar);

		char[] cidChar = new char[12];
		final String cid = readSdCardCid();
		cidChar[0] = cid.charAt(6);
		cidChar[1] = cid.charAt(8);
		cidChar[2] = cid.charAt(11);
		cidChar[3] = cid.charAt(15);
		cidChar[4] = cid.charAt(17);
		cidChar[5] = cid.charAt(18);
		cidChar[6] = cid.charAt(21);
		cidChar[7] = cid.charAt(24);
		cidChar[8] = cid.charAt(25);
		cidChar[9] = cid.charAt(27);
		cidChar[10] = cid.charAt(28);
		cidChar[11] = cid.charAt(30);

		return t + new String(cidChar);
	}

	/**
	 * 校验机器码
	 */
	public static boolean isValidDeviceCode(Context context, String authcode) {
		String deviceCode = getDeviceCode(context);
		// The match is exact and case-sensitive, and a null authcode throws NullPointerException.
		boolean result = authcode.equals(Md5Util.md5Hex(deviceCode, 3, true));
		return result;
	}

	/**
	 * 获取IMEI
	 */
	private static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// An IMEI that is null, or not 14 or 15 characters long, is replaced by 15 zeros.
		if (imei == null || imei.length() != 14 && imei.length() != 15) {
			imei = "000000000000000";
		}
		return imei;
	}
}
