package app.core.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import app.core.util.model.ApkInfo;
import app.core.util.xml.BinaryXmlParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * apk解析
 **/
public class ApkParser {
	
	/**
	 * Multipliers for the 2-bit radix field of a complex value, 2^-8, 2^-15, 2^-23 and 2^-31. They
	 * scale a mantissa that is kept in place from bit 8 upward.
	 */
	public final static float[] RADIX_MULTS = new float[] { 
	    0.00390625F, 3.051758E-005F, 1.192093E-007F, 4.656613E-010F };
		
	/**
	 * Indexed by the unit field in the low 4 bits of a dimension value.
	 */
	public final static String[] DIMENSION_UNITS = new String[] {
			"px", "dip", "sp", "pt", "in", "mm", "", "" };
		
	/**
	 * Indexed the same way for fractions: "%" is relative to the base, "%p" to the parent.
	 */
	public final static String[] FRACTION_UNITS = new String[] {
			"%", "%p", "", "", "", "", "", "" };
	
	public final static String KEY_PACKAGE = "package";
	public final static String KEY_VERSION_CODE = "versionCode";
	public final static String KEY_VERSION_NAME = "versionName";

	/**
	 * The mantissa is bits 8–31, left in place with its sign, and the radix is bits 4–5. For
	 * example, 0x00000100 has radix 0, giving 256 × 2^-8 = 1.0.
	 */
	public static float complexToFloat(int i)
	    {
	        return (float)(i & 0xffffff00) * RADIX_MULTS[i >> 4 & 3];
	    }
	// 获取apk包信息
	public static ApkInfo parseApkInfo(String apkfullpath) {
		// Returns an ApkInfo only when the manifest tag yields a non-empty package and a positive
		// versionCode. A blank package or versionCode attribute, a missing pair, or any read error
		// gives null.
		BinaryXmlParser parser = null;
		try (ZipFile zipFile = new ZipFile(apkfullpath)) {
			ZipEntry manifestEntry = zipFile.getEntry("AndroidManifest.xml");
			parser = new BinaryXmlParser();
			parser.open(zipFile.getInputStream(manifestEntry));
			ApkInfo info = null;
			boolean needParse = true;
			while (needParse) {
				int nEventType = parser.next();
				if (nEventType == XmlPullParser.START_TAG) {
					// 获取属性数量
					int attributeCount = parser.getAttributeCount();
					// 获取当前标签名
					String tagName = parser.getName();
					// Compared in the root locale so that the default locale cannot change the
					// upper-casing.
					if (tagName.toUpperCase(Locale.ROOT).equals("MANIFEST")) {
						info = new ApkInfo();
						for (int i = 0; i < attributeCount; i++) {
							String attributeName = parser.getAttributeName(i);
							if (KEY_PACKAGE.equals(attributeName)) {
								String packageName = getAttributeValueString(parser, i);
								if ( !TextUtils.isEmpty(packageName)){
									info.pkg = packageName;
								}else{
									return null;
								}
							}
							if (KEY_VERSION_CODE.equals(attributeName)) {
								String versionCode = getAttributeValueString(parser, i);
								if ( !TextUtils.isEmpty(versionCode)){
									try {
										// A parse failure is only logged, and scanning continues
										// with verCode unchanged.
										info.verCode = Integer.parseInt(versionCode);
									}catch (Exception e){
										AppLog.error(Log.getStackTraceString(e));
									}
								}else{
									return null;
								}
							}
							// Checked after every attribute, so scanning stops as soon as both
							// values are known, in either attribute order.
							if ( !TextUtils.isEmpty(info.pkg) 
									&& info.verCode > 0) {
								needParse = false;
								break;
							}
						}
						// manifest without both package and a positive versionCode
						if (needParse) {
							return null;
						}
					}
				}
			}
			return info;
		} catch (Exception e) {
			AppLog.print(Log.getStackTraceString(e));
		}finally {
			if (parser != null) {
				parser.close();
			}
		}
		return null;
	}

