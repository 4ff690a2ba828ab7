// Stands in for the service API library (EDAM type SyncChunk): a plain data holder.
package com.evernote.edam.notestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one batch of sync changes, filled through lazily created lists in the add methods; unlike
 * the library's Thrift type it has no wire read or write.
 */
public class SyncChunk {
  private int chunkHighUSN;
  private boolean chunkHighUSNIsSet;
  private int updateCount;
  private boolean updateCountIsSet;
  private List<com.evernote.edam.type.Note> notes;
  private List<com.evernote.edam.type.Notebook> notebooks;
  private List<com.evernote.edam.type.Tag> tags;
  private List<com.evernote.edam.type.SavedSearch> searches;
  private List<com.evernote.edam.type.Resource> resources;
  private List<String> expungedNotes;
  private List<String> expungedNotebooks;
  private List<String> expungedTags;
  private List<String> expungedSearches;
  private List<com.evernote.edam.type.LinkedNotebook> linkedNotebooks;
  private List<String> expungedLinkedNotebooks;
  private Preferences preferences;

  public int a() {
    return chunkHighUSN;
  }

  public int b() {
    return updateCount;
  }

  public List<com.evernote.edam.type.Note> c() {
    return notes;
  }

  public List<com.evernote.edam.type.Notebook> d() {
    return notebooks;
  }

  public List<com.evernote.edam.type.Tag> e() {
    return tags;
  }

  public List<com.evernote.edam.type.SavedSearch> f() {
    return searches;
  }

  public List<com.evernote.edam.type.Resource> g() {
    return resources;
  }

  public List<String> h() {
    return expungedNotes;
  }

  public List<String> i() {
    return expungedNotebooks;
  }

  public List<String> j() {
    return expungedTags;
  }

  /**
   * Nothing here sets expungedSearches, so k() gives null, unlike the library type, which has a
   * setter and adder.
   */
  public List<String> k() {
    return expungedSearches;
  }

  public List<com.evernote.edam.type.LinkedNotebook> l() {
    return linkedNotebooks;
  }

  /**
   * Likewise nothing fills expungedLinkedNotebooks, so m() gives null in this stub.
   */
  public List<String> m() {
    return expungedLinkedNotebooks;
  }

  public Preferences n() {
    return preferences;
  }

  public List<com.evernote.edam.type.Note> getNotes() {
    return notes;
  }

  public List<com.evernote.edam.type.Notebook> getNotebooks() {
    return notebooks;
  }

  public List<com.evernote.edam.type.Tag> getTags() {
    return tags;
  }

  public int getChunkHighUSN() {
    return chunkHighUSN;
  }

  public int getUpdateCount() {
    return updateCount;
  }

  public void setChunkHighUSN(int value) {
    this.chunkHighUSN = value;
    this.chunkHighUSNIsSet = true;
  }

  public void setUpdateCount(int value) {
    this.updateCount = value;
    this.updateCountIsSet = true;
  }

  public void addNote(com.evernote.edam.type.Note value) {
    if (notes == null) {
      notes = new ArrayList<>();
    }
    notes.add(value);
  }

  public void addNotebook(com.evernote.edam.type.Notebook value) {
    if (notebooks == null) {
      notebooks = new ArrayList<>();
    }
    notebooks.add(value);
  }

  public void addTag(com.evernote.edam.type.Tag value) {
    if (tags == null) {
      tags = new ArrayList<>();
    }
    tags.add(value);
  }

  public void addSearch(com.evernote.edam.type.SavedSearch value) {
    if (searches == null) {
      searches = new ArrayList<>();
    }
    searches.add(value);
  }

  public void addResource(com.evernote.edam.type.Resource value) {
    if (resources == null) {
      resources = new ArrayList<>();
    }
    resources.add(value);
  }

  public void addLinkedNotebook(com.evernote.edam.type.LinkedNotebook value) {
    if (linkedNotebooks == null) {
      linkedNotebooks = new ArrayList<>();
    }
    linkedNotebooks.add(value);
  }

  public void addExpungedNote(String value) {
    if (expungedNotes == null) {
      expungedNotes = new ArrayList<>();
    }
    expungedNotes.add(value);
  }

  public void addExpungedNotebook(String value) {
    if (expungedNotebooks == null) {
      expungedNotebooks = new ArrayList<>();
    }
    expungedNotebooks.add(value);
  }

  public void addExpungedTag(String value) {
    if (expungedTags == null) {
      expungedTags = new ArrayList<>();
    }
    expungedTags.add(value);
  }
}
