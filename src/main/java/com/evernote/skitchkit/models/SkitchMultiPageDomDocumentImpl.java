/*
 * Holds the pages of a multi-page document as child nodes and keeps a lazily built map from page
 * number to page for lookups. The map is built by indexChildren. setChildren calls it, and getPage
 * and getNumberOfPages call it once if it has never run. After that first attempt, a null map is
 * treated as no pages rather than retried. addPage appends to the children and then puts the page
 * into the map, and the node itself has no color, cannot be selected and does nothing when
 * visited.
 */
package com.evernote.skitchkit.models;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkitchMultiPageDomDocumentImpl extends SkitchDomNodeImpl implements
		SkitchMultipageDomDocument {
	
	/**
	 * Maps page number to page. It stays null until indexChildren has run on a non-null child
	 * list.
	 */
	private Map<Integer, SkitchDomDocument>	mDocumentIndex;
	/**
	 * Set at the start of every indexing attempt, even one that finds no child list, so lookups
	 * don't keep retrying.
	 */
	private boolean							mIndexHasRan;
		
	public SkitchMultiPageDomDocumentImpl() {
		
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public StrokeColor getColor() {
		return null;
	}

	@Override
	public SkitchDomDocument getPage(int pageNumber) {
		
		// Indexes on first use. If an earlier attempt left no map because the children were null,
		// it returns null without trying again.
		if(!isDocumentIndexed()) {
			if(mIndexHasRan) {
				return null;
			} else {
				indexChildren();
			}
		}
		
		return isDocumentIndexed() ? mDocumentIndex.get(pageNumber) : null;
	}


	@Override
	public void addPage(SkitchDomDocument toAdd) {
		this.getChildren().add(toAdd);
		addDocumentToIndex(toAdd);
		
	}

	@Override
	public int getNumberOfPages() {
		
		if(!isDocumentIndexed()) {
			if(mIndexHasRan) {
				return 0;
			} else {
				indexChildren();
			}
		}
		
		if(!isDocumentIndexed() || mDocumentIndex.size() == 0) {
			return 0;
		} else {
			
			int nOfPage = 0;
			// The page count is the highest page number plus one, not the number of entries. For
			// example, pages 0 and 3 give a count of 4 even though pages 1 and 2 are absent.
			for(int key: mDocumentIndex.keySet()) {
				if(key > nOfPage) 
					nOfPage = key;
			}
			
			return nOfPage + 1;
		}
	}
	
	@Override
	public void acceptVisitor(SkitchDomVisitor visitor) {
		
	}
	
	@Override
	public void setChildren(CopyOnWriteArrayList<SkitchDomNode> children) {
		super.setChildren(children);
		indexChildren(); // we need to index the children after we set it
	}
	
	@Override
	public boolean containsAnnotations() {
		// Reads the map directly without indexing first, so it relies on indexChildren,
		// setChildren or addPage having built the map already.
		for(SkitchDomDocument doc : mDocumentIndex.values()) {
			if(doc.containsAnnotations())
				return true;
		}
		return false;
	}
	
	/**
	 * Only SkitchDomDocument children with a page number are indexed. When two children share a page number, the
	 * later one wins.
	 */
	public void indexChildren() {
		
		// we do not want to accidentally attempt to index the child more than once
		// if there are no children to index.
		mIndexHasRan = true;
		// A null child list leaves the map null, which later lookups treat as a document with no
		// pages.
		if(this.getChildren() == null) {
			return;
		}
		
		
		// A fresh map is built on each run, so pages removed from the children since the last run
		// drop out of the index.
		mDocumentIndex = new HashMap<Integer, SkitchDomDocument>();
		
		for(SkitchDomNode child : this.getChildren()) {
			if(child instanceof SkitchDomDocument) {
				SkitchDomDocument asDocument = (SkitchDomDocument) child;
				if(asDocument.getPageNumber() != null)
					mDocumentIndex.put(asDocument.getPageNumber(), asDocument);
			}
		}
	}
	
	private void addDocumentToIndex(SkitchDomDocument toAdd) {
		// Pages without a number are rejected here, whereas indexChildren skips them. addPage
		// appends the child before this check, so a rejected page stays in the children but is
		// absent from the index.
		if(toAdd == null || toAdd.getPageNumber() == null) {
			throw new IllegalArgumentException("Document can not have a null page number");
		}
		
		// Builds the map from the existing children first. Those children already include toAdd
		// because addPage appended it, so the put below writes the same entry again.
		if(!isDocumentIndexed()) {
			indexChildren();
		}
		
		mDocumentIndex.put(toAdd.getPageNumber(), toAdd);
	}
	
	private boolean isDocumentIndexed() {
		return mDocumentIndex != null;
	}

}