	/**
	 * Returns the manifest's versionCode. It returns 0 when the attribute is missing, is not a
	 * plain integer, or the APK cannot be read.
	 */
	public static int getVersionCode(String apkfullpath)
	    {
		    int versionCode = 0;
	    	BinaryXmlParser parser = null;
	        try (ZipFile zipFile = new ZipFile(apkfullpath))
	        {
	            ZipEntry manifestEntry = zipFile.getEntry("AndroidManifest.xml");
	            parser = new BinaryXmlParser();
	            parser.open(zipFile.getInputStream(manifestEntry));
	            boolean found = true;
	            do
	            {
	                if (!found)
	                {
	                    break;
	                }
	                if (parser.next() == XmlPullParser.START_TAG)
	                {
	                    int attributeCount = parser.getAttributeCount();
	                    String tagName = parser.getName();
	                    if (tagName.toUpperCase(Locale.ROOT).equals("MANIFEST"))
	                    {
	                        for (int i = 0; i < attributeCount; i++)
	                        {
	                            String attributeName = parser.getAttributeName(i);
	                            if (KEY_VERSION_CODE.equals(attributeName))
	                            {
	                                String versionCodeString = getAttributeValueString(parser, i);
	                                if (versionCodeString == null)
	                                {
	                                    // A null string becomes "", so parseInt fails into the
	                                    // catch below and 0 is kept.
	                                    versionCodeString = "";
	                                }
	                                try {
										versionCode = Integer
										    .parseInt(versionCodeString);
										return versionCode;
									} catch (Exception e) {
										AppLog.error(Log.getStackTraceString(e));
									}
	                            }
	                        }
	                        // Only the first manifest tag is examined; the loop ends after it.
	                        found = false;
	                    }
	                }
	            } while (true);
	        }
	        catch (Exception e)
	        {
	            AppLog.print(Log.getStackTraceString(e));
	        } finally {
				if (parser != null) {
					parser.close();
				}
			}
	        return versionCode;
	    }
	
	
	/**
	 * The map holds only those of package, versionName and versionCode that the manifest tag has,
	 * and an empty attribute maps to "". On a read error it returns what was collected, often an
	 * empty map.
	 */
	public static Map<String,String> getVersionInfo(String apkfullpath)
    {
		Map<String,String> res = new HashMap<String,String>();
		BinaryXmlParser parser = null;
        try (ZipFile zipFile = new ZipFile(apkfullpath))
        {
            ZipEntry manifestEntry = zipFile.getEntry("AndroidManifest.xml");
            parser = new BinaryXmlParser();
            parser.open(zipFile.getInputStream(manifestEntry));
            boolean found = true;
            do
            {
                if (!found)
                {
                    break;
                }
                if (parser.next() == XmlPullParser.START_TAG)
                {
                    int attributeCount = parser.getAttributeCount();
                    String tagName = parser.getName();
                    if (tagName.toUpperCase(Locale.ROOT).equals("MANIFEST"))
                    {
                       
                        for(int i = 0; i < attributeCount; i++){
                        	 String attributeName = parser.getAttributeName(i);
                        	 if(KEY_VERSION_NAME.equals(attributeName)){
                        		 String value = "";
                        		 String retString =  getAttributeValueString(parser,i);
                        		 
                        		 if(!TextUtils.isEmpty(retString))
                        		 {
                        			 value = retString;
                        		 }
                        		 res.put(KEY_VERSION_NAME, value);
                        	 }else if (KEY_PACKAGE.equals(attributeName)){
                        		 String value = "";
                        		 String retString =  getAttributeValueString(parser,i);
                        		 
                        		 if(!TextUtils.isEmpty(retString))
                        		 {
                        			 value = retString;
                        		 }
                        		 res.put(KEY_PACKAGE, value);
                        	 }else if (KEY_VERSION_CODE.equals(attributeName)){
                        		 String value = "";
                        		 String retString =  getAttributeValueString(parser,i);
                        		 
                        		 if(!TextUtils.isEmpty(retString))
                        		 {
                        			 value = retString;
                        		 }
                        		 res.put(KEY_VERSION_CODE, value);
                        	 }
                        } 
                        // Only the first manifest tag is examined; the loop ends after it.
                        found = false;  
                    }
                }
            } while (true);
        }
        catch (Exception e)
        {
            AppLog.print(Log.getStackTraceString(e));
        } finally {
			if (parser != null) {
				parser.close();
			}
		}
        return res;
    }
	
