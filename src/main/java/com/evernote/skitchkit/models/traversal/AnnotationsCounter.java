/*
 * Counts annotations under a root node into an AnnotationsCount keyed by node class.
 * getAnnotationsCount seeds the map and starts the traversal. The execute overloads each bump the
 * matching class entry and a running annotation total. After a document node's subtree is visited,
 * the document is credited if that total has grown since the last credited document.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.shapes.icons.ApprovedStamp;
import com.evernote.skitchkit.shapes.icons.ExclaimStamp;
import com.evernote.skitchkit.shapes.icons.PerfectStamp;
import com.evernote.skitchkit.shapes.icons.QuestionStamp;
import com.evernote.skitchkit.shapes.icons.RejectedStamp;

public class AnnotationsCounter extends SkitchDomTraverser {

    /**
     * Running count of vectors, arrows, texts and stamps seen. It is not reset per call, so it
     * keeps growing across calls on one instance.
     */
    private int mNewAnnotationsCount;
    /**
     * Value of the running count when a document was last credited.
     */
    private int mCurrentAnnotationsCount;
    private AnnotationsCount mNodeTypeCount;

    /**
     * Synchronized because the counts live in instance fields that every call shares.
     */
    public synchronized AnnotationsCount getAnnotationsCount(SkitchDomNode rootNode) {
        mNodeTypeCount = new AnnotationsCount();

        // Every key must be seeded with zero, because the execute methods unbox get() results and
        // would throw NullPointerException on a missing key.
        mNodeTypeCount.put(SkitchDomVector.class, 0);
        mNodeTypeCount.put(SkitchDomText.class, 0);
        mNodeTypeCount.put(SkitchDomStamp.class, 0);
        mNodeTypeCount.put(ApprovedStamp.class, 0);
        mNodeTypeCount.put(RejectedStamp.class, 0);
        mNodeTypeCount.put(ExclaimStamp.class, 0);
        mNodeTypeCount.put(PerfectStamp.class, 0);
        mNodeTypeCount.put(QuestionStamp.class, 0);
        mNodeTypeCount.put(SkitchDomDocument.class, 0);

        traverseNodes(rootNode);
        return mNodeTypeCount;
    }

    @Override
    protected void traverseNodes(SkitchDomNode node) {

        // Documents are checked after their children are visited, so each document is credited
        // for its own annotations.
        super.traverseNodes(node);
        if (node instanceof SkitchDomDocument) {
            // Example: a document with two vectors moves the count from 0 to 2, so it is credited
            // and the mark becomes 2. A later document with no annotations leaves the count at 2,
            // equal to the mark, so it is not credited.
            if ((mCurrentAnnotationsCount != mNewAnnotationsCount) && (mNewAnnotationsCount != 0)) {
                mNodeTypeCount.put(SkitchDomDocument.class, mNodeTypeCount.get(SkitchDomDocument.class) + 1);
                mCurrentAnnotationsCount = mNewAnnotationsCount;
            }
        }
    }

    /**
     * Plain nodes and, below, bitmaps are not counted.
     */
    @Override
    public void execute(SkitchDomNode node) {
    }

    @Override
    public void execute(SkitchDomVector vector) {
        mNodeTypeCount.put(SkitchDomVector.class, mNodeTypeCount.get(SkitchDomVector.class) + 1);
        mNewAnnotationsCount++;
    }

    @Override
    public void execute(SkitchDomArrow vector) {
        // Arrows are tallied under the SkitchDomVector key, not a key of their own.
        mNewAnnotationsCount++;
        mNodeTypeCount.put(SkitchDomVector.class, mNodeTypeCount.get(SkitchDomVector.class) + 1);
    }

    @Override
    public void execute(SkitchDomBitmap bitmap) {
    }

    @Override
    public void execute(SkitchDomText text) {
        mNewAnnotationsCount++;
        mNodeTypeCount.put(SkitchDomText.class, mNodeTypeCount.get(SkitchDomText.class) + 1);
    }

    @Override
    public void execute(SkitchDomStamp stamp) {
        // Names are matched exactly; any other name is counted under SkitchDomStamp.
        if (stamp.getStampName().equals("com.evernote.skitch.perfect"))
            mNodeTypeCount.put(PerfectStamp.class, mNodeTypeCount.get(PerfectStamp.class) + 1);
        else if (stamp.getStampName().equals("com.evernote.skitch.question"))
            mNodeTypeCount.put(QuestionStamp.class, mNodeTypeCount.get(QuestionStamp.class) + 1);
        else if (stamp.getStampName().equals("com.evernote.skitch.rejected"))
            mNodeTypeCount.put(RejectedStamp.class, mNodeTypeCount.get(RejectedStamp.class) + 1);
        else if (stamp.getStampName().equals("com.evernote.skitch.exclaim"))
            mNodeTypeCount.put(ExclaimStamp.class, mNodeTypeCount.get(ExclaimStamp.class) + 1);
        else if (stamp.getStampName().equals("com.evernote.skitch.approved"))
            mNodeTypeCount.put(ApprovedStamp.class, mNodeTypeCount.get(ApprovedStamp.class) + 1);
        else
            mNodeTypeCount.put(SkitchDomStamp.class, mNodeTypeCount.get(SkitchDomStamp.class) + 1);
        // Each stamp adds one to the running count whatever its name, matching the single map
        // entry it raised.
        mNewAnnotationsCount++;
    }
}
