/*
 * Produces uppercase hexadecimal MD5 digests of a string. It can hash the hex result again over
 * several rounds and can cut each result down to its middle 16 characters. md5Hex drives the
 * rounds, while bytesToHex and byteToHex turn each 16-byte digest into 32 hex characters.
 */
package cn.fenralio.surveyor.adapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	// 用来将字节转换成 16 进制表示的字符
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9", "A", "B", "C", "D", "E", "F"};
   
    
    /***
     * 一位byte转字符
     */
    private static String byteToHex(byte b) {
        int n = b;
        // Shifts the signed byte into 0..255, e.g. -1 becomes 255, which then splits into 15 and
        // 15 and prints as FF.
        if (n < 0) n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return new StringBuilder().append(hexDigits[d1]).append(hexDigits[d2]).toString();
    }
    
    /**
     * 给定的字符串进行MD5加密
     * 
     * @param inputString
     *            字符串
     * @param times
     *            加密次数，如果此参数不对，则使用默认方式加密
     * @param is8
     *            true 使用16位的MD5, false 使用32位的MD5
     *            
     * @return 字符串的MD5值
     */
    public static String md5Hex(String inputString, int times, boolean is8){
    	
    	/**
    	 * 默认值
    	 */
        String outputString = "00000000000000000000000000000000";
        try {
        	outputString = new String(inputString);
        	   
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            // A count outside 1..20 falls back to a single round.
            if(times < 1 || times > 20){
            	outputString = bytesToHex(md.digest(outputString.getBytes()));
            	if(is8){
                	// Keeps characters 7 through 22 of the 32, a 16-character string.
                	outputString = outputString.substring(7,23);
                }
                return outputString;
            }
   
            for(int i=0;i<times;i++){
            	// Each round hashes the previous round's hex text, already truncated if is8 is
            	// set, using the platform default charset for getBytes.
            	outputString = bytesToHex(md.digest(outputString.getBytes()));
            	if(is8){
            		outputString = outputString.substring(7,23);
            	}
            }
            return outputString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		return outputString;  
    } 
    
    // 这个函数是把字节转换为16进制字符串
    private static String bytesToHex(byte[] bytes){
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sBuffer.append(byteToHex(bytes[i]));
        }
        return sBuffer.toString();
    }


}
