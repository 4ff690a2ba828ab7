/*
 * Handles a broadcast that names a JPEG input path and an output path, using the default paths for
 * any extra that is absent. The whole input is read into memory on a new background thread and run
 * through BCTransform in EM_WHITEDOC mode. The result is written to the output path. Once the
 * write has been attempted, ViewImagesActivity opens on both paths with the processed image shown
 * first. Errors are only logged, and nothing is reported back to the broadcast sender.
 */
package com.evernote.android.multishotcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evernote.BCTransform;
import com.evernote.DocumentMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BCTransformReceiver extends BroadcastReceiver
{
    private static final String TAG = "BCTransformReceiver";

    /** Default paths of the file to process and of the processed result. */
    public static final String DEFAULT_INPUT_FILE = "/sdcard/bcTransform/input.jpg";
    public static final String DEFAULT_OUTPUT_FILE = "/sdcard/bcTransform/output.jpg";

    public static final String EXTRA_IMAGE_INPUT_PATH = "InputPath";
    public static final String EXTRA_IMAGE_OUTPUT_PATH = "OutputPath";

    public static final String ACTION_PROCESS_IMAGE = "BCTransformReceiver";

    /**
     * These start at the defaults, and each path extra present in the intent replaces one of them.
     */
    private String mInputPath = DEFAULT_INPUT_FILE;
    private String mOutputPath = DEFAULT_OUTPUT_FILE;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive()");

        mContext = context;

        // get inputPath and outputPath from extras
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // getString with a default keeps the current value when the key is missing. An intent
            // carrying only InputPath=/x/a.jpg therefore processes /x/a.jpg into
            // DEFAULT_OUTPUT_FILE.
            mInputPath = extras.getString(EXTRA_IMAGE_INPUT_PATH, mInputPath);
            mOutputPath = extras.getString(EXTRA_IMAGE_OUTPUT_PATH, mOutputPath);
        }

        // Load the input file and process it
        loadAndProcessImage(mContext, mInputPath, mOutputPath);
    }

    /**
     * Load the bytes of an image from an input file, process the data with BCTransform, and write it back
     * out to a file. When finished, display the result in an Intent that allows the user to page
     * through the images.
     *
     * @param context the Context for this receiver instance
     * @param input the file path to load
     * @param output the file path to write the processed result to
     */
    public static void loadAndProcessImage(final Context context, final String input, final String output)
    {
        Log.d(TAG, "loadAndProcessImage input=" + input + " output=" + output);

        // Do this work on a separate thread.
        Thread t = new Thread()
        {
            // Reading, native processing, writing and starting the activity all happen on this
            // thread, so onReceive returns as soon as the thread is started.
            @Override
            public final void run()
            {
                File file = new File(input);
                byte [] data = null;
                FileInputStream is = null;
                try
                {
                    is = new FileInputStream(file);
                    // The buffer starts with room for about one megabyte and grows as needed.
                    // Reads use an 8096-byte chunk until read returns -1, so a 2,500,000-byte file
                    // takes at least 309 reads plus the final EOF read.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream(1000000);
                    byte [] buffer = new byte[8096];
                    while (true)
                    {
                        int bytesRead = is.read(buffer, 0, buffer.length);
                        if (bytesRead == -1)
                        {
                            break;  // EOF
                        }
                        bytes.write(buffer, 0, bytesRead);
                    }
                    data = bytes.toByteArray();
                    // Processing starts only after the whole file is in memory. If opening or
                    // reading throws IOException, nothing is processed or written and no activity
                    // starts.
                    processJpeg(context, data, input, output);
                }
                catch (IOException e)
                {
                    Log.e(TAG, "Error reading file=" + file.getAbsolutePath());
                }
                finally
                {
                    // The stream is closed whether reading succeeded or not, and a failure on
                    // close is only logged.
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, "loadAndProcessImage failed: " + e.getMessage());
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Given a byte array representing valid JPEG data, pass it to BCTransform, write the resulting bytes
     * to a file, and show the original and the result to the user.
     *
     * @param context the Context for this receiver instance
     * @param data the JPEG data to process
     */
    public static void processJpeg(Context context, byte [] data, String input, String output)
    {
        // Run the document transform
        BCTransform bcTransform = new BCTransform();
        // The transform is initialized before processDocument and destroyed after its last call,
        // with a fresh instance for each image.
        bcTransform.initialize(DocumentMode.EM_WHITEDOC);

        byte[] processedData = bcTransform.processDocument(data, 0);
        bcTransform.getDocFeatures();
        bcTransform.destroy();

        // Write the resulting data to disk
        writeImageDataToFile(processedData, output);

        // Launch an activity to page through the original and the processed version
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context, such as the receiver's, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setClass(context, ViewImagesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<String> list = new ArrayList<String>(2);
        list.add(input);
        list.add(output);
        intent.putExtra("ExtraImagePaths", list);
        // Position 1 selects the second list entry, the output path, so the viewer opens on the
        // processed image. The activity is started even if writing the output failed.
        intent.putExtra("ExtraStartPosition", 1);
        context.startActivity(intent);
    }

    /**
     * Flush a byte array to a file.
     *
     * @param data the byte data to write
     * @param output the path on disk to store the file
     */
    public static void writeImageDataToFile(byte [] data, String output)
    {
        File outputFile = null;
        FileOutputStream fos = null;
        try
        {
            outputFile = new File(output);
            (new File(outputFile.getParent())).mkdirs();
            fos = new FileOutputStream(outputFile);
            fos.write(data);

            Log.d(TAG, "wrote " + data.length + " to " + output);
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first.
            // Both are only logged, so callers cannot tell whether the write succeeded.
            Log.d(TAG, "File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    // Flush and close run whenever the stream was opened, including after a failed
                    // write.
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "exception flushing and closing FileOutputStream", e);
                }
            }
        }
    }
}
