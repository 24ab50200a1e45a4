/*
 * Gives apps one object for many cloud recognition calls: text, cards, passports, licenses,
 * formulas, handwriting and faces. Inputs are file paths, bitmaps or strings. Most public methods
 * pass their inputs to a static helper class, together with appId and packageInfo, and return the
 * helper's String unchanged. Methods ending in Https or Secure call the helper's secure variant;
 * the others call its plain one. Each construction also computes a device code from telephony,
 * build, settings, Wi-Fi and Bluetooth values and stores it in a static field shared by every
 * instance.
 */
package com.gardanex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardanex.face.FaceApi;
import com.gardanex.handwriting.FormulaRecognition;
import com.gardanex.handwriting.HandLineAltRecognition;
import com.gardanex.handwriting.HandLineRecognition;
import com.gardanex.handwriting.HandSingleRecognition;
import com.gardanex.idcardverify.FaceIdCardMatcher;
import com.gardanex.idcardverify.FaceIdCardVerifier;
import com.gardanex.idcardverify.IdCardOcrVerifier;
import com.gardanex.ocr.BankCardRecognition;
import com.gardanex.ocr.BusinessCardOcr;
import com.gardanex.ocr.BusinessLicenseRecognition;
import com.gardanex.ocr.DriverCardOcr;
import com.gardanex.ocr.FormulaOcr;
import com.gardanex.ocr.IdCardOcr;
import com.gardanex.ocr.NumberOcr;
import com.gardanex.ocr.PassportOcr;
import com.gardanex.ocr.TextOcr;
import com.gardanex.ocr.TypedOcr;
import com.gardanex.ocr.VehicleCardOcr;
import com.gardanex.util.PackageInfoHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudManager {
	
	/**
	 * Signature and package name joined by a semicolon; both constructors build it, and it goes
	 * with appId to the helpers on every call that takes credentials.
	 */
	private String packageInfo = null;
	private Context context = null;
	private String appId = null;
	/**
	 * Only the three-argument constructor sets this; with the two-argument constructor it stays
	 * null.
	 */
	private String appSecret = null;

	private static final String TAG = "HWCloudManager";
	
	/**
	 * Static, so each new CloudManager overwrites this value for all instances, even though the
	 * constructors assign it through this.
	 */
	public static String deviceCode;
	
	/**
	 * Stores the credentials, then builds packageInfo: a signature S and package com.example.app
	 * give "S;com.example.app". context must be non-null because getPackageName and the helper
	 * both use it.
	 */
	public CloudManager(Context context , String appId ,String appSecret){
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		
		PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
		String packageName = context.getPackageName();
		packageInfo = packageInfoHelper.getSignature(packageName) + ";" + packageName;
		Log.i(TAG, this.packageInfo);
		// Must run after this.context is assigned, because generateDeviceCode reads system
		// services through context.
		this.deviceCode = generateDeviceCode();
	}
	
	/**
	 * Same steps as the three-argument constructor, without a secret.
	 */
	public CloudManager(Context context , String appId){
		this.context = context;
		this.appId = appId;
		
		PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
		String packageName = context.getPackageName();
		packageInfo = packageInfoHelper.getSignature(packageName) + ";" + packageName;
		Log.i(TAG, this.packageInfo);
		this.deviceCode = generateDeviceCode();
	}
	
	/**
	 * Takes (filePath, type) but the helper takes type first. Keep this swap if the helper or
	 * these signatures change, or the two strings end up in each other's place.
	 */
	public String recognizeBusinessCardFile(String filePath, String type) {
		return BusinessCardOcr.recognizeFile(type, filePath, appId, packageInfo);
	}
	
	public String recognizeBusinessCardFileHttps(String filePath, String type) {
		return BusinessCardOcr.recognizeFileHttps(type, filePath, appId, packageInfo);
	}
	
	/**
	 * Bitmap variants already take type first, so the order passes straight through.
	 */
	public String recognizeBusinessCardBitmap(String type,Bitmap bitmap) {
		return BusinessCardOcr.recognizeBitmap(type, bitmap, appId, packageInfo);
	}
	
	public String recognizeBusinessCardBitmapHttps(String type,Bitmap bitmap) {
		return BusinessCardOcr.recognizeBitmapHttps(type, bitmap, appId, packageInfo);
	}
	
	/**
	 * Same argument swap as the business card file methods: the helper wants type before filePath.
	 */
	public String recognizeTextFile(String filePath, String type){
		return TextOcr.recognizeTextFromFile(type, filePath, appId, packageInfo);
	}
	
	public String recognizeTextFileHttps(String filePath, String type){
		return TextOcr.recognizeTextFromFileHttps(type, filePath, appId, packageInfo);
	}
	
	public String recognizeTextBitmap(String type ,Bitmap bitmap){
		return TextOcr.recognizeTextFromBitmap(type, bitmap, appId, packageInfo);
	}
	
	public String recognizeTextBitmapHttps(String type ,Bitmap bitmap){
		return TextOcr.recognizeTextFromBitmapHttps(type, bitmap, appId, packageInfo);
	}
	
	public String recognizeNumberFile(String filePath){
		return NumberOcr.recognizeNumberFile(filePath, appId, packageInfo);
	}
	
	public String recognizeNumberFileHttps(String filePath){
		return NumberOcr.recognizeNumberFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeNumberBitmap(Bitmap bitmap){
		return NumberOcr.recognizeNumberBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeNumberBitmapHttps(Bitmap bitmap){
		return NumberOcr.recognizeNumberBitmapHttps(bitmap, appId, packageInfo);
	}
	
	/**
	 * Typed OCR follows the same pattern: file methods swap type to the front, bitmap methods do
	 * not.
	 */
	public String recognizeTypedFile(String filePath, String type) {
		return TypedOcr.recognizeTypedFile(type, filePath, appId, packageInfo);
	}

	public String recognizeTypedFileHttps(String filePath, String type) {
		return TypedOcr.recognizeTypedFileHttps(type, filePath, appId, packageInfo);
	}

	public String recognizeTypedBitmap(String type ,Bitmap bitmap) {
		return TypedOcr.recognizeTypedBitmap(type, bitmap, appId, packageInfo);
	}

	public String recognizeTypedBitmapHttps(String type,Bitmap bitmap) {
		return TypedOcr.recognizeTypedBitmapHttps(type,bitmap, appId, packageInfo);
	}
	
	/**
	 * For bank cards, the Https methods below map to the helper's Secure methods, not to methods
	 * named Https.
	 */
	public String recognizeBankCardFile(String filePath) {
		return BankCardRecognition.recognizeBankCardFile(filePath, appId, packageInfo);
	}

	public String recognizeBankCard(Bitmap bitmap) {
		return BankCardRecognition.recognizeBankCard(bitmap, appId, packageInfo);
	}

	public String recognizeBankCardFileHttps(String filePath) {
		return BankCardRecognition.recognizeBankCardFileSecure(filePath, appId, packageInfo);
	}

	public String recognizeBankCardHttps(Bitmap bitmap) {
		return BankCardRecognition.recognizeBankCardSecure(bitmap, appId, packageInfo);
	}
	
	/**
	 * Cropped variants use separate helper entry points from the full-card calls above, with the
	 * same plain and Secure split.
	 */
	public String recognizeCroppedBankCardFile(String filePath) {
		return BankCardRecognition.recognizeCroppedBankCardFile(filePath, appId, packageInfo);
	}

	public String recognizeCroppedBankCard(Bitmap bitmap) {
		return BankCardRecognition.recognizeCroppedBankCard(bitmap, appId, packageInfo);
	}

	public String recognizeCroppedBankCardFileHttps(String filePath) {
		return BankCardRecognition.recognizeCroppedBankCardFileSecure(filePath, appId, packageInfo);
	}

	public String recognizeCroppedBankCardHttps(Bitmap bitmap) {
		return BankCardRecognition.recognizeCroppedBankCardSecure(bitmap, appId, packageInfo);
	}
	
	/**
	 * Vehicle card file and bitmap calls map to helper methods named FromFile and FromBitmap, with
	 * Https variants for the secure path.
	 */
	public String recognizeVehicleCardFile(String filePath){
		return VehicleCardOcr.recognizeVehicleCardFromFile(filePath, appId, packageInfo);
	}
	
	public String recognizeVehicleCard(Bitmap bitmap){
		return VehicleCardOcr.recognizeVehicleCardFromBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeVehicleCardFileHttps(String filePath){
		return VehicleCardOcr.recognizeVehicleCardFromFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeVehicleCardHttps(Bitmap bitmap){
		return VehicleCardOcr.recognizeVehicleCardFromBitmapHttps(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedVehicleCardFile(String filePath){
		return VehicleCardOcr.recognizeCroppedVehicleCardFromFile(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedVehicleCard(Bitmap bitmap){
		return VehicleCardOcr.recognizeCroppedVehicleCardFromBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedVehicleCardFileHttps(String filePath){
		return VehicleCardOcr.recognizeCroppedVehicleCardFromFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedVehicleCardHttps(Bitmap bitmap){
		return VehicleCardOcr.recognizeCroppedVehicleCardFromBitmapHttps(bitmap, appId, packageInfo);
	}
	
	/**
	 * The driver card helper uses the short names recognizeFile and recognizeBitmap, so the card
	 * type comes from the class rather than the method name.
	 */
	public String recognizeDriverCardFile(String filePath){
		return DriverCardOcr.recognizeFile(filePath, appId, packageInfo);
	}
	
	public String recognizeDriverCard(Bitmap bitmap){
		return DriverCardOcr.recognizeBitmap(bitmap, appId, packageInfo);
	}

	public String recognizeDriverCardFileHttps(String filePath){
		return DriverCardOcr.recognizeFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeDriverCardHttps(Bitmap bitmap){
		return DriverCardOcr.recognizeBitmapHttps(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedDriverCardFile(String filePath){
		return DriverCardOcr.recognizeCroppedFile(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedDriverCard(Bitmap bitmap){
		return DriverCardOcr.recognizeCroppedBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedDriverCardFileHttps(String filePath){
		return DriverCardOcr.recognizeCroppedFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedDriverCardHttps(Bitmap bitmap){
		return DriverCardOcr.recognizeCroppedBitmapHttps(bitmap, appId, packageInfo);
	}
	
	/**
	 * Passport calls have only full-image forms, with plain and Https variants for both file and
	 * bitmap input.
	 */
	public String recognizePassportFile(String filePath){
		return PassportOcr.recognizePassportFile(filePath, appId, packageInfo);
	}
	
	public String recognizePassportBitmap(Bitmap bitmap){
		return PassportOcr.recognizePassportBitmap(bitmap,appId, packageInfo);
	}
	
	public String recognizePassportFileHttps(String filePath){
		return PassportOcr.recognizePassportFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizePassportBitmapHttps(Bitmap bitmap){
		return PassportOcr.recognizePassportBitmapHttps(bitmap,appId, packageInfo);
	}
	
	/**
	 * FormulaOcr handles formula images; the string-based recognizeFormula further down goes to a
	 * different helper.
	 */
	public String recognizeFormulaFile(String filePath){
		return FormulaOcr.recognizeFile(filePath, appId, packageInfo);
	}
	
	public String recognizeFormulaBitmap(Bitmap bitmap){
		return FormulaOcr.recognizeBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeFormulaFileHttps(String filePath){
		return FormulaOcr.recognizeFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeFormulaBitmapHttps(Bitmap bitmap){
		return FormulaOcr.recognizeBitmapHttps(bitmap, appId, packageInfo);
	}
	
	/**
	 * ID card calls follow the same four-way split (file or bitmap, plain or Https), plus cropped
	 * versions below.
	 */
	public String recognizeIdCardFile(String filePath){
		return IdCardOcr.recognizeFile(filePath, appId, packageInfo);
	}
	
	public String recognizeIdCardBitmap(Bitmap bitmap){
		return IdCardOcr.recognizeBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeIdCardFileHttps(String filePath){
		return IdCardOcr.recognizeFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeIdCardBitmapHttps(Bitmap bitmap){
		return IdCardOcr.recognizeBitmapHttps(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedIdCardFile(String filePath){
		return IdCardOcr.recognizeCroppedFile(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedIdCardBitmap(Bitmap bitmap){
		return IdCardOcr.recognizeCroppedBitmap(bitmap, appId, packageInfo);
	}
	
	public String recognizeCroppedIdCardFileHttps(String filePath){
		return IdCardOcr.recognizeCroppedFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeCroppedIdCardBitmapHttps(Bitmap bitmap){
		return IdCardOcr.recognizeCroppedBitmapHttps(bitmap, appId, packageInfo);
	}
	
	/**
	 * The bitmap method maps to recognizeBusinessLicense, which has no Bitmap suffix, and the
	 * Https methods map to Secure helpers.
	 */
	public String recognizeBusinessLicenseFile(String filePath) {
		return BusinessLicenseRecognition.recognizeBusinessLicenseFile(filePath, appId, packageInfo);
	}
	
	public String recognizeBusinessLicenseBitmap(Bitmap bitmap) {
		return BusinessLicenseRecognition.recognizeBusinessLicense(bitmap, appId, packageInfo);
	}
	
	public String recognizeBusinessLicenseFileHttps(String filePath) {
		return BusinessLicenseRecognition.recognizeBusinessLicenseFileSecure(filePath, appId, packageInfo);
	}
	
	public String recognizeBusinessLicenseBitmapHttps(Bitmap bitmap) {
		return BusinessLicenseRecognition.recognizeBusinessLicenseSecure(bitmap, appId, packageInfo);
	}
	
	/**
	 * fileString, returnType and ifSingle are passed on as strings without any check or parsing
	 * here, so the helper decides what values are valid.
	 */
	public String recognizeSingle(String fileString, String returnType, String ifSingle) {
		return HandSingleRecognition.recognizeSingle(fileString, returnType, ifSingle, appId, packageInfo);
	}
	
	public String recognizeSingleHttps(String fileString, String returnType, String ifSingle) {
		return HandSingleRecognition.recognizeSingleSecure(fileString, returnType, ifSingle, appId, packageInfo);
	}
	
	/**
	 * Handwritten line recognition has two helpers, HandLineRecognition and
	 * HandLineAltRecognition. Each has plain and Secure forms.
	 */
	public String recognizeLine(String fileString, String returnType) {
		return HandLineRecognition.recognizeLine(fileString, returnType, appId, packageInfo);
	}
	
	public String recognizeLineHttps(String fileString, String returnType) {
		return HandLineRecognition.recognizeLineSecure(fileString, returnType, appId, packageInfo);
	}
	
	public String recognizeLineAlt(String fileString, String returnType) {
		return HandLineAltRecognition.recognizeLineAlt(fileString, returnType, appId, packageInfo);
	}
	
	public String recognizeLineAltHttps(String fileString, String returnType) {
		return HandLineAltRecognition.recognizeLineAltSecure(fileString, returnType, appId, packageInfo);
	}

	/**
	 * Passes fileString as a string, unlike the path or bitmap input of recognizeFormulaFile and
	 * recognizeFormulaBitmap.
	 */
	public String recognizeFormula(String fileString){
		return FormulaRecognition.recognizeFormula(fileString, appId, packageInfo);
	}

	public String recognizeFormulaHttps(String fileString){
		return FormulaRecognition.recognizeFormulaSecure(fileString, appId, packageInfo);
	}

	/**
	 * Face helper calls on a bitmap. Pose calls add a type string; the verification and comparison
	 * calls take two bitmaps.
	 */
	public String recognizeAge(Bitmap bitmap){
		return FaceApi.recognizeAge(bitmap, appId, packageInfo);
	}
	
	public String recognizeAgeHttps(Bitmap bitmap){
		return FaceApi.recognizeAgeHttps(bitmap, appId, packageInfo);
	}
	
	public String recognizeKpl(Bitmap bitmap){
		return FaceApi.recognizeKpl(bitmap, appId, packageInfo);
	}
	
	public String recognizeKplHttps(Bitmap bitmap){
		return FaceApi.recognizeKplHttps(bitmap, appId, packageInfo);
	}
	
	public String recognizePose(Bitmap bitmap, String type){
		return FaceApi.recognizePose(bitmap, type, appId, packageInfo);
	}
	
	public String recognizePoseHttps(Bitmap bitmap,String type){
		return FaceApi.recognizePoseHttps(bitmap, type, appId, packageInfo);
	}
	
	/**
	 * bitmap1 and bitmap2 go to the helper in the same order, so swapping the arguments changes
	 * what the helper receives as first and second image.
	 */
	public String verifyIdCard(Bitmap bitmap1, Bitmap bitmap2){
		return FaceApi.verifyIdCard(bitmap1, bitmap2, appId, packageInfo);
	}
	
	public String verifyIdCardHttps(Bitmap bitmap1, Bitmap bitmap2){
		return FaceApi.verifyIdCardHttps(bitmap1, bitmap2, appId, packageInfo);
	}
	
	public String compareImages(Bitmap bitmap1, Bitmap bitmap2){
		return FaceApi.compareImages(bitmap1, bitmap2, appId, packageInfo);
	}
	
	public String compareImagesHttps(Bitmap bitmap1, Bitmap bitmap2){
		return FaceApi.compareImagesHttps(bitmap1, bitmap2, appId, packageInfo);
	}
	
	/**
	 * The only method here that catches exceptions. Any Exception from the helper is printed and
	 * becomes a null return, so callers must handle null. It also passes no appId or packageInfo.
	 */
	public String validatePicture(String filePath){
		try {
			return FaceApi.validatePicture(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * For age, only the Https form takes a file path; the plain age call above takes a bitmap.
	 */
	public String recognizeAgeFromFileHttps(String filePath){
		return FaceApi.recognizeAgeFromFileHttps(filePath, appId, packageInfo);
	}
	
	public String recognizeKplFromFile(String filePath){
		return FaceApi.recognizeKplFromFile(filePath, appId, packageInfo);
	}
	
	public String recognizeKplFromFileHttps(String filePath){
		return FaceApi.recognizeKplFromFileHttps(filePath, appId, packageInfo);
	}
	
	/**
	 * File-path form of verifyIdCard: filePath1 and filePath2 are passed in order, as with the
	 * bitmaps.
	 */
	public String verifyIdCardFromFile(String filePath1, String filePath2){
		return FaceApi.verifyIdCardFromFile(filePath1, filePath2, appId, packageInfo);
	}
	
	public String verifyIdCardFromFileHttps(String filePath1, String filePath2){
		return FaceApi.verifyIdCardFromFileHttps(filePath1, filePath2, appId, packageInfo);
	}
	
	public String compareImagesFromFile(String filePath1, String filePath2){
		return FaceApi.compareImagesFromFile(filePath1, filePath2, appId, packageInfo);
	}
	
	public String compareImagesFromFileHttps(String filePath1, String filePath2){
		return FaceApi.compareImagesFromFileHttps(filePath1, filePath2, appId, packageInfo);
	}

	/**
	 * type is passed after the path, matching the bitmap pose methods.
	 */
	public String recognizePoseFromFile(String filePath, String type){
		return FaceApi.recognizePoseFromFile(filePath, type, appId, packageInfo);
	}
	
	public String recognizePoseFromFileHttps(String filePath, String type){
		return FaceApi.recognizePoseFromFileHttps(filePath, type, appId, packageInfo);
	}
	
	/**
	 * Face-to-ID-card check through FaceIdCardVerifier: the live image path comes first, the ID
	 * card image path second.
	 */
	public String recgVerifyByPaths(String imgPath, String idcardImgPath){
		
		return FaceIdCardVerifier.recgVerifyByPaths(imgPath, idcardImgPath, appId, packageInfo);
	}

	public String recgVerifyByBitmaps(Bitmap imageBitmap, Bitmap idCardBitmap){
		return FaceIdCardVerifier.recgVerifyByBitmaps(imageBitmap, idCardBitmap, appId, packageInfo);
	}

	public String recgVerifySecureByPaths(String imgPath, String idCardImgPath){
		return FaceIdCardVerifier.recgVerifySecureByPaths(imgPath, idCardImgPath, appId, packageInfo);
	}

	public String recgVerifySecureByBitmaps(Bitmap imageBitmap, Bitmap idCardBitmap){
		return FaceIdCardVerifier.recgVerifySecureByBitmaps(imageBitmap, idCardBitmap, appId, packageInfo);
	}


	/**
	 * FaceIdCardMatcher has the same argument shape as FaceIdCardVerifier, but each call goes to
	 * that other helper class.
	 */
	public String verifyByPaths(String imagePath, String idCardImagePath) {
		return FaceIdCardMatcher.verifyByPaths(imagePath, idCardImagePath, appId, packageInfo);
	}

	public String verifyByBitmaps(Bitmap imageBitmap, Bitmap idCardBitmap) {
		return FaceIdCardMatcher.verifyByBitmaps(imageBitmap, idCardBitmap, appId, packageInfo);
	}

	public String verifySecureByPaths(String imagePath, String idCardImagePath) {
		return FaceIdCardMatcher.verifySecureByPaths(imagePath, idCardImagePath, appId, packageInfo);
	}

	public String verifySecureByBitmaps(Bitmap imageBitmap, Bitmap idCardBitmap) {
		return FaceIdCardMatcher.verifySecureByBitmaps(imageBitmap, idCardBitmap, appId, packageInfo);
	}


	/**
	 * IdCardOcrVerifier works on a single image, given either as a path or as a bitmap.
	 */
	public String recgVerifyByPath(String path) {
		return IdCardOcrVerifier.recgVerifyByPath(path, appId, packageInfo);
	}

	public String recgVerifyByBitmap(Bitmap bitmap) {
		return IdCardOcrVerifier.recgVerifyByBitmap(bitmap, appId, packageInfo);
	}


	public String recgVerifySecureByPath(String path){
		return IdCardOcrVerifier.recgVerifySecureByPath(path, appId, packageInfo);
	}


	public String recgVerifySecureByBitmap(Bitmap bitmap) {
		return IdCardOcrVerifier.recgVerifySecureByBitmap(bitmap, appId, packageInfo);
	}


	/**
	 * useSpawn, topk and returnString are strings passed unchanged to the helper, which alone
	 * gives them meaning.
	 */
	public String recognizeLineDetailed(String fileString, String returnType, String useSpawn, String topk, String returnString){
		return HandLineRecognition.recognizeLineDetailed(fileString, returnType, useSpawn, topk, returnString, appId, packageInfo);
	}

	public String recognizeLineDetailedSecure(String fileString, String returnType, String useSpawn, String topk, String returnString){
		return HandLineRecognition.recognizeLineDetailedSecure(fileString, returnType, useSpawn, topk, returnString, appId, packageInfo);
	}

	
	/**
	 * Concatenates IMEI, 13 build-length digits, Android ID, Wi-Fi MAC and Bluetooth address in
	 * that order and returns the MD5 as 32 uppercase hex characters. Changing any part or the
	 * order changes the code for every device. Needs context to be set.
	 */
	public String generateDeviceCode()
	{
		//获取IMEI号
		String IMEI = null;
		// getDeviceId throws SecurityException without phone-state permission; IMEI then stays
		// null.
		try {
			IMEI = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Android 10 起或未获电话状态权限时不可读，IMEI 留空
		}
				
		//各项Build信息长度的个位数
		String str = "";

		// Each field adds the last digit of its length, e.g. a 12-character value adds 2 and a
		// 6-character one adds 6. This gives 13 digits in a fixed field order.
		str += Build.BOARD.length() % 10; 
		str += Build.BRAND.length() % 10;
		str += Build.CPU_ABI.length() % 10; 
		
		str += Build.DEVICE.length() % 10;
		str += Build.DISPLAY.length() % 10;
		str += Build.HOST.length() % 10;
		str +=Build.ID.length() % 10;
		str +=Build.MANUFACTURER.length() % 10;
		str +=Build.MODEL.length() % 10;
		str +=Build.PRODUCT.length() % 10;
		str +=Build.TAGS.length() % 10;
		str +=Build.TYPE.length() % 10;
		str +=Build.USER.length() % 10; 
		
		
//		Android ID
		 String androidID = Settings.Secure.getString(context.getContentResolver(), 
				Settings.Secure.ANDROID_ID); 
				
//		获取mac地址	
		String mac = "";
		
		// The MAC is read from the current connection info and may be null; concatenation then
		// writes it as null.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		WifiInfo  wifiInfo = wm.getConnectionInfo();
		
		mac = wifiInfo.getMacAddress();

//		蓝牙地址
		String bluetoothMac = "";
		
		BluetoothAdapter btAdapt = null;
		
		// The two conditions cover every SDK level: up to 17 it uses the static default adapter,
		// from 18 the adapter from BluetoothManager.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			btAdapt = BluetoothAdapter.getDefaultAdapter();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager bm =(BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		    btAdapt = bm.getAdapter();
		}
		
		// Without an adapter bluetoothMac stays empty, so devices with no Bluetooth still produce
		// a code.
		if(btAdapt != null)				
			bluetoothMac = btAdapt.getAddress();
		
		// Java string concatenation writes any null part (IMEI, androidID, mac) as the text null,
		// so missing values still add fixed characters.
		String feature = IMEI + str + androidID + mac+bluetoothMac;

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		md.update(feature.getBytes(), 0, feature.length());
		// MD5 yields 16 bytes, which the loop below turns into 32 hex characters.
		byte [] digest = md.digest();
		String digestStr = new String();

		for(int i = 0; i < digest.length; i ++){
			
			// Masking with 0xFF turns a negative byte such as -1 into 255, which prints as "ff".
			int intValue =  digest[i] & 0xFF;
			// Values 0 to 15 would print as one hex digit, so a leading 0 keeps every byte at two
			// characters: 0x0A becomes "0a".
			if(intValue <= 0xF)digestStr+="0";
			digestStr += Integer.toHexString(intValue);
		}
		
		// Makes the result uppercase, e.g. "0a" becomes "0A".
		digestStr = digestStr.toUpperCase();
				
		return digestStr;
	}

}
