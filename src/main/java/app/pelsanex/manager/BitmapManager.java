/*
 * Wraps image work around the face analyzer and avatar libraries and the Bitmap calls of the
 * platform. analyzeFace runs the analyzer's Init, SetImage, Recognize and Analyze in that order
 * and stops at the first nonzero code. It hands the recognition result to HairManager and the
 * scores to HairPrefs, and mixAvatar later reads these back to choose how to build the avatar. The
 * other methods load, rotate, flip and measure bitmaps, and correctOrientation chains rotate and
 * flip from the file's EXIF tag. One lazily created instance is shared.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.velvavan.analyzer.MpaAnalysisResult;
import com.velvavan.analyzer.MpaAnalyzer;
import com.velvavan.analyzer.MpaRecogResult;
import com.velvavan.avatar.MPAvatar;
import com.velvavan.avatar.MPFeaturePoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapManager
{
    final String tag                = "ManagerBitmap";

    private static BitmapManager instance;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BitmapManager getInstance() {
        if ( instance == null )
            instance = new BitmapManager();
        return instance;
    }

    /**
     * 모델 이미지를 분석한다.
     */
    public int analyzeFace(Context context, Bitmap modelImage)
    {
        // Holds 0 on success, the first nonzero code an analyzer step returns, or -1 if anything
        // throws.
        int error = 0;
        try {
            String resourcePath = FileManager.PathProvider.getFilesDirPath(context)  + "/res";

            MpaAnalyzer analyzer = MpaAnalyzer.getInstance();

            error = analyzer.Init( resourcePath );
            if( error != 0 ){ return error; }

            error = analyzer.SetImage( modelImage );    // 解析画像を指定
            if( error != 0 ){
                Log.d( tag, "Failed to set image (error = " + error + ")" );
                return error;
            }

            MpaRecogResult recogResult = new MpaRecogResult();
            error = analyzer.Recognize( recogResult );
            if( error != 0 ){
                Log.d( tag, "No face found. (error = " + error + ")" );
                return error;
            }
            // Stored before Analyze runs, so a later analysis failure still leaves this
            // recognition result for mixAvatar to use.
            HairManager.getInstance().setRecogResult( recogResult );

            MpaAnalysisResult analysisResult = new MpaAnalysisResult();
            error = analyzer.Analyze( analysisResult );
            if( error != 0 ){
                Log.d( tag, "Failed to anlyze the face. (error = " + error + ")" );
                return error;
            }

            // Reached only when all four analyzer steps returned 0; only the scores are persisted.
            HairPrefs.saveAnalysisResult(context, analysisResult.getScores());
        }
        catch ( Exception e ) {
            error = -1;
            Log.e(tag, "analyze face image error !!", e);
        }

        return error;
    }

    /**
     * 이미지의 밝기 평균값을 구한다.
     */
    public int averageBrightness(Bitmap bitmap, int step)
    {
        // getPixels fills the flat array row by row with stride w, so index i is pixel (i % w, i /
        // w).
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        int[] pixels = new int[w*h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int R, G, B;

        int r = 0;
        int g = 0;
        int b = 0;
        int count = 0;

        // Samples every step-th entry of the flat array, e.g. step 4 on a 100-pixel image reads
        // indices 0, 4, ..., 96, giving 25 samples.
        for (int i=0; i<pixels.length; i+=step)
        {
            int color = pixels[i];
            R = Color.red(color);
            G = Color.green(color);
            B = Color.blue(color);

            r += R;
            g += G;
            b += B;
            count++;
        }

        int rgb = r + g + b;
        // Averages the three channel sums over all samples, giving a value from 0 to 255 with
        // integer truncation; e.g. one pixel (30, 60, 90) gives 180 / 3 = 60.
        rgb =  rgb / (3*count);
        return rgb;
    }

    /**
     * 이미지 반전한다.
     */
    public Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical)
    {
        // A scale of -1 mirrors along that axis; createBitmap returns a new bitmap drawn through
        // the matrix with filtering on.
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 경로의 파일로부터 이미지를 읽어 온다. 가로, 세로 1280을 넘지 않도록 스케일링한다.
     */
    public Bitmap loadScaledBitmap(String path, int orientation)
    {
        // A missing file yields null rather than a decoding attempt.
        if ( !(new File(path)).exists() )
           return null;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        bitmapOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, bitmapOptions);

        // Each factor is the dimension divided by 1280, plus one; e.g. 2000 x 1500 gives 2 and 2,
        // so the image decodes at 1000 x 750, while a 640-wide image gives 1 and decodes at full
        // size.
        int width  = bitmapOptions.outWidth/1280+1;
        int height = bitmapOptions.outHeight/1280+1;
        int scale = Math.max(width, height);

        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inSampleSize = scale;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);

        // orientation is in degrees; only a positive value rotates, and 0 or a negative value
        // returns the decoded bitmap as it is.
        if( orientation > 0){
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        else{
            return bitmap;
        }
    }

    /**
     * 아발타를 생성한다.
     */
    public int mixAvatar(Context context, Bitmap modelImage, MPAvatar avatar)
    {
        int error = 0;
        try {
            // Picks the first available source: saved feature points, then the recognition result
            // left by analyzeFace, then plain creation. Each path targets the saved user face
            // path.
            MPFeaturePoint modelPoint = HairPrefs.loadFeaturePoint(context);

            if( modelPoint != null ){
                error = avatar.ApplyMpfp(modelImage, FileManager.PathProvider.getSavedUserFacePath(context), modelPoint);
            }
            else if (HairManager.getInstance().getRecogResult() != null) {
                Log.d( tag, "data mix" );
                error = avatar.CreateAvatarWithAnalyze( modelImage, FileManager.PathProvider.getSavedUserFacePath(context), HairManager.getInstance().getRecogResult() );
            }
            else{
                Log.d( tag, "no data mix" );
                error = avatar.CreateAvatar(modelImage, FileManager.PathProvider.getSavedUserFacePath(context));
            }
        }
        catch ( Exception e ) {
            error = -1;
            Log.e(tag, " mix error !!", e);
        }

        return error;
    }

    /**
     * 이미지의 방향을 교정한다.
     */
    public Bitmap correctOrientation(Bitmap bitmap, String imagePath,  String correctImage)
    {
        // Stays null if any step throws; otherwise it becomes the corrected bitmap.
        Bitmap result = null;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing orientation tag defaults to normal, so the bitmap passes through
            // unchanged.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Orientation values not listed here, such as transpose or transverse, also leave the
            // bitmap unchanged.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotate(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotate(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotate(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    bitmap = flip(bitmap, true, false);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    bitmap = flip(bitmap, false, true);
                    break;
            }

            result = bitmap;

            // With a target path, the corrected bitmap is also written there as a JPEG at quality
            // 100. A write failure makes the method return null even though rotation succeeded.
            if( correctImage != null ){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                byte[] bitmapdata = bos.toByteArray();
                ByteArrayInputStream fis = new ByteArrayInputStream(bitmapdata);

                File imgFile = new File(correctImage);
                try (FileOutputStream fos = new FileOutputStream( imgFile )) {
                    byte[] fbuf = new byte[1024];
                    int read;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the array.
                    while((read=fis.read(fbuf))>0) { fos.write(fbuf, 0, read); }
                }
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 이미지를 회전한다.
     */
    public Bitmap rotate(Bitmap bitmap, float degrees)
    {
        // createBitmap sizes the output to fit the rotated image, so 90 or 270 degrees swaps width
        // and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 사용자의 이미지의 밝기를 저장한다.
     */
    public void saveBrightness(Context context, Bitmap bitmap)
    {
        try
        {
            // A step of 1 measures every pixel.
            int averageBrightness = averageBrightness(bitmap, 1);
            HairPrefs.saveModelBrightness(context, averageBrightness);
            Log.d(tag, "set Model Bright : " + averageBrightness);
        }
        catch ( Exception e ) {
            // On failure the error is only logged and no brightness is saved.
            Log.e(tag, "save image brightness error !!", e);
        }
    }
}