	/**
	 * 获取apk包的package名称
	 */
	public static String getPackageName(String apkfullpath) {
		
		// Stays "" when the package attribute is missing or the APK cannot be read.
		String pkgName = "";
		BinaryXmlParser parser = null;
		try (ZipFile zipFile = new ZipFile(apkfullpath)) {
			ZipEntry manifestEntry = zipFile.getEntry("AndroidManifest.xml");
			parser = new BinaryXmlParser();
			parser.open(zipFile.getInputStream(manifestEntry));
			boolean found = true;
			while (found) {
				int nEventType = parser.next();
				if (nEventType == XmlPullParser.START_TAG) {
					int attributeCount = parser.getAttributeCount();
					String tagName = parser.getName();
					if (tagName.toUpperCase(Locale.ROOT).equals("MANIFEST")) {
						for (int i = 0; i < attributeCount; i++) {
							String attributeName = parser.getAttributeName(i);
							if (KEY_PACKAGE.equals(attributeName)) {
								String valString = getAttributeValueString(parser, i);
								if (valString != null) {
									pkgName = valString;
								}
								break;
							}
						}
						found = false;
					}
				}
			}
		} catch (Exception e) {
			AppLog.print(Log.getStackTraceString(e));
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return pkgName;
	}

    public static String getNamespacePrefix(int prefix)
    {
        // The top byte of a resource id is its package id, and 0x01 is the framework: 0x01010000
        // gives "android:".
        if (prefix >>> 24 == 1)
        {
            return "android:";
        }
        return "";
    }

    public static String getAttributeValueString(BinaryXmlParser parser,
        int index)
    {
		String value = "";
		final int valueType = parser.getAttributeValueType(index);
		final int valueData = parser.getAttributeValueData(index);
		if (valueType == TypedValue.TYPE_STRING)
		{
			value = parser.getAttributeValue(index);
		}
		else if (valueType == TypedValue.TYPE_ATTRIBUTE)
		{
			value = String.format("?%s%08X", getNamespacePrefix(valueData), valueData);
		}
		else if (valueType == TypedValue.TYPE_REFERENCE)
		{
			value = String.format("@%s%08X", getNamespacePrefix(valueData), valueData);
		}
		else if (valueType == TypedValue.TYPE_FLOAT)
		{
			value = String.valueOf(Float.intBitsToFloat(valueData));
		}
		else if (valueType == TypedValue.TYPE_INT_HEX)
		{
			value = String.format("0x%08X", valueData);
		}
		else if (valueType == TypedValue.TYPE_INT_BOOLEAN)
		{
			value = (valueData != 0) ? "true" : "false";
		}
		else if (valueType == TypedValue.TYPE_DIMENSION)
		{
			// The unit comes from the low 4 bits: 0x00000101 gives "1.0dip".
			value = Float.toString(complexToFloat(valueData)) + DIMENSION_UNITS[valueData & TypedValue.COMPLEX_UNIT_MASK]; 
		}
		else if (valueType == TypedValue.TYPE_FRACTION)
		{
			value = Float.toString(complexToFloat(valueData)) + FRACTION_UNITS[valueData & TypedValue.COMPLEX_UNIT_MASK]; 
		}
		else if (valueType >= TypedValue.TYPE_FIRST_COLOR_INT && valueType <= TypedValue.TYPE_LAST_COLOR_INT)
		{
			// The color types lie inside the integer type range, so this test must stay before the
			// integer one.
			value = String.format("#%08X", valueData);
		}
		else if (valueType >= TypedValue.TYPE_FIRST_INT && valueType <= TypedValue.TYPE_LAST_INT)
		{
			value = String.valueOf(valueData);
		}
		else
		{
			// Unknown types keep the raw data and the type visible instead of failing.
			value = String.format("<0x%X, type 0x%02X>", valueData, valueType);
		}
		return value;
    }
}
