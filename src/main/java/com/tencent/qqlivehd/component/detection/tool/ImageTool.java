/*
 * Stores, loads, downloads and captures Android bitmaps through static helpers. Storage goes
 * either to the external-storage folder IMAGEPATH_STRING or to the app's private files, chosen by
 * the LOCATION_ constants, and each file name is the given name with .png appended.
 * getBitmapLoacalOrHttp uses these pieces as a cache: it takes a name from the last URL segment,
 * tries the SD copy first, and otherwise downloads through getHttpBitmap and writes the result
 * back to the SD folder. Screen capture, conversion to a mutable bitmap through a memory-mapped
 * temp file, and scaling are standalone helpers. I/O failures are logged and reported as null or
 * false rather than thrown.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;

import com.tencent.qqlivehd.component.detection.AbsShakeActivity;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.util.ByteArrayBuffer;

public class ImageTool {

  public static final int LOCATION_SDCARD = 1;

  public static final int LOCATION_INTERNAL = 2;

  /**
   * Built once at class load from the external storage root; every SD-card read and write here
   * resolves names under this folder, so a name X is stored as images7/X.png there.
   */
  public static final String IMAGEPATH_STRING = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/images7/";

  public static String PRINT_SCREEN_ORIGIN_NAME = "shot";
  public static String PRINT_SCREEN_EDIT_NAME = "shoted.png";

  /**
   * 获取内部存储路径
   * 
   * @param context
   * @return
   */
  public static String getInternalFilePath(Context context) {
    // The trailing slash lets callers append a file name directly.
    return context.getFilesDir().getAbsolutePath() + "/";
  }

  /**
   * @param bitName
   * @param bitmap
   * @param location the description can see "LOCATION_XXX"
   */
  public static boolean saveBitmap(String bitName, Bitmap bitmap, int location, Context context) {
    // Writes bitmap as bitName.png to the chosen location and returns true only after the stream
    // opens and flushes; a null bitmap or an unknown location returns false with nothing written.
    FileOutputStream fOut = null;
    if (bitmap == null)
      Log.d("ImageTool", "saveBitmap error bitmap = null");
    else {
      switch (location) {
        case LOCATION_SDCARD: {// to save image to SD card
          File f = new File(IMAGEPATH_STRING + bitName + ".png");
          // mkdir also returns false when the folder already exists, so this log does not stop the
          // save; a real failure shows up at createNewFile or the stream open below.
          if (!f.getParentFile().mkdir()) {
            Log.d("ImageTool_saveBitmap", "mkdir exception");
          }

          try {
            f.createNewFile();
          } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("ImageTool_saveBitmap", "createNewFile exception");
            return false;
          }
          try {
            fOut = new FileOutputStream(f);
          } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("ImageTool.saveBitmap", "FileNotFoundException");
            return false;
          }
        }
          break;
        case LOCATION_INTERNAL: {// to save image to internal
          // Internal storage needs a context; with a null context fOut stays null and the method
          // returns false at the check below.
          if (context != null) {
            try {
              fOut = context.openFileOutput(bitName + ".png", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e1) {
              e1.printStackTrace();
            }
          }
        }
          break;

        default:
          break;
      }
      // This one null check covers the default case, a null context and an internal open failure
      // that only printed its trace.
      if (fOut == null) {
        Log.d("ImageTool.saveBitmap", "fout == null");
        return false;
      } else {
        // PNG is lossless, so the quality argument 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
          fOut.flush();
        } catch (IOException e) {
          e.printStackTrace();
          Log.d("ImageTool.saveBitmap", "IOException");
          try {
            fOut.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
          e.printStackTrace();
          Log.d("ImageTool.saveBitmap", "close IOException");
          return false;
        }
        // A failed close after a successful flush is only logged; the method still returns true.
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
          Log.d("ImageTool.saveBitmap", "close IOException");
        }
        Log.d("ImageTool.saveBitmap", "done");
        return true;
      }
    }
    return false;
  }

  /**
   * @param bitName
   * @param bitmap
   * @return
   */
  public static boolean saveBitmap(String bitName, Bitmap bitmap, Context context) {
    boolean isSave = true;
    // Tries the SD card first and falls back to private internal storage only when the SD save
    // reports false.
    isSave = saveBitmap(bitName, bitmap, LOCATION_SDCARD, context);
    if (!isSave) {
      isSave = saveBitmap(bitName, bitmap, LOCATION_INTERNAL, context);
    }
    return isSave;
  }

  public static Bitmap getBitmapLoacalOrHttp(String httpUrl, Bitmap defaultBitmap) {
    // Same lookup as the one-argument overload, but substitutes defaultBitmap for a null result.
    Bitmap bitmap = getBitmapLoacalOrHttp(httpUrl);
    return (bitmap != null) ? bitmap : defaultBitmap;
  }

  /**
   * @param httpUrl
   * @return
   */
  public static Bitmap getBitmapLoacalOrHttp(String httpUrl) {
    // first get bitmap from local and if can not find ,get from http
    Bitmap bitmap = null;
    // Everything after the last slash becomes the cache name: a URL ending in /img/logo gives
    // logo, so the lookup reads logo.png in IMAGEPATH_STRING, the same file getHttpBitmapSave
    // writes. With no slash, lastIndexOf gives -1 and the whole string is used.
    int index = httpUrl.lastIndexOf("/");
    String bitNameString = httpUrl.substring(index + 1);
    // A null context limits this lookup to the SD folder.
    bitmap = getLocalBitmap(bitNameString + ".png", null);
    if (bitmap != null) {
      Log.d("Image_Tool", "get bitmap from local->" + bitNameString);
    } else {
      bitmap = getHttpBitmapSave(httpUrl);
      if (bitmap != null) {
        Log.d("Image_Tool", "get bitmap from http->" + httpUrl);
      }
    }
    return bitmap;
  }

  /**
   * @param url
   * @param location the description can see "LOCATION_XXX"
   * @return
   */
  public static Bitmap getLocalBitmap(String url, int location, Context context) {
    // Opens url either as a path under IMAGEPATH_STRING or as a private file name, depending on
    // location, then decodes it; a missing file or an unknown location yields null.
    Bitmap bitmap = null;
    FileInputStream fis = null;
    switch (location) {
      case LOCATION_SDCARD: {// to read image from SD card
        String path = IMAGEPATH_STRING + url;
        try {
          fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
        break;
      case LOCATION_INTERNAL: {// to read image from internal
        if (context != null) {
          try {
            fis = context.openFileInput(url);
          } catch (FileNotFoundException e) {
            Log.d("ImageTool", "getLocalBitmap failed to get bitmap from internal");
            e.printStackTrace();
          }
        }
      }
        break;
      default:
        break;
    }
    if (fis == null) {
      return null;
    }
    // decodeStream returns null for data it cannot decode, which callers see the same way as a
    // missing file.
    bitmap = BitmapFactory.decodeStream(fis);
    closeQuietly(fis);
    return bitmap;
  }

  /**
   * @param url
   * @return
   */
  public static Bitmap getLocalBitmap(String url, Context context) {
    // Checks the SD folder first, then private internal storage when a context is given.
    FileInputStream fis = null;
    Bitmap bitmap = null;
    String path = IMAGEPATH_STRING + url;

    // get bitmap from sdcard
    try {
      fis = new FileInputStream(path);
      bitmap = BitmapFactory.decodeStream(fis);
      // Returns here even when decoding gives null; the internal copy is tried only when the SD
      // file cannot be opened.
      closeQuietly(fis);
      return bitmap;
    } catch (FileNotFoundException e) {
      Log.d("ImageTool", "getLocalBitmap failed to get bitmap from sdcard");
    }

    // if failed ,get bitmap from internal
    if (context != null) {
      try {
        fis = context.openFileInput(url);
        bitmap = BitmapFactory.decodeStream(fis);
        closeQuietly(fis);
        return bitmap;
      } catch (FileNotFoundException e) {
        Log.d("ImageTool", "getLocalBitmap failed to get bitmap from internal");
        e.printStackTrace();
      }
    }

    return bitmap;
  }

  /**
   * @param url
   * @param isMutable
   * @return
   */
  public static Bitmap getLocalBitmap(String url, boolean isMutable) {
    // Reads from the SD folder only, because the context is null, and converts the result to a
    // mutable copy on request so the caller can draw on it.
    Bitmap bitmap = getLocalBitmap(url, null);
    if (isMutable && (bitmap != null)) {
      bitmap = ImageTool.convertToMutable(bitmap);
    }
    return bitmap;
  }

  /**
   * @param url
   * @return
   */
  public static Bitmap getHttpBitmapSave(String url) {
    // Downloads url and caches it on the SD card under its last path segment plus .png; the null
    // context means there is no internal-storage fallback, and a failed save still returns the
    // downloaded bitmap.
    Bitmap bitmap = null;
    bitmap = getHttpBitmap(url);
    if (bitmap != null) {
      int index = url.lastIndexOf("/");
      String bitNameString = url.substring(index + 1);
      saveBitmap(bitNameString, bitmap, LOCATION_SDCARD, null);
    }
    return bitmap;
  }

  /**
   * 根据图片链接获取BitMap图片
   * 
   * @param url
   * @return
   */
  public static Bitmap getHttpBitmap(String url) {
    URL myFileUrl = null;
    Bitmap bitmap = null;
    try {
      Log.d("ImageTool", url);
      myFileUrl = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    }
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) myFileUrl.openConnection();
      // A timeout of 0 means connect waits without limit.
      conn.setConnectTimeout(0);
      conn.setDoInput(true);
      conn.connect();
      // Any IOException from connect or reading leaves bitmap null; once a connection was opened,
      // the finally block disconnects it.
      InputStream is = conn.getInputStream();
      bitmap = BitmapFactory.decodeStream(is);
      is.close();

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return bitmap;
  }

  /**
   * @param backgroundUpdate
   * @param url
   * @param file
   */
  public static void saveImage(boolean backgroundUpdate, URL url, File file) {
    // Copies the raw bytes behind url into file without decoding them, creating parent folders
    // first; every exception is caught and dropped, so the caller receives no failure signal.
    InputStream is = null;
    OutputStream os = null;
    try {
      file.getParentFile().mkdirs();

      URLConnection uCon = url.openConnection();
      is = uCon.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(is);
      /*
       * Read bytes to the Buffer until there is nothing more to read(-1).
       */
      ByteArrayBuffer baf = new ByteArrayBuffer(50);
      int current = 0;
      // Reads one byte at a time into a growing buffer that starts at 50 bytes, so the whole
      // response sits in memory before anything is written to the file.
      while ((current = bis.read()) != -1) {
        baf.append((byte) current);
      }
      os = new FileOutputStream(file);
      os.write(baf.toByteArray());
      os.close();
    } catch (Exception e) {
    } finally {
      closeQuietly(is);
      closeQuietly(os);
    }
  }

  /**
   * 截屏
   * 
   * @param activity
   * @return
   */
  public static Bitmap shot(Activity activity) {
    // Captures the window's root view by forcing a layout at the display size, enabling the
    // drawing cache and passing that cache through createBitmap; returns null when the cache is
    // null.
    Bitmap bmp = null;
    View view = activity.getWindow().getDecorView();
    view = view.getRootView();

    Display display = activity.getWindowManager().getDefaultDisplay();
    view.layout(0, 0, display.getWidth(), display.getHeight());

    view.setDrawingCacheEnabled(true);
    Bitmap bitmapOfView = view.getDrawingCache();
    if (bitmapOfView != null) {
      bmp = Bitmap.createBitmap(bitmapOfView);
    }
    return bmp;
  }

  /**
   * 截屏
   * 
   * @param activity
   * @param hasSurfaceView 是否含有SurfaceView
   * @return
   */
  public static Bitmap shot(Activity activity, boolean hasSurfaceView) {
    Bitmap bmp = null;

    if (hasSurfaceView) {
      // The cast requires activity to be an AbsShakeActivity whenever hasSurfaceView is true; any
      // other activity throws ClassCastException here.
      SurfaceView view = ((AbsShakeActivity) activity).getSurfaceView();
      if (view == null) {
        // With no surface view available, falls back to the plain decor-view capture.
        bmp = shot(activity);
      } else {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Draws the surface view into a fresh display-sized ARGB_8888 bitmap through a canvas.
        bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
      }
    } else {
      // Same steps as shot(Activity).
      View view = activity.getWindow().getDecorView();
      view = view.getRootView();

      Display display = activity.getWindowManager().getDefaultDisplay();
      view.layout(0, 0, display.getWidth(), display.getHeight());

      view.setDrawingCacheEnabled(true);
      Bitmap bitmapOfView = view.getDrawingCache();
      if (bitmapOfView != null) {
        bmp = Bitmap.createBitmap(bitmapOfView);
      }
    }

    return bmp;
  }

  /**
   * This will take an immutable bitmap as a parameter and return a mutable
   * bitmap.
   * 
   * @param imgIn
   * @return
   */
  public static Bitmap convertToMutable(Bitmap imgIn) {
    // this is the file going to use temporally to save the bytes.
    // This file will not be a image, it will store the raw image data.
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
    // Moves the pixels out to a memory-mapped temp file, recycles the source, then reloads them
    // into a new bitmap of the same size and config; createBitmap(width, height, config) returns a
    // mutable bitmap, which is the reason for the round trip.
    RandomAccessFile randomAccessFile = null;
    try {
      randomAccessFile = new RandomAccessFile(file, "rw");
      // get the width and height of the source bitmap.
      int width = imgIn.getWidth();
      int height = imgIn.getHeight();
      Bitmap.Config type = imgIn.getConfig();
      // Copy the byte to the file
      FileChannel channel = randomAccessFile.getChannel();
      // The mapping covers getRowBytes() times height bytes: a 100 by 50 ARGB_8888 bitmap with 400
      // row bytes maps 400 × 50 = 20000 bytes.
      MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
      imgIn.copyPixelsToBuffer(map);
      // recycle the source bitmap, this will be no longer used.
      imgIn.recycle();
      System.gc();// try to force the bytes from the imgIn to be released
      // Create a new bitmap to load the bitmap again. Probably the memory
      // will be available.
      imgIn = Bitmap.createBitmap(width, height, type);
      // copyPixelsToBuffer moved the buffer position to the end; resetting it to 0 makes
      // copyPixelsFromBuffer start reading at the first pixel.
      map.position(0);
      // load it back from temporary
      imgIn.copyPixelsFromBuffer(map);
      // close the temporary file and channel , then delete that also
      channel.close();
      randomAccessFile.close();
      file.delete();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(randomAccessFile);
      // The temp file is deleted on failure paths as well.
      file.delete();
    }
    return imgIn;
  }

  /**
   * 拉伸Bitmap到指定大小
   * 
   * @param bitmapOrg
   * @param newWidth
   * @param newHeight
   * @return
   */
  public static Bitmap resizeBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
    // Non-positive target sizes skip scaling and return the original bitmap; otherwise
    // createScaledBitmap scales with filtering enabled (true).
    if ((newWidth > 0) && (newHeight > 0)) {
      bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, true);
    } else {
      Log.w("ImageTool", "resizeBitmap  newWidth <= 0 || newHeight <= 0");
    }
    return bitmapOrg;
  }

  /**
   * Accepts null and prints close failures instead of throwing them, so it can run inside finally
   * blocks.
   */
  private static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

}
