// Stands in for the service API library's NoteStore client: each call goes through the
// transport to the stand-in service, under the method's service name.
package com.evernote.edam.notestore;

import com.evernote.android.a.e;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.SharedNotebook;
import com.evernote.edam.type.SharedNotebookPrivileges;
import com.evernote.edam.type.Tag;
import com.evernote.edam.type.TimeZoneInfo;
import com.evernote.edam.type.UserSetting;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.thrift.TServiceClient;
import com.evernote.thrift.protocol.TProtocol;
import com.google.gson.reflect.TypeToken;
import java.util.List;

public class NoteStoreClient implements TServiceClient {
  private final e transport;
  private final TProtocol protocol;

  public NoteStoreClient(e transport) {
    this.transport = transport;
    this.protocol = new TProtocol(transport);
  }

  @Override
  public TProtocol a() {
    return protocol;
  }

  public SyncState getSyncState(String auth) {
    return transport.call("getSyncState", SyncState.class, auth);
  }

  public SyncState a(String auth) {
    return getSyncState(auth);
  }

  public SyncChunk a(String auth, int afterUsn) {
    return a(auth, afterUsn, (SyncChunkFilter) null);
  }

  public SyncChunk a(String auth, int afterUsn, SyncChunkFilter filter) {
    return transport.call("getFilteredSyncChunk", SyncChunk.class, auth, afterUsn, filter);
  }

  public SyncState a(String auth, LinkedNotebook notebook) {
    return transport.call("getLinkedNotebookSyncState", SyncState.class, auth, notebook);
  }

  public SyncChunk a(String auth, LinkedNotebook notebook, int afterUsn, boolean fullSync) {
    return transport.call("getLinkedNotebookSyncChunk", SyncChunk.class, auth, notebook, afterUsn, fullSync);
  }

  public List<Notebook> b(String auth) {
    return transport.call("listNotebooks", new TypeToken<List<Notebook>>() {}.getType(), auth);
  }

  public Notebook getNotebook(String auth, String guid) {
    return transport.call("getNotebook", Notebook.class, auth, guid);
  }

  public Notebook a(String auth, String guid) {
    return getNotebook(auth, guid);
  }

  public Notebook a(String auth, Notebook notebook) {
    return transport.call("createNotebook", Notebook.class, auth, notebook);
  }

  public int b(String auth, Notebook notebook) {
    return transport.call("updateNotebook", int.class, auth, notebook);
  }

  public Tag a(String auth, Tag tag) {
    return transport.call("createTag", Tag.class, auth, tag);
  }

  public int b(String auth, Tag tag) {
    return transport.call("updateTag", int.class, auth, tag);
  }

  public Note a(String auth, String guid, boolean withContent, boolean withResourcesData,
      boolean withRecognition, boolean withAlternateData) {
    // withRecognition and withAlternateData never reach the transport, so only the first two flags
    // are sent, whereas the real getNote passes all four flags to the service.
    return transport.call("getNote", Note.class, auth, guid, withContent, withResourcesData);
  }

  /** One application data entry of a note. */
  public String a(String auth, String noteGuid, String key) {
    return transport.call("getNoteApplicationDataEntry", String.class, auth, noteGuid, key);
  }

  public String f(String auth, String guid) {
    return transport.call("shareNote", String.class, auth, guid);
  }

  public Note a(String auth, Note note) {
    return transport.call("createNote", Note.class, auth, note);
  }

  public Note b(String auth, Note note) {
    return transport.call("updateNote", Note.class, auth, note);
  }

  public int g(String auth, String guid) {
    return transport.call("stopSharingNote", int.class, auth, guid);
  }

  public Note a(String auth, NoteCreateSpec spec) {
    return transport.call("createNoteFromSpec", Note.class, auth, spec);
  }

  public String b(String auth, String resourceGuid) {
    return transport.call("getResourceSearchText", String.class, auth, resourceGuid);
  }

  public byte[] c(String auth, String resourceGuid) {
    return transport.call("getResourceRecognition", byte[].class, auth, resourceGuid);
  }

