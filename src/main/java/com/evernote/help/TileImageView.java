/*
 * Draws a bitmap repeated in a line across the view, anchored to an edge chosen by the tile mode.
 * Modes 0 and 1 run along the bottom from the left or the right, mode 2 runs down the left edge,
 * and mode 3 runs along the top from the right. Nothing is drawn until an image is set.
 */
package com.evernote.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evernote.logging.LoggerFactory;

public class TileImageView extends View {

    private static final org.a.a.m logger = LoggerFactory.getLogger(TileImageView.class);

    private Paint paint;


    /**
     * Values outside 0 to 3 only log an error on each draw.
     */
    private int tileMode = 0;

    private Bitmap image = null;

    public TileImageView(Context context) {
        super(context);
        initPaint();
    }

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setImageRes(int res) {
        // decodeResource can return null for a resource that is not a bitmap, and onDraw then
        // treats that as no image.
        image = BitmapFactory.decodeResource(getResources(), res);
    }

    public void setTileMode(int mode) {
        this.tileMode = mode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int canvasWidth, canvasHeight;
        int imgWidth, imgHeight;

        if (image == null) {
            logger.b("Bitmap is null");
            return;
        }

        canvasWidth = super.getWidth();
        canvasHeight = super.getHeight();
        imgWidth = image.getWidth();
        imgHeight = image.getHeight();

        switch (tileMode) {
            case 0:
                for (int pos = 0; pos < canvasWidth; pos += imgWidth) {
                    canvas.drawBitmap(image, pos, canvasHeight - imgHeight, paint);
                }
                break;

            case 1:
                // Starts at the right edge and steps left, with each tile ending at pos. With a
                // width of 250 and a 100-pixel image, tiles land at x 150, 50 and -50, so the last
                // one is partly off-screen.
                for (int pos = canvasWidth; pos >= 0; pos -= imgWidth) {
                    canvas.drawBitmap(image, pos - imgWidth, canvasHeight - imgHeight, paint);
                }
                break;

            case 2:
                for (int pos = 0; pos < canvasHeight; pos += imgHeight) {
                    canvas.drawBitmap(image, 0, pos, paint);
                }
                break;

            case 3:
                for (int pos = canvasWidth; pos >= 0; pos -= imgWidth) {
                    // The width steps are used as the x position here, so tiles go along the top
                    // row and not down a column.
                    canvas.drawBitmap(image, pos - imgWidth, 0, paint);
                }
                break;
            default:
                logger.b("Invalid tile mode.");
                break;

        }

    }

}
