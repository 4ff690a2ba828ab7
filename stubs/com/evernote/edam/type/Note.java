// Stands in for the service API library (EDAM type Note): a plain data holder.
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a note, its content, tags and resources, with list adders that create the list on first
 * use; unlike the library's Thrift-generated Note it has no read or write for the wire, no
 * deepCopy, and equals and hashCode are Object's identity versions.
 */
public class Note {
  private String guid;
  private String title;
  private String content;
  private byte[] contentHash;
  private int contentLength;
  private boolean contentLengthIsSet;
  private long created;
  private boolean createdIsSet;
  private long updated;
  private boolean updatedIsSet;
  private long deleted;
  private boolean deletedIsSet;
  private boolean active;
  private boolean activeIsSet;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private String notebookGuid;
  private List<String> tagGuids;
  private List<Resource> resources;
  private NoteAttributes attributes;
  private List<String> tagNames;

  public String a() {
    return guid;
  }

  public String b() {
    return title;
  }

  public String c() {
    return content;
  }

  public byte[] d() {
    return contentHash;
  }

  public int e() {
    return contentLength;
  }

  public long f() {
    return created;
  }

  public long g() {
    return updated;
  }

  public long h() {
    return deleted;
  }

  public boolean i() {
    return active;
  }

  public int j() {
    return updateSequenceNum;
  }

  public String k() {
    return notebookGuid;
  }

  public List<String> l() {
    return tagGuids;
  }

  public List<Resource> m() {
    return resources;
  }

  public NoteAttributes n() {
    return attributes;
  }

  public List<String> o() {
    return tagNames;
  }

  public String getGuid() {
    return guid;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public byte[] getContentHash() {
    return contentHash;
  }

  public String getNotebookGuid() {
    return notebookGuid;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public NoteAttributes getAttributes() {
    return attributes;
  }

  public List<Resource> getResources() {
    return resources;
  }

  public List<String> getTagGuids() {
    return tagGuids;
  }

  public void a(String value) {
    this.guid = value;
  }

  public void b(String value) {
    this.title = value;
  }

  public void c(String value) {
    this.content = value;
  }

  public void d(String value) {
    this.notebookGuid = value;
  }

  public void e(String value) {
    if (tagNames == null) {
      tagNames = new ArrayList<>();
    }
    tagNames.add(value);
  }

  public void a(byte[] value) {
    this.contentHash = value;
  }

  public void a(int value) {
    this.contentLength = value;
    this.contentLengthIsSet = true;
  }

  public void a(long value) {
    this.created = value;
    this.createdIsSet = true;
  }

  public void b(long value) {
    this.updated = value;
    this.updatedIsSet = true;
  }

  public void c(long value) {
    this.deleted = value;
    this.deletedIsSet = true;
  }

  public void c(boolean value) {
    this.active = value;
    this.activeIsSet = true;
  }

  public void a(NoteAttributes value) {
    this.attributes = value;
  }

  public void a(List<Resource> value) {
    this.resources = value;
  }

  public void b(List<String> value) {
    this.tagNames = value;
  }

  public void a(boolean value) {
    updatedIsSet = value;
  }

  public void b(boolean value) {
    deletedIsSet = value;
  }

  public void b(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setGuid(String value) {
    this.guid = value;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setContent(String value) {
    this.content = value;
  }

  public void setNotebookGuid(String value) {
    this.notebookGuid = value;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setActive(boolean value) {
    this.active = value;
    this.activeIsSet = true;
  }

  public void setAttributes(NoteAttributes value) {
    this.attributes = value;
  }

  public void addResource(Resource value) {
    if (resources == null) {
      resources = new ArrayList<>();
    }
    resources.add(value);
  }

  public void addTagGuid(String value) {
    if (tagGuids == null) {
      tagGuids = new ArrayList<>();
    }
    tagGuids.add(value);
  }

  public void setContentLength(int value) {
    this.contentLength = value;
    this.contentLengthIsSet = true;
  }

  public void setContentHash(byte[] value) {
    this.contentHash = value;
  }

  public void setCreated(long value) {
    this.created = value;
    this.createdIsSet = true;
  }

  public void setDeleted(long value) {
    this.deleted = value;
    this.deletedIsSet = true;
  }

  public void setUpdated(long value) {
    this.updated = value;
    this.updatedIsSet = true;
  }

  public void setTagNames(List<String> value) {
    this.tagNames = value;
  }

  public void setTagGuids(List<String> value) {
    this.tagGuids = value;
  }

  public void setResources(List<Resource> value) {
    this.resources = value;
  }

  public boolean isActive() {
    return active;
  }

  public long getCreated() {
    return created;
  }

  public long getUpdated() {
    return updated;
  }

  public long getDeleted() {
    return deleted;
  }

  public int getContentLength() {
    return contentLength;
  }

  public List<String> getTagNames() {
    return tagNames;
  }
}
