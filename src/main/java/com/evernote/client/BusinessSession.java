/*
 * Manages a business account on top of a linked owner session: it authenticates to the business
 * with the owner's token, then handles business notebooks, shared-notebook links, notes and share
 * privileges. Every service call borrows a note store connection from getSyncConnection and
 * flushes it in a finally block, so the holder is released even when the call throws.
 * refreshSession writes the inherited token, user and URL fields under the shared lock. Linking,
 * unlinking and privilege updates go through the owner session or its token instead of this
 * session's own.
 */
package com.evernote.client;

import android.content.Context;

import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.notestore.NoteCreateSpec;
import com.evernote.edam.notestore.NoteStoreClient;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.evernote.edam.type.SharedNotebook;
import com.evernote.edam.type.SharedNotebookPrivileges;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.logging.LoggerFactory;
import com.evernote.thrift.TException;

import org.a.a.m;

import java.util.ArrayList;
import java.util.List;

public class BusinessSession extends LinkedSession
{
  private static final m LOG = LoggerFactory.getLogger(BusinessSession.class.getSimpleName());
  private int businessId;

  public BusinessSession(Context context, int businessId, EvernoteSession linkedSession)
  {
    super(context, null, linkedSession);
    this.businessId = businessId;

    LOG.a((Object) new StringBuilder().append("new BusinessSession::mBusinessId=").append(this.businessId).toString());
  }

  public final int getBusinessId()
  {
    return this.businessId;
  }

  @Override
  public final void refreshSession()
  {
    LOG.a((Object) ("refreshAuthentication()::mBusinessId=" + this.businessId));
    // All fields are written under the inherited lock, so code that also takes the lock sees them
    // updated together.
    synchronized (lock) {
      AuthenticationResult res = evernoteClient.authenticateToBusiness(owner.getAuthToken());
      // Stores the remaining lifetime rather than the absolute expiry: an expiration of 10000 with
      // a server time of 4000 gives 6000.
      setAuthExpiry(res.getExpiration() - res.getCurrentTime());
      authToken = res.getAuthToken();
      userStore = res.getUser();
      serviceUrl = res.getServiceUrl();
      baseUrl = res.getBaseUrl();
      authToken = res.getAuthToken();
    }
  }

  private LinkedNotebookInfo getLinkInfo(LinkedNotebook link, boolean fetchNotebook)
  {
    LinkedNotebookInfo linkInfo = null;
    ResultHolder nsr = null;
    try {
      nsr = getSyncConnection();
      NoteStoreClient nsc = nsr.getResult();
      String shareGuid = link.getShareKey();
      // This takes two steps. The share key plus the owner's token yield a shared-notebook token,
      // which is then used to look up the SharedNotebook record.
      SharedNotebook sharedNotebook = nsc.getSharedNotebookByAuth(
          nsc.authenticateToSharedNotebook(shareGuid, owner.getAuthToken()).getAuthToken());
      // Returns null when no shared notebook comes back. Service exceptions are not caught here
      // and reach the caller.
      if (sharedNotebook == null) {
        LOG.a((Object) "getLinkInfo()::shareNB == null");
      } else {
        linkInfo = new LinkedNotebookInfo(link);
        linkInfo.sharedNotebook = sharedNotebook;
        if (fetchNotebook) {
          // The full notebook is fetched with this business session's token, and only when asked;
          // unlinking skips it.
          linkInfo.notebook = nsc.getNotebook(getAuthToken(), sharedNotebook.getNotebookGuid());
        }
      }
    } finally {
      if (nsr != null)
        nsr.flush();
    }
    return linkInfo;
  }

  @Override
  public final LinkedNotebookInfo getHook(LinkedNotebook linkBook)
  {
    return getLinkInfo(linkBook, true);
  }

