/*
 * Starts gallery, camera and crop activities for an Activity and tracks where the resulting image
 * file lives. Camera capture and cropping each name a file under FILE_SAVEPATH from the current
 * second. They keep that path in protraitPath and also store it through SPUtil under "PHOTO_PATH",
 * so cropImage(int, int) can rebuild the camera photo's URI when origUri is not set. The fields
 * support this flow: chooseFromCamera or chooseFromAlbum, then cropImage from the result handling,
 * then getImage for the cropped file's path. Static helpers test blank strings, pull a file
 * extension and mask a bitmap to a circle.
 */
package utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageChooser {

    public static final String	IMG_ID			= "img_id";
    public static final String	IMG_TYPE		= "img_typ";


    public static final int		TYP_GROUP		= 0;							// 群
    private static final String	TAG				= ImageChooser.class.getSimpleName();
    /**
     * Built once when the class loads, from the external storage root. Every generated file goes
     * directly into this directory.
     */
    public final static String	FILE_SAVEPATH	= Environment.getExternalStorageDirectory().getAbsolutePath() + "/LANTO/images/";
    private Activity			activity		= null;
    /**
     * Set only by getUploadTempFile and getUploadFilePath. It holds the crop destination.
     */
    private Uri					cropUri			= null;
    /**
     * Source image for cropping. chooseFromCamera sets it, and cropImage(int, int) rebuilds it
     * from the stored path when it is null.
     */
    private Uri					origUri			= null;
    /**
     * Path of the most recently generated file. After cropImage it points at the crop output,
     * which is what getImage returns.
     */
    private String				protraitPath	= null;
    private File				protraitFile	= null;
    private String				strImgName		= null;
    /**
     * Yields 14-digit names from year through second, so two names made within the same second are
     * identical.
     */
    private DateFormat			formatter		= new SimpleDateFormat("yyyyMMddHHmmss");

    public ImageChooser( Activity activity, String strImgName ) {
        this.activity = activity;
        this.strImgName = strImgName;
    }

    /**
     * 从相册获取照片
     */
    public void chooseFromAlbum() {
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.addCategory( Intent.CATEGORY_OPENABLE );
        intent.setType( "image/*" );
        // Request code 2 lets the caller tell an album result apart from camera (1) and crop (0)
        // results.
        activity.startActivityForResult( Intent.createChooser( intent, "相册选择" ), 2 );
    }

    /**
     * 从相机获得照片
     */
    public void chooseFromCamera() {
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        /* 指定存放拍摄照片的位置 */
        ContentValues values = new ContentValues( 1 );
        // getPath creates the directory, names the file and sets protraitPath. The MediaStore row
        // whose DATA points there gives the camera a content URI to write to.
        values.put( MediaStore.Images.Media.DATA, getPath() );
        Uri photoUri = activity.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
        origUri = photoUri;
        // The path is persisted so that cropImage(int, int) can still find the photo if origUri is
        // null on this instance.
        SPUtil.put( activity ,"PHOTO_PATH", protraitPath);
        intent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri );
        // Request code 1 marks the camera result.
        activity.startActivityForResult( intent, 1 );
    }

    /**
     * 截图
     */
    public void cropImage(int sx, int sy) {
        // origUri is null when this instance has not captured a photo, so the last path saved
        // under "PHOTO_PATH" is used instead.
        if (origUri == null) {
            protraitPath = SPUtil.getString( activity ,"PHOTO_PATH");
            Log.i(TAG, "get path:" + protraitPath);
            if( protraitPath == null || protraitPath.isEmpty() ){
                Toast.makeText(activity,"无法从相机获得照片，请从相册选择", Toast.LENGTH_LONG).show();
                return;
            }
            protraitFile = new File( protraitPath );
            Uri uri = Uri.fromFile(protraitFile);
            origUri = uri;
        }
        cropImage(origUri, sx, sy);
    }

    /**
     * 截图
     * 
     * @param uri
     *            URI
     */
    public void cropImage( Uri uri, int sx, int sy ) {
        // Equal aspects always give a 160×160 output. Otherwise each aspect unit is worth 80 px,
        // so 4:3 gives 320×240.
        int X = 80, Y = 80;
        if (sx == sy) {
            X *= 2;
            Y *= 2;
        } else {
            X *= sx;
            Y *= sy;
        }
        Intent intent = new Intent( "com.android.camera.action.CROP" );
        intent.setDataAndType( uri, "image/*" );
        // getUploadFilePath picks a new file and updates protraitPath, so after this crop getImage
        // returns the cropped file rather than the source. It returns null with a toast when
        // external storage is not mounted.
        intent.putExtra( MediaStore.EXTRA_OUTPUT, getUploadFilePath( uri ) );
        intent.putExtra( "crop", "true" );
        intent.putExtra( "aspectX", sx );
        intent.putExtra( "aspectY", sy );
        intent.putExtra( "outputX", X );
        intent.putExtra( "outputY", Y );
        intent.putExtra( "outputFormat", "JPEG" );
        intent.putExtra( "scale", true );
        intent.putExtra( "scaleUpIfNeeded", true );
        // Request code 0 marks the crop result.
        activity.startActivityForResult( intent, 0 );
    }

    public String getImage() {
        return protraitPath;
    }

    /**
     * 根据URI创建图片文件并返回URI
     * 
     * @param uri
     * @return 图片文件的URI
     */
    private Uri getUploadTempFile( Uri uri ) {
        String thePath;
        String ext;
        String cropFileName;

        // Output requires mounted external storage. Without it the method shows a toast and
        // returns null before any path is built.
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            File savedir = new File( FILE_SAVEPATH );
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText( activity, "无法保存照片", Toast.LENGTH_SHORT ).show();
            return null;
        }

        // The non-standard resolver is tried first, and the standard resolver runs only when its
        // result is blank.
        thePath = ImageUtils.getAbsolutePathFromNoStandardUri( uri );

        // 如果是标准Uri
        if (isEmpty( thePath )) {
            thePath = ImageUtils.getAbsoluteImagePath( activity, uri );
        }
        ext = getFileFormat( thePath );
        // The extension is kept from the source file, falling back to jpg. For example, a source
        // ending in "pic.png" yields "<timestamp>.png".
        ext = isEmpty( ext ) ? "jpg" : ext;
        // 照片命名
        strImgName = formatter.format( new Date() );
        cropFileName = strImgName + "." + ext;
        // 裁剪后的图片文件路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File( protraitPath );
        SPUtil.put( activity,"PHOTO_PATH", protraitPath);

        // Unlike getUploadFilePath, this returns a plain file URI and adds no MediaStore row.
        cropUri = Uri.fromFile( protraitFile );
        return this.cropUri;
    }

    /**
     * 根据URI创建图片文件并返回URI
     * 
     * @param uri
     * @return 图片文件的URI
     */
    private Uri getUploadFilePath( Uri uri ) {
        String thePath;
        String ext;
        String cropFileName;

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            File savedir = new File( FILE_SAVEPATH );
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText( activity, "无法保存照片", Toast.LENGTH_SHORT ).show();
            return null;
        }

        thePath = ImageUtils.getAbsolutePathFromNoStandardUri( uri );

        // 如果是标准Uri
        if (isEmpty( thePath )) {
            thePath = ImageUtils.getAbsoluteImagePath( activity, uri );
        }
        ext = getFileFormat( thePath );
        ext = isEmpty( ext ) ? "jpg" : ext;
        // 照片命名
        strImgName = formatter.format( new Date() );
        cropFileName = strImgName + "." + ext;
        // 裁剪后的图片文件路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File( protraitPath );
        SPUtil.put( activity,"PHOTO_PATH", protraitPath);

        // The crop output is registered in MediaStore, so the returned cropUri is a content URI
        // rather than a file URI.
        ContentValues values = new ContentValues( 1 );
        values.put( MediaStore.Images.Media.DATA, protraitFile.getPath() );
        cropUri = activity.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );

        return this.cropUri;
    }

    /**
     * 从相机获取图片文件并返回URI
     * 
     * @return 图片文件的URI
     */
    private Uri getCameraTempFile() {
        String cropFileName;

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            File savedir = new File( FILE_SAVEPATH );
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText( activity, "无法保存图片", Toast.LENGTH_SHORT ).show();
            return null;
        }

        // 照片命名
        strImgName = formatter.format( new Date() );
        cropFileName = strImgName + ".jpg";

        // 图片文件路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File( protraitPath );

        // Unlike getPath, this sets origUri itself and returns a file URI.
        origUri = Uri.fromFile( protraitFile );
        SPUtil.put( activity,"PHOTO_PATH", protraitPath);
        return origUri;
    }

    /**
     * Uses the same naming as getCameraTempFile but returns only the path string and saves nothing
     * to SPUtil. chooseFromCamera does that saving after calling it.
     */
    private String getPath() {
        String returnPath = null;
        String cropFileName;

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
            File savedir = new File( FILE_SAVEPATH );
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toast.makeText( activity, "无法保存图片", Toast.LENGTH_SHORT ).show();
            return null;
        }

        // 照片命名
        strImgName = formatter.format( new Date() );
        cropFileName = strImgName + ".jpg";

        // 图片文件路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File( protraitPath );
        returnPath = protraitFile.getPath();
        return returnPath;
    }

    /**
     * 判断一个字符串是否为null或空值
     * 
     * @param str
     *            指定的字符串
     * @return true or false
     */
    public static boolean isEmpty( String str ) {
        // Whitespace-only strings count as empty, so " \t\n" returns true just as null and "" do.
        if (str == null || "".equals( str )) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt( i );
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取文件类型
     *
     * @param fileName
     *            文件名
     * @return 类型
     */
    public static String getFileFormat( String fileName ) {
        String format;
        if (isEmpty( fileName )) {
            format = "";
        } else {
            // "photo.jpg" gives "jpg". A name with no dot gets -1 here, so substring(0) returns
            // the whole name.
            int point = fileName.lastIndexOf( '.' );
            format = fileName.substring( point + 1 );
        }
        return format;
    }

    /**
     * 获取圆形图片的方法
     *
     * @param bitmap
     * @param pixels
     * @return Bitmap 返回圆形图片
     */
    public Bitmap getCircleBitmap( Bitmap bitmap, int pixels ) {
        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( output );

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );

        paint.setAntiAlias( true );
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB( 0, 0, 0, 0 );
        paint.setColor( color );
        int radius = bitmap.getWidth();
        // The circle's diameter equals the bitmap width, centred at (width/2, width/2). A 200×200
        // bitmap gets a radius-100 circle at (100, 100).
        canvas.drawCircle( radius / 2, radius / 2, radius / 2, paint );
        // SRC_IN draws the bitmap only where the circle already has alpha. The grey colour
        // therefore serves purely as a mask and never shows.
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap( bitmap, rect, rect, paint );
        return output;
    }
}