  public NoteList a(String auth, NoteFilter filter, int offset, int maxNotes, NotesResultSpec spec) {
    return transport.call("findNotes", NoteList.class, auth, filter, offset, maxNotes);
  }

  public NotesMetadataList a(String auth, MetadataSearchSpec spec, MetadataResultSpec resultSpec) {
    // resultSpec is dropped and never sent, while the real findNotesMetadata sends its result spec
    // to choose which metadata fields come back.
    return transport.call("findNotesMetadata", NotesMetadataList.class, auth, spec);
  }

  public RelatedResult a(String auth, RelatedQuery query, RelatedResultSpec spec) {
    // The RelatedResultSpec is dropped here, unlike the real findRelated, which sends the result
    // spec so the service knows how many and which related items to return.
    return transport.call("findRelated", RelatedResult.class, auth, query);
  }

  public SyncState a(String auth, NoteCountsRequest request) {
    return getSyncState(auth);
  }

  public Preferences a(String auth, List<String> names) {
    return transport.call("getPreferences", Preferences.class, auth, names);
  }

  public int a(String auth, Preferences preferences) {
    return transport.call("updatePreferences", int.class, auth, preferences);
  }

  public int a(String auth, java.util.Map<String, List<String>> preferences) {
    Preferences p = new Preferences();
    p.setPreferences(preferences);
    return a(auth, p);
  }

  public int expungeNote(String auth, String guid) {
    return transport.call("expungeNote", int.class, auth, guid);
  }

  public SyncState getSyncStateWithMetrics(String auth, ClientUsageMetrics metrics) {
    return transport.call("getSyncStateWithMetrics", SyncState.class, auth, metrics);
  }

  public List<LinkedNotebook> c(String auth) {
    return transport.call("listLinkedNotebooks", new TypeToken<List<LinkedNotebook>>() {}.getType(), auth);
  }

  public int updateLinkedNotebook(String auth, LinkedNotebook notebook) {
    return transport.call("updateLinkedNotebook", int.class, auth, notebook);
  }

  public LinkedNotebook b(String auth, LinkedNotebook notebook) {
    return transport.call("createLinkedNotebook", LinkedNotebook.class, auth, notebook);
  }

  /** Removes a linked notebook; returns the new update count. */
  public int d(String auth, String linkedNotebookGuid) {
    return transport.call("expungeLinkedNotebook", int.class, auth, linkedNotebookGuid);
  }

  public SharedNotebook d(String auth) {
    return getSharedNotebookByAuth(auth);
  }

  public SharedNotebook getSharedNotebookByAuth(String auth) {
    return transport.call("getSharedNotebookByAuth", SharedNotebook.class, auth);
  }

  public AuthenticationResult e(String shareKey, String auth) {
    return authenticateToSharedNotebook(shareKey, auth);
  }

  public AuthenticationResult authenticateToSharedNotebook(String shareKey, String auth) {
    return transport.call("authenticateToSharedNotebook", AuthenticationResult.class, shareKey, auth);
  }

  public int a(String auth, int sharedNotebookId, SharedNotebookPrivileges privileges) {
    return transport.call("setSharedNotebookRecipientSettings", int.class, auth, sharedNotebookId, privileges);
  }

  public Note createNote(String auth, NoteCreateSpec spec) {
    return a(auth, spec);
  }

  public int updateSharedNotebook(String auth, long sharedNotebookId, SharedNotebookPrivileges privileges) {
    return a(auth, (int) sharedNotebookId, privileges);
  }

  public void setUserSetting(String auth, UserSetting setting, String value) {
    transport.call("setUserSetting", void.class, auth, setting, value);
  }

  public void updateUserSetting(String auth, UserSetting setting, String value) {
    setUserSetting(auth, setting, value);
  }

  public List<TimeZoneInfo> findTimeZones(String auth, TimeZoneSpec spec) {
    return transport.call("findTimeZones", new TypeToken<List<TimeZoneInfo>>() {}.getType(), auth, spec);
  }

  public int expungeSharedNotebooks(String auth, List<Long> ids) {
    return transport.call("expungeSharedNotebooks", int.class, auth, ids);
  }
}