  public final LinkedNotebook createNotebook(Notebook notebook)
    throws TException
  {
    LOG.a((Object) new StringBuilder().append("createNotebook()").append(notebook.getName()).toString());
    ResultHolder nsr = null;
    try {
      nsr = getSyncConnection();
      // The guid is cleared so the service assigns one, and the stack is kept off the business
      // notebook and put on the link instead.
      notebook.unsetGuid();
      String nbName = notebook.getStack();
      notebook.setStackIsSet(false);
      Notebook shareNb = getNotebook(nsr, notebook);
      LOG.a((Object) "createNotebook()::created BS NB");

      // Relies on the created notebook carrying at least one shared notebook; an empty list
      // throws.
      SharedNotebook sharedNotebook = shareNb.getSharedNotebooks().get(0);

      LinkedNotebook linkNotebook = new LinkedNotebook();
      linkNotebook.setShareKey(sharedNotebook.getShareKey());
      linkNotebook.setShareName(shareNb.getName());
      linkNotebook.setStack(nbName);
      User su = getUserStore();
      LOG.a((Object) new StringBuilder().append("createNotebook()::").append(su.getUsername()).append("::shardId =").append(su.getShardId()).toString());

      linkNotebook.setUsername(su.getUsername());
      linkNotebook.setShardId(su.getShardId());

      // The link, carrying the business user's username and shard, is registered in the owner's
      // account, and that result is returned.
      return this.owner.linkSharedNotebook2(linkNotebook);
    }
    finally
    {
      if (nsr != null)
        nsr.flush(); 
    }
  }

  public final int unlinkLinkedNotebook(LinkedNotebook linkedNotebook)
  {
    LOG.a((Object) new StringBuilder().append("Business: unlinkLinkedNotebook()::").append(linkedNotebook.getShareName()).toString());
    boolean unlinked = false;
    try {
      LinkedNotebookInfo linkInfo = getLinkInfo(linkedNotebook, false);
      List<Long> expungeGuids = null;
      // When no shared notebook is found nothing is expunged, but the link is still removed
      // locally.
      if ((linkInfo != null) && (linkInfo.sharedNotebook != null))
      {
        SharedNotebook shareNb = linkInfo.sharedNotebook;
        expungeGuids = new ArrayList<>(1);
        LOG.a((Object) new StringBuilder().append("unlinkLinkedNotebook()::expunging ").append(shareNb.getId()).toString());
        expungeGuids.add(Long.valueOf(shareNb.getId()));
      }
      if ((expungeGuids != null) && (expungeGuids.size() > 0))
      {
        ResultHolder nsr = null;
        try {
          nsr = getSyncConnection();
          nsr.getResult().expungeSharedNotebooks(getAuthToken(), expungeGuids);
        } finally {
          if (nsr != null)
            nsr.flush();
        }
      }
      unlinked = true;
    } catch (SystemException e) {
      // service errors still unlink the notebook locally
      LOG.b("unlinkLinkedNotebook()error", e);
      unlinked = true;
    } catch (EdamNotFoundException e) {
      LOG.b("unlinkLinkedNotebook()error", e);
      unlinked = true;
    } catch (UserException e) {
      LOG.b("unlinkLinkedNotebook()error", e);
      unlinked = true;
    } catch (Exception e) {
      // Any other failure leaves the link in place, and the method returns 0 without calling the
      // owner.
      LOG.b("unlinkLinkedNotebook()error", e);
    }
    if (unlinked)
    {
      // Returns whatever the owner's unlink reports for the link guid.
      return this.owner.unlinkNotebook(linkedNotebook.getGuid());
    }
    return 0;
  }

  @Override
  public final void createNote(String title, List<String> tagNames, String nbguid, String contentStr)
  {
    NoteCreateSpec rq = new NoteCreateSpec();
    rq.setTitle(title);
    rq.setTagNames(tagNames);
    // The note is built from title, tags and content only, with no resources, and is created with
    // this session's token.
    rq.setResources(null);
    rq.setNotebookGuid(nbguid);
    rq.setContent(contentStr);

    ResultHolder nsr = null;
    try {
      nsr = getSyncConnection();
      nsr.getResult().createNote(getAuthToken(), rq);
    }
    finally
    {
      if (nsr != null)
        nsr.flush();
    }
  }

  @Override
  public final void updateSharePrivilege(int sharedNotebookId, int priv)
  {
    SharedNotebookPrivileges update = new SharedNotebookPrivileges();
    // priv 2 grants manage and modify, 1 grants modify only, and any other value revokes both. The
    // update is sent with the owner's token.
    if (priv == 2) {
      update.setManageAllowed(true);
      update.setModifyAllowed(true);
    } else if (priv == 1) {
      update.setModifyAllowed(true);
      update.setManageAllowed(false);
    } else {
      update.setManageAllowed(false);
      update.setModifyAllowed(false);
    }
    ResultHolder nsr = null;
    try {
      nsr = getSyncConnection();
      nsr.getResult().updateSharedNotebook(this.owner.getAuthToken(), sharedNotebookId, update);
    }
    finally
    {
      if (nsr != null)
        nsr.flush(); 
    }
  }
}
