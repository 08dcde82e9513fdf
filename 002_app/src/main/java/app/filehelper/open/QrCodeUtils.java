/*
 * Builds QR code bitmaps with ZXing. Every convenience method calls encodeQrCode with UTF-8 and
 * error correction level H, changing only the margin, the colours and how a logo is used.
 * encodeQrCode turns the bit matrix into a pixel array. Dark modules take a fixed colour or the
 * matching pixel of a fill bitmap. An optional centre image is then drawn on a copy through
 * overlayBitmap.
 */
package app.filehelper.open;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.core.util.AppLog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils{

    /**
     * 在二维码图片中心叠加logo
     *
     * @param bmp        二维码图片
     * @param logoBm     logo
     * @param perc       百分比 （占二维码图片比），不在0~1之间时取0.2
     * @return 含logo二维码图片
     */
    @Nullable
    public static  Bitmap overlayBitmap(@Nullable Bitmap bmp,@Nullable Bitmap logoBm,float perc){
       // Neither input bitmap is changed; the result is a new ARGB_8888 bitmap. A perc of exactly
       // 0 is within range and scales the logo to nothing.
       if(null==bmp){
           return null;
       }
        if (null==logoBm){
            return bmp;
        }
        if(perc<0||perc>1){
            perc=0.20f;
        }
        int w=bmp.getWidth();
        int h=bmp.getHeight();

        int logoW=logoBm.getWidth();
        int logoH=logoBm.getHeight();

        Bitmap combined = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(combined);
        canvas.drawBitmap(bmp, 0, 0, null);
        int left = w/2 ;
        int top = h/2 ;
        // Scaling about the centre stretches the logo to perc of each side, ignoring its own
        // aspect ratio. For example, a 400x400 code, a 100x50 logo and perc 0.2 give scales 0.8
        // and 1.6, so the logo covers 80x80 in the middle.
        canvas.scale(1.0f * w * perc / logoW, 1.0f * h * perc / logoH, left, top);
        canvas.drawBitmap(logoBm,  left - logoW / 2, top - logoH / 2, null);

        return combined;
    }
    @Nullable
    public static Bitmap createQrCode(@Nullable String str,int w){
       // Margin "1" gives a one-module quiet zone; the other wrappers pass "2".
       return  encodeQrCode(str,w,"UTF-8","H","1",Color.BLACK,Color.WHITE,null,null,0.0f);
    }

    @Nullable
    public static Bitmap createColorQrCode(@Nullable String str,int w,@ColorInt int codeColor,@ColorInt int bgColor){
        return  encodeQrCode(str,w,"UTF-8","H","2",codeColor,bgColor,null,null,0.0f);
    }
    @Nullable
    public static Bitmap createQrCodeWithLogo(String str,int w,Bitmap logoBitmap){
        // The logo here is passed as the fill bitmap, not the centre overlay. It is stretched to
        // the full code size, and its pixels colour the dark modules.
        return  encodeQrCode(str,w,"UTF-8","H","2",Color.BLACK,Color.WHITE,logoBitmap,null,0.0f);
    }

    @Nullable
    public static Bitmap createQrCodeWithLogoScaled(String str,int s, @Nullable Bitmap logoBitmap,float perc){
        // Unlike createQrCodeWithLogo, this one places the logo as a centre overlay sized by perc.
        return  encodeQrCode(str,s,"UTF-8","H","2",Color.BLACK,Color.WHITE,null,logoBitmap,perc);
    }


    @Nullable
    public static Bitmap encodeQrCode(@Nullable String contents, int desiredWidth,
                                   @Nullable String characterSet,
                                   @Nullable String errorCorrectionLevel,
                                   @Nullable String margin,
                                    @ColorInt int codeColor,
                                    @ColorInt int bgColor,
                                   @Nullable Bitmap fillBitBitmap,
                                   @Nullable Bitmap overlayCenterBitmap,
                                   float perc
    ) {
        // Empty or null contents and a width of zero or less both return null before ZXing is
        // called.
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if(desiredWidth<=0){
            return null;
        }
        // For ZXing, image is a square
        int desiredHeight = desiredWidth;

        Bitmap ret = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            if(!TextUtils.isEmpty(characterSet))
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);   //设置字符编码
            if(!TextUtils.isEmpty(errorCorrectionLevel))
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            if(!TextUtils.isEmpty(margin))
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix result;

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            result = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, desiredWidth,
                    desiredHeight, hints);
            Bitmap bitmap=null;
            if(fillBitBitmap!=null){
                 // Scaling without filtering keeps hard pixel edges, so each dark module copies
                 // exact fill-image colours.
                 bitmap = Bitmap.createScaledBitmap(fillBitBitmap,desiredWidth, desiredHeight, false);
            }
            // Pixels are stored row by row, so (x, y) sits at y * width + x, the layout setPixels
            // reads with stride desiredWidth.
            int[] pixels = new int[desiredWidth * desiredHeight];
            for (int y = 0; y < desiredHeight; y++) {
                int offset = y * desiredWidth;
                for (int x = 0; x < desiredWidth; x++) {
                    if (result.get(x, y)) {
                        if(bitmap!=null){
                            pixels[offset + x] = bitmap.getPixel(x,y);
                        }else {
                            pixels[offset + x] = codeColor;
                        }
                    } else {
                        pixels[offset + x] = bgColor;
                    }
                }
            }



            ret = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            ret.setPixels(pixels, 0, desiredWidth, 0, 0, desiredWidth, desiredHeight);
            if(overlayCenterBitmap!=null) {
               // Returns the new composited bitmap; ret itself is left without the logo.
               return overlayBitmap(ret,overlayCenterBitmap,perc);
            }
        } catch (WriterException e) {
            AppLog.error(Log.getStackTraceString(e));
            return null;
        }
        return ret;
    }
}
