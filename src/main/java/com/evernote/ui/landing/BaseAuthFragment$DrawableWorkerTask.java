package com.evernote.ui.landing;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.evernote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads drawables off the main thread and applies them to the given views by position.
 */
class BaseAuthFragment$DrawableWorkerTask extends AsyncTask<Integer, Void, List<Drawable>>
{

    final BaseAuthFragment fragment;
    private int index;
    /**
     * Views are held weakly so a pending task does not keep them in memory.
     */
    private final List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    public BaseAuthFragment$DrawableWorkerTask(BaseAuthFragment fragment, View... views)
    {
        this.fragment = fragment;
        index = 0;
        for(View view : views)
        {
            viewRefs.add(new WeakReference<View>(view));
        }
    }

    @Override
    protected List<Drawable> doInBackground(Integer... resIds)
    {
        List<Drawable> drawables = new ArrayList<Drawable>();
        List<Integer> loadedIds = new ArrayList<Integer>();
        for(Integer resId : resIds)
        {
            try
            {
                // Loading stops once the fragment fails this check or the activity is finishing.
                if(!fragment.t() && !fragment.activity.isFinishing())
                {
                    if(loadedIds.contains(resId))
                    {
                        // a resource requested twice reuses the drawable already loaded
                        drawables.add(drawables.get(loadedIds.indexOf(resId)));
                    } else
                    {
                        Drawable drawable = fragment.activity.getResources().getDrawable(resId.intValue());
                        // The repeating landing background is also stored on LandingActivity.
                        if(resId.intValue() == R.drawable.landing_background_repeat && (fragment.activity instanceof LandingActivity))
                            ((LandingActivity)fragment.activity).backgroundDrawable = drawable;
                        drawables.add(drawable);
                        loadedIds.add(resId);
                    }
                }
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                BaseAuthFragment.LOG.b("DrawableWorkerTask doInBackground Out of memory error", outofmemoryerror);
                drawables.add(null);
            }
            catch(Exception exception)
            {
                BaseAuthFragment.LOG.b("DrawableWorkerTask doInBackground error", exception);
                drawables.add(null);
            }
        }
        return drawables;
    }

    @Override
    protected void onPostExecute(List<Drawable> list)
    {
        // Nothing is applied once the fragment fails this check, the activity is finishing, or no
        // drawables were loaded.
        if(viewRefs != null && list != null && list.size() > 0 && !fragment.t() && !fragment.activity.isFinishing())
        {
            for(WeakReference<View> reference : viewRefs)
            {
                try
                {
                    View view = reference.get();
                    if(view == null)
                        continue;
                    // Each view takes the drawable at its own position. A view that is gone or a
                    // null drawable is skipped.
                    Drawable drawable = list.get(viewRefs.indexOf(reference));
                    if(drawable == null)
                        continue;
                    // ImageViews get the drawable as their image, other views as their background.
                    // Both are then made visible.
                    if(view instanceof ImageView)
                    {
                        ((ImageView)view).setImageDrawable(drawable);
                        view.setVisibility(0);
                        continue;
                    }
                    view.setBackgroundDrawable(drawable);
                    view.setVisibility(0);
                }
                catch(Exception exception)
                {
                    BaseAuthFragment.LOG.b("DrawableWorkerTask onPostExecute error: ", exception);
                }
            }
        }
    }
}
