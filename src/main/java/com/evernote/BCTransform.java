/*
 * Runs native document processing on camera images and returns JPEG bytes. initialize creates a
 * native handle, each processing call passes it back, and destroy releases it, so initialize must
 * come first. processDocument either gives the JPEG bytes to native code as they are, or decodes
 * them to raw pixels, has native code process those pixels, and re-encodes the returned pixel
 * array as JPEG. transformImage passes bytes and eight integers to a native routine and does not
 * use the handle.
 */
package com.evernote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.evernote.android.multishotcamera.CameraNativeLibrayLoader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BCTransform
{
  
  /**
   * The class initializer calls the camera library loader once, before any native method below can
   * run.
   */
  static
  {
     CameraNativeLibrayLoader.isAvailable();
  }


  
  /**
   * Native handle returned by PageCamInitN; it is zero until initialize runs.
   */
  private long object;
  public final void initialize(DocumentMode docMode)
  {
    // Native code receives the enum ordinal, so reordering the DocumentMode constants changes the
    // mode it sees.
    object = PageCamInitN(docMode.ordinal());
  }

  public final void destroy()
  {
    PageCamDestroyN(object);  
  }
  
  public final byte[] processDocument(byte[] input, int rotationAngle)
  {
    byte[] result = null;
    
    long startTime = System.nanoTime();
    
    
    // At API level 13 or lower the Java decode step is skipped and native code works from the JPEG
    // bytes directly.
    if (Build.VERSION.SDK_INT <= 13)
    {
      System.out.println("PageCam: JpgNtv path: "+" Rot: "+rotationAngle);
      // use the input image directly from the C code
      result = PageCamDocProcessJpegBytesN(object, input, rotationAngle);
    }
    else  // Build.VERSION.SDK_INT > 13
    {
      // An OutOfMemoryError in the decode, copy or re-encode steps falls back to the direct JPEG
      // path with the original bytes.
      try
      {
        Bitmap inputImg;
        final String TAG = "PageCam: ";
        int[] outColorSize = new int[2];
        int[] colorSize = new int[2];
        inputImg = BitmapFactory.decodeByteArray(input, 0, input.length);
        int w = inputImg.getWidth();
        int h = inputImg.getHeight();
        System.out.println(TAG + "inputImg W: "+w+" H: "+h+" Rot: "+rotationAngle);
        // The buffer is sized at four bytes per pixel, so a 1000 by 800 image needs 3,200,000
        // bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(w*h*4);
        inputImg.copyPixelsToBuffer(bb);
        // The bitmap is recycled right after the copy, which frees its pixel memory before native
        // processing allocates more.
        inputImg.recycle();
        colorSize[0] = w; 
        colorSize[1] = h;
        // Native code writes the result width and height into outColorSize and returns one int per
        // output pixel, which encodeJpeg reads with those dimensions.
        int[] module = PageCamDocProcessRawDataN(object, colorSize[0], colorSize[1], bb, rotationAngle, outColorSize);
        result = encodeJpeg(module, outColorSize);
        System.out.println(TAG + "outputImg resW: "+outColorSize[0]+" resH "+outColorSize[1]);
      }
      catch(OutOfMemoryError e)
      {
        // send the input image directly to the C code
        result = PageCamDocProcessJpegBytesN(object, input, rotationAngle);
      }
    }
    
    long stopTime = System.nanoTime();
    // Nanoseconds are converted to milliseconds by integer division, so 250,400,000 ns gives 250
    // ms.
    int timeMs = (int)((stopTime-startTime)/1000000L);

    System.out.println("PageCamDocProcess time: " + timeMs + "ms");
    return result;
  }
  
  public final int getDocFeatures()
  {
    return PageCamGetDocFeaturesN(object);
  }
  public final byte[] transformImage(byte[] input, TransformParams params)
  {
    // The eight params values are copied in order a through h, and the native routine receives
    // them by position.
    int[] m = new int[8];
    m[0] = params.a;
    m[1] = params.b;
    m[2] = params.c;
    m[3] = params.d;
    m[4] = params.e;
    m[5] = params.f;
    m[6] = params.g;
    m[7] = params.h;

    return ImgTransformN(input, m);
  }
  
  
  private static byte[] encodeJpeg(int[] module, int[] outColorSize)
  {
    int colorWidth =  outColorSize[0];
    int colorHeight = outColorSize[1];
    byte[] result = null;
    // If native code reports a zero width or height, the method returns null instead of encoding
    // an image.
    if (colorWidth != 0 && colorHeight != 0)
    {
      Bitmap colorImg = Bitmap.createBitmap(colorWidth, colorHeight, Bitmap.Config.ARGB_8888 );
      colorImg.setPixels(module, 0, colorWidth, 0, 0, colorWidth, colorHeight);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Quality 100 is the highest JPEG quality setting.
      colorImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      result = baos.toByteArray();
    }

    return result;
  }

  
  private native long PageCamInitN(int docMode);
  private native void PageCamDestroyN(long object);
  private native byte[] PageCamDocProcessJpegBytesN(long object, byte[] input, int rotationAngle);
  private native int[] PageCamDocProcessRawDataN(long object, int width, int height, ByteBuffer pixels, int rotationAngle, int[] outColorSize);
  private native int PageCamGetDocFeaturesN(long object);
  private native byte[] ImgTransformN(byte[] input, int[] m);
   
}
