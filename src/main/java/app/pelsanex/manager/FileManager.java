/*
 * Manages app storage on disk. PathProvider builds every path from the internal files directory,
 * except pre-Android-10 captures, which go under the external storage root. createDirectories
 * makes the top-level folders and copyAssetsToLocal mirrors an asset folder into the files
 * directory. isPelsanexDownloaded combines saved metadata from HairPrefs with checks for files on
 * disk. saveBitmapAsync writes a PNG on a new thread and reports the outcome through a callback on
 * that thread.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dorvenor.hairfitapp.data.Pelsanex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.pelsanex.callback.ResultCallback;

public class FileManager {
    private static FileManager instance;

    /**
     * 디렉토리를 재귀적으로 삭제한다.
     */
    public static boolean deleteRecursive( File file )
    {
        // Returns false for a null or missing file without touching anything.
        if( file == null || !file.exists() )
            return false;

        boolean success = true;

        // Children go first because File.delete fails on a non-empty directory. Their results are
        // ignored, so the returned flag reflects only this file's own delete, which fails if any
        // child remains.
        if ( file.isDirectory() )
            for ( File child : file.listFiles() )
                deleteRecursive( child );

        success &= file.delete();
        return success;
    }


    public static FileManager getInstance() {
        if ( instance == null )
            instance = new FileManager();
        return instance;
    }


    /**
     * assets 폴더에 있는 것을 내부 디렉토리로 복사한다.
     */
    public void copyAssetsToLocal(Context context, String srcFileName) throws IOException
    {
        Log.i("ManagerFile", "copy2Local : " + srcFileName);

        // The destination mirrors the asset path under the files directory, e.g. asset folder a/b
        // maps to files/a/b.
        File destDirectory = new File( PathProvider.getFilesDirPath(context) + "/" +srcFileName );

        // Any existing destination, even a partly filled one, skips the whole copy.
        if( destDirectory.exists() )
            return;

        Log.i("ManagerFile", "create dir : " + srcFileName);
        // mkdir makes only the last level. In a recursive call for a/b, the outer call has already
        // created a before entering its loop.
        destDirectory.mkdir();


        AssetManager assetManager = context.getResources().getAssets();

        String[] names = assetManager.list(srcFileName);

        if ( names == null || names.length == 0 )
            Log.i("ManagerFile", "empty" );
        else
        {
            for (String name : names)
            {
                String sourcePath = srcFileName + "/" + name;
                InputStream in = null;
                // Opening an asset directory as a file fails, so a failure is taken as a subfolder
                // and copied recursively.
                try{
                    in = assetManager.open(sourcePath);
                }
                catch (Exception e) {
                    Log.i("ManagerFile", "open failed. directory ? : " + name);
                    copyAssetsToLocal(context, sourcePath); // may be a directory?
                }

                if ( in != null )
                {
                    File destFile = new File(destDirectory, name);
                    try (InputStream source = in; OutputStream out = new FileOutputStream(destFile))
                    {
                        int available;
                        // Copies while available reports unread bytes, in chunks of at most 4096
                        // bytes.
                        while ( (available = source.available()) > 0)
                        {
                            byte[] buffer = new byte[Math.min(available, 4096)];
                            int read = source.read(buffer);
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
        }
    }


    /**
     * 필요한 디렉토리를 생성한다.
     */
    public void createDirectories(Context context)
    {
        // Parents come before subfolders because ensureDir creates a single level only.
        ensureDir( PathProvider.getFilesDirPath(context) );
        ensureDir( PathProvider.getInternalRoot(context) );

        ensureDir( PathProvider.getModelRootDir(context) );
        ensureDir( PathProvider.getHairRootDir(context) );
        ensureDir( PathProvider.getStyleHairRootDir(context) );
        ensureDir( PathProvider.getDyeingDir(context) );
    }


    /**
     * 사용자 헤어핏 이미지 생성한다.
     */
    public String savePelsanexImage(Context context, int hairIdx)
    {
        String pelsanexImagePath;
        // Only returns a path; nothing is written here. From Android 10 the image goes to the
        // internal Pelsanex directory, and before that to external storage.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            pelsanexImagePath = PathProvider.getPelsanexDir(context);
        } else {
            pelsanexImagePath = PathProvider.getExternalPelsanexDir(context);
        }

        // Creates the target folder so the caller can write to the returned path.
        getInstance().ensureDir(pelsanexImagePath);
        String imageFileName = createImageFileName(hairIdx);
        File storageDir = new File(pelsanexImagePath, imageFileName);
        String imagePath = storageDir.getAbsolutePath();
        Log.d("ManagerFile", "saved pelsanex image file path : " + imagePath);
        return imagePath;
    }

    /**
     * 사용자 헤어핏 이미지 이름 생성한다.
     */
    private String createImageFileName(int hairIdx)
    {
        // From Android 10 the name is fixed, so each capture replaces the last one. Before that,
        // hairIdx 12 gives 12_, then the twelve-digit yyMMddHHmmss time of the call, then .jpg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "pelsanexCapture.jpg";
        }

        String timeStamp = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA).format(new Date());
        return hairIdx + "_" + timeStamp + ".jpg";
    }


    /**
     * 이미 디바이스에 다운로드되어 있는 스타일 헤어인지 판단한다.
     */
    public boolean isPelsanexDownloaded(Context context, Pelsanex pelsanex)
    {
        // Counts as downloaded only when a saved record exists with the same modTime and the hair
        // folder holds all three files. Any exception, such as a null modTime, yields false.
        try {
            // 모델 modTime과 다운로드 modTime이 같으면...
            Pelsanex downloadedHair = HairPrefs.loadDownloadedHair(context, pelsanex);
            if (downloadedHair == null) return false;
            if (!downloadedHair.getModTime().equals(pelsanex.getModTime())) return false;

            String rootDir = PathProvider.getHairDir(context, pelsanex.getIdx());
            if (new File(rootDir).exists())
            {
                // getHairDir ends with a slash, so file names are appended directly.
                File imageData = new File(rootDir + "hair.png");
                File meshData = new File(rootDir + "hair_mesh.bin");
                File dyeingData = new File(rootDir + "hair_dyeing.png");

                return imageData.exists() && meshData.exists() && dyeingData.exists();
            }
        } catch (Exception e) {
            Log.e("ManagerFile", "is exist download hair file error !!", e);
        }
        return false;
    }


    /**
     * Creates only the last path level; if a parent is missing, mkdir fails and nothing is logged
     * beyond the path.
     */
    public void ensureDir(String dirPath)
    {
        Log.d("ManagerFile", dirPath);
        File dir = new File( dirPath );
        if ( dir.exists() )
            return;

        if ( dir.mkdir() )
            Log.d("ManagerFile", "mkdir : " + dirPath);
    }

    public void deleteFile(String filePath)
    {
        File file = new File(filePath);
        if(file.exists()){
            // A folder goes with its files, which delete alone would refuse.
            if(file.isDirectory()) deleteFiles(file);
            file.delete();
        }
    }

    /**
     * A directory is emptied but kept, while a plain file is deleted. Exceptions are swallowed, so
     * a partial delete passes silently.
     */
    public void deleteFiles(File rootFile){
        try {
            if( !rootFile.exists() ) return;

            if(rootFile.isDirectory())
            {
                File [] files = rootFile.listFiles();
                for(File file : files){
                    if(file.isDirectory()){
                        deleteFiles(file);
                    }
                    file.delete();
                }
            }
            else {
                rootFile.delete();
            }
        }
        catch (Exception e){

        }
    }

    /**
     * 비트맵 파일을 비동기 방식으로 저장한다.
     */
    public void saveBitmapAsync(Bitmap bitmap, String filePath, ResultCallback<Boolean> callback)
    {
        // Starts a new thread for each call. The callback runs on that background thread, not on
        // the main thread.
        new Thread(() -> saveBitmapAsPng(bitmap, filePath, callback))
                .start();
    }


    /**
     * 비트맵 파일을 PNG로 저장한다.
     */
    private static void saveBitmapAsPng(Bitmap bitmap, String filePath, ResultCallback<Boolean> callback)
    {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            ByteArrayInputStream inputStream = new ByteArrayInputStream( byteArray );

            File imgFile = new  File(filePath);
            try (FileOutputStream fos = new FileOutputStream( imgFile )) {
                final int BUFF_SIZE = 1024;
                byte data[] = new byte[BUFF_SIZE];
                int count = 0;
                while ((count = inputStream.read(data)) > 0) {
                    fos.write(data, 0, count);
                }
            }
            inputStream.close();
            // Reported only after the file stream has been closed by the try block.
            callback.onResult(true);
        }
        catch ( Exception e )
        {
            Log.e("ManagerFile", "save pelsanex temp image error !!", e);
            callback.onResult(false);
        }
    }


    //region PathProvider
    public static class PathProvider {

        /**
         * Read once when the class loads and reused for every external path.
         */
        private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        public static String getFilesDirPath(Context context){
            return context.getFilesDir().toString();
        }

        public static String getHairDir(Context context, int hairIdx)
        {
            // The trailing slash lets callers append file names directly, e.g. hair index 7 gives
            // files/hair/hair7/.
            return getHairRootDir(context) + "/hair" + String.valueOf(hairIdx) + "/";
        }

        public static String getModelDir(Context context, int modelIdx)
        {
            return getModelRootDir(context) + "/model" + String.valueOf(modelIdx) + "/";
        }

        public static String getStyleHairDir(Context context, int styleHairIdx)
        {
            return getStyleHairRootDir(context) + "/style_hair" + String.valueOf(styleHairIdx) + "/";
        }

        public static String getDyeingDir(Context context)
        {
            return getInternalRoot(context) + "/dyeing";
        }

        public static String getHairRootDir(Context context)
        {
            return getInternalRoot(context) + "/hair";
        }

        public static String getInternalRoot(Context context)
        {
            return context.getFilesDir().getAbsolutePath();
        }


        /**
         * 사용자 헤어핏 이미지 저장 디렉토리를 반환한다.
         */
        public static String getPelsanexDir(Context context)
        {
            return getInternalRoot(context) + "/Pelsanex";
        }

        /**
         * 사용자 헤어핏 이미지 저장 디렉토리를 반환한다.
         */
        public static String getExternalPelsanexDir(Context context)
        {
            return new File(externalRoot, "Pelsanex").getAbsolutePath();
        }

        public static String getModelRootDir(Context context)
        {
            return getInternalRoot(context) + "/model";
        }

        public static String getRealExpWantImagePath(Context context)
        {
            return getInternalRoot(context) + "/realExpWantImage.jpg";
        }

        public static String getSavedUserFacePath(Context context)
        {
            return getInternalRoot(context) + "/saveUserFace.bin";
        }

        /**
         * Maps a restriction keyword to its image file name. Comparing against the literal is
         * null-safe, so a null or unknown value returns null.
         */
        public static String getStyleImageName(String restriction)
        {
            if( "BACK".equals(restriction) ) {
                return "style_back.png";
            }
            else if( "BODY_SHADOW".equals(restriction) ) {
                return "style_body_shadow.png";
            }
            else if( "FACE_SHADOW".equals(restriction) ) {
                return "style_face_shadow.png";
            }
            else if( "HAIR".equals(restriction) ) {
                return "style_hair.png";
            }
            else if( "CROWN".equals(restriction) ) {
                return "style_crown.png";
            }
            return null;
        }

        public static String getStyleHairRootDir(Context context){
            return getInternalRoot(context) + "/style_hair";
        }

        public static String getTempImagePath(Context context)
        {
            return getInternalRoot(context) + "/tempImage.jpg";
        }

        public static String getTempImageFilePath(Context context)
        {
            return getInternalRoot(context) + "/tempImageFile.jpg";
        }

        public static String getTempShareImagePath(Context context)
        {
            return getInternalRoot(context) + "/tempShareImageFile.jpg";
        }
    }
    //endregion
}
