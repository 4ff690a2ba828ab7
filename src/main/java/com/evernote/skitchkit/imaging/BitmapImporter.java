/*
 * Walks a Skitch DOM document and, for each bitmap node that has a URI, loads the image file from
 * the extract target's resource directory through the supplied BitmapLoader and attaches the
 * result to that node. importBitmaps starts the traversal, and execute(SkitchDomBitmap) does the
 * work. The other node handlers shown here are empty, so every other node is passed over.
 */
package com.evernote.skitchkit.imaging;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evernote.skitchkit.container.ExtractTarget;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomTraverser;

import java.io.File;
import java.io.IOException;

public final class BitmapImporter extends SkitchDomTraverser
{
    public BitmapImporter(ExtractTarget directory, BitmapLoader loader)
    {
        this.directory = directory;
        this.loader = loader;
    }

    /**
     * Bitmaps are attached to the nodes in place, and nothing is returned. A bitmap that fails to
     * load raises a RuntimeException, which stops the traversal part way through.
     */
    public final void importBitmaps(SkitchDomDocument doc)
    {
        traverseNodes(doc);
    }

    @Override
    public final void execute(SkitchDomNode node)
    {

    }

    @Override
    public final void execute(SkitchDomVector vector)
    {

    }

    @Override
    public final void execute(SkitchDomBitmap bitmap)
    {
        // A bitmap node with no URI keeps whatever bitmap it already has.
        if (bitmap.getUri() != null)
        {
            Uri uri = Uri.parse(bitmap.getUri());

            // The URI path is resolved under the resource directory, so a '..' segment could point
            // outside it. A path like that fails the import.
            if (leavesDirectory(uri.getPath()))
            {
                throw new RuntimeException("Could not import bitmap");
            }

            // The File(parent, child) constructor treats the URI path as relative to the resource
            // directory, even when the path starts with a slash.
            File file = new File(directory.getResourceDir(), uri.getPath());
            Bitmap imported = null;

            try
            {
                // The image is decoded as RGB_565, which drops alpha. An IOException is printed
                // and then rethrown as an unchecked exception.
                imported = loader.loadRgb565(Uri.fromFile(file));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new RuntimeException("Could not import bitmap");
            }

            bitmap.setBitmap(imported);
        }
    }

    /**
     * Splits the path on forward and back slashes and returns true if any segment is exactly '..'.
     * A null path returns false. For example, 'img/../../x.png' gives true, while 'a..b/c.png'
     * gives false.
     */
    private static boolean leavesDirectory(String path)
    {
        if (path == null)
        {
            return false;
        }

        for (String segment : path.split("[/\\\\]"))
        {
            if (segment.equals(".."))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void execute(SkitchDomText text)
    {

    }

    @Override
    public final void execute(SkitchDomStamp stamp)
    {

    }

    @Override
    public final void execute(SkitchDomArrow arrow)
    {

    }

    private ExtractTarget directory;
    BitmapLoader loader;
}
