/*
 * Builds an archive image file on a background thread from a Skitch document and its already
 * rendered bitmap, then broadcasts the outcome. doInBackground prepares the background layer's
 * bitmaps in the export's resource folder (pixelate, crop, rewrite), picks the output format from
 * the first background image, fills in scale and user-agent metadata, may re-render the bitmap at
 * full size, and hands everything to a container writer that writes outputFile. onPostExecute then
 * sends a broadcast whose success flag reflects whether a uri came back. The document, bitmap and
 * encoder fields are changed during the run.
 */
package com.evernote.markup.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.evernote.markup.export.ExportFiles;
import com.evernote.skitchkit.container.ImageFormat;
import com.evernote.skitchkit.container.ImageFormatDetector;
import com.evernote.skitchkit.container.ContainerWriterFactory;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.model.DocumentScaler;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.shapes.icons.StampProvider;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.tasks.BitmapCropper;
import com.evernote.skitchkit.tasks.EngrainPixelateTask;
import com.evernote.skitchkit.tasks.RenderFullSizeBitmapTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CreateArchiveImageTask extends AsyncTask<Void, Void, Uri> {

    private final Context context;
    private ExportFiles files;
    private final File outputFile;
    private SkitchDomDocument document;
    private Bitmap bitmap;
    private FitMatrix graphicsContext;
    
    private EngrainPixelateTask pixelateTask;
    /**
     * Starts as PNG and is replaced by the format detected from the first background image; its
     * format drives both the rewriting of background bitmaps and the choice of container writer.
     */
    private ImageFormat encoder;
    
    /**
     * Supplies the renderer used for the full-size re-render.
     */
    StampTool bitmapResolver;
    private ImageFormatDetector formatDetector;
    
    /**
     * Applies a content scale to the document, using graphicsContext, only when the document has
     * none yet.
     */
    private DocumentScaler deviceScaler;

    public CreateArchiveImageTask(
            Context context,
            Bitmap bitmap,
            SkitchDomDocument document,
            ExportFiles files,
            FitMatrix graphicsContext,
            File outputFile
            ) {
        bitmapResolver = new StampProvider(context.getResources());
        this.context = context;
        this.files = files;
        this.document = document;
        this.bitmap = bitmap;
        pixelateTask = new EngrainPixelateTask();
        this.graphicsContext = graphicsContext;
        encoder = new ImageFormat(Bitmap.CompressFormat.PNG);
        formatDetector = new ImageFormatDetector(context);
        this.outputFile = outputFile;
        this.deviceScaler = new DocumentScaler(context.getResources(), graphicsContext);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        SkitchDomLayer background = document.getBackgroundLayer();
        Uri outputUri = null;
        try {
            // Set when the pixelate pass runs, which forces every background bitmap to be
            // rewritten to disk below.
            boolean suppressBakedShadow = false;
            // Pixelation runs only when the background layer holds two or more children; a single
            // image skips it.
            if (background != null && background.hasChildren() && background.getChildren().size() > 1) {
                pixelateTask.doInBackground(document);
                suppressBakedShadow = true;
            }
            if (background != null && background.hasChildren()) {
                for (SkitchDomNode node : background.getChildren()) {
                    SkitchDomBitmap domBitmap = (SkitchDomBitmap) node;
                    // crop if necessary
                    BitmapCropper cropper = new BitmapCropper(domBitmap);
                    if (cropper.hasCropRect()){
                        // A crop rect with no area drops the node from the document, so it is
                        // neither written nor used for format detection.
                        if (cropper.isCropEmpty()){
                            document.remove(node);
                            continue;
                        } else {
                            cropper.applyCrop();
                        }
                    }
                    // The resource name is the uri's path with separators removed; a uri whose
                    // path is /img/bg.jpg maps to imgbg.jpg in the resource folder.
                    File target = new File(files.getResourceDir(),
                            Uri.parse(
                                    domBitmap.getUri()).getPath().replace(File.separator, ""
                                    ));
                    // The file is rewritten when pixelation ran or the node reports it needs
                    // rewriting; otherwise the existing file is left as it is.
                    if (suppressBakedShadow || domBitmap.isNeedingRewriting()) {
                        writeBitmapToFileAgain(domBitmap, target);
                    }
                    // Identity check picks the first child; since detection follows that child's
                    // rewrite, its rewrite still uses the encoder's earlier format, PNG on a fresh
                    // task.
                    if(node == background.getChildren().get(0)) {
                        encoder = formatDetector.detectFormat(Uri.fromFile(target));
                    }
                }
            }
            
            if(document.getContentScaleFactor() == null) {
            	deviceScaler.applyScale(document);
            }
            setDeviceScale();
            // A missing package raises NameNotFoundException, which the outer catch turns into a
            // null result.
            addThisToUserHistory();

            // Opening the stream creates or truncates outputFile before any rendering or writing
            // happens.
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            // documents that fit within 2048x2048 are rendered again at full size
            if(document.getFrame().getHeight() <= 2048.0F
                    && document.getFrame().getWidth() <= 2048.0F) {
                // The passed-in bitmap is recycled before being replaced, so the caller must not
                // draw it afterwards; a 1500x2048 frame takes this path, while a 2049-wide frame
                // keeps the original bitmap.
                bitmap.recycle();
                RenderFullSizeBitmapTask renderFullSizeBitmapTask = new RenderFullSizeBitmapTask(
                        context, bitmapResolver.getRenderer());
                bitmap = renderFullSizeBitmapTask.doInBackground(document);
            }
            // The writer type follows the encoder's format and receives the resource folder, the
            // document and the current bitmap.
            ContainerWriterFactory.createWriter(encoder.getFormat())
                    .write(files.getResourceDir(), document, bitmap, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();            
            // The result uri is set only after the stream closes; any exception in the steps above
            // leaves it null.
            outputUri = Uri.fromFile(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
            outputUri = null;
        }


        return outputUri;
    }
    
    private void addThisToUserHistory() throws PackageManager.NameNotFoundException {
    	String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    	document.addToUserAgentHistory("Skitch Android " + version);
    }

    /**
     * Display density is stored only when the document has no device scale, so an existing value
     * is never overwritten.
     */
    private void setDeviceScale(){
        if(document.getDeviceScale() == null){
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            document.setDeviceScale(metrics.density);
        }
    }
    
    private List<String> addAnnotationBitmapResources() throws IOException {
        SkitchDomLayer layer = document.getAnnotationLayer();
        List<String> fileNames = new LinkedList<String>();
        if(layer != null && layer.hasChildren()) {
            for(SkitchDomNode node : layer.getChildren()) {
                if(node instanceof SkitchDomBitmap) {
                    SkitchDomBitmap bitmapNode = (SkitchDomBitmap) node;
                    boolean addedStamp = false;
                    String imageId = Uri.parse(bitmapNode.getUri()).getPath().replace(File.separator, "");
                    
                    if(!fileNames.contains(imageId)) {
                        addedStamp = true;
                    }
                    if(addedStamp) {
                        writeResourceIfNecessary(bitmapNode, imageId);
                        fileNames.add(imageId);
                    }
                }
            }
        }
        return fileNames;
    }

    private void writeResourceIfNecessary(SkitchDomBitmap bitmapNode, String imageId) throws IOException {
        File target = new File(files.getResourceDir(), imageId);
        if (!target.exists()) {
            writeStampToFile(bitmapNode, target);
        }
    }

    private void writeStampToFile(SkitchDomBitmap bitmapNode, File target) throws IOException {
        FileOutputStream fos = new FileOutputStream(target);
        bitmapNode.getBitmap().compress(Bitmap.CompressFormat.PNG, 85, fos);
        fos.close();
    }

    /**
     * Overwrites target at quality 85 in the encoder's current format; Android ignores the quality
     * value for PNG.
     */
    private void writeBitmapToFileAgain(SkitchDomBitmap bitmapNode, File target) throws IOException {
        FileOutputStream fos = new FileOutputStream(target);
        bitmapNode.getBitmap().compress(encoder.getFormat(), 85, fos);
        fos.close();
    }


    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
        Intent notificationIntent = new Intent("com.evernote.markup.ARCHIVE_IMAGE_CREATED");
        // The extra carries the output file's uri even on failure; only the success flag tells the
        // outcome.
        notificationIntent.putExtra("com.evernote.markup.EXTRA_ORIGINAL_URI", Uri.fromFile(outputFile));
        if (uri == null){
            notificationIntent.putExtra("success", false);
        } else {
            notificationIntent.putExtra("success", true);
        }
        context.sendBroadcast(notificationIntent);
    }
}
